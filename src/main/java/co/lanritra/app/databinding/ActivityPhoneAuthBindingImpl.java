/*
 * Connects a PhoneAuthViewModel and a click listener to the phone verification views through a
 * 7-bit dirty mask: bits 0 to 3 follow the model's four observables, bit 4 the model, bit 5 the
 * listener and bit 6 a full refresh. Setters and onFieldChange set bits and ask for a rebind.
 * executeBindings snapshots and clears the mask under the lock, reads only the values whose mask
 * overlaps, then writes only the matching views. Each observable it reads is also re-registered as
 * local field 0 to 3, so swapping the model moves the watching to the new objects.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the listener to the resend, change-number and skip texts, and the model's observables:
 * enableOTP to the OTP field's enabled state, resendEnable to the resend text's, otpDesc and
 * timer to their texts.
 */
public class ActivityPhoneAuthBindingImpl extends ActivityPhoneAuthBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the toolbar is found by id. Slots 1 to 6 hold the views that carry binding
        // expressions, captured through their binding tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.toolbar, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    /**
     * Every bit is set at first, until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPhoneAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, six bound views and the toolbar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityPhoneAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0-3 are the model's enableOTP, resendEnable, otpDesc and timer observables.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tags of the bound views now that mapping is done, which leaves each
        // view's tag free for app use.
        this.editOtp.setTag(null);
        this.textChangeNumber.setTag(null);
        this.textOtpDesc.setTag(null);
        this.textResend.setTag(null);
        this.textSkip.setTag(null);
        this.textTimer.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask executeBindings tests (0x51, 0x52, 0x54, 0x58 and
                // 0x60), so this single bit reruns every binding.
                mDirtyFlags = 0x40L;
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
        // 35 and 28 are the ids this class notifies for the model and the listener. Any other id
        // returns false so the caller knows the value was not applied, and a value of the wrong
        // type for a known id fails the cast.
        if (35 == variableId) {
            setModel((co.lanritra.app.modules.auth.phone.PhoneAuthViewModel) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable co.lanritra.app.modules.auth.phone.PhoneAuthViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 is in all four model masks, so a new model re-reads and re-registers all four
            // observables.
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that the model property changed, then schedules
        // executeBindings instead of running it now.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x20 overlaps only the 0x60 mask, so a new listener rewires the click handlers and
            // nothing else.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each observable holds one value, so only a whole-object change (BR._all) counts.
        if (fieldId != co.lanritra.app.BR._all || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
                // Maps local field N to bit 1 << N. For example, timer is field 3, so a change
                // sets 0x8, which overlaps only 0x58 and refreshes just textTimer. Returning true
                // reports the change as relevant.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step means a change that lands while the
            // views are being written sets new bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Copies the variables into locals so that one pass works with a single model and listener
        // even if a setter runs meanwhile.
        co.lanritra.app.modules.auth.phone.PhoneAuthViewModel model = mModel;
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;
        // These defaults apply when the model or an observable is null: the OTP field and the
        // resend text become disabled, and both texts are set to null.
        boolean modelEnableOTPGet = false;
        boolean modelResendEnableGet = false;
        java.lang.String modelOtpDescGet = null;
        java.lang.String modelTimerGet = null;

        // 0x51: model.enableOTP changed, the model changed, or a full refresh.
        if ((dirtyFlags & 0x51L) != 0) {
                // read model.enableOTP
                androidx.databinding.ObservableBoolean modelEnableOTP = model != null ? model.getEnableOTP() : null;
                // Registers this observable as local field 0, replacing any object watched there
                // before; when the model is null, passing null just stops watching.
                updateRegistration(0, modelEnableOTP);
                if (modelEnableOTP != null) {
                        modelEnableOTPGet = modelEnableOTP.get();
                }
        }
        // 0x52: model.resendEnable
        if ((dirtyFlags & 0x52L) != 0) {
                androidx.databinding.ObservableBoolean modelResendEnable = model != null ? model.getResendEnable() : null;
                updateRegistration(1, modelResendEnable);
                if (modelResendEnable != null) {
                        modelResendEnableGet = modelResendEnable.get();
                }
        }
        // 0x54: model.otpDesc
        if ((dirtyFlags & 0x54L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> modelOtpDesc = model != null ? model.getOtpDesc() : null;
                updateRegistration(2, modelOtpDesc);
                if (modelOtpDesc != null) {
                        modelOtpDescGet = modelOtpDesc.get();
                }
        }
        // 0x58: model.timer
        if ((dirtyFlags & 0x58L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> modelTimer = model != null ? model.getTimer() : null;
                updateRegistration(3, modelTimer);
                if (modelTimer != null) {
                        modelTimerGet = modelTimer.get();
                }
        }
        // 0x60: the listener changed, or a full refresh.
        if ((dirtyFlags & 0x60L) != 0) {

                // The wrapper is created once and reused. When the listener is null this branch is
                // skipped, so the local stays null and the three views lose their click handler.
                if (listener != null) {
                    // read listener::onClick
                    listenerOnClickAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x51L) != 0) {
            // Views are written only after all reads, each under its own mask. A listener-only
            // change (0x20) therefore skips all four model writes.
            this.editOtp.setEnabled(modelEnableOTPGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            this.textResend.setEnabled(modelResendEnableGet);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            // The adapter leaves the view alone when the new text equals the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textOtpDesc, modelOtpDescGet);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTimer, modelTimerGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1
            this.textChangeNumber.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.textResend.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.textSkip.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the current delegate, so rebinding with a new listener reuses this object instead
         * of allocating.
         */
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null value is what keeps a wrapper with no delegate from ever
            // being attached.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only reached while attached, and the wrapper is attached only with a non-null value.
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.enableOTP
        flag 1 (0x2L): model.resendEnable
        flag 2 (0x4L): model.otpDesc
        flag 3 (0x8L): model.timer
        flag 4 (0x10L): model
        flag 5 (0x20L): listener
        flag 6 (0x40L): null
    flag mapping end*/
}
