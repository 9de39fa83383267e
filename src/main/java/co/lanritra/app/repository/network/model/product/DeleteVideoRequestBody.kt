/*
 * Request body listing the ids of the videos to delete.
 */
package co.lanritra.app.repository.network.model.product

data class DeleteVideoRequestBody(
    val videoIds: ArrayList<String>
)
