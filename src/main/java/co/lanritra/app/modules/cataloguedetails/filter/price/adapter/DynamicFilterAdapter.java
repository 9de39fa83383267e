/*
 * Binds a RecyclerView list of DynamicFilterModel rows to four row kinds: a title header, a
 * multi-select dropdown for variants and string custom fields, a numeric comparison editor, and a
 * boolean checkbox. getItemViewType passes the model type's ordinal to onCreateViewHolder, which
 * inflates the matching data-binding layout, and onBindViewHolder casts the holder and calls its
 * setData. Each holder writes the user's choices straight into the bound model as a selected-value
 * map, price bounds or a boolean. It reports them through OnFilterSelectionListener, and several
 * of those commits are followed by refresh(). The showLoader flag is shared by all holders and
 * read when they bind.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.FilterBooleanPropertyBinding;
import co.lanritra.app.databinding.FilterMultiSelectDropdpownPropertyBinding;
import co.lanritra.app.databinding.FilterRangePropertyBinding;
import co.lanritra.app.databinding.ProductFilterHeaderBinding;
import co.lanritra.app.modules.cataloguedetails.filter.price.DynamicFilterModel;
import co.lanritra.app.modules.cataloguedetails.filter.price.SpinnerFilterAdapter;
import co.lanritra.app.modules.cataloguedetails.filter.price.SpinnerFilterModel;
import co.lanritra.app.repository.network.productsearch.PriceFilterModel;
import co.lanritra.app.repository.network.productsearch.filter.CustomField;
import co.lanritra.app.repository.network.productsearch.filter.VariantValue;
import co.lanritra.app.widget.CustomSpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Raw RecyclerView.Adapter, so each bind casts the holder to the class that onCreateViewHolder
 * built for the same view type.
 */
public class DynamicFilterAdapter extends RecyclerView.Adapter {

    /**
     * Each constant's ordinal is used as the view-type int by onCreateViewHolder, onBindViewHolder
     * and getItemViewType, so reordering the constants shifts every view type.
     */
    public enum Type {
        HEADER,
        VARIANT,
        CUSTOM_FIELD_STRING,
        CUSTOM_FIELD_NUMBER,
        CUSTOM_FIELD_BOOLEAN;
    }

    /**
     * Receives every selection, removal and refresh callback from all holders; it is set once in
     * the constructor.
     */
    private OnFilterSelectionListener<DynamicFilterModel> onFilterSelectionListener;
    /**
     * Backing rows: the same list instance passed to the constructor, which setData later empties
     * and refills in place.
     */
    private ArrayList<DynamicFilterModel> dynamicFilterModels;

    /**
     * Shows only the model's title, with no listeners attached.
     */
    public class HolderFilterHeader extends RecyclerView.ViewHolder {
        private ProductFilterHeaderBinding binding;

        public HolderFilterHeader(@NonNull ProductFilterHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        public void setData(DynamicFilterModel data) {
            binding.setTitle(data.getTitle());
            binding.executePendingBindings();
        }
    }

    /**
     * Serves both VARIANT and CUSTOM_FIELD_STRING rows. It shows a spinner of checkable values,
     * and the chosen values are kept as keys of the model's string selected-value map.
     */
    public class HolderFilterMultiSelectDropDownProperty extends RecyclerView.ViewHolder {
        private FilterMultiSelectDropdpownPropertyBinding binding;

