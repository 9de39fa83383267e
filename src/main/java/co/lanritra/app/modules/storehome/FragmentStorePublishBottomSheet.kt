/*
 * Mirrors the shared view model's streams into its own adapter: the published-catalogue pages,
 * per-row progress updates and unpublish results. onViewCreated attaches every observer before it
 * asks for the first page. onStop asks the view model to clear. A loader row at the end of the
 * list requests the next page when it is bound. The publish action closes the sheet and then asks
 * the listener to open the unpublished list, but only when the view model reports a connection.
 */
package co.lanritra.app.modules.storehome

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.analytics.events.storedashboard.StoreDashboardEvent
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentStorePublishBottomSheetBinding
import co.lanritra.app.models.user_store.PublishedCatalogues
import co.lanritra.app.models.user_store.ViewType
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.network.Resource
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The catalogues published on the store, a page at a time, each with an unpublish action, and an
 * action that hands over to the list of catalogues still to publish. It shares the store page's
 * StorePageViewModel.
 */
class FragmentStorePublishBottomSheet : BottomSheetDialogFragment(), ILoadMoreListener {

    /**
     * binding is set in onCreateView and viewModel in onViewCreated, so neither may be used before
     * those run.
     */
    private lateinit var binding: FragmentStorePublishBottomSheetBinding
    private lateinit var viewModel: StorePageViewModel
    /**
     * Set either by newInstance or, when the fragment was created without it, looked up in
     * onCreate.
     */
    private var openUnpublishedCatalogueListener: OpenUnpublishedCatalogueListener? = null
    /**
     * Created with the fragment. Its inner class calls this fragment's onLoadMore and viewModel
     * directly.
     */
    private val adapter = PublishedCatalogueAdapter()

    companion object {
        // The listener is kept in a field, not in the arguments.
        @JvmStatic
        fun newInstance(listener: OpenUnpublishedCatalogueListener): FragmentStorePublishBottomSheet {
            val fragment = FragmentStorePublishBottomSheet()
            // A field does not survive the system recreating the fragment, so onCreate looks the
            // listener up again in that case.
            fragment.openUnpublishedCatalogueListener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only when newInstance gave none: the parent fragment is tried first, then the activity.
        // If neither implements the interface the field stays null, and the publish action then
        // only dismisses the sheet.
        if (openUnpublishedCatalogueListener == null) {
            openUnpublishedCatalogueListener = parentFragment as? OpenUnpublishedCatalogueListener
                ?: activity as? OpenUnpublishedCatalogueListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStorePublishBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this sheet, the rearrange sheet and the publish dialog all
        // share one instance and its LiveData.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(StorePageViewModel::class.java)

        binding.recyclerPublishedCatalogues.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerPublishedCatalogues.adapter = adapter

        binding.textPublishCatalogue.setOnClickListener {
            // When offline, a toast is shown and the sheet stays open.
            if (viewModel.isInternetConnected().not()) {
                Utility.showToast(viewModel.noInternetText())
                return@setOnClickListener
            }
            dismiss()
            openUnpublishedCatalogueListener?.onUnpublishedCatalogueClicked()
        }

        viewModel.publishedData.observe(viewLifecycleOwner, EventObserver {
            when (it.status) {
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.textMessage.visibility = View.GONE
                }
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    // After a publish the view model posts its own live list, which it changes
                    // later; the adapter gets a copy of it.
                    adapter.setData(ArrayList(it.data ?: arrayListOf()))
                    showEmptyMessageIfNeeded()
                }
                else -> {
                    binding.progressBar.visibility = View.GONE
                    // A null or empty message falls back to the generic error string.
                    val message = it.exception?.message
                    Utility.showToast(if (message.isNullOrEmpty()) getString(R.string.something_went_wrong) else message)
                }
            }
        })

        // Replaces the matching catalogue row, for example to switch it to its spinner, without
        // redrawing the whole list.
        viewModel.updateCatalogueRecycler.observe(viewLifecycleOwner, EventObserver {
            adapter.updateItem(it)
        })

        // After a successful unpublish, the event is logged and the row is removed. The empty
        // message appears if that was the last row.
        viewModel.unPublishSuccessful.observe(viewLifecycleOwner, EventObserver {
            StoreDashboardEvent.unPublishCatalogueApiCall(FragmentStorePublishBottomSheet::class.java.simpleName, it.id)
            adapter.removeItem(it)
            showEmptyMessageIfNeeded()
        })

        viewModel.showToast.observe(viewLifecycleOwner, EventObserver {
            Utility.showToast(it)
        })

        // Asked for only after the observers above are attached.
        viewModel.fetchPublishedCataloguesData()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only on dismiss, so the view model also clears when the app goes
        // to the background.
        viewModel.clearOnStop()
    }

