/*
 * Gson model that wraps a list of CustomField entries under the JSON key "fields".
 */
package co.lanritra.app.network.model.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomFieldParent (

	@SerializedName("fields")
	@Expose
	var fields : ArrayList<CustomField>
)
