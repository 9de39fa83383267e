/*
 * Keeps its own rows in catalogues. They are filled from the view model's rearrangedCatalogues
 * stream, reordered in place by drag moves, and sent as a copy when Save is tapped. Save disables
 * itself and shows the spinner until rearrangedCataloguesResponse answers. Success shows a toast
 * and closes the sheet; failure re-enables Save so the user can retry. The first fetch is
 * requested in onViewCreated after the observers are attached.
 */
package co.lanritra.app.modules.storehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentStoreRearrangeBottomSheetBinding
import co.lanritra.app.models.user_store.RearrangeCatalogue
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.network.Resource
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Collections

/**
 * All catalogues published on the store in their order; a long press drags a row to a new place,
 * and Save sends the new order. It shares the store page's StorePageViewModel.
 */
class FragmentStoreRearrangeBottomSheet : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentStoreRearrangeBottomSheetBinding
    private lateinit var viewModel: StorePageViewModel
    /**
     * The adapter's only data. Drag moves swap its entries, and a fetch result replaces them all.
     */
    private val catalogues = arrayListOf<RearrangeCatalogue>()
    private val adapter = RearrangeCatalogueAdapter()

    companion object {
        /**
         * The store page passes itself; the sheet saves the order through the view model, so it
         * does not call the page back.
         */
        @JvmStatic
        fun newInstance(rearrangeData: RearrangeData): FragmentStoreRearrangeBottomSheet {
            // The rearrangeData argument is not kept.
            return FragmentStoreRearrangeBottomSheet()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStoreRearrangeBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(StorePageViewModel::class.java)

        binding.recyclerRearrange.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerRearrange.adapter = adapter
        // Drag flags UP and DOWN with swipe flags 0, so rows only move vertically and cannot be
        // swiped away.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Each onMove call covers one step between neighbours, so swapping the two is
                // enough. Dragging A from row 0 to row 2 swaps (0,1) then (1,2), turning A,B,C
                // into B,C,A.
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                Collections.swap(catalogues, from, to)
                adapter.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(binding.recyclerRearrange)

        binding.textSave.setOnClickListener {
            // With nothing to save, Save just closes the sheet.
            if (catalogues.isEmpty()) {
                dismiss()
                return@setOnClickListener
            }
            // Disabled so a second tap cannot send another request while one is running. The
            // response observer re-enables it.
            binding.textSave.isEnabled = false
            binding.progressBar.visibility = View.VISIBLE
            // A copy is sent, so drags made while the request runs do not change the list being
            // saved.
            viewModel.callRearrangeCatalogue(ArrayList(catalogues))
        }

        viewModel.rearrangedCatalogues.observe(viewLifecycleOwner, EventObserver {
            when (it.status) {
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.textMessage.visibility = View.GONE
                }
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    // Replaced as a whole, then fully redrawn.
                    catalogues.clear()
                    it.data?.let { list -> catalogues.addAll(list) }
                    adapter.notifyDataSetChanged()
                    // The message is only set on an empty result. A non-empty result relies on
                    // LOADING having already hidden it.
                    if (catalogues.isEmpty()) {
                        binding.textMessage.setText(R.string.no_catalogues_published)
                        binding.textMessage.visibility = View.VISIBLE
                    }
                }
                else -> {
                    binding.progressBar.visibility = View.GONE
                    // The error text is shown in place of the list.
                    binding.textMessage.text = it.exception?.message
                    binding.textMessage.visibility = View.VISIBLE
                }
            }
        })

        viewModel.rearrangedCataloguesResponse.observe(viewLifecycleOwner, EventObserver {
            binding.progressBar.visibility = View.GONE
            binding.textSave.isEnabled = true
            if (it.status == Resource.Status.SUCCESS) {
                Utility.showToast(getString(R.string.saved_successfully))
                dismiss()
            } else {
                Utility.showToast(it.exception?.message)
            }
        })

        viewModel.fetchRearrangeCatalogueData()
    }

    private inner class RearrangeCatalogueAdapter : RecyclerView.Adapter<RearrangeCatalogueAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_store_rearrange_catalogue, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Reads catalogues directly, so after a swap in onMove, notifyItemMoved is enough to
            // show the new order.
            holder.bind(catalogues[position])
        }

        override fun getItemCount(): Int {
            return catalogues.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val title: TextView = itemView.findViewById(R.id.text_title)
            private val subTitle: TextView = itemView.findViewById(R.id.text_subtitle)

            fun bind(item: RearrangeCatalogue) {
                title.text = item.title
                subTitle.text = subTitle.context.resources.getQuantityString(R.plurals.product_count, item.productsCount, item.productsCount)
            }
        }
    }
}
