/*
 * The three calls are separate, so a receiver gets the match flag, the count and the end of
 * loading as independent notifications.
 */
package co.lanritra.app.modules.cataloguelabel

/**
 * Told by the home list how a label filter turned out: whether any catalogue matched, how many
 * (-1 when no label filter is on), and when to stop showing the loading state.
 */
interface OnCatalogueAvailableAfterFilter {
    fun catalogueAvailableAfterFilterApply(value: Boolean)

    fun catalogueCount(value: Int)

    fun hideLoading()
}
