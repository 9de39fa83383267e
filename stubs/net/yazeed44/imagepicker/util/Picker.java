// Stand-in for the app's fork of yazeed44 ImagePicker (not served here): a small picker over the device's MediaStore images (and videos when enabled).
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

/**
 * The picker's settings. startActivity() opens PickerActivity, which reads the picker started
 * last (listeners cannot travel in an Intent) and reports to its listeners.
 */
public class Picker {
    public static final int NO_LIMIT = Integer.MAX_VALUE;

    private static Picker active;

    public final Context context;
    public final PickListener pickListener;
    public final VideoPickListener videoPickListener;
    public final int themeResId;
    public final int fabBackgroundColor;
    public final int imageBackgroundColorWhenChecked;
    public final int limit;
    public final boolean videosEnabled;
    public final boolean videoAlreadyUploaded;
    public final long videoLengthLimitInMilliSeconds;

    private Picker(Builder b) {
        context = b.context;
        pickListener = b.pickListener;
        videoPickListener = b.videoPickListener;
        themeResId = b.themeResId;
        fabBackgroundColor = b.fabBackgroundColor;
        imageBackgroundColorWhenChecked = b.imageBackgroundColorWhenChecked;
        limit = b.limit;
        videosEnabled = b.videosEnabled;
        videoAlreadyUploaded = b.videoAlreadyUploaded;
        videoLengthLimitInMilliSeconds = b.videoLengthLimitInMilliSeconds;
    }

    public void startActivity() {
        synchronized (Picker.class) {
            active = this;
        }
        Intent intent = new Intent(context, PickerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The picker whose activity is open, or null. PickerActivity clears it when it is done. */
    public static synchronized Picker getActive() {
        return active;
    }

    public static synchronized void clearActive(Picker picker) {
        if (active == picker) {
            active = null;
        }
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();

        void onAnalyticsTriggered(String from, String event, HashMap<String, Object> properties);
    }

    public interface VideoPickListener {
        /** Asked when the user checks a video; false keeps it unchecked. */
        boolean onAllowVideoPick(FragmentManager fragmentManager);
    }

    public static class Builder {
        private final Context context;
        private final PickListener pickListener;
        private final VideoPickListener videoPickListener;
        private final int themeResId;
        private int fabBackgroundColor;
        private int imageBackgroundColorWhenChecked;
        private int limit = NO_LIMIT;
        private boolean videosEnabled;
        private boolean videoAlreadyUploaded;
        private long videoLengthLimitInMilliSeconds;

        public Builder(Context context, PickListener pickListener, VideoPickListener videoPickListener, int themeResId) {
            this.context = context;
            this.pickListener = pickListener;
            this.videoPickListener = videoPickListener;
            this.themeResId = themeResId;
        }

        public Builder setFabBackgroundColor(int color) {
            this.fabBackgroundColor = color;
            return this;
        }

        /** This picker has no camera button, so there is nothing to disable. */
        public Builder disableCaptureImageFromCamera() {
            // This stub ignores the call and returns the builder unchanged, unlike the ImagePicker
            // library, where this call turns off the picker's option to capture a new image with
            // the camera.
            return this;
        }

        /** The picker behaves the same during onboarding. */
        public Builder setIsOnboardingInProgress(boolean onboardingInProgress) {
            return this;
        }

        public Builder setImageBackgroundColorWhenChecked(int color) {
            this.imageBackgroundColorWhenChecked = color;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setVideosEnabled(boolean videosEnabled) {
            this.videosEnabled = videosEnabled;
            return this;
        }

        /** When the product already has a video, no further video may be picked. */
        public Builder isVideoAlreadyUploaded(boolean videoAlreadyUploaded) {
            this.videoAlreadyUploaded = videoAlreadyUploaded;
            return this;
        }

        /** Longer videos are not listed; 0 means no limit. */
        public Builder setVideoLengthLimitInMilliSeconds(long limit) {
            this.videoLengthLimitInMilliSeconds = limit;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
