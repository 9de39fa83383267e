/*
 * Holds one image note as a Gson-mapped model whose only field is read from and written to the
 * JSON key imageNote.
 */
package co.lanritra.app.models.company

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CompanyAdditionalImageNotes (

	@SerializedName("imageNote") @Expose
	var imageNote : String
)
