/*
 * Selection changes go straight to the view model through the adapter's callback. Publish asks the
 * view model to publish the rows it holds, and this dialog only renders what comes back. Its
 * streams are the page list, per-row updates, its own toasts, the shared toasts, and an
 * all-published event that closes it. The first page is requested after the observers are
 * attached, and onStop asks the view model to clear.
 */
package co.lanritra.app.modules.storehome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.lanritra.app.R
import co.lanritra.app.Utility
import co.lanritra.app.base.ViewModelFactory
import co.lanritra.app.databinding.FragmentStorePublishCatalogueBinding
import co.lanritra.app.modules.cataloguelabel.EventObserver
import co.lanritra.app.network.Resource

/**
 * Full-screen list of the catalogues not yet published on the store, a page at a time, to tick and
 * publish together. It shares the store page's StorePageViewModel, which keeps the selection.
 */
class StorePublishCatalogueDialogFragment : DialogFragment(), ILoadMoreListener {

    private lateinit var binding: FragmentStorePublishCatalogueBinding
    private lateinit var viewModel: StorePageViewModel
    /**
     * Built in onViewCreated, because its callback needs viewModel.
     */
    private lateinit var adapter: UnPublishedCatalogueRecyclerAdapter

    companion object {
        @JvmStatic
        fun newInstance(): StorePublishCatalogueDialogFragment {
            return StorePublishCatalogueDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-floating theme makes the dialog fill the screen.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStorePublishCatalogueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(StorePageViewModel::class.java)

        // The first argument is this fragment. The callback ignores its first parameter and passes
        // the tapped row to the view model, which keeps the selection.
        adapter = UnPublishedCatalogueRecyclerAdapter(this) { _, item ->
            viewModel.updateSelectedCatalogue(item)
        }
        binding.recyclerUnpublishedCatalogues.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerUnpublishedCatalogues.adapter = adapter

        binding.imageClose.setOnClickListener { dismiss() }
        // Publishing works from the view model's selection, not from the adapter's rows.
        binding.textPublish.setOnClickListener { viewModel.publishCataloguesClick() }

        viewModel.unPublishedData.observe(viewLifecycleOwner, EventObserver {
            when (it.status) {
                Resource.Status.LOADING -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.textMessage.visibility = View.GONE
                }
                Resource.Status.SUCCESS -> {
                    binding.progressBar.visibility = View.GONE
                    // The view model posts its own live list and changes it before the next post
                    // arrives, so the adapter gets a copy of it (the same rows).
                    val list = ArrayList(it.data ?: arrayListOf())
                    adapter.setData(list)
                    // An empty list also hides Publish, since there is nothing to select.
                    if (list.isEmpty()) {
                        binding.textMessage.setText(R.string.all_catalogues_published)
                        binding.textMessage.visibility = View.VISIBLE
                        binding.textPublish.visibility = View.GONE
                    } else {
                        binding.textMessage.visibility = View.GONE
                        binding.textPublish.visibility = View.VISIBLE
                    }
                }
                else -> {
                    binding.progressBar.visibility = View.GONE
                    val message = it.exception?.message
                    // A null or empty message falls back to the generic error string.
                    Utility.showToast(if (message.isNullOrEmpty()) getString(R.string.something_went_wrong) else message)
                }
            }
        })

        // Rows whose publish request started or failed, redrawn with their spinner state.
        viewModel.updateUnpublishedCatalogueList.observe(viewLifecycleOwner, Observer {
            // A plain Observer, so the latest update is delivered again whenever a new view starts
            // observing.
            adapter.updateData(it)
        })

        viewModel.showToastPublishDialog.observe(viewLifecycleOwner, EventObserver {
            Utility.showToast(it)
        })

        viewModel.allCataloguesPublished.observe(viewLifecycleOwner, EventObserver {
            Utility.showToast(it)
            // Closes the dialog after showing its toast.
            dismiss()
        })

        viewModel.showToast.observe(viewLifecycleOwner, EventObserver {
            Utility.showToast(it)
        })

        viewModel.fetchUnPublishedCataloguesData()
    }

    override fun onStop() {
        super.onStop()
        // This is the same shared view model the sheets use, so it also clears when this dialog
        // stops.
        viewModel.clearOnStop()
    }

    override fun onLoadMore() {
        // The view model decides which page comes next.
        viewModel.fetchMoreUnPublishedCataloguesData()
    }
}
