/*
 * Carries a catalogue id and boolean setting changes keyed by string.
 */
package co.lanritra.app.models.catalogue

import java.util.HashMap

data class ChangeSettingsRequestModel(val catalogueId: String,
                                      val changes: HashMap<String, Boolean>) {
}
