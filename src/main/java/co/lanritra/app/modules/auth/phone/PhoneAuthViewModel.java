/*
 * Holds the observable state that the phone verification layout binds to, and drives the resend
 * countdown. startTimer turns resend off; the CountDownTimer then rewrites the timer text every
 * second and turns resend back on when it ends. Calling startTimer again cancels the running
 * countdown first, and onCleared cancels it when the ViewModel goes away.
 */
package co.lanritra.app.modules.auth.phone;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import co.lanritra.app.App;
import co.lanritra.app.R;

/**
 * State of the phone verification screen, bound to its layout: whether the OTP can be typed and
 * a new one asked for, which number the code went to, and the countdown until a new code can be
 * asked for.
 */
public class PhoneAuthViewModel extends ViewModel {

    /**
     * As long as the SMS verification waits for the code (PhoneAuthActivity asks for 60 seconds).
     */
    private static final long RESEND_WAIT_MILLIS = 60_000;

    /**
     * Both flags start false, so the code field and the resend action stay off until the screen
     * turns them on.
     */
    private final ObservableBoolean enableOTP = new ObservableBoolean(false);
    private final ObservableBoolean resendEnable = new ObservableBoolean(false);
    private final ObservableField<String> otpDesc = new ObservableField<>("");
    private final ObservableField<String> timer = new ObservableField<>("");
    private CountDownTimer countDownTimer;

    public ObservableBoolean getEnableOTP() {
        return enableOTP;
    }

    public ObservableBoolean getResendEnable() {
        return resendEnable;
    }

    public ObservableField<String> getOtpDesc() {
        return otpDesc;
    }

    public ObservableField<String> getTimer() {
        return timer;
    }

    public void setEnableOTP(boolean enable) {
        enableOTP.set(enable);
    }

    public void setResendEnable(boolean enable) {
        resendEnable.set(enable);
    }

    public void setOtpDesc(Context context, String number) {
        // The number is put into the enter_the_otp_sent_to string, so the text follows the given
        // context's resources.
        otpDesc.set(context.getString(R.string.enter_the_otp_sent_to, number));
    }

    /**
     * A new code can be asked for once the countdown ends.
     */
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        resendEnable.set(false);
        // Fires once every 1000 ms across the 60 000 ms wait.
        countDownTimer = new CountDownTimer(RESEND_WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds: with 59 400 ms left, the text shows 59.
                timer.set(App.context.getString(R.string.resend_otp_in, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timer.set("");
                resendEnable.set(true);
            }
        }.start();
    }

    @Override
    protected void onCleared() {
        // Without this, the countdown would keep writing to the fields and re-enabling resend
        // after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
