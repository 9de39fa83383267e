/*
 * Binds one row of a product edit list to a field of the product passed in at construction, and
 * writes user edits straight into that Product. bindView first resets every container to a
 * baseline, then, by field kind, shows the picture, a text field or a price field. Text and price
 * rows show the current value or an "+ add" placeholder until tapped. A tap swaps in an EditText,
 * focuses it, asks for the soft keyboard and attaches a watcher that copies each change into the
 * product. Field kinds not listed in the switch keep the baseline state.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class EditProductFieldViewHolder extends GenericViewHolder {
    TextView vLabelTextView;
    TextView vFieldValueTextView;
    EditText vFieldEditText;
    ImageView vProductImageView;
    RelativeLayout vImagecontainer;
    LinearLayout vFieldContainer;
    LinearLayout vPriceInputContainer;
    EditText vPriceEditText;
    TextView vCurrencyTextView;
    /**
     * Watchers write edits directly into this instance rather than returning them.
     */
    Product mProduct;
    Activity activity;

    public EditProductFieldViewHolder(View view, Product product, Activity activity) {
        super(view);
        vLabelTextView = view.findViewById(R.id.field_label);
        vFieldValueTextView = view.findViewById(R.id.field_value);
        vFieldEditText = view.findViewById(R.id.field_edit_text);
        vProductImageView = view.findViewById(R.id.product_edit_activity_image_view);
        vImagecontainer = view.findViewById(R.id.product_edit_activity_image_view_container);
        vFieldContainer = view.findViewById(R.id.field_container);
        vPriceInputContainer = view.findViewById(R.id.price_input_container);
        vPriceEditText = view.findViewById(R.id.field_edit_text_price);
        vCurrencyTextView = view.findViewById(R.id.currency_text_view);
        mProduct = product;
        this.activity = activity;
    }

    @Override
    public void bindView(Object object) {
        ProductEditAdapter.FieldObject fieldObject = (ProductEditAdapter.FieldObject) object;
        // Every bind starts from the same visibilities so a view last bound to another field kind
        // does not keep its old layout.
        vImagecontainer.setVisibility(View.GONE);
        vFieldContainer.setVisibility(View.VISIBLE);
        vFieldEditText.setVisibility(View.GONE);
        vLabelTextView.setVisibility(View.GONE);
        vPriceInputContainer.setVisibility(View.GONE);
        // Set on every bind, although only the price input container displays it.
        vCurrencyTextView.setText(DataManager.selfCompany.getCurrency().getSymbol());
        switch (fieldObject.fieldName) {
            case IMAGE:
                vImagecontainer.setVisibility(View.VISIBLE);
                vFieldContainer.setVisibility(View.GONE);
                // A picture is loaded only when the product has a remote URL.
                if (!mProduct.getPictureUrl().isEmpty()) {
                    // Try the local copy first, fall back to the remote picture
                    Picasso picasso = Picasso.with(App.context);
                    // The local path is turned into a file URI for Picasso. The 1000x1000 resize
                    // with centre crop bounds the decoded bitmap size.
                    String url = "file:///" + mProduct.getLocalPictureUrl();
                    picasso.load(url)
                            .resize(1000, 1000)
                            .centerCrop()
                            .into(vProductImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.d("INSPECt", "TRUE");
                                }

                                @Override
                                public void onError() {
                                    // If the local file cannot be loaded, the remote URL is loaded
                                    // instead, without the resize, and the failing local path is
                                    // reported.
                                    picasso.load(mProduct.getPictureUrl()).into(vProductImageView);
                                    ErrorHandler.getInstance().sendErrorReport("Picasso failure: Url" + mProduct.getLocalPictureUrl());
                                }
                            });
                }

                vImagecontainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picture opens the full image from the remote URL, not the
                        // local copy.
                        ImageActivity.beginActivity(activity, mProduct.getPictureUrl());
                    }
                });
                break;
            case TITLE:
                renderInput(object, "Title", mProduct.getName(),
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The product is written only when the text differs; a null name
                                // always counts as different.
                                if (mProduct.getName() == null || !mProduct.getName().equals(vFieldEditText.getText().toString()))
                                    mProduct.setName(vFieldEditText.getText().toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                break;
            case PRICE:
                renderPriceInput(object);
                break;
            case DESCRIPTION:
                renderInput(object, "Description", mProduct.getDescription(),
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (mProduct.getDescription() == null || !mProduct.getDescription().equals(vFieldEditText.getText().toString()))
                                    mProduct.setDescription(vFieldEditText.getText().toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                break;
            default:
                break;
        }
    }

    public void renderPriceInput(Object object) {
        vLabelTextView.setText("Price");
        vFieldEditText.setVisibility(View.GONE);
        vFieldValueTextView.setVisibility(View.VISIBLE);
        // With no price the label stays hidden and the row shows only the "+ add price"
        // placeholder.
        if (mProduct.getPrice() != null) {
            vLabelTextView.setVisibility(View.VISIBLE);
            vFieldValueTextView.setText(mProduct.getFormattedPrice());
        } else {
            vLabelTextView.setVisibility(View.GONE);
            vFieldValueTextView.setText("+ add price");
        }
        vFieldContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vLabelTextView.setVisibility(View.VISIBLE);
                vFieldValueTextView.setVisibility(View.GONE);
                vFieldEditText.setVisibility(View.GONE);
                vPriceInputContainer.setVisibility(View.VISIBLE);
                vPriceEditText.setHint("Type price");
                if (mProduct.getPrice() != null) {
                    // The stored price is shown as its plain string form, not the formatted value
                    // used on the collapsed row.
                    vPriceEditText.setText(mProduct.getPrice() + "");
                }
                // The keyboard is requested only when the field actually took focus.
                if (vPriceEditText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(vPriceEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                vPriceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // Blank input, spaces included, clears the price instead of parsing
                            // it.
                            if (vPriceEditText.getText().toString().trim().isEmpty()) {
                                mProduct.setPriceAsEmpty();
                            } else if (mProduct.getPrice() == null || (Float.valueOf(Float.parseFloat(mProduct.getPrice() + "")).compareTo(Float.valueOf(Float.parseFloat(vPriceEditText.getText().toString()))) != 0)) {
                                // Every price entered here is stored with the per-piece unit.
                                mProduct.setPrice(Float.valueOf(Float.parseFloat(vPriceEditText.getText().toString())), Unit.Piece);
                            }
                        } catch (NumberFormatException e) {
                            // Partial input such as "." or "-" is not a number yet; keep the stored price.
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

    }

    /**
     * Shows a text field collapsed: the label above the value, or an "+ add <label>" placeholder.
     * A tap expands it into the EditText, and the given watcher copies edits back into the
     * product.
     */
    public void renderInput(Object object, String label, String initialText, TextWatcher textWatcher) {
        vLabelTextView.setText(label);
        vFieldEditText.setHint("Type " + label);
        vFieldValueTextView.setVisibility(View.VISIBLE);
        // For a null or empty value the label keeps the hidden state from bindView, and only the
        // placeholder shows, for example "+ add Title".
        if (initialText == null || initialText.isEmpty()) {
            vFieldEditText.setVisibility(View.GONE);
            vFieldValueTextView.setText("+ add " + label);
        } else {
            vLabelTextView.setVisibility(View.VISIBLE);
            vFieldValueTextView.setText(initialText);
        }
        vFieldContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the EditText is already visible, the tap must not overwrite what the user has
                // typed with the initial value.
                boolean editing = vFieldEditText.getVisibility() == View.VISIBLE;
                vLabelTextView.setVisibility(View.VISIBLE);
                vFieldValueTextView.setVisibility(View.GONE);
                vFieldEditText.setVisibility(View.VISIBLE);
                if (!editing && initialText != null && !initialText.isEmpty())
                    vFieldEditText.setText(initialText);
                if (vFieldEditText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(vFieldEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                // The watcher is attached only on a tap, so the product changes only after the
                // user has opened the field.
                vFieldEditText.addTextChangedListener(textWatcher);
            }
        });
    }

}
