/*
 * Carries only the tapped row's position, not the label itself.
 */
package co.lanritra.app.modules.cataloguelabel

/**
 * Told which row of a label list was tapped.
 */
interface OnLabelSelectedFromList {
    fun labelSelected(position: Int)
}
