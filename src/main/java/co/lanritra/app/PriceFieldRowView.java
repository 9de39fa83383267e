package co.lanritra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A price field: the amount and the currency label, which goes before the amount or, for
 * currencies written after it (e.g. "gm"), after it.
 */
public class PriceFieldRowView extends LinearLayout {

    private EditText editText;
    private TextView currencyLabel;

    public PriceFieldRowView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PriceFieldRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.price_field_row_view, this, true);
        editText = findViewById(R.id.price_field_edit_text);
        currencyLabel = findViewById(R.id.price_field_currency);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * The amount as typed, with a comma decimal separator read as a dot; null when nothing or only
     * the separator is typed, as the product screen reads a missing price.
     */
    public String getPrice() {
        String price = editText.getText().toString().trim().replace(",", ".");
        return price.isEmpty() || price.equals(".") ? null : price;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void initText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setCurrencyLabel(String label) {
        currencyLabel.setText(label);
    }

    /**
     * Puts the currency label after the amount when currencyAfterAmount is true, before it
     * otherwise.
     */
    public void switchCurrencyCode(boolean currencyAfterAmount) {
        removeView(currencyLabel);
        removeView(editText);
        if (currencyAfterAmount) {
            addView(editText);
            addView(currencyLabel);
        } else {
            addView(currencyLabel);
            addView(editText);
        }
    }
}
