/*
 * Every displayer it makes wraps a new ProgressDialog on the factory's activity. All dialog calls
 * go through onMainThread. The displayer also keeps the progress count and the maximum itself, so
 * getProgress and getMaxProgress answer at once on the calling thread without waiting for the
 * dialog.
 */
package co.lanritra.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the progress displayers of an activity. Every call to the displayers may come from any
 * thread; the dialog work runs on the main thread.
 */
public class ProgressDisplayerFactory {

    public enum Type {
        DIALOG
    }

    private final Activity activity;

    public ProgressDisplayerFactory(Activity activity) {
        this.activity = activity;
    }

    public ProgressDisplayer getProgressDisplayer(Type type) {
        // type is not read; DIALOG is the only kind, so both overloads return a dialog displayer,
        // the second one using the given theme.
        return new DialogProgressDisplayer(new ProgressDialog(activity));
    }

    public ProgressDisplayer getProgressDisplayer(Type type, int themeResId) {
        return new DialogProgressDisplayer(new ProgressDialog(activity, themeResId));
    }

    /**
     * On the main thread the work runs at once, keeping the order of calls. From another thread it
     * is posted, so it runs later and after anything posted before it.
     */
    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            App.mainHander.post(runnable);
        }
    }

    /**
     * A ProgressDisplayer backed by a ProgressDialog.
     */
    private final class DialogProgressDisplayer implements ProgressDisplayer {

        private final ProgressDialog dialog;
        private final AtomicInteger progress = new AtomicInteger(0);
        /**
         * Mirrors the dialog's maximum for reads from any thread; volatile makes a write on one
         * thread visible to getMaxProgress on another.
         */
        private volatile int maxProgress = 100;

        DialogProgressDisplayer(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void show() {
            onMainThread(() -> {
                // A finishing activity can no longer show a dialog window. A dialog that is
                // already showing is skipped, so calling show twice shows it once.
                if (!activity.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            });
        }

        @Override
        public void hide() {
            onMainThread(dialog::hide);
        }

        @Override
        public void dismiss() {
            onMainThread(() -> {
                // Only a showing dialog is dismissed, so repeated dismiss calls do nothing after
                // the first.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void setMessage(String message) {
            onMainThread(() -> dialog.setMessage(message));
        }

        @Override
        public void setProgress(int value) {
            // The counter is set on the calling thread right away, before the dialog catches up.
            progress.set(value);
            onMainThread(() -> dialog.setProgress(value));
        }

        @Override
        public void setMaxProgress(int max) {
            maxProgress = max;
            onMainThread(() -> dialog.setMax(max));
        }

        @Override
        public void setProgressStyle(PROGRESS_STYLE style) {
            // Any style other than HORIZONTAL maps to the spinner.
            onMainThread(() -> dialog.setProgressStyle(style == PROGRESS_STYLE.HORIZONTAL
                    ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER));
        }

        @Override
        public void setType(Type type) {
            // INDETERMINATE maps to setIndeterminate(true) and DETERMINATE to false.
            onMainThread(() -> dialog.setIndeterminate(type == Type.INDETERMINATE));
        }

        @Override
        public void setTitle(String title) {
            onMainThread(() -> dialog.setTitle(title));
        }

        @Override
        public void setCancelable(boolean isCancelable) {
            onMainThread(() -> dialog.setCancelable(isCancelable));
        }

        @Override
        public void setCancelButton(DialogInterface.OnClickListener onClickListener) {
            // Sets the negative button, labelled with the app's cancel string.
            onMainThread(() -> dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancel), onClickListener));
        }

        @Override
        public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            onMainThread(() -> dialog.setOnCancelListener(onCancelListener));
        }

        @Override
        public int getMaxProgress() {
            return maxProgress;
        }

        @Override
        public AtomicInteger getProgress() {
            return progress;
        }

        @Override
        public void incrementProgress(int value) {
            // addAndGet returns the new total, and the posted update captures it. Starting from 0,
            // calling incrementProgress(5) twice on one thread sets the dialog to 5 and then to
            // 10.
            int current = progress.addAndGet(value);
            onMainThread(() -> dialog.setProgress(current));
        }
    }
}
