/*
 * Inflates a horizontal row with an EditText and a save ImageView. Callers fill it with initText,
 * watch the text through getEditText, show or hide the save button and attach its click listener.
 */
package co.lanritra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One editable text field of a product (title, description, SKU, set name ...) with an optional
 * save button beside it, which bulk editing shows while the text differs from the saved one.
 */
public class ProductFieldRowView extends LinearLayout {

    private EditText editText;
    private ImageView saveButton;

    public ProductFieldRowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProductFieldRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.product_field_row_view, this, true);
        editText = findViewById(R.id.product_field_edit_text);
        saveButton = findViewById(R.id.product_field_save_button);
        // Hidden at creation, so the button appears only once a caller calls showSaveButton.
        hideSaveButton();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the text as typed, untrimmed, unlike PriceFieldRowView.getPrice.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Fills the field with the saved value and puts the cursor after it.
     */
    public void initText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void showSaveButton() {
        saveButton.setVisibility(View.VISIBLE);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    public void setOnSaveClickedListener(OnClickListener listener) {
        // Replaces any earlier listener and leaves visibility alone; while the button is GONE it
        // can't be clicked.
        saveButton.setOnClickListener(listener);
    }

    /**
     * Drops the right padding of the given row, for rows that sit beside another view.
     */
    public void removePaddingRight(ProductFieldRowView view) {
        // Acts on the row passed in, which need not be this one. It zeroes the right padding of
        // both that row and its EditText and keeps the other sides as they were.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), 0, view.getPaddingBottom());
        view.editText.setPadding(view.editText.getPaddingLeft(), view.editText.getPaddingTop(), 0, view.editText.getPaddingBottom());
    }
}
