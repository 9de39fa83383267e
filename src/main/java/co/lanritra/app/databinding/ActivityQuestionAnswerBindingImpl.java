/*
 * Wires one click listener to three views of the question-answer screen: the retry button, the
 * back-button card and the next card. setListener stores the listener, sets dirty bit 0x1 and asks
 * for a rebind. executeBindings then wraps the listener in a reused OnClickListenerImpl and
 * installs that wrapper on all three views. The remaining screen views are only mapped by id into
 * a fourteen-slot array for the base class fields.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the listener to the back button, the next button and the retry button.
 */
public class ActivityQuestionAnswerBindingImpl extends ActivityQuestionAnswerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 13 hold views found by id. Slots 1 to 3 hold the views that carry click
        // bindings, and slot 0 holds the root CoordinatorLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_question_answer_container, 4);
        sViewsWithIds.put(R.id.relative_toolbar, 5);
        sViewsWithIds.put(R.id.text_page_number, 6);
        sViewsWithIds.put(R.id.viewpager, 7);
        sViewsWithIds.put(R.id.linear_navigation_bar, 8);
        sViewsWithIds.put(R.id.linear_next, 9);
        sViewsWithIds.put(R.id.text_next, 10);
        sViewsWithIds.put(R.id.card_loading_container, 11);
        sViewsWithIds.put(R.id.progress_loading, 12);
        sViewsWithIds.put(R.id.card_thank_you, 13);
    }
    // views
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityQuestionAnswerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityQuestionAnswerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's alphabetical field order, not slot order; for example,
        // buttonRetry comes from slot 3 and cardBackButton from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (co.lanritra.app.widget.LockableViewPager) bindings[7]
            );
        // Clears the layout tags that mapBindings used to locate these bound views.
        this.buttonRetry.setTag(null);
        this.cardBackButton.setTag(null);
        this.cardNext.setTag(null);
        this.coordinatorContainer.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1, the always-on flag, not bit 0. executeBindings tests both bits with
                // 0x3, so either bit rewires the listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 is the id this binding uses for the listener variable; any other id returns false, so
        // the caller can tell the variable was not taken.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0 marks the listener as changed; the OR keeps a bit 1 still pending from an
            // earlier invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // The property id matches the variable id accepted by setVariable.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setListener call made during the pass
        // sets a new bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;

        // Example: after setListener on an already bound screen, dirtyFlags is 0x1, and 0x1 & 0x3
        // is nonzero, so the listener is rewrapped; with flags 0, nothing runs.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null listener leaves the wrapper null, so the three views receive null and
                // lose their click handling.
                if (listener != null) {
                    // read listener::onClick
                    listenerOnClickAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            this.buttonRetry.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            // All three views share one wrapper, so the listener must tell them apart by the View
            // passed to onClick.
            this.cardBackButton.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.cardNext.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null value, so the caller installs no wrapper; otherwise it returns
         * this, so the single instance is reused across passes.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
