/*
 * Gson model that pairs a field id with a nullable string value, written as "fieldId" and
 * "fieldValue".
 */
package co.lanritra.app.network.model.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CustomFieldStringBody (

	@SerializedName("fieldId")
	@Expose
	var fieldId : String,

	@SerializedName("fieldValue")
	@Expose
	var fieldValue : String?
)
