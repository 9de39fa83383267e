/*
 * Plain plan holder: validity and discount as text, expiry as a Date.
 */
package co.lanritra.app.models.catalogue

import java.util.Date

data class SpecialPlan(
    var validTillTime: String,
    var discountPercentage: String,
    var expiryTime: Date,
)
