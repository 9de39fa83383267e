package co.lanritra.app.modules.storehome

import androidx.annotation.DrawableRes

/**
 * One row of the store page menu: its icon, title and subtitle (e.g. the number of published
 * catalogues), whether it is a section title or an entry, and for an entry what it opens.
 */
class StorePageModel(
    @DrawableRes val icon: Int,
    val title: String,
    var subtitle: String,
    val viewType: STORE_VIEW_TYPE,
    val type: TYPE? = null
)
