/*
 * Holds the selection state for catalogue label chips and builds the label lists shown for them.
 * The lists it builds start with a fixed entry with id "1" (the "all" string), selected by
 * default, and some also end with a fixed entry with id "2" (create new label). The toggle, count
 * and filter helpers depend on that layout. Each catalogue's labels are read from DataManager's
 * timestamp cache and converted to CatalogueSortMeta through Gson. The shared state is set from
 * outside: setSelectedCatalogueList must run before getCommonLabelList, and setSelectedLabels
 * feeds getSelectedLabels.
 */
package co.lanritra.app.modules.cataloguelabel

import co.lanritra.app.App
import co.lanritra.app.CatalogueSortMeta
import co.lanritra.app.DataManager
import co.lanritra.app.ErrorHandler
import co.lanritra.app.R
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel
import co.lanritra.app.models.catalogueLabel.LabelObject
import co.lanritra.app.repository.network.catalogue.CatalogueSearchModel
import com.google.gson.Gson

object CatalogueLabelProvider {

    /**
     * Reading this before setSelectedCatalogueList has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedCatalogueList: Set<String>
    @JvmField
    var shouldEnableLabelFeature: Boolean = false
    private var selectedLabels: ArrayList<CatalogueLabelModel> = ArrayList()
    /**
     * Rebuilt by each getCommonLabelList call: it is cleared first, then filled with the ids of
     * labels that every selected catalogue carries.
     */
    var commonLabelIds: ArrayList<String> = ArrayList<String>()

