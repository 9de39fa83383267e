/*
 * Request body attaching a list of video entries to one product.
 */
package co.lanritra.app.repository.network.model.product

data class AddVideoRequestBody(
    val productId : String,
    val videos : ArrayList<VideoBody>,
)
