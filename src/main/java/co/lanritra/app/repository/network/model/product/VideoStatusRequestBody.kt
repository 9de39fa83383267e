/*
 * Wraps a list of video ID strings for a status request.
 */
package co.lanritra.app.repository.network.model.product

import java.util.ArrayList

data class VideoStatusRequestBody(val videoIds: ArrayList<String>,)
