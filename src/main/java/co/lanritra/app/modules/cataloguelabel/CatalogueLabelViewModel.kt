/*
 * Backs the catalogue label screens by keeping a working list of CatalogueLabelModel items: server
 * labels plus entries that CatalogueLabelProvider adds. It sends create, edit, delete, reorder,
 * attach and detach requests through CatalogueLabelManager and reports each outcome to the UI by
 * posting Event-wrapped values to LiveData streams. Data enters through fetchCatalogueLabelData or
 * updateCatalogueLabelModel, is changed in place by request callbacks, and goes back out through
 * catalogueLabels and related streams. Selected catalogue ids and selected labels are mirrored
 * into CatalogueLabelProvider, which also supplies commonLabelIds for deciding detaches.
 * setSelectedCatalogueList must run before attachCatalogueToLabel or getSelectedCatalogueNameList,
 * because the set they read is lateinit.
 */
package co.lanritra.app.modules.cataloguelabel

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.lanritra.app.App
import co.lanritra.app.R
import co.lanritra.app.analytics.events.cataloguelabels.CatalogueLabelEvent
import co.lanritra.app.models.catalogueLabel.CatalogueAttachLabelRequest
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel
import co.lanritra.app.models.catalogueLabel.CatalogueLabelReorderRequest
import co.lanritra.app.models.catalogueLabel.CatalogueLabelResponseModel
import co.lanritra.app.models.catalogueLabel.EditLabelObject
import co.lanritra.app.models.catalogueLabel.LabelObject
import co.lanritra.app.models.catalogueLabel.LabelRequestObject
import co.lanritra.app.network.Resource
import co.lanritra.app.repository.cataloguelabel.CatalogueLabelManager

/**
 * Request callbacks mutate catalogueLabelModels and then post that same list instance, so
 * observers receive a reference to the working list rather than a snapshot.
 */
class CatalogueLabelViewModel : ViewModel() {
    /**
     * Working list including the provider-added entries. It is replaced wholesale by the fetch,
     * reorder and updateCatalogueLabelModel paths, and mutated in place by create, edit and
     * delete.
     */
    private var catalogueLabelModels = ArrayList<CatalogueLabelModel>()
    /**
     * Reading this before setSelectedCatalogueList has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedCatalogueList: Set<String>
    private val _showLabelCount = MutableLiveData<Event<Boolean>>()
    val showLabelCount: LiveData<Event<Boolean>> get() = _showLabelCount

    private val _activity = MutableLiveData<Event<Boolean>>()
    val activity: LiveData<Event<Boolean>> get() = _activity

    private val _showSnackBar = MutableLiveData<Event<Resource<String>>>()
    val showSnackBar: LiveData<Event<Resource<String>>> get() = _showSnackBar

    private val _closeDialog = MutableLiveData<Event<String?>>()
    val closeDialog: LiveData<Event<String?>> get() = _closeDialog

    private val _showToast = MutableLiveData<Event<String>>()
    val showToast: LiveData<Event<String>> get() = _showToast

    private val _showLoader = MutableLiveData<Event<Resource<String>>>()
    val showLoader: LiveData<Event<Resource<String>>> = _showLoader

    private val _catalogueLabels = MutableLiveData<Event<ArrayList<CatalogueLabelModel>>>()
    val catalogueLabels: LiveData<Event<ArrayList<CatalogueLabelModel>>> = _catalogueLabels

    private val _scrollLabelRecyclerPosition = MutableLiveData<Event<Int>>()
    val scrollLabelRecyclerPosition: LiveData<Event<Int>> get() = _scrollLabelRecyclerPosition

    private val _catalogueLabelsForList = MutableLiveData<Event<ArrayList<CatalogueLabelModel>>>()
    val catalogueLabelsForList: LiveData<Event<ArrayList<CatalogueLabelModel>>> get() = _catalogueLabelsForList

    private val _selectedCatalogueLabels = MutableLiveData<Event<ArrayList<CatalogueLabelModel>>>()
    val selectedCatalogueLabels: LiveData<Event<ArrayList<CatalogueLabelModel>>> get() = _selectedCatalogueLabels

    /**
     * Besides notifying observers, the selection is stored in CatalogueLabelProvider, so both hold
     * the same list reference.
     */
    fun setSelectedCatalogueLabels(selectedLabels: ArrayList<CatalogueLabelModel>) {
        _selectedCatalogueLabels.postValue(Event(selectedLabels))
        CatalogueLabelProvider.setSelectedLabels(selectedLabels)
    }

    private val _resetSelectedView = MutableLiveData<Event<Boolean>>()
    val resetSelectedView: LiveData<Event<Boolean>> get() = _resetSelectedView

