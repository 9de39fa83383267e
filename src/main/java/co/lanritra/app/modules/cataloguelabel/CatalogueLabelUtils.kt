/*
 * Stateless view helpers that the label dialogs call directly: one hides the soft keyboard for a
 * view, the other adds a coloured divider between the rows of a vertical list.
 */
package co.lanritra.app.modules.cataloguelabel

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import co.lanritra.app.App
import co.lanritra.app.R

/**
 * Small view helpers of the label dialogs.
 */
object CatalogueLabelUtils {

    fun closeKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the view has to be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Separates the rows of a vertical label list with a 1dp line.
     */
    fun setDividerItemDecorationColor(recyclerView: RecyclerView) {
        val divider = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        val line = GradientDrawable()
        line.setColor(ContextCompat.getColor(recyclerView.context, R.color.event_divider_color))
        // A vertical DividerItemDecoration uses only the drawable's height and stretches it across
        // the row, so the width can stay 0.
        line.setSize(0, App.dpToPx(1f))
        divider.setDrawable(line)
        recyclerView.addItemDecoration(divider)
    }
}
