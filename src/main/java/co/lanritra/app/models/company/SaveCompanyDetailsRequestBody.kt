/*
 * Groups a company name, currency code, phone number, WhatsApp subscription flag and referral code
 * into one Gson-mapped object, one JSON key per field.
 */
package co.lanritra.app.models.company

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SaveCompanyDetailsRequestBody (

	@SerializedName("companyName") @Expose
	var companyName: String,

	@SerializedName("currencyCode") @Expose
	var currencyCode: String,

	@SerializedName("phone") @Expose
	var phone: String,

	@SerializedName("subscribeToWhatsApp") @Expose
	var subscribeToWhatsApp: Boolean,

	@SerializedName("referralCode") @Expose
	var referralCode: String
)
