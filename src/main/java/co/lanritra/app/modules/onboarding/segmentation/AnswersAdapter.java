/*
 * Shows the answers of one onboarding question as RecyclerView rows and passes taps and typed text
 * to listeners without changing any selection itself. Each answer's type string picks one of three
 * holders through the ViewType ordinals. The radio and checkbox holders style a row as selected
 * when its answer id is in the list of selected ids given to the constructor, and the input holder
 * shows and watches the answer's free text. The caller updates that list from the listener
 * callbacks and then rebinds, for example through refresh. Search uses a filter created on first
 * request, which swaps the shown list for the matching answers.
 */
package co.lanritra.app.modules.onboarding.segmentation;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.databinding.ItemAnswerBinding;
import co.lanritra.app.databinding.ItemCheckboxAnswerBinding;
import co.lanritra.app.databinding.ItemInputAnswerBinding;
import co.lanritra.app.models.onboarding.segmentation.UserInfoAnswer;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AnswersAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * The ordinals double as RecyclerView view type ids, and the names must match answer type
     * strings exactly, because getItemViewType uses valueOf: an unknown string throws
     * IllegalArgumentException and a null type throws NullPointerException.
     */
    public enum ViewType {
        RADIO, CHECKBOX, INPUT;
    }

    /**
     * The list currently shown; publishResults replaces it with each filter result, so positions
     * refer to the filtered list while a search is active.
     */
    private ArrayList<UserInfoAnswer> userInfoAnswers;
    private LayoutInflater mInflater;
    private OnRadioAnswerSelectionListener onRadioAnswerSelectionListener;
    private OnCheckBoxAnswerSelectionListener onCheckBoxAnswerSelectionListener;
    private AnswerListFilter answerListFilter;

    /**
     * Answer ids that count as selected; binds only read it with contains, so a change shows only
     * after the caller rebinds.
     */
    private ArrayList<String> optionsSelected = null;

    public AnswersAdapter(Context context, ArrayList<UserInfoAnswer> userInfoAnswers, ArrayList<String> optionsSelected) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userInfoAnswers = userInfoAnswers;
        this.optionsSelected = optionsSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields ordinals 0 to 2, so the final else is reached only for
        // INPUT.
        if (viewType == ViewType.RADIO.ordinal()) {
            return new HolderItemAnswer(DataBindingUtil.inflate(mInflater, R.layout.item_answer, parent, false));
        } else if (viewType == ViewType.CHECKBOX.ordinal()) {
            return new HolderItemCheckboxAnswer(DataBindingUtil.inflate(mInflater, R.layout.item_checkbox_answer, parent, false));
        } else {
            return new HolderInputAnswer(DataBindingUtil.inflate(mInflater, R.layout.item_input_answer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The holder casts hold because this view type is computed from the same answer as the
        // type given to onCreateViewHolder for this row.
        if (viewType == ViewType.INPUT.ordinal()) {
            ((HolderInputAnswer) holder).setData(userInfoAnswers.get(position));
        } else if (viewType == ViewType.CHECKBOX.ordinal()) {
            ((HolderItemCheckboxAnswer) holder).setData(userInfoAnswers.get(position));
        } else {
            ((HolderItemAnswer) holder).setData(userInfoAnswers.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example an answer of type "CHECKBOX" gives ordinal 1 and gets a
        // HolderItemCheckboxAnswer.
        return ViewType.valueOf(userInfoAnswers.get(position).getAnswerType()).ordinal();
    }

    public void setOnRadioAnswerSelectionListener(OnRadioAnswerSelectionListener onRadioAnswerSelectionListener) {
        this.onRadioAnswerSelectionListener = onRadioAnswerSelectionListener;
    }

    public void setOnCheckBoxAnswerSelectionListener(OnCheckBoxAnswerSelectionListener onCheckBoxAnswerSelectionListener) {
        this.onCheckBoxAnswerSelectionListener = onCheckBoxAnswerSelectionListener;
    }

    @Override
    public int getItemCount() {
        return userInfoAnswers.size();
    }

    /**
     * Rebinds every row, which reapplies the selected styling from the selected id list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class HolderInputAnswer extends RecyclerView.ViewHolder {
        private ItemInputAnswerBinding binding;

        /**
         * Read by every watcher this holder has attached, including one still attached from the
         * previous bind.
         */
        private boolean stopListeningTextChange = true;

        private TextWatcher textWatcher;

        public HolderInputAnswer(ItemInputAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData(UserInfoAnswer userInfoAnswer) {
            // The flag is raised before setText, while the watcher from the previous bind is still
            // attached, so putting the new answer's text in does not report it as an edit to the
            // old answer; it is lowered only after the new watcher is in place.
            stopListeningTextChange = true;
            binding.editInput.setText(userInfoAnswer.getOtherValue());
            // Each bind replaces the previous watcher, so a recycled holder only reports the
            // answer it is currently bound to.
            binding.editInput.removeTextChangedListener(textWatcher);
            binding.editInput.addTextChangedListener(textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!stopListeningTextChange) {
                        onOtherValueChanged(userInfoAnswer, s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            stopListeningTextChange = false;
            binding.executePendingBindings();
        }

        /**
         * Typed text goes only to the checkbox listener, with the full current text as input; the
         * radio listener is not told.
         */
        private void onOtherValueChanged(UserInfoAnswer userInfoAnswer, CharSequence s) {
            if (onCheckBoxAnswerSelectionListener != null) {
                onCheckBoxAnswerSelectionListener.onAnswerSelected(binding.getRoot(), userInfoAnswer, s.toString());
            }
        }
    }

    public class HolderItemCheckboxAnswer extends RecyclerView.ViewHolder {
        private ItemCheckboxAnswerBinding binding;

        public HolderItemCheckboxAnswer(ItemCheckboxAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void setData(UserInfoAnswer userInfoAnswer) {
            // The listener is removed before setChecked so that restoring the stored state on a
            // recycled row does not fire onRowClick.
            binding.checkboxAnswer.setOnCheckedChangeListener(null);
            // The checkbox, card and text colours all follow the selected id list, not the
            // checkbox's own state; the else branch resets them because a recycled row may still
            // carry the selected look.
            if (optionsSelected.contains(userInfoAnswer.getAnswerId())) {
                binding.checkboxAnswer.setChecked(true);
                binding.cardContainer.setCardBackgroundColor(Color.parseColor("#64C797"));
                binding.textAnswer.setTextColor(Color.parseColor("#ffffff"));
                binding.textSubtitle.setTextColor(Color.parseColor("#ffffff"));
            } else {
                binding.checkboxAnswer.setChecked(false);
                binding.cardContainer.setCardBackgroundColor(Color.parseColor("#E8F4EE"));
                binding.textAnswer.setTextColor(Color.parseColor("#000000"));
                binding.textSubtitle.setTextColor(Color.parseColor("#7FAB95"));
            }

            // A null or empty image URL hides the image; otherwise Glide loads it into the view.
            if (TextUtils.isEmpty(userInfoAnswer.getImageUrl())) {
                binding.imageAnswer.setVisibility(View.GONE);
            } else {
                binding.imageAnswer.setVisibility(View.VISIBLE);
                Glide.with(binding.imageAnswer.getContext()).load(userInfoAnswer.getImageUrl()).into(binding.imageAnswer);
            }

            if (TextUtils.isEmpty(userInfoAnswer.getSubtitle())) {
                binding.textSubtitle.setVisibility(View.GONE);
            } else {
                binding.textSubtitle.setText(userInfoAnswer.getSubtitle());
                binding.textSubtitle.setVisibility(View.VISIBLE);
            }
            binding.textAnswer.setText(userInfoAnswer.getAnswer());
            // A tap on the row and a toggle of the checkbox both report the same answer with null
            // input, and the listener decides whether that selects or deselects.
            binding.getRoot().setOnClickListener(v -> {
                onRowClick(userInfoAnswer);
            });
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
                onRowClick(userInfoAnswer);
            };
            binding.checkboxAnswer.setOnCheckedChangeListener(onCheckedChangeListener);
            binding.executePendingBindings();
        }

        /**
         * A null input marks a choice row, as opposed to the typed text sent by the input holder.
         */
        private void onRowClick(UserInfoAnswer userInfoAnswer) {
            if (onCheckBoxAnswerSelectionListener != null) {
                onCheckBoxAnswerSelectionListener.onAnswerSelected(binding.getRoot(), userInfoAnswer, null);
            }
        }
    }

    public class HolderItemAnswer extends RecyclerView.ViewHolder {
        private ItemAnswerBinding binding;

        public HolderItemAnswer(ItemAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The switch has no default, so any other type string leaves both buttons with whatever
         * visibility an earlier bind gave them.
         */
        public void setData(UserInfoAnswer userInfoAnswer) {
            String answerType = userInfoAnswer.getAnswerType();
            switch (answerType) {
                case "RADIO": {
                    binding.radioAnswer.setVisibility(View.VISIBLE);
                    binding.checkboxAnswer.setVisibility(View.GONE);
                }
                break;
                case "CHECKBOX": {
                    binding.radioAnswer.setVisibility(View.GONE);
                    binding.checkboxAnswer.setVisibility(View.VISIBLE);
                }
                break;
                case "INPUT": {
                    binding.radioAnswer.setVisibility(View.GONE);
                    binding.checkboxAnswer.setVisibility(View.GONE);
                }
                break;
            }
            // Both listeners are cleared before setChecked so restoring state does not report a
            // selection.
            binding.checkboxAnswer.setOnCheckedChangeListener(null);
            binding.radioAnswer.setOnCheckedChangeListener(null);
            if (optionsSelected.contains(userInfoAnswer.getAnswerId())) {
                // Both buttons get the state so whichever one is visible shows it.
                binding.radioAnswer.setChecked(true);
                binding.checkboxAnswer.setChecked(true);
                binding.cardContainer.setCardBackgroundColor(Color.parseColor("#64C797"));
                binding.textAnswer.setTextColor(Color.parseColor("#ffffff"));
                binding.textSubtitle.setTextColor(Color.parseColor("#ffffff"));
            } else {
                binding.radioAnswer.setChecked(false);
                binding.checkboxAnswer.setChecked(false);
                binding.cardContainer.setCardBackgroundColor(Color.parseColor("#E8F4EE"));
                binding.textAnswer.setTextColor(Color.parseColor("#000000"));
                binding.textSubtitle.setTextColor(Color.parseColor("#7FAB95"));
            }

            // The cast needs the text view's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.textAnswer.getLayoutParams();
            if (TextUtils.isEmpty(userInfoAnswer.getImageUrl())) {
                binding.imageAnswer.setVisibility(View.GONE);
                // Without an image the text sits to the right of the option container and starts
                // at the left edge.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.linear_option_container);
                binding.textAnswer.setLayoutParams(layoutParams);
                binding.textAnswer.setGravity(Gravity.START);
            } else {
                // A subject of 0 clears the RIGHT_OF rule; both branches set it because a recycled
                // row may keep the rule from its last bind.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                binding.textAnswer.setLayoutParams(layoutParams);
                binding.textAnswer.setGravity(Gravity.CENTER);
                binding.imageAnswer.setVisibility(View.VISIBLE);
                Glide.with(binding.imageAnswer.getContext()).load(userInfoAnswer.getImageUrl()).into(binding.imageAnswer);
            }

            if (TextUtils.isEmpty(userInfoAnswer.getSubtitle())) {
                binding.textSubtitle.setVisibility(View.GONE);
            } else {
                binding.textSubtitle.setText(userInfoAnswer.getSubtitle());
                binding.textSubtitle.setVisibility(View.VISIBLE);
            }
            binding.textAnswer.setText(userInfoAnswer.getAnswer());
            binding.getRoot().setOnClickListener(v -> {
                onRowClick(userInfoAnswer);
            });
            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
                onRowClick(userInfoAnswer);
            };
            binding.radioAnswer.setOnCheckedChangeListener(onCheckedChangeListener);
            binding.checkboxAnswer.setOnCheckedChangeListener(onCheckedChangeListener);
            binding.executePendingBindings();
        }

        private void onRowClick(UserInfoAnswer userInfoAnswer) {
            // Both listeners are told when set: the radio one with the answer only, the checkbox
            // one with null input.
            if (onRadioAnswerSelectionListener != null) {
                onRadioAnswerSelectionListener.onAnswerSelected(binding.getRoot(), userInfoAnswer);
            }
            if (onCheckBoxAnswerSelectionListener != null) {
                onCheckBoxAnswerSelectionListener.onAnswerSelected(binding.getRoot(), userInfoAnswer, null);
            }
        }
    }

    public interface OnRadioAnswerSelectionListener {
        void onAnswerSelected(View view, UserInfoAnswer userInfoAnswer);
    }

    public interface OnCheckBoxAnswerSelectionListener {
        void onAnswerSelected(View view, UserInfoAnswer userInfoAnswer, String input);
    }

    /**
     * Keeps the list it was created with, so every search runs over that list and never over an
     * earlier result.
     */
    private class AnswerListFilter extends Filter {
        AnswersAdapter adapter;
        List<UserInfoAnswer> filterList;


        private AnswerListFilter(List<UserInfoAnswer> filterList, AnswersAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        /**
         * Keeps the answers whose text or subtitle contains the constraint,
         * ignoring case. Input answers are always kept.
         *
         * @param constraint The constraint used to filter the data
         * @return the results of the filtering operation
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty constraint gives back the kept list itself, which restores the full set of
            // rows once the search box is cleared.
            if (constraint.length() == 0) {// no search, return all answers
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // For example "Rice" becomes "rice" and matches an answer "Brown Rice" or a
                // subtitle containing "rice".
                constraint = constraint.toString().toLowerCase();//converting search str to lower case
                ArrayList<UserInfoAnswer> filterdItems = new ArrayList<UserInfoAnswer>();
                for (int i = 0; i < filterList.size(); i++) {
                    // This uses the default locale for case folding. A null answer throws, a null
                    // subtitle does not match, and INPUT rows are kept
                    // so the free-text field stays visible while searching.
                    if (filterList.get(i).getAnswer().toLowerCase().contains(constraint) || (filterList.get(i).getSubtitle() != null && filterList.get(i).getSubtitle().toLowerCase()
                            .contains(constraint)) || (filterList.get(i).getAnswerType() != null && filterList.get(i).getAnswerType().equals("INPUT"))) { //searching on answer text and subtitle
                        filterdItems.add(filterList.get(i));//only adding answers which satisfy the condition
                    }
                }
                results.count = filterdItems.size();
                results.values = filterdItems;
            }
            return results;
        }

        /**
         * Shows the filtered answers in the adapter.
         *
         * @param constraint The constraint used to filter the data
         * @param results    The results of the filtering operation
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because both branches of performFiltering store a list of
            // answers here.
            adapter.userInfoAnswers = (ArrayList<UserInfoAnswer>) results.values;
            // Called on the enclosing adapter, which is the same instance as adapter when the
            // filter comes from getFilter.
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and on first request, so it keeps the list shown at that moment; since no
        // filtering can happen before this, that is the unfiltered list.
        if (answerListFilter == null) {
            return answerListFilter = new AnswerListFilter(userInfoAnswers, this);
        }
        return answerListFilter;

    }
}
