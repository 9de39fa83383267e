/*
 * Label with an id and a title; the three state flags start as false unless values are passed in.
 */
package co.lanritra.app.models.catalogueLabel

data class CatalogueLabelModel(
    var id: String,
    var title: String,
    var isSelected: Boolean = false,
    var isChecked: Boolean = false,
    var isEditMode: Boolean = false
)
