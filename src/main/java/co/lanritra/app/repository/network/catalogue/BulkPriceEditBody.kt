/*
 * Request body carrying the product ids and parameters of a bulk price edit.
 */
package co.lanritra.app.repository.network.catalogue

data class BulkPriceEditBody(
    val productIds: ArrayList<String>?,
    val type: String,
    val value: Float,
    val increment: Boolean,
    val persistDiscountPercentage: Boolean
)
