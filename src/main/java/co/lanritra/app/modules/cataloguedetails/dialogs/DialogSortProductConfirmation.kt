/*
 * Reads the message, sort type and catalogue id from its arguments and, on confirm, drives the
 * activity-scoped CatalogueDetailViewModel. The sort status is set to "sorting" before the sorted
 * products are requested, so observers see the busy state before any result. Cancel only closes
 * the dialog.
 */
package co.lanritra.app.modules.cataloguedetails.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import co.lanritra.app.databinding.DialogSortProductConfirmationBinding
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailViewModel

/**
 * Asks the seller to confirm the sort order chosen in the sort dialog. Confirming asks the shared
 * view model to sort the catalogue's products on the server; the catalogue screen follows the
 * progress through the view model's sort status.
 */
class DialogSortProductConfirmation : DialogFragment() {

    private lateinit var binding: DialogSortProductConfirmationBinding
    private lateinit var viewModel: CatalogueDetailViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogSortProductConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so this is the same instance the
        // screen behind the dialog uses, and it outlives the dismiss below.
        viewModel = ViewModelProvider(requireActivity()).get(CatalogueDetailViewModel::class.java)
        // requireArguments throws if no arguments were set, so the dialog has to be built with
        // newInstance.
        val args = requireArguments()
        binding.textMessage.text = args.getString(KEY_MESSAGE)
        // Cancel leaves the sort status untouched.
        binding.textCancel.setOnClickListener { dismiss() }
        binding.textConfirm.setOnClickListener {
            viewModel.setSortStatus("sorting")
            // A missing sort type becomes an empty string, while a missing catalogue id is passed
            // on as null.
            viewModel.getSortedProducts(args.getString(KEY_SORT_TYPE) ?: "", args.getString(KEY_CATALOGUE_ID))
            dismiss()
        }
    }

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_SORT_TYPE = "sort_type"
        private const val KEY_CATALOGUE_ID = "catalogue_id"

        /**
         * The message to show, the sort type code (such as "LTH") and the catalogue to sort.
         */
        fun newInstance(message: String?, sortType: String?, catalogueId: String?): DialogSortProductConfirmation {
            val dialog = DialogSortProductConfirmation()
            dialog.arguments = Bundle().apply {
                putString(KEY_MESSAGE, message)
                putString(KEY_SORT_TYPE, sortType)
                putString(KEY_CATALOGUE_ID, catalogueId)
            }
            return dialog
        }
    }
}
