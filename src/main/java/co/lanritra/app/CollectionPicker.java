/*
 * Flow layout that turns each item into an outlined text chip and places the chips left to right,
 * starting a new row when the next chip would pass the right padding. Chips are created in item
 * order, so child i always belongs to items[i], and addingTagToProduct relies on this to dim the
 * right chip. onMeasure and onLayout share the same wrap rule and spacing, so the measured height
 * matches where the chips are placed.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows items as tappable chips, flowing onto as many rows as needed. A chip whose request is
 * running (addingTagToProduct) is dimmed until the request ends.
 */
public class CollectionPicker extends ViewGroup {

    private static final int CHIP_COLOR = Color.parseColor("#1B9E77");

    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Gap in pixels, used both between chips in a row and between rows.
     */
    private final int spacing = App.dpToPx(8);

    public CollectionPicker(Context context) {
        super(context);
    }

    public CollectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds every chip; the items are copied into this view's own list, so later changes to the
     * newItems list do not reach it.
     */
    public void setItems(List<Item> newItems) {
        items.clear();
        items.addAll(newItems);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addView(createChip(items.get(i), i));
        }
    }

    /**
     * Marks the item with this text as being added (dimmed, taps ignored by the listener) or not.
     */
    public void addingTagToProduct(String text, boolean inProgress) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // Every item with this text is marked, not only the first.
            if (item.text != null && item.text.equals(text)) {
                item.setApiCallInProgress(inProgress);
                // Guards against an item that has no chip yet; otherwise child i is the chip of
                // item i.
                if (i < getChildCount()) {
                    getChildAt(i).setAlpha(inProgress ? 0.5f : 1f);
                }
            }
        }
    }

    private View createChip(Item item, int position) {
        TextView chip = new TextView(getContext());
        chip.setText(item.text);
        chip.setTextColor(CHIP_COLOR);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setPadding(App.dpToPx(12), App.dpToPx(6), App.dpToPx(12), App.dpToPx(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(App.dpToPx(16));
        background.setStroke(App.dpToPx(1), CHIP_COLOR);
        chip.setBackground(background);
        chip.setAlpha(item.isApiCallInProgress() ? 0.5f : 1f);
        // Taps always reach the listener, even on a dimmed chip; position is the index from the
        // last setItems call.
        chip.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item, position);
            }
        });
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width the wrap test below never fires, so all chips stay on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each chip is measured at its natural size; a chip wider than the row is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the row already holds a chip, so an oversized chip gets its own row
            // without an empty row before it. For example, with maxWidth 300, spacing 24 and three
            // chips of 120, x goes 0, 144, 288; 288 + 120 exceeds 300, so the third chip starts
            // row two.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing drops the trailing gap added after the last chip of the row.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        // With a bounded width the view takes the whole offered width; when unbounded, it is as
        // wide as its widest row plus padding.
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the usable area in the view's own coordinates. x starts at the left
        // padding, so this test matches the one used in onMeasure.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                y += rowHeight + spacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
