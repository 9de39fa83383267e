/*
 * A dialog offering seven sort orders for a catalogue; tapping one passes the matching SortType to
 * the activity-scoped CatalogueDetailViewModel and closes the dialog. The layout is inflated
 * through data binding, and the window is made transparent, then sized to 90% of the display width
 * and centred each time the dialog resumes.
 */
package co.lanritra.app.widget

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.R
import co.lanritra.app.databinding.DialogSortProductBinding
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailViewModel

class DialogSortProduct : DialogFragment() {

    private lateinit var binding: DialogSortProductBinding
    private lateinit var viewModel: CatalogueDetailViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_sort_product, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the dialog shares the view model instance that the activity
        // and its fragments get from the same provider.
        viewModel = ViewModelProvider(requireActivity()).get(CatalogueDetailViewModel::class.java)
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Full width at first; onResume runs after onStart and narrows the window.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onResume() {
        val window = dialog!!.window
        val size = Point()

        window?.let {
            val display = it.windowManager.defaultDisplay
            display.getSize(size)
            // For example, a display 1080 px wide gives a window 972 px wide.
            it.setLayout((size.x * 0.90).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    /**
     * Each row maps to one SortType; the view model is called before dismiss, while the dialog is
     * still attached.
     */
    private fun setupClickListeners() {
        binding.constraintLayoutLowToHigh.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.LOW_TO_HIGH)
            dismiss()
        }

        binding.constraintLayoutHighToLow.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.HIGH_TO_LOW)
            dismiss()
        }

        binding.constraintLayoutSortRandom.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.RANDOM)
            dismiss()
        }

        binding.constraintLayoutDateUploadLatest.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.UPLOADED_LATEST)
            dismiss()
        }

        binding.constraintLayoutDateUploadedOld.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.UPLOADED_OLDEST)
            dismiss()
        }

        binding.constraintLayoutAlphabeticalAToZ.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.A_TO_Z)
            dismiss()
        }

        binding.constraintLayoutAlphabeticalZToA.setOnClickListener {
            viewModel.openSortConfirmationDialog(CatalogueDetailViewModel.SortType.Z_TO_A)
            dismiss()
        }
    }

    companion object {
        /**
         * The simple class name, for use as a fragment tag when showing the dialog.
         */
        val TAG: String = DialogSortProduct::class.java.simpleName

        /**
         * Takes no arguments, because the dialog gets everything it needs from the view model.
         */
        fun newInstance(): DialogSortProduct {
            return DialogSortProduct()
        }
    }
}
