/*
 * Describes one catalogue settings entry by integer title and icon, an optional subtitle, and its
 * CatalogueSettingsType.
 */
package co.lanritra.app.models.catalogue

import co.lanritra.app.modules.catalogue_settings.CatalogueSettingsType

data class CatalogueSettingsModel(val title: Int, val subtitle: Int?, val icon: Int,
                                  val type: CatalogueSettingsType, val showArrow: Boolean = true,
                                  val showDivider: Boolean = false)
