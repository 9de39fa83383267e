/*
 * Callers configure a displayer with the setters, show it, move its progress and then dismiss it.
 * The progress value lives in an AtomicInteger that getProgress returns directly.
 */
package co.lanritra.app;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Something that shows the progress of a long operation: a progress dialog (see
 * ProgressDisplayerFactory) or an inline loading view.
 */
public interface ProgressDisplayer {

    /**
     * DETERMINATE shows a measured value against the maximum; INDETERMINATE shows activity with no
     * value.
     */
    enum Type {
        DETERMINATE,
        INDETERMINATE
    }

    enum PROGRESS_STYLE {
        SPINNER,
        HORIZONTAL
    }

    void show();

    void hide();

    void dismiss();

    void setMessage(String message);

    void setProgress(int progress);

    void setMaxProgress(int max);

    void setProgressStyle(PROGRESS_STYLE style);

    void setType(Type type);

    void setTitle(String title);

    void setCancelable(boolean isCancelable);

    void setCancelButton(DialogInterface.OnClickListener onClickListener);

    void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    int getMaxProgress();

    AtomicInteger getProgress();

    void incrementProgress(int value);
}