    /**
     * Reached from the adapter when a loader row is bound. The view model decides which page comes
     * next.
     */
    override fun onLoadMore() {
        viewModel.fetchMorePublishedCataloguesData()
    }

    private fun showEmptyMessageIfNeeded() {
        // itemCount also counts loader rows, so a list holding only a loader row shows no message.
        if (adapter.itemCount == 0) {
            binding.textMessage.setText(R.string.no_catalogues_published)
            binding.textMessage.visibility = View.VISIBLE
        } else {
            binding.textMessage.visibility = View.GONE
        }
    }

    /**
     * Published catalogue rows, and a loader row that asks for the next page when it is bound.
     */
    private inner class PublishedCatalogueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Replaced as a whole by setData. updateItem and removeItem change it in place.
         */
        private var dataList = arrayListOf<PublishedCatalogues>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(list: ArrayList<PublishedCatalogues>) {
            dataList = list
            notifyDataSetChanged()
        }

        fun updateItem(catalogue: PublishedCatalogues) {
            // Matches by id among CATALOGUE rows only, so a loader row never matches. An id that
            // is not in the list is ignored.
            val index = dataList.indexOfFirst { it.id == catalogue.id && it.viewType == ViewType.CATALOGUE }
            if (index != -1) {
                dataList[index] = catalogue
                notifyItemChanged(index)
            }
        }

        fun removeItem(catalogue: PublishedCatalogues) {
            val index = dataList.indexOfFirst { it.id == catalogue.id && it.viewType == ViewType.CATALOGUE }
            if (index != -1) {
                dataList.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        /**
         * ViewType.value is the int that RecyclerView hands back to onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return dataList[position].viewType.value
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Any value other than CATALOGUE, not just the loader type, gets a loader row.
            return if (viewType == ViewType.CATALOGUE.value) {
                CatalogueViewHolder(inflater.inflate(R.layout.row_store_catalogue_published, parent, false))
            } else {
                LoaderViewHolder(inflater.inflate(R.layout.row_store_load_more, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CatalogueViewHolder) {
                holder.bind(dataList[position])
            } else {
                // Binding a loader row, which happens as it scrolls into view, is what asks for
                // the next page. Binding it again asks again.
                onLoadMore()
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        inner class CatalogueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val title: TextView = itemView.findViewById(R.id.text_title)
            private val subTitle: TextView = itemView.findViewById(R.id.text_subtitle)
            private val unpublish: TextView = itemView.findViewById(R.id.text_unpublish)
            private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

            fun bind(item: PublishedCatalogues) {
                title.text = item.title
                // The plural resource picks its form from productsCount, for example one form for
                // 1 and another for 5.
                subTitle.text = subTitle.context.resources.getQuantityString(R.plurals.product_count, item.productsCount, item.productsCount)
                // While progress is set, the spinner replaces the unpublish action, so that row's
                // action cannot be tapped.
                if (item.progress) {
                    unpublish.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                } else {
                    unpublish.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
                // Set again on every bind, so a recycled holder unpublishes the item it now shows.
                unpublish.setOnClickListener { viewModel.onUnpublishedClick(item) }
            }
        }

        inner class LoaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
