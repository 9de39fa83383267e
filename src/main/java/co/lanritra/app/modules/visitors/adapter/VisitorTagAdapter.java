/*
 * Turns each VisitorTag into one of two row kinds, chosen by the ordinal of its view type: a bare
 * spacer, or a chip. A chip's icon, text colour and rounded, outlined background are rebuilt on
 * every bind from the tag's selected flag and colour. The adapter never changes the selection
 * itself. The click listener must update the selected flags in the shared list and then notify the
 * adapter to redraw.
 */
package co.lanritra.app.modules.visitors.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.databinding.ItemVisitorTagBinding;
import co.lanritra.app.databinding.ItemVisitorTagEmptyBinding;
import co.lanritra.app.modules.visitors.listener.OnVisitorTagClickListener;
import co.lanritra.app.modules.visitors.model.VisitorTag;

import java.util.ArrayList;

/**
 * The row of visitor filter chips (All, Hot, Warm, With phone, Cold, Unknown) on the visitors
 * screen. The selected chip is filled with its tag colour and shows its selected icon; a tap is
 * handed to the listener, which moves the selection.
 */
public class VisitorTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * EMPTY_VIEW is the margin item before the first chip; TAG is a chip.
     */
    public enum ViewType {
        EMPTY_VIEW,
        TAG
    }

    /**
     * The caller's own list, kept by reference, so the listener can change the selection in it and
     * then notify.
     */
    private final ArrayList<VisitorTag> visitorTags;
    private final OnVisitorTagClickListener listener;

    /**
     * The chips are inflated with their parent's context, which carries the theme.
     */
    public VisitorTagAdapter(Context context, ArrayList<VisitorTag> visitorTags, OnVisitorTagClickListener listener) {
        this.visitorTags = visitorTags;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal serves as the view type, so onCreateViewHolder must compare with the
        // same ordinals; every tag in the list needs a view type.
        return visitorTags.get(position).getViewType().ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ViewType.EMPTY_VIEW.ordinal()) {
            return new EmptyViewHolder(ItemVisitorTagEmptyBinding.inflate(inflater, parent, false));
        }
        return new TagViewHolder(ItemVisitorTagBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer rows have nothing to bind.
        if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bind(visitorTags.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return visitorTags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private final ItemVisitorTagBinding binding;

        TagViewHolder(ItemVisitorTagBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(VisitorTag visitorTag) {
            binding.textVisitorTag.setText(visitorTag.getTagName());
            int image = visitorTag.isSelected() ? visitorTag.getSelectedTagImage() : visitorTag.getUnselectedTagImage();
            // The "All" chip has no icon (-1).
            if (image > 0) {
                binding.imageVisitorTag.setVisibility(View.VISIBLE);
                binding.imageVisitorTag.setImageResource(image);
            } else {
                binding.imageVisitorTag.setVisibility(View.GONE);
            }

            // A new drawable is made on each bind, so chips never share background state.
            GradientDrawable background = new GradientDrawable();
            // The corner radius and outline width are given in dp and turned into pixels for this
            // screen. The outline always takes the tag colour.
            background.setCornerRadius(App.dpToPx(16));
            background.setStroke(App.dpToPx(1), visitorTag.getTagColor());
            // When selected, the chip is filled with the tag colour and has white text. Otherwise
            // it has a white fill and text in the tag colour.
            if (visitorTag.isSelected()) {
                background.setColor(visitorTag.getTagColor());
                binding.textVisitorTag.setTextColor(Color.WHITE);
            } else {
                background.setColor(Color.WHITE);
                binding.textVisitorTag.setTextColor(visitorTag.getTagColor());
            }
            binding.getRoot().setBackground(background);

            binding.getRoot().setOnClickListener(v -> {
                // The position is read at tap time. Taps while the row has no adapter position,
                // such as during removal, are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onClick(position, visitorTags.get(position));
                }
            });
            binding.executePendingBindings();
        }
    }

    /**
     * Binds nothing; the layout alone gives the spacing.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(ItemVisitorTagEmptyBinding binding) {
            super(binding.getRoot());
        }
    }
}
