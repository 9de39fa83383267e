/*
 * Two LiveData values that a screen's toolbar observes; the title can be set from any thread
 * through setTitle, and the subtitle through postSubtitle.
 */
package co.lanritra.app.models.toolbar;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The title and subtitle shown in a screen's toolbar, observable so the toolbar follows changes.
 */
public class ToolbarModel {

    private final MutableLiveData<String> title;
    private final MutableLiveData<String> subtitle;

    /**
     * Leaves both without a value, so observers get nothing until one is set.
     */
    public ToolbarModel() {
        this.title = new MutableLiveData<>();
        this.subtitle = new MutableLiveData<>();
    }

    public ToolbarModel(String title, String subtitle) {
        this.title = new MutableLiveData<>(title);
        this.subtitle = new MutableLiveData<>(subtitle);
    }

    public void setTitle(String title) {
        // setValue must run on the main thread and notifies observers at once; on any other thread
        // postValue hands the value to the main thread, and if several posts come before it runs,
        // only the last is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.title.setValue(title);
        } else {
            this.title.postValue(title);
        }
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<String> getSubtitle() {
        return subtitle;
    }

    /**
     * Sets the subtitle from any thread.
     */
    public void postSubtitle(String subtitle) {
        this.subtitle.postValue(subtitle);
    }
}
