/*
 * newInstance packs the notification's fields into arguments so they survive recreation, and
 * onCreateView builds the dialog from them: the title always, the picture and video button only
 * for non-empty URLs, and the description fetched by type. onDestroyView nulls the binding, which
 * the late description callback checks. onDismiss forwards to the host when the host listens.
 */
package co.lanritra.app.modules.notifications;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.App;
import co.lanritra.app.databinding.DialogNotificationTriggerBinding;
import co.lanritra.app.repository.notifications.NotificationRepository;

import com.bumptech.glide.Glide;

import timber.log.Timber;

/**
 * Shows one pushed notification (a "general_notification" trigger): its picture, title, the
 * description the server keeps for its type (when descriptionExists) and a button for its video.
 * The host is told when it is dismissed if it listens (DialogInterface.OnDismissListener).
 */
public class NotificationTriggerDialog extends DialogFragment {

    private static final String KEY_NOTIFICATION_TYPE = "notificationType";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_DESCRIPTION_EXISTS = "descriptionExists";

    private DialogNotificationTriggerBinding binding;

    public static NotificationTriggerDialog newInstance(String notificationType, String title, String videoUrl,
                                                        String imageUrl, boolean descriptionExists) {
        Bundle args = new Bundle();
        args.putString(KEY_NOTIFICATION_TYPE, notificationType);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_IMAGE_URL, imageUrl);
        args.putBoolean(KEY_DESCRIPTION_EXISTS, descriptionExists);
        NotificationTriggerDialog dialog = new NotificationTriggerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogNotificationTriggerBinding.inflate(inflater, container, false);
        // requireArguments throws if the dialog was created without newInstance.
        Bundle args = requireArguments();
        String notificationType = args.getString(KEY_NOTIFICATION_TYPE);
        String videoUrl = args.getString(KEY_VIDEO_URL);
        String imageUrl = args.getString(KEY_IMAGE_URL);

        binding.textTitle.setText(args.getString(KEY_TITLE));

        // The picture and video views are only ever made visible, so the layout has to start with
        // them hidden.
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.imageNotification.setVisibility(View.VISIBLE);
            Glide.with(this).load(imageUrl).into(binding.imageNotification);
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            binding.buttonWatchVideo.setVisibility(View.VISIBLE);
            binding.buttonWatchVideo.setOnClickListener(v -> {
                // ACTION_VIEW hands the URL to whichever app handles it. If none is installed, the
                // exception is only logged and the dialog stays open.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                }
            });
        }

        // Needs both the flag and a non-empty type, because the description is looked up by type.
        if (args.getBoolean(KEY_DESCRIPTION_EXISTS) && !TextUtils.isEmpty(notificationType)) {
            NotificationRepository.getInstance().getNotificationData(notificationType).then(data -> {
                // Read as an Object and shown only if it is a String, so a missing key or a value
                // of another type leaves the field hidden.
                Object description = data.get("description");
                // The promise may resolve off the main thread, so the view update is posted
                // through App.mainHander.
                App.mainHander.post(() -> {
                    // binding is null once the view is destroyed, so a reply that arrives after
                    // the dialog closes is dropped.
                    if (binding != null && description instanceof String) {
                        binding.textDescription.setText((String) description);
                        binding.textDescription.setVisibility(View.VISIBLE);
                    }
                });
            });
        }

        binding.buttonClose.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment holds no views after they are gone, and so the pending
        // description callback can tell.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is told only when the dismissal is not part of a configuration change, so a
        // rotation does not finish NotificationTransparentActivity.
        if (getActivity() instanceof DialogInterface.OnDismissListener && !getActivity().isChangingConfigurations()) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
    }
}
