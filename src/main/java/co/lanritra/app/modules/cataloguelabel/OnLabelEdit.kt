/*
 * Each edit or delete passes the whole label list together with the row position, so the receiver
 * finds the label itself; labelNotChanged receives only text.
 */
package co.lanritra.app.modules.cataloguelabel

import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel

/**
 * Told what the user did to a label row of the edit list.
 */
interface OnLabelEdit {
    fun labelEdited(catalogueLabelList: ArrayList<CatalogueLabelModel>, position: Int, editedLabelText: String)

    fun labelDelete(catalogueLabelList: ArrayList<CatalogueLabelModel>, position: Int)

    fun labelNotChanged(text: String)
}