    /**
     * Changes the list in place and returns it. It expects "all" at index 0 and the create entry
     * at the last index, so the create entry's flag is never touched here.
     */
    fun getUpdatedCatalogueLabelList(position: Int, catalogueLabelModels: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel> {
        if (catalogueLabelModels.size > 2) {
            // Tapping "all" or the create entry while "all" is off selects "all" and clears every
            // middle label. Example: [all, A(sel), B, create], tap 3 → [all(sel), A, B, create].
            if (position == 0 || position == catalogueLabelModels.size - 1) {
                if (!catalogueLabelModels.get(0).isSelected) {
                    catalogueLabelModels.get(0).isSelected = true
                    for ((i,_) in catalogueLabelModels.withIndex()) {
                        if (i != 0 && i != catalogueLabelModels.size - 1) {
                            catalogueLabelModels.get(i).isSelected = false
                        }
                    }
                } else {
                    // With "all" already on, tapping "all" turns it off and tapping the create
                    // entry does nothing.
                    if (position != catalogueLabelModels.size - 1) {
                        catalogueLabelModels.get(position).isSelected = !catalogueLabelModels.get(position).isSelected
                    }
                }
            } else {
                // Tapping a middle label turns "all" off and flips that label. Example: [all(sel),
                // A, B, create], tap 2 → [all, A, B(sel), create].
                catalogueLabelModels.get(0).isSelected = false
                catalogueLabelModels.get(position).isSelected = !catalogueLabelModels.get(position).isSelected
            }
        } else {
            // With two or fewer entries, "all" is forced on and index 1 off; the list needs at
            // least two entries, or get(1) throws.
            catalogueLabelModels.get(0).isSelected = true
            catalogueLabelModels.get(1).isSelected = false
        }
        return catalogueLabelModels
    }

    /**
     * Changes the list in place so that only index 0 is selected; an empty list comes back
     * unchanged.
     */
    fun setFirstElementAsSelected(catalogueLabelModels: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel> {
        for ((index, item) in catalogueLabelModels.withIndex()) {
            item.isSelected = index == 0
        }
        return catalogueLabelModels
    }

    /**
     * The same toggle rules for lists that have no trailing create entry. Tapping "all" when it is
     * already on does nothing, so the selection can never become empty through index 0. A
     * single-entry list is forced on, and an empty list throws at get(0).
     */
    fun getUpdatedCatalogueLabelListProductPage(position: Int, catalogueLabelModels: ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel>  {
        if (catalogueLabelModels.size > 1) {
            if (position == 0) {
                if (!catalogueLabelModels.get(0).isSelected) {
                    catalogueLabelModels.get(0).isSelected = true
                    for ((i,_) in catalogueLabelModels.withIndex()) {
                        if (i != 0) {
                            catalogueLabelModels.get(i).isSelected = false
                        }
                    }
                }
            } else {
                catalogueLabelModels.get(0).isSelected = false
                catalogueLabelModels.get(position).isSelected = !catalogueLabelModels.get(position).isSelected
            }
        } else {
            catalogueLabelModels.get(0).isSelected = true
        }
        return catalogueLabelModels
    }

    /**
     * Builds a new list: "all" (id "1", selected), then one unselected model per LabelObject in
     * order, then the create entry (id "2"). Example: labels X and Y give [all(sel), X, Y,
     * create]. Null or empty input gives only the two fixed entries.
     */
    fun addHardcodedItemsToList(list: java.util.ArrayList<LabelObject>?): java.util.ArrayList<CatalogueLabelModel> {
        val updatedCatalogueLabelList = java.util.ArrayList<CatalogueLabelModel>()

        updatedCatalogueLabelList.add(CatalogueLabelModel(id = "1", title = App.context.getString(R.string.all), isSelected = true))

        if (!list.isNullOrEmpty()) {
            list.forEach{
                val id = it.id
                val name = it.name
                updatedCatalogueLabelList.add(CatalogueLabelModel(id = id, title = name))
            }
        }

        updatedCatalogueLabelList.add(CatalogueLabelModel(id = "2", title = App.context.getString(R.string.create_new_label)))
        return updatedCatalogueLabelList
    }

    /**
     * Same as addHardcodedItemsToList, but without the trailing create entry.
     */
    fun addHardcodedFirstItemToList(list: java.util.ArrayList<LabelObject>?): java.util.ArrayList<CatalogueLabelModel> {
        val updatedCatalogueLabelList = java.util.ArrayList<CatalogueLabelModel>()

        updatedCatalogueLabelList.add(CatalogueLabelModel(id = "1", title = App.context.getString(R.string.all), isSelected = true))

        if (!list.isNullOrEmpty()) {
            list.forEach{
                val id = it.id
                val name = it.name
                updatedCatalogueLabelList.add(CatalogueLabelModel(id = id, title = name))
            }
        }
        return updatedCatalogueLabelList
    }

    /**
     * Builds new models from each entry's id and title only, so earlier selection state is not
     * passed on and every label falls back to the constructor default. Input that already holds
     * the fixed entries gets them a second time.
     */
    fun addHardcodedItemsToExistingList(list: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel> {
        val updatedCatalogueLabelList = java.util.ArrayList<CatalogueLabelModel>()

        updatedCatalogueLabelList.add(CatalogueLabelModel(id = "1", title = App.context.getString(R.string.all), isSelected = true))

        if (!list.isNullOrEmpty()) {
            list.forEach{
                val id = it.id
                val name = it.title
                updatedCatalogueLabelList.add(CatalogueLabelModel(id = id, title = name))
            }
        }

        updatedCatalogueLabelList.add(CatalogueLabelModel(id = "2", title = App.context.getString(R.string.create_new_label)))
        return updatedCatalogueLabelList
    }

    /**
     * Keeps the remaining entries in their original order; the models themselves are shared with
     * the input list, not copied.
     */
    fun removeHardcodedItemsFromList(list: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel> {
        val updatedCatalogueLabelList = java.util.ArrayList<CatalogueLabelModel>()
        updatedCatalogueLabelList.addAll(list.filter { it.id != "1" && it.id != "2" })
        return updatedCatalogueLabelList
    }

    /**
     * Returns true when the tapped entry is unselected. Otherwise it returns true only if some
     * other entry is selected too. Example: [A(sel), B], tap 0 → count 1 → false, so the caller
     * can spot the last remaining selection.
     */
    fun checkIfMoreThanOneItemSelected(position: Int,
        catalogueLabelModels: java.util.ArrayList<CatalogueLabelModel>
    ): Boolean {
        if (!catalogueLabelModels[position].isSelected) {
            return true
        }  else {
            var selectedItemCount = 0
            catalogueLabelModels.forEach {
                if (it.isSelected) selectedItemCount++
            }
            return selectedItemCount > 1
        }
    }

    /**
     * The fixed entries count as well when they are selected.
     */
    fun getTotalSelectedLabelCount(catalogueLabelModels: java.util.ArrayList<CatalogueLabelModel>): Int {
        var totalSelectedLabel = 0
        catalogueLabelModels.forEach {
            if (it.isSelected) totalSelectedLabel++
        }
        return totalSelectedLabel
    }

    /**
     * Returns the selected models themselves, not their ids, leaving out both fixed entries.
     */
    fun getTotalSelectedLabelIds(catalogueLabelModels: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<CatalogueLabelModel> {
        val updatedCatalogueLabelList = java.util.ArrayList<CatalogueLabelModel>()
        updatedCatalogueLabelList.addAll(catalogueLabelModels.filter {
            it.isSelected && it.id != "1" && it.id != "2"
        })
        return updatedCatalogueLabelList
    }

    /**
     * Resets every isChecked flag, then counts how many selected catalogues carry each label key
     * in their cached meta. Each catalogue adds at most one per label, because the keys come from
     * a map.
     */
    fun getCommonLabelList(labelList: ArrayList<CatalogueLabelModel>) {
        commonLabelIds.clear()
        labelList.forEach {
            it.isChecked = false
        }
        val commonLabelHashmap = HashMap<String, Int>()
        // A catalogue that is missing from the cache or fails to convert adds nothing, so in that
        // case no label can reach the full count.
        selectedCatalogueList.forEach { catalogueId ->
            val pojoFromHashMap = getPojoFromHashMap(DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap()[catalogueId])
            if (pojoFromHashMap != null) {
                if (pojoFromHashMap.catalogueLabels != null) {
                    val keys = pojoFromHashMap.catalogueLabels!!.keys
                    keys.forEach {
                        if (commonLabelHashmap.containsKey(it)) {
                            commonLabelHashmap[it] = commonLabelHashmap[it]!! + 1
                        } else {
                            commonLabelHashmap[it] = 1
                        }
                    }
                }
            }
        }
        // A label is common only when its count equals the number of selected catalogues. Example:
        // with 3 selected and label L on all 3, the count is 3 and L is checked. Keys with no
        // matching entry in labelList are skipped, and an empty selection checks nothing.
        for ((key, value) in commonLabelHashmap) {
            if (value == selectedCatalogueList.size) {
                val labelItem = labelList.find { it.id == key }
                if (labelItem != null) {
                    labelItem.isChecked = true
                    commonLabelIds.add(labelItem.id)
                }
            }
        }
    }

    fun setSelectedCatalogueList(catalogueList: Set<String>) {
        selectedCatalogueList = catalogueList
    }

    /**
     * Serializes the cached value to a JSON tree and parses that tree as CatalogueSortMeta. Any
     * exception is reported through ErrorHandler and turned into null.
     */
    private fun getPojoFromHashMap(data: Any?): CatalogueSortMeta? {
        return try {
            val gson = Gson()
            val jsonObject = gson.toJsonTree(data)
            gson.fromJson(jsonObject, CatalogueSortMeta::class.java)
        } catch (e: Exception) {
            ErrorHandler.getInstance().sendErrorReport(e)
            null
        }
    }

    /**
     * Appends each title in quotes, joined by the "or" string. Example: titles A and B give base +
     * ' "A" or  "B"' (two spaces before the last title). An empty list gives only the base text.
     */
    fun getNoCatalogueText(list: java.util.ArrayList<CatalogueLabelModel>): String {
        var text = App.context.getString(R.string.no_catalogue_labeled_as)
        list.forEachIndexed { index, it ->
            text += if (index == list.size - 1) " \"${it.title}\""
            else " \"${it.title}\" ${App.context.getString(R.string.or)} "
        }
        return text
    }

    /**
     * Keeps the input order; duplicate ids stay in the result.
     */
    fun getCatalogueLabelIds(selectedLabels: java.util.ArrayList<CatalogueLabelModel>): java.util.ArrayList<String> {
        val labeIdList = ArrayList<String>()
        selectedLabels.forEach {
            labeIdList.add(it.id)
        }
        return labeIdList
    }

    // Used to map label objects to response
    fun addLabelObject(listApiResponseBody: List<CatalogueSearchModel>): List<CatalogueSearchModel> {
        // Replaces each result's catalogueLabelIds with the keys of its cached label map, or with
        // an empty list when no usable cache entry exists. The input items are changed in place
        // and the same list is returned.
        listApiResponseBody.forEach {
            val labelIds = ArrayList<String>()
            val pojoFromHashMap = getPojoFromHashMap(DataManager.catalogueTimeStampCacheMap.getCatalogueTimestampCacheMap()[it.id])
            if (pojoFromHashMap != null) {
                if (pojoFromHashMap.catalogueLabels != null) {
                    pojoFromHashMap.catalogueLabels!!.entries.forEach { labelObject ->
                        labelIds.add(labelObject.key)
                    }
                }
            }
            it.catalogueLabelIds = labelIds
        }
        return listApiResponseBody
    }

    /**
     * Fixed entries count too, so a selected "all" makes this true.
     */
    fun isAnyLabelSelected(updatedCatalogueLabelModel: java.util.ArrayList<CatalogueLabelModel>): Boolean {
       return updatedCatalogueLabelModel.firstOrNull { it.isSelected } != null
    }

    /**
     * Stores the given reference; later changes the caller makes to that list show up in
     * getSelectedLabels.
     */
    fun setSelectedLabels(selectedLabels: java.util.ArrayList<CatalogueLabelModel>) {
        this.selectedLabels = selectedLabels
    }

    /**
     * Returns the ids of the stored labels in order; this is empty until setSelectedLabels is
     * called.
     */
    fun getSelectedLabels(): java.util.ArrayList<String> {
        val labelList = java.util.ArrayList<String>()
        selectedLabels.forEach{
            labelList.add(it.id)
        }
        return labelList
    }
}
