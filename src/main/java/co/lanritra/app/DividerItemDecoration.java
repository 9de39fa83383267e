/*
 * Paints dividers in onDraw, beneath the rows. It walks the rows currently laid out and fills a
 * strip along each row's bottom edge, from the left padding plus the margin to the right padding.
 * The positions to skip live in a set that callers edit through removeItemDecorationAt and
 * addItemDecorationAt. The set is keyed by adapter position, so an entry stays on its number when
 * items move. No space is reserved for the line, so it overlaps the next row instead of pushing it
 * down.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws a thin line under each row of a vertical list, starting a given margin from the left.
 * Rows at positions removed with removeItemDecorationAt get no line until added back.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    /**
     * Holds adapter positions, not child indexes, so the choice survives scrolling and view
     * recycling.
     */
    private final Set<Integer> positionsWithoutDivider = new HashSet<>();
    /**
     * Kept in pixels; setMarginLeft converts from dp.
     */
    private int marginLeft = 0;

    /**
     * @param orientation the list's orientation; the dividers are horizontal lines, for vertical
     *                    lists.
     */
    public DividerItemDecoration(Context context, int orientation) {
        paint.setColor(ContextCompat.getColor(context, R.color.contextual_outline_color));
        // Half a dp in whole pixels, but never less than one: at 1 px per dp, 1 / 2 is 0 and max
        // lifts it to 1; at 4 px per dp it is 2.
        height = Math.max(1, App.dpToPx(1) / 2);
    }

    /**
     * The left margin of the lines, in dp.
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = App.dpToPx(marginLeft);
    }

    /**
     * No line under the row at this position.
     */
    public void removeItemDecorationAt(int position) {
        // Hiding the same position twice has no extra effect, because a set holds each position
        // only once.
        positionsWithoutDivider.add(position);
    }

    /**
     * A line under the row at this position again.
     */
    public void addItemDecorationAt(int position) {
        // The int is boxed, so this removes the position value and not an index; a position that
        // was never hidden is ignored.
        positionsWithoutDivider.remove(position);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows with no adapter position, such as rows being removed, get no line.
            if (position == RecyclerView.NO_POSITION || positionsWithoutDivider.contains(position)) {
                continue;
            }
            int top = child.getBottom();
            // The strip starts at the row's bottom edge and runs height pixels down, into the
            // space of the row below.
            canvas.drawRect(parent.getPaddingLeft() + marginLeft, top, right, top + height, paint);
        }
    }
}
