/*
 * Binds catalogue settings to two row layouts, choosing one per row by whether the setting has a
 * subtitle. The adapter keeps its own copy of the list, which setData replaces whole. It also
 * keeps a productCountShown flag that the PRODUCT_COUNT switch reflects. A tap on that row flips
 * the flag and rebinds only that row before the listener is told. The listener receives only the
 * tapped model, not the new flag value.
 */
package co.lanritra.app.modules.catalogue_settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.databinding.RowCatalogueSettingsDataBinding;
import co.lanritra.app.databinding.RowCatalogueSettingsSingleDataBinding;
import co.lanritra.app.models.catalogue.CatalogueSettingsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the catalogue's settings list. A setting with a subtitle gets a two-line row, one
 * without gets a title-only row; "show product count in tags" also shows its switch, which a tap
 * flips. Every tap goes to the click listener with the row's setting.
 */
public class CatalogueSettingRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called on every row tap; for PRODUCT_COUNT, the adapter's flag has already flipped by then.
     */
    public interface OnSettingClickListener {
        void onClick(CatalogueSettingsModel model);
    }

    private static final int TYPE_WITH_SUBTITLE = 0;
    private static final int TYPE_TITLE_ONLY = 1;

    /**
     * A private copy, so later changes to the caller's list do not reach the rows until setData
     * runs again.
     */
    private final List<CatalogueSettingsModel> settings = new ArrayList<>();
    private final OnSettingClickListener clickListener;
    /**
     * Whether the catalogue's tags show their product counts, as the product-count switch shows.
     */
    private boolean productCountShown;

    public CatalogueSettingRecyclerAdapter(boolean productCountShown, OnSettingClickListener clickListener) {
        this.productCountShown = productCountShown;
        this.clickListener = clickListener;
    }

    /**
     * Replaces every row and redraws all of them; productCountShown keeps its current value.
     */
    public void setData(List<CatalogueSettingsModel> settings) {
        this.settings.clear();
        this.settings.addAll(settings);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null subtitle picks the title-only row; an empty string still gets the two-line
        // row.
        return settings.get(position).getSubtitle() == null ? TYPE_TITLE_ONLY : TYPE_WITH_SUBTITLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_WITH_SUBTITLE) {
            return new SettingViewHolder(RowCatalogueSettingsDataBinding.inflate(inflater, parent, false));
        }
        return new SingleSettingViewHolder(RowCatalogueSettingsSingleDataBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CatalogueSettingsModel model = settings.get(position);
        // Only the title-only layout has the switch, so a PRODUCT_COUNT setting that has a
        // subtitle shows no switch.
        if (holder instanceof SettingViewHolder) {
            RowCatalogueSettingsDataBinding binding = ((SettingViewHolder) holder).binding;
            binding.imageSettingIcon.setImageResource(model.getIcon());
            binding.textSettingTitle.setText(model.getTitle());
            binding.textSettingSubtitle.setText(model.getSubtitle());
            binding.imageArrow.setVisibility(model.getShowArrow() ? View.VISIBLE : View.GONE);
            binding.viewDivider.setVisibility(model.getShowDivider() ? View.VISIBLE : View.GONE);
        } else {
            RowCatalogueSettingsSingleDataBinding binding = ((SingleSettingViewHolder) holder).binding;
            binding.imageSettingIcon.setImageResource(model.getIcon());
            binding.textSettingTitle.setText(model.getTitle());
            binding.imageArrow.setVisibility(model.getShowArrow() ? View.VISIBLE : View.GONE);
            binding.viewDivider.setVisibility(model.getShowDivider() ? View.VISIBLE : View.GONE);
            boolean productCount = model.getType() == CatalogueSettingsType.PRODUCT_COUNT;
            binding.switchSetting.setVisibility(productCount ? View.VISIBLE : View.GONE);
            // For any other setting the switch is hidden and also forced unchecked, so a recycled
            // row does not carry a checked state over.
            binding.switchSetting.setChecked(productCount && productCountShown);
        }
        // A new listener is set at each bind, so the model it captures matches the row's current
        // data.
        holder.itemView.setOnClickListener(v -> {
            if (model.getType() == CatalogueSettingsType.PRODUCT_COUNT) {
                productCountShown = !productCountShown;
                // Uses the holder's current position, not the one it was bound at. The rebind
                // redraws the switch from the flipped flag: false becomes true and the switch
                // shows checked.
                notifyItemChanged(holder.getAdapterPosition());
            }
            clickListener.onClick(model);
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final RowCatalogueSettingsDataBinding binding;

        SettingViewHolder(RowCatalogueSettingsDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class SingleSettingViewHolder extends RecyclerView.ViewHolder {
        final RowCatalogueSettingsSingleDataBinding binding;

        SingleSettingViewHolder(RowCatalogueSettingsSingleDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
