/*
 * Describes a banner's look and content as Gson-mapped fields: colors and image URLs as strings, a
 * title, a support number, and flags for showing the banner and live chat.
 */
package co.lanritra.app.models.premium

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Color values stay raw strings here, and no parsing or checking happens in this class.
 */
@Keep
data class ChatWithSpecialistData (

	@SerializedName("containerBackgroundColor") @Expose
	var containerBackgroundColor : String,

	@SerializedName("imageUrl") @Expose
	var imageUrl : String,

	@SerializedName("titleColor") @Expose
	var titleColor : String,

	@SerializedName("title") @Expose
	var title : String,

	@SerializedName("supportNumber") @Expose
	var supportNumber : String,

	@SerializedName("arrowUrl") @Expose
	var arrowUrl : String,

	@SerializedName("showBanner") @Expose
	var showBanner : Boolean,

	@SerializedName("liveChat") @Expose
	var liveChat : Boolean
)