        public HolderFilterMultiSelectDropDownProperty(@NonNull FilterMultiSelectDropdpownPropertyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Takes the custom field branch first and the variant branch only when no custom field is
         * set. Each branch sets the title, builds the spinner items once and prepares a runnable
         * that renders the summary label.
         */
        public void setData(DynamicFilterModel data) {
            binding.setShowLoader(showLoader);
            ArrayList<SpinnerFilterModel> spinnerFilterModels = data.getSpinnerFilterList();
            Runnable runnable = null;
            if (data.getCustomField() != null) {
                binding.setTitle(data.getCustomField().getFieldName());
                // Items are built only on the first bind. After that, the list stored on the model
                // by setSpinnerFilterModels is reused, so each item's selected flag persists when
                // the row is rebound.
                if (spinnerFilterModels == null) {
                    spinnerFilterModels = new ArrayList<>();
                    for (int i = 0; i < data.getCustomField().getStringPotentialValues().size(); i++) {
                        spinnerFilterModels.add(new SpinnerFilterModel(data.getCustomField().getStringPotentialValues().get(i)));
                    }
                }
                // Joins the selected keys with ", " in the map's key order. For example, keys Red
                // and Blue give "Red, Blue, ", and cutting the last two characters leaves "Red,
                // Blue". An empty map shows the select_value string instead.
                runnable = () -> {
                    String toDisplay = "";
                    Iterator it = data.getStringSelectedValueMap().keySet().iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        toDisplay += value + ", ";
                    }
                    if (TextUtils.isEmpty(toDisplay)) {
                        binding.textSelectedValue.setText(binding.textSelectedValue.getContext().getString(R.string.select_value));
                    } else {
                        binding.textSelectedValue.setText(toDisplay.substring(0, toDisplay.length() - 2));
                    }
                    // The flag follows the map size, so any one selected value marks the row as
                    // active.
                    binding.setValueSelected(data.getStringSelectedValueMap().size() > 0);
                    binding.executePendingBindings();
                };
            } else if (data.getVariant() != null) {
                binding.setTitle(data.getVariant().getVariantTypeDisplay());
                if (spinnerFilterModels == null) {
                    spinnerFilterModels = new ArrayList<>();
                    // Variant items carry both the option value and its RGB value, while custom
                    // field items carry only the string.
                    for (int i = 0; i < data.getVariant().getVariantValues().size(); i++) {
                        List<VariantValue> variantValues = data.getVariant().getVariantValues();
                        spinnerFilterModels.add(new SpinnerFilterModel(variantValues.get(i).getOptionValue(), variantValues.get(i).getRgbValue()));
                    }
                }
                runnable = () -> {
                    String toDisplay = "";
                    Iterator it = data.getStringSelectedValueMap().keySet().iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        toDisplay += value + ", ";
                    }
                    if (TextUtils.isEmpty(toDisplay)) {
                        binding.textSelectedValue.setText(binding.textSelectedValue.getContext().getString(R.string.select_value));
                    } else {
                        binding.textSelectedValue.setText(toDisplay.substring(0, toDisplay.length() - 2));
                    }
                    binding.setValueSelected(data.getStringSelectedValueMap().size() > 0);
                    binding.executePendingBindings();
                };
            }
            // Sets the active flag before the spinner is wired, so it already matches the stored
            // selection when this bind's pending bindings run.
            binding.setValueSelected(data.getStringSelectedValueMap().size() > 0);
            // Spinner setup reuses the SpinnerFilterAdapter cached on the model, which is why the
            // item list is stored on the model right after it.
            setUpSpinnerView(spinnerFilterModels, data);
            data.setSpinnerFilterModels(spinnerFilterModels);
            // Copied into an effectively final local so the anonymous listener below can capture
            // it.
            Runnable finalRunnable = runnable;
            binding.spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AppCompatSpinner spinner) {
                }