    private val _editCatalogueLabel = MutableLiveData<Event<ArrayList<CatalogueLabelModel>>>()
    val editCatalogueLabel: LiveData<Event<ArrayList<CatalogueLabelModel>>> get() = _editCatalogueLabel

    private val _resetLabelView = MutableLiveData<Event<Boolean>>()
    val resetLabelView: LiveData<Event<Boolean>> get() = _resetLabelView

    private val _refreshCatalogueList = MutableLiveData<Event<Boolean>>()
    val refreshCatalogueList: LiveData<Event<Boolean>> = _refreshCatalogueList

    fun setShowSelectedCountLabel(showSelectedLabel: Boolean) { _showLabelCount.postValue(Event(showSelectedLabel)) }

    fun callActivityValue() { _activity.postValue(Event(true)) }

    /**
     * Stores the caller's list itself, so later inserts, edits and removals made here also show up
     * in the caller's list.
     */
    fun updateCatalogueLabelModel(catalogueLabelModels: ArrayList<CatalogueLabelModel>) { this.catalogueLabelModels = catalogueLabelModels }

    /**
     * Returns the live working list, hardcoded entries included. Use getRawCatalogueLabelList for
     * server labels only.
     */
    fun getUpdatedCatalogueLabelModel() : ArrayList<CatalogueLabelModel> = catalogueLabelModels

    /**
     * Posts a loading snackbar, then creates the label remotely. On success, closeDialog gets an
     * empty string. On failure, it gets the exception message, which may be null.
     */
    fun createNewCatalogueLabel(newLabel: String, shouldBeSelected: Boolean) {
        _showSnackBar.postValue(Event((Resource.loading(App.context.getString(R.string.creating_new_label)))))
        val labelRequest = LabelRequestObject(title = newLabel)
        CatalogueLabelManager.createCatalogueLabel(labelRequest)
                .then { labelResponse ->
                    _showSnackBar.postValue(Event((Resource.success(App.context.getString(R.string.label_created_successfully)))))
                    _closeDialog.postValue(Event(""))
                    val catalogueLabelModel = CatalogueLabelModel(labelResponse.label.id, labelResponse.label.name)
                    // Inserts before the last element. For example, [A, B, X] becomes [A, B, new,
                    // X]. The list must be non-empty, or add(-1, ...) throws
                    // IndexOutOfBoundsException.
                    catalogueLabelModels.add(catalogueLabelModels.size - 1, catalogueLabelModel)
                    _catalogueLabels.postValue(Event(catalogueLabelModels))
                    // After the insert, size - 1 is the final element, the one the new label was
                    // placed in front of. With [A, B, new, X], the target is 3 (X), and the new
                    // label is at 2.
                    _scrollLabelRecyclerPosition.postValue(Event(catalogueLabelModels.size - 1))
                    if (shouldBeSelected) {
                        // Only when the new label should be selected is the same list also pushed
                        // to catalogueLabelsForList.
                        _catalogueLabelsForList.postValue(Event(catalogueLabelModels))
                    }
                }
                .fail { e ->
                    _closeDialog.postValue(Event(e.message))
                }
    }

    /**
     * Every call attaches another observer to the LiveData returned by the manager, tied to
     * owner's lifecycle. Each emission with non-null data rebuilds the working list, and emissions
     * whose data is null are ignored.
     */
    fun fetchCatalogueLabelData(owner: LifecycleOwner, fromProduct: Boolean = false) {
        Log.d("CatalogueLabelViewModel", "fetchCatalogueLabelData: initial")
        CatalogueLabelManager.fetchCatalogueLabel().observe(owner, { resource ->
            resource.data?.let {
                Log.d("CatalogueLabelViewModel", "fetchCatalogueLabelData: processing")
                // The cast throws ClassCastException if the resource carries any other type.
                processCatalogueLabelData((it as CatalogueLabelResponseModel).label, fromProduct)
                Log.d("CatalogueLabelViewModel", "fetchCatalogueLabelData: last")
            }
        })
    }

    /**
     * fromProduct chooses which provider helper decorates the server labels. The result replaces
     * the working list, dropping any earlier selection flags.
     */
    private fun processCatalogueLabelData(data: ArrayList<LabelObject>?, fromProduct: Boolean) {
        val tempList = if (fromProduct) CatalogueLabelProvider.addHardcodedFirstItemToList(data)
        else CatalogueLabelProvider.addHardcodedItemsToList(data)

        catalogueLabelModels = tempList

        // setValue delivers synchronously and must run on the main thread. Here it is called from
        // the LiveData observer callback, which runs there.
        _catalogueLabels.setValue(Event(tempList))
    }

