/*
 * Holds three identifiers for one video, any of which may be null.
 */
package co.lanritra.app.repository.network.model.product

data class VideoBody(
    val uuid: String?,
    val localAndroidUrl: String?,
    val internalVideoId: String?,
)
