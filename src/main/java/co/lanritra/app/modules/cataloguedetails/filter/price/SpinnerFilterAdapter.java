/*
 * Backs a Spinner whose drop-down rows are check boxes bound to shared SpinnerFilterModel objects.
 * The adapter keeps the same list it gives ArrayAdapter, so a model's selected flag is seen by
 * both the rows and the caller. A tap writes the check box state into the model before the
 * listener is called. removeSelection goes the other way, clearing models and redrawing.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import co.lanritra.app.R;
import co.lanritra.app.common.listeners.OnItemClickListener;

import java.util.ArrayList;

/**
 * Drop-down of a multi-select filter row. Each value has a check box; tapping a value flips its
 * selection and tells the listener, and the drop-down stays open so several values can be picked.
 * The closed spinner itself shows nothing (the row shows the chosen values instead).
 */
public class SpinnerFilterAdapter extends ArrayAdapter<SpinnerFilterModel> {

    /**
     * The same list object passed to the superclass; rows read their models from it by position.
     */
    private final ArrayList<SpinnerFilterModel> models;
    private OnItemClickListener<SpinnerFilterModel> onItemClickListener;

    public SpinnerFilterAdapter(@NonNull Context context, int resource, @NonNull ArrayList<SpinnerFilterModel> models) {
        super(context, resource, models);
        this.models = models;
    }

    public void setOnItemClickListener(OnItemClickListener<SpinnerFilterModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Unselects the value with this text, when a chip for it is removed elsewhere.
     */
    public void removeSelection(String value) {
        // Every model whose value equals the text is cleared, so duplicates are all unselected; a
        // null value never matches.
        for (SpinnerFilterModel model : models) {
            if (model.getValue() != null && model.getValue().equals(value)) {
                model.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A reused view is returned unchanged, otherwise an empty View; the position is ignored.
        return convertView != null ? convertView : new View(getContext());
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_filter_value, parent, false);
        }
        SpinnerFilterModel model = models.get(position);
        CheckBox checkBox = view.findViewById(R.id.checkbox_value);
        checkBox.setText(model.getValue());
        // Rows are recycled, so the check state is set from the model on every bind, and the click
        // listener is replaced each time to capture this row's model.
        checkBox.setChecked(model.isSelected());
        checkBox.setOnClickListener(v -> {
            model.setSelected(checkBox.isChecked());
            if (onItemClickListener != null) {
                onItemClickListener.onClick(model);
            }
        });
        return view;
    }
}