                @Override
                public void onSpinnerClosed(AppCompatSpinner spinner) {
                    // Closing the dropdown commits the batch: the label is re-rendered, the
                    // listener receives the whole model, and then refresh() is requested.
                    finalRunnable.run();
                    onFilterSelectionListener.onStringFilterSelection(data);
                    onFilterSelectionListener.refresh();
                }
            });
            // Tapping the card hides the keyboard and then opens the spinner through a posted
            // message. This way performClick runs after this click handler returns rather than
            // inside it.
            binding.cardSelect.setOnClickListener((view) -> {
                Utility.hideKeyboardFrom(binding.spinner.getContext(), binding.spinner);
                App.mainHander.postDelayed(() -> {
                    binding.spinner.performClick();
                }, 0);
            });
            // Renders the label once at bind time, so a recycled row shows this model's selection
            // before any dropdown interaction.
            runnable.run();
            binding.executePendingBindings();
        }

        /**
         * Reuses the adapter cached on the model and creates and caches one only on the first
         * bind. The item click listener is replaced on every bind so that it writes into the
         * current model.
         */
        private void setUpSpinnerView(ArrayList<SpinnerFilterModel> spinnerFilterModels, DynamicFilterModel filterModel) {
            SpinnerFilterAdapter spinnerFilterAdapter = filterModel.getSpinnerFilterAdapter();
            if (spinnerFilterAdapter == null) {
                spinnerFilterAdapter = new SpinnerFilterAdapter(binding.spinner.getContext(), 0, spinnerFilterModels);
                filterModel.setSpinnerFilterAdapter(spinnerFilterAdapter);
            }
            binding.spinner.setAdapter(spinnerFilterAdapter);
            spinnerFilterAdapter.setOnItemClickListener(new OnItemClickListener<SpinnerFilterModel>() {
                @Override
                public void onClick(SpinnerFilterModel model) {
                    // Each item toggle updates the selected-value map, storing the value as both
                    // key and value. It reports that single value keyed by the field id for custom
                    // fields or by the variant type for variants. The summary label is refreshed
                    // only when the dropdown closes, not here.
                    if (filterModel.getCustomField() != null) {
                        if (model.isSelected()) {
                            filterModel.getStringSelectedValueMap().put(model.getValue(), model.getValue());
                            onFilterSelectionListener.onStringFilterSelection(filterModel.getCustomField().getFieldId(), filterModel, model);
                        } else {
                            filterModel.getStringSelectedValueMap().remove(model.getValue());
                            onFilterSelectionListener.onStringFilterRemoval(filterModel.getCustomField().getFieldId(), model);
                        }
                    } else if (filterModel.getVariant() != null) {
                        if (model.isSelected()) {
                            onFilterSelectionListener.onStringFilterSelection(filterModel.getVariant().getVariantType(), filterModel, model);
                            filterModel.getStringSelectedValueMap().put(model.getValue(), model.getValue());
                        } else {
                            filterModel.getStringSelectedValueMap().remove(model.getValue());
                            onFilterSelectionListener.onStringFilterRemoval(filterModel.getVariant().getVariantType(), model);
                        }
                    }
                }
            });
        }
    }

    /**
     * Numeric custom field row. Spinner positions 1 to 4 mean equals, between, less than and
     * greater than, as the title strings show, and position 0 means no comparison. One or two edit
     * texts supply the bounds, which are stored in the model's PriceFilterModel.
     */
    public class HolderFilterRangeProperty extends RecyclerView.ViewHolder {
        private FilterRangePropertyBinding binding;
        /**
         * Watchers from the previous bind are kept so the next bind can detach them; otherwise a
         * recycled holder would keep writing into earlier models.
         */
        private TextWatcher watcherOne;
        private TextWatcher watcherTwo;

        public HolderFilterRangeProperty(@NonNull FilterRangePropertyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData(DynamicFilterModel data) {
            binding.setTitle(data.getCustomField().getFieldName());
            binding.setShowLoader(showLoader);
            // A stored range option of -1 means none is chosen; any other value marks the row as
            // active.
            binding.setOptionSelected(data.getRageSelected() != -1);
            CustomField customField = data.getCustomField();
            // Created lazily so every later write of eq, gt or lt has an object to write into.
            if (data.getPriceFilterModel() == null) {
                data.setPriceFilterModel(new PriceFilterModel());
            }
            // Reset path shared by the reset link and spinner position 0. It returns the row to
            // the selector view, stores -1 as the option and tells the listener the number filter
            // was removed; the stored bounds themselves are left untouched.
            Runnable innerRunnable = () -> {
                binding.relativeRangeContainer.setVisibility(View.GONE);
                binding.spinner.setVisibility(View.VISIBLE);
                binding.relativeSelectValue.setVisibility(View.VISIBLE);
                binding.textSelectedValue.setText(binding.textSelectedValue.getContext().getString(R.string.select_value));
                data.setRangeSelectedOption(-1);
                binding.textAddFilter.setVisibility(View.GONE);
                onFilterSelectionListener.onNumberFilterRemoval(data);
            };
            // Applies the current spinner position: it sets the title, shows one or two inputs,
            // and clears the bounds that do not belong to the option. It then reads the first
            // input into the bound that does. For example, position 3 with "50" in the first field
            // clears gt and eq and stores lt from that text.
            Runnable mainRunnable = () -> {
                String filterName = customField.getFieldName();
                switch (binding.spinner.getSelectedItemPosition()) {
                    case 0:
                        innerRunnable.run();
                        break;
                    case 1:
                        binding.textTitle.setText(binding.textTitle.getContext().getString(R.string.custom_field_is, filterName));
                        binding.edittextNumberTwo.setVisibility(View.INVISIBLE);
                        binding.textRange.setVisibility(View.INVISIBLE);
                        data.getPriceFilterModel().setGt(null);
                        data.getPriceFilterModel().setLt(null);
                        data.getPriceFilterModel().setEq(NumberFormatter.toDouble(binding.edittextNumberOne.getText().toString()));
                        break;
                    case 2:
                        binding.textTitle.setText(binding.textTitle.getContext().getString(R.string.custom_field_is_between, filterName));
                        binding.edittextNumberOne.setVisibility(View.VISIBLE);
                        binding.edittextNumberTwo.setVisibility(View.VISIBLE);
                        binding.textRange.setVisibility(View.VISIBLE);
                        // Between only clears the equals bound here; gt and lt are filled by the
                        // TextWatchers once either field changes.
                        data.getPriceFilterModel().setEq(null);
                        break;
                    case 3:
                        binding.textTitle.setText(binding.textTitle.getContext().getString(R.string.custom_field_is_less_than, filterName));
                        binding.edittextNumberTwo.setVisibility(View.INVISIBLE);
                        binding.textRange.setVisibility(View.INVISIBLE);
                        data.getPriceFilterModel().setGt(null);
                        data.getPriceFilterModel().setEq(null);
                        data.getPriceFilterModel().setLt(NumberFormatter.toDouble(binding.edittextNumberOne.getText().toString()));
                        break;
                    case 4:
                        binding.textTitle.setText(binding.textTitle.getContext().getString(R.string.custom_field_is_greater_than, filterName));
                        binding.edittextNumberTwo.setVisibility(View.INVISIBLE);
                        binding.textRange.setVisibility(View.INVISIBLE);
                        data.getPriceFilterModel().setLt(null);
                        data.getPriceFilterModel().setEq(null);
                        data.getPriceFilterModel().setGt(NumberFormatter.toDouble(binding.edittextNumberOne.getText().toString()));
                        break;
                }
                // Any real comparison swaps the select-value box for the inputs and stores the
                // position. The watchers later read this position to decide which bound to write.
                if (binding.spinner.getSelectedItemPosition() != 0) {
                    binding.relativeSelectValue.setVisibility(View.GONE);
                    binding.relativeRangeContainer.setVisibility(View.VISIBLE);
                    binding.textAddFilter.setVisibility(View.VISIBLE);
                    data.setRangeSelectedOption(binding.spinner.getSelectedItemPosition());
                }
            };
            // Restore path for a row with a stored option. Tags mark the following setSelection
            // and setText calls as made by code, so the watchers and the item-selected handler
            // skip them instead of treating them as user edits.
            if (data.getRageSelected() != -1) {
                // The previous bind's watchers are still attached at this point, because they are
                // removed only further down. The tags make them return early instead of writing
                // the restored text into the model they were bound to.
                binding.edittextNumberOne.setTag("local");
                binding.edittextNumberTwo.setTag("local");
                binding.spinner.setTag("local");
                binding.spinner.setSelection(data.getRageSelected());
                // Each option puts its stored bound into the first field; between also fills the
                // second field with lt, and the single-value options blank the second field.
                switch (data.getRageSelected()) {
                    case 1:
                        if (data.getPriceFilterModel().getEq() != null) {
                            binding.edittextNumberOne.setText(data.getPriceFilterModel().getEq().toString());
                        }
                        binding.edittextNumberTwo.setText("");
                        break;
                    case 2:
                        if (data.getPriceFilterModel().getGt() != null) {
                            binding.edittextNumberOne.setText(data.getPriceFilterModel().getGt().toString());
                        }
                        if (data.getPriceFilterModel().getLt() != null) {
                            binding.edittextNumberTwo.setText(data.getPriceFilterModel().getLt().toString());
                        }
                        break;
                    case 3:
                        if (data.getPriceFilterModel().getLt() != null) {
                            binding.edittextNumberOne.setText(data.getPriceFilterModel().getLt().toString());
                        }
                        binding.edittextNumberTwo.setText("");
                        break;
                    case 4:
                        if (data.getPriceFilterModel().getGt() != null) {
                            binding.edittextNumberOne.setText(data.getPriceFilterModel().getGt().toString());
                        }
                        binding.edittextNumberTwo.setText("");
                        break;
                }
                binding.edittextNumberOne.setTag(null);
                binding.edittextNumberTwo.setTag(null);
                // Re-applies the restored option to the views once the input tags are cleared. It
                // also parses the first field back into that option's bound, so a stored gt of
                // 10.0 shown as "10.0" is written back to gt.
                mainRunnable.run();
                binding.spinner.setTag(null);
            } else {
                // Position 0 is selected under the tag so that an item-selected handler running
                // while the tag is set skips mainRunnable. At position 0, mainRunnable would
                // report a number filter removal.
                binding.spinner.setTag("local");
                binding.spinner.setSelection(0);
                binding.spinner.setTag(null);
            }
            // The container starts hidden when no range option is stored; only a later
            // mainRunnable run with a non-zero position shows it again.
            if (data.getRageSelected() == -1) {
                binding.relativeRangeContainer.setVisibility(View.GONE);
            }
            // Detaches the last bind's watchers before adding new ones, so each field has exactly
            // one watcher.
            if (watcherOne != null) {
                binding.edittextNumberOne.removeTextChangedListener(watcherOne);
            }
            if (watcherTwo != null) {
                binding.edittextNumberTwo.removeTextChangedListener(watcherTwo);
            }
            watcherOne = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A non-null tag means the text was set by code during a restore, so this
                    // change is ignored.
                    if (binding.edittextNumberOne.getTag() != null) {
                        return;
                    }
                    // Writes the bound that belongs to the stored option. For between, the second
                    // field is read too so both bounds stay in step; for example, 5 and 20 give gt
                    // 5 and lt 20.
                    switch (data.getRageSelected()) {
                        case 1:
                            data.getPriceFilterModel().setEq(NumberFormatter.toDouble(s));
                            data.getPriceFilterModel().setGt(null);
                            data.getPriceFilterModel().setLt(null);
                            break;
                        case 2:
                            data.getPriceFilterModel().setGt(NumberFormatter.toDouble(s));
                            data.getPriceFilterModel().setLt(NumberFormatter.toDouble(binding.edittextNumberTwo.getText().toString()));
                            break;
                        case 3:
                            data.getPriceFilterModel().setLt(NumberFormatter.toDouble(s));
                            data.getPriceFilterModel().setGt(null);
                            break;
                        case 4:
                            data.getPriceFilterModel().setGt(NumberFormatter.toDouble(s));
                            data.getPriceFilterModel().setLt(null);
                            break;
                    }
                }
            };
            binding.edittextNumberOne.addTextChangedListener(watcherOne);
            watcherTwo = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (binding.edittextNumberTwo.getTag() != null) {
                        return;
                    }
                    // The second field writes both bounds of a range, taking the lower one from
                    // the first field, whatever option is stored.
                    data.getPriceFilterModel().setGt(NumberFormatter.toDouble(binding.edittextNumberOne.getText().toString()));
                    data.getPriceFilterModel().setLt(NumberFormatter.toDouble(s));
                }
            };
            binding.edittextNumberTwo.addTextChangedListener(watcherTwo);

            // Reset goes through innerRunnable, so it notifies the listener of the removal but
            // leaves the spinner position as it is.
            binding.textReset.setOnClickListener((view) -> {
                innerRunnable.run();
            });

            // Same deferred open as the dropdown rows: the keyboard is hidden first and
            // performClick runs from a posted message.
            binding.relativeSelectValue.setOnClickListener((view) -> {
                Utility.hideKeyboardFrom(binding.spinner.getContext(), binding.spinner);
                App.mainHander.postDelayed(() -> {
                    binding.spinner.performClick();
                }, 0);
            });

            // Selections made by code carry a tag, which the handler consumes once while skipping
            // mainRunnable. User selections apply the option immediately.
            binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (binding.spinner.getTag() == null) {
                        mainRunnable.run();
                    } else {
                        binding.spinner.setTag(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Validates before committing. The first field must not be empty, and for between
            // (option 2) the second must not be empty either. Only then is the listener asked to
            // apply the number filter and refresh.
            binding.textAddFilter.setOnClickListener((view) -> {
                if (TextUtils.isEmpty(binding.edittextNumberOne.getText().toString()) || (data.getRageSelected() == 2 && TextUtils.isEmpty(binding.edittextNumberTwo.getText().toString()))) {
                    Utility.showToast("Input cannot be blank");
                    return;
                }
                onFilterSelectionListener.onNumberFilterSelection(data);
                onFilterSelectionListener.refresh();
                Utility.hideKeyboardFrom(binding.spinner.getContext(), binding.spinner);
            });
            binding.executePendingBindings();
        }

    }


    /**
     * Boolean custom field row: the checkbox state is mirrored into the model and reported at
     * once.
     */
    public class HolderFilterBooleanProperty extends RecyclerView.ViewHolder {
        private FilterBooleanPropertyBinding binding;

        public HolderFilterBooleanProperty(@NonNull FilterBooleanPropertyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData(DynamicFilterModel data) {
            binding.setShowLoader(showLoader);
            binding.setTitle(data.getCustomField().getFieldName());
            binding.setOptionSelected(data.isBooleanValue());
            // The change listener is replaced on each bind so it writes into the current model.
            // Every change, whether from a direct tap or from the toggle below, notifies the
            // listener and requests a refresh.
            binding.checkboxBooleanFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    data.setBooleanValue(b);
                    onFilterSelectionListener.onBooleanFilterSelection(data);
                    onFilterSelectionListener.refresh();
                }
            });

            binding.linearFilterRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the row are ignored while showLoader is set; otherwise toggle flips
                    // the checkbox and fires the change listener above.
                    if (!showLoader) {
                        binding.checkboxBooleanFilter.toggle();
                    }
                }
            });
            binding.executePendingBindings();
        }
    }

    /**
     * Keeps the given list by reference, so later setData calls change the caller's list too.
     */
    public DynamicFilterAdapter(ArrayList<DynamicFilterModel> dynamicFilterModels, OnFilterSelectionListener<DynamicFilterModel>
            onFilterSelectionListener) {
        this.dynamicFilterModels = dynamicFilterModels;
        this.onFilterSelectionListener = onFilterSelectionListener;
    }

    /**
     * Maps a view-type ordinal to a holder. VARIANT and CUSTOM_FIELD_STRING inflate the same
     * dropdown layout and holder class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (Type.HEADER.ordinal() == viewType) {
            return new HolderFilterHeader((ProductFilterHeaderBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.product_filter_header, parent, false));
        } else if (Type.VARIANT.ordinal() == viewType) {
            return new HolderFilterMultiSelectDropDownProperty((FilterMultiSelectDropdpownPropertyBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_multi_select_dropdpown_property, parent, false));
        } else if (Type.CUSTOM_FIELD_STRING.ordinal() == viewType) {
            return new HolderFilterMultiSelectDropDownProperty((FilterMultiSelectDropdpownPropertyBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_multi_select_dropdpown_property, parent, false));
        } else if (Type.CUSTOM_FIELD_NUMBER.ordinal() == viewType) {
            return new HolderFilterRangeProperty((FilterRangePropertyBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_range_property, parent, false));
        } else if (Type.CUSTOM_FIELD_BOOLEAN.ordinal() == viewType) {
            return new HolderFilterBooleanProperty((FilterBooleanPropertyBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.filter_boolean_property, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by comparing ordinals, so the constants returned by the model's getType must
        // be in the same order as Type. Otherwise the cast would not match the holder that
        // onCreateViewHolder built.
        if (Type.HEADER.ordinal() == dynamicFilterModels.get(position).getType().ordinal()) {
            ((HolderFilterHeader) holder).setData(dynamicFilterModels.get(position));
        } else if (Type.VARIANT.ordinal() == dynamicFilterModels.get(position).getType().ordinal()) {
            ((HolderFilterMultiSelectDropDownProperty) holder).setData(dynamicFilterModels.get(position));
        } else if (Type.CUSTOM_FIELD_STRING.ordinal() == dynamicFilterModels.get(position).getType().ordinal()) {
            ((HolderFilterMultiSelectDropDownProperty) holder).setData(dynamicFilterModels.get(position));
        } else if (Type.CUSTOM_FIELD_NUMBER.ordinal() == dynamicFilterModels.get(position).getType().ordinal()) {
            ((HolderFilterRangeProperty) holder).setData(dynamicFilterModels.get(position));
        } else if (Type.CUSTOM_FIELD_BOOLEAN.ordinal() == dynamicFilterModels.get(position).getType().ordinal()) {
            ((HolderFilterBooleanProperty) holder).setData(dynamicFilterModels.get(position));
        }
    }

    /**
     * The model type's ordinal is the view type, so rows of the same type share recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        return dynamicFilterModels.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return dynamicFilterModels.size();
    }

    /**
     * Shared by all holders and read only when a row binds.
     */
    private boolean showLoader = false;

    /**
     * Callbacks made by the holders. The whole-model forms report a row's full state, and the
     * keyed forms report one value under the field id or the variant type.
     */
    public interface OnFilterSelectionListener<T> {
        void onStringFilterSelection(T common);

        void onNumberFilterSelection(T common);

        void onBooleanFilterSelection(T common);

        void onNumberFilterRemoval(T common);

        void onStringFilterSelection(String key, T common, SpinnerFilterModel spinnerFilterModel);

        void onStringFilterRemoval(String key, SpinnerFilterModel spinnerFilterModel);

        void refresh();
    }

    /**
     * Replaces the rows in place inside the adapter's list; with resetNotify false, the caller
     * must notify the adapter itself. Passing that same list would leave it empty, because clear
     * runs before addAll.
     */
    public void setData(ArrayList<DynamicFilterModel> dynamicFilterModels, boolean resetNotify) {
        this.dynamicFilterModels.clear();
        this.dynamicFilterModels.addAll(dynamicFilterModels);
        if (resetNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag and does not notify, so rows show the change on their next bind.
     */
    public void setLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }
}
