/*
 * Same shape as ChangeSettingsRequestModel, but each change maps to a string.
 */
package co.lanritra.app.models.catalogue

import java.util.HashMap

data class ChangeThemeSettingsRequestModel(val catalogueId: String,
                                           val changes: HashMap<String, String>)
