/*
 * Connects a Qna and a Question to a CardView with two TextViews. The question text goes to the
 * first TextView and the answer to the second, while the Question's colors set the card background
 * and both text colors. Each setter stores its value, sets its own bit in mDirtyFlags, notifies
 * listeners and requests a rebind. executeBindings later takes and clears the flags under the lock
 * and refreshes only the views whose inputs changed. Bit 0x1 stands for theme, 0x2 for data and
 * 0x4 for a full refresh from invalidateAll.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.modules.referral.model.Qna;
import co.lanritra.app.modules.referral.model.Question;

public class ItemQuestionAnswerBindingImpl extends ItemQuestionAnswerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No lookups by id: the card and both TextViews fill slots 0 to 2, which is why
        // mapBindings is asked for 3.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemQuestionAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemQuestionAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, yet it matches both masks 0x5 and 0x6 in executeBindings, so
                // one full pass refreshes the colors and the texts.
                mDirtyFlags = 0x4L;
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
        // Routes by variable id; each id is the same one its setter passes to
        // notifyPropertyChanged. An unknown id returns false, and neither value changes.
        if (51 == variableId) {
            setTheme((Question) variable);
        }
        else if (13 == variableId) {
            setData((Qna) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTheme(@Nullable Question Theme) {
        this.mTheme = Theme;
        synchronized(this) {
            // Bit 0x1 is set with OR, so a pending data change (0x2) is kept; one later pass
            // handles both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    public void setData(@Nullable Qna Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        // Listeners are told first, and the rebind then runs with the bit set above.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so a setter running during this pass sets a fresh
            // bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.lanritra.app.modules.referral.model.Question theme = mTheme;
        co.lanritra.app.modules.referral.model.Qna data = mData;
        int themeAnswerColor = 0;
        java.lang.String dataAnswer = null;
        java.lang.String dataQuestion = null;
        int themeCardBackground = 0;
        int themeQuestionColor = 0;

        // Mask 0x5 means theme or full refresh. Example: after only setData the flags are 0x2; 0x2
        // & 0x5 is 0, so the colors stay as they were, while 0x2 & 0x6 is 2, so the texts update.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null theme the three colors stay 0, which as an Android color int is
                // fully transparent.
                if (theme != null) {
                    // read theme.answerColor
                    themeAnswerColor = theme.getAnswerColor();
                    // read theme.cardBackground
                    themeCardBackground = theme.getCardBackground();
                    // read theme.questionColor
                    themeQuestionColor = theme.getQuestionColor();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With null data both strings stay null, and that null is what the TextViews
                // receive.
                if (data != null) {
                    // read data.answer
                    dataAnswer = data.getAnswer();
                    // read data.question
                    dataQuestion = data.getQuestion();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Colors are applied only in this masked block, so a data-only change does not touch
            // them.
            this.mboundView0.setCardBackgroundColor(themeCardBackground);
            this.mboundView1.setTextColor(themeQuestionColor);
            this.mboundView2.setTextColor(themeAnswerColor);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The question text goes to the first TextView and the answer to the second, matching
            // slots 1 and 2.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, dataQuestion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, dataAnswer);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