    private fun processCatalogueLabelExistingData(data: ArrayList<CatalogueLabelModel>) {
        // Rebuilds from models that are already CatalogueLabelModel, as after a reorder, rather
        // than from server LabelObject data.
        val tempList = CatalogueLabelProvider.addHardcodedItemsToExistingList(data)

        // carry the selection state over from the previous list into the newly generated one
        for (previousLabelList in catalogueLabelModels) {
            // Matching is by id. For example, old [a(selected), b] and new [b, a] give a
            // isSelected = true and b false. Old ids missing from the new list are skipped, and
            // new ids absent from the old list keep their default.
            tempList.find { it.id == previousLabelList.id }?.isSelected = previousLabelList.isSelected
        }

        catalogueLabelModels = tempList
        _catalogueLabels.postValue(Event(tempList))
    }

    fun getRawCatalogueLabelList(): ArrayList<CatalogueLabelModel> {
        // Provider strips its own entries, leaving only the server labels, for example for a
        // reorder screen.
        return CatalogueLabelProvider.removeHardcodedItemsFromList(catalogueLabelModels)
    }

    /**
     * Sends the ids in their new order. Only after the server accepts is the local list rebuilt.
     * With no fail handler, a rejected reorder leaves catalogueLabelModels and observers
     * untouched.
     */
    fun onCatalogueListReordered(reorderedList: ArrayList<CatalogueLabelModel>) {
        val labelIdList = ArrayList<String>()

        reorderedList.forEach {
            labelIdList.add(it.id)
        }

        val catalogueLabelReorderRequest = CatalogueLabelReorderRequest(labelIdList)

        CatalogueLabelManager.catalogueListReordered(catalogueLabelReorderRequest, reorderedList)
                .then {
                    processCatalogueLabelExistingData(reorderedList)
                }
    }

    fun attachCatalogueToLabel(catalogueLabelList: ArrayList<CatalogueLabelModel>) {
        // An empty list returns here, so no analytics event is sent and resetSelectedView is not
        // posted.
        if (catalogueLabelList.isEmpty()) {
            return
        }

        val catalogueIdList = ArrayList<String>()
        val newLabelIdList = ArrayList<String>()
        val newLabelNameList = ArrayList<String>()
        val removeLabelIdList = ArrayList<String>()
        val removeLabelNameList = ArrayList<String>()

        catalogueIdList.addAll(selectedCatalogueList)

        // Checked labels are attached. Unchecked labels are detached only if every selected
        // catalogue already shared them (commonLabelIds); other unchecked labels are ignored. For
        // example, A checked, B unchecked and common, C unchecked gives attach [A], detach [B].
        catalogueLabelList.forEach { catalogue ->
            if (catalogue.isChecked) {
                newLabelIdList.add(catalogue.id)
                newLabelNameList.add(catalogue.title)
            } else if (!catalogue.isChecked && CatalogueLabelProvider.commonLabelIds.contains(catalogue.id)) {
                removeLabelIdList.add(catalogue.id)
                removeLabelNameList.add(catalogue.title)
            }
        }

        val attachLabelRequest = CatalogueAttachLabelRequest(catalogueIdList, newLabelIdList)

        // Both requests share the same catalogueIdList instance and differ only in the label ids.
        val detachLabelRequest = CatalogueAttachLabelRequest(catalogueIdList, removeLabelIdList)

        // Logged before any request runs, so it records the intended change whatever the server
        // answers.
        CatalogueLabelEvent.catalogueLabelsApplied(
            "CatalogueLabelViewModel",
            catalogueIdList,
            newLabelNameList,
            removeLabelNameList
        )

        // With both lists non-empty, detach starts only after attach succeeds.
        // refreshCatalogueList fires only if both succeed. If attach fails, detach is never sent.
        if (newLabelIdList.size > 0 && removeLabelIdList.size > 0) {
            _showLoader.postValue(Event(Resource.loading(App.context.getString(R.string.add_catalogue_to_selected_label))))
            CatalogueLabelManager.attachCatalogueToLabel(attachLabelRequest)
                .then {
                    CatalogueLabelManager.detachCatalogueToLabel(detachLabelRequest)
                        .then {
                            _refreshCatalogueList.postValue(Event(true))
                            _showToast.postValue(Event(App.context.getString(R.string.added_successfully)))
                        }
                        .fail {
                            _showToast.postValue(Event(App.context.getString(R.string.something_went_wrong)))
                        }
                }
                .fail {
                    _showToast.postValue(Event(App.context.getString(R.string.something_went_wrong)))
                }
        } else if (newLabelIdList.size > 0) {
            _showLoader.postValue(Event(Resource.loading(App.context.getString(R.string.add_catalogue_to_selected_label))))
            CatalogueLabelManager.attachCatalogueToLabel(attachLabelRequest)
                .then {
                    _showToast.postValue(Event(App.context.getString(R.string.added_successfully)))
                }
                .fail {
                    _showToast.postValue(Event(App.context.getString(R.string.something_went_wrong)))
                }
        } else if (removeLabelIdList.size > 0) {
            _showLoader.postValue(Event(Resource.loading(App.context.getString(R.string.removing_catalogue_from_label))))
            CatalogueLabelManager.detachCatalogueToLabel(detachLabelRequest)
                .then {
                    _refreshCatalogueList.postValue(Event(true))
                    _showToast.postValue(Event(App.context.getString(R.string.removed_successfully)))
                }
                .fail {
                    _showToast.postValue(Event(App.context.getString(R.string.something_went_wrong)))
                }
        }

        // Posted right away, before any request completes, even when nothing was checked or
        // removable and no request was made.
        _resetSelectedView.postValue(Event(true))
    }

