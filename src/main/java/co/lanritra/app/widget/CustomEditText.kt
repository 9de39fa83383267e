/*
 * An EditText that keeps its own list of the TextWatchers added through it, so that
 * clearTextChangedListeners can detach all of them at once.
 */
package co.lanritra.app.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText : AppCompatEditText {

    /**
     * Created on the first add and reset to null after clearing; the same watcher added twice is
     * stored twice.
     */
    private var mListeners: ArrayList<TextWatcher>? = null

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(
        ctx, attrs, defStyle
    )

    override fun addTextChangedListener(watcher: TextWatcher) {
        if (mListeners == null) {
            mListeners = ArrayList()
        }

        mListeners!!.add(watcher)

        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher) {
        if (mListeners != null) {
            // Only the first matching entry is removed, which mirrors a single removal in the base
            // view.
            val i = mListeners!!.indexOf(watcher)

            if (i >= 0) {
                mListeners!!.removeAt(i)
            }
        }

        super.removeTextChangedListener(watcher)
    }

    fun clearTextChangedListeners() {
        if (mListeners != null) {
            for (watcher in mListeners!!) {
                // Calls super directly so the override does not modify the list while it is being
                // iterated.
                super.removeTextChangedListener(watcher)
            }
            mListeners!!.clear()
            mListeners = null
        }
    }
}