    fun setSelectedCatalogueList(catalogueIdList: Set<String>) {
        // The set is also copied to the provider as a reference, where its commonLabelIds logic
        // can use it.
        selectedCatalogueList = catalogueIdList
        CatalogueLabelProvider.setSelectedCatalogueList(selectedCatalogueList)
    }

    /**
     * Returns the same set passed to setSelectedCatalogueList.
     */
    fun getSelectedCatalogueNameList() : Set<String> = selectedCatalogueList

    fun resetSelectedView() { _resetSelectedView.postValue(Event(true)) }

    /**
     * position must index catalogueLabelList, or the lookup throws before any request is sent. On
     * success, the caller's list is updated at position, and every working-list entry with the
     * same id gets the new title.
     */
    fun callEditLabel(catalogueLabelList: ArrayList<CatalogueLabelModel>, position: Int, editedLabelText: String) {
        val catalogueLabelModel = catalogueLabelList[position]
        val editLabelObject = EditLabelObject(id = catalogueLabelModel.id, title = editedLabelText)
        _showToast.postValue(Event(App.context.getString(R.string.saving_your_edit)))
        CatalogueLabelManager.editCatalogueLabel(editLabelObject)
                .then {
                    _showToast.postValue(Event(App.context.getString(R.string.saved_successfully)))
                    // Updates by index after the call returns, so the list must not have been
                    // reordered or shrunk while the request was running.
                    catalogueLabelList[position].title = editedLabelText
                    catalogueLabelList[position].isEditMode = false
                    _editCatalogueLabel.postValue(Event(catalogueLabelList))
                    catalogueLabelModels.forEach {
                        if(it.id == catalogueLabelModel.id)
                            it.title = editedLabelText
                    }
                    _catalogueLabels.postValue(Event(catalogueLabelModels))
                }
                .fail { e ->
                    _showToast.postValue(Event(e.message ?: App.context.getString(R.string.something_went_wrong)))
                }
    }

    /**
     * Reuses CatalogueLabelReorderRequest as a carrier for a single label id to delete.
     */
    fun callDeleteLabel(catalogueLabelList: ArrayList<CatalogueLabelModel>, position: Int) {
        _showSnackBar.postValue(Event(Resource.loading(App.context.getString(R.string.deleting_label))))
        val catalogueLabelModel = catalogueLabelList[position]
        val labelIds = ArrayList<String>()
        labelIds.add(catalogueLabelModel.id)
        val requestObject = CatalogueLabelReorderRequest(labelIds)
        CatalogueLabelManager.deleteCatalogueLabel(requestObject)
                .then {
                    _showSnackBar.postValue(Event((Resource.success(App.context.getString(R.string.label_deleted_successfully)))))
                    // remove drops the first element equal to the model taken at position, in both
                    // lists. A list with no equal element is left as it is.
                    catalogueLabelList.remove(catalogueLabelModel)
                    _editCatalogueLabel.postValue(Event(catalogueLabelList))
                    catalogueLabelModels.remove(catalogueLabelModel)
                    _catalogueLabels.postValue(Event(catalogueLabelModels))
                }
                .fail { e ->
                    _showSnackBar.postValue(Event((Resource.error(Exception(e.message), e.message))))
                }
    }

    fun resetLabelView() { _resetLabelView.postValue(Event(true)) }

    /**
     * Snapshot filled only by temporarySaveLabelList. Outside code can read it but cannot replace
     * it.
     */
    var tempList: ArrayList<CatalogueLabelModel> = ArrayList()
        private set

    fun temporarySaveLabelList(catalogueLabelList: ArrayList<CatalogueLabelModel>) {
        // Builds a new list of copy() results, so later adds, removes or reorders in
        // catalogueLabelList do not affect the snapshot.
        tempList = ArrayList(catalogueLabelList.map { it.copy() })
    }
}
