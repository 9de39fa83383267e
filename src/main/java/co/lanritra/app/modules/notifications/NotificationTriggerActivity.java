/*
 * onCreate sets up the toolbar and the list, starts loadNotifications and, on a first launch
 * carrying a notification type, opens that notification's dialog at once. The rows live in the
 * notifications field: only loadNotifications fills it, on the main thread, and the inner
 * NotificationAdapter reads it. A row tap goes through onNotificationClicked, which shows the
 * dialog and, for an unread item, marks it read locally before telling NotificationRepository, so
 * the badge disappears at once.
 */
package co.lanritra.app.modules.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.BaseActivity;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ActivityNotificationTriggerBinding;
import co.lanritra.app.databinding.ItemNotificationTriggerBinding;
import co.lanritra.app.repository.network.notifications.NotificationRes;
import co.lanritra.app.repository.notifications.NotificationRepository;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdeferred.DoneCallback;

/**
 * The in-app notification feed: every notification sent to the user, newest first, unread ones
 * marked "new". A row opens the notification's trigger dialog and marks it read. Opened from a
 * tapped notification (beginActivityFromNotification), it shows that notification's dialog at once.
 */
public class NotificationTriggerActivity extends BaseActivity {

    /**
     * These extra keys must match between beginActivityFromNotification, which writes them, and
     * onCreate, which reads them. They share names with NotificationTriggerDialog's argument keys
     * but are separate constants.
     */
    private static final String KEY_NOTIFICATION_TYPE = "notificationType";
    private static final String KEY_TITLE = "title";
    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_DESCRIPTION_EXISTS = "descriptionExists";

    private ActivityNotificationTriggerBinding binding;
    /**
     * Final and shared with the adapter, which reads it by index. It is only cleared and refilled,
     * never replaced, so the adapter always sees the same list.
     */
    private final List<NotificationRes.Item> notifications = new ArrayList<>();
    private NotificationAdapter adapter;

    public static void beginActivityFromNotification(Context context, String notificationType, String title,
                                                     String videoUrl, String imageUrl, boolean descriptionExists) {
        Intent intent = new Intent(context, NotificationTriggerActivity.class);
        intent.putExtra(KEY_NOTIFICATION_TYPE, notificationType);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_DESCRIPTION_EXISTS, descriptionExists);
        // NEW_TASK lets a caller without an Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getActivityTag() {
        return NotificationTriggerActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_trigger);

        setSupportActionBar(binding.toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called just
        // above.
        getSupportActionBar().setTitle(R.string.notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new NotificationAdapter();
        binding.recyclerNotifications.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerNotifications.setAdapter(adapter);

        // The fetch starts before any dialog opens, so the feed fills in behind the dialog.
        loadNotifications();

        String notificationType = getIntent().getStringExtra(KEY_NOTIFICATION_TYPE);
        // A restored instance skips this because the fragment manager brings back a dialog that
        // was open. An empty or missing type means a plain launch with no dialog.
        if (savedInstanceState == null && !TextUtils.isEmpty(notificationType)) {
            showTriggerDialog(notificationType, getIntent().getStringExtra(KEY_TITLE),
                    getIntent().getStringExtra(KEY_VIDEO_URL), getIntent().getStringExtra(KEY_IMAGE_URL),
                    getIntent().getBooleanExtra(KEY_DESCRIPTION_EXISTS, false));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNotifications() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.textEmpty.setVisibility(View.GONE);
        // Both callbacks post to the UI thread because the promise may resolve on another thread.
        // The cast to DoneCallback picks the matching then overload for the lambda.
        NotificationRepository.getInstance().getNotifications().then((DoneCallback<NotificationRes>) result -> runOnUiThread(() -> {
            binding.progressBar.setVisibility(View.GONE);
            // The list is replaced wholesale, so a reload never duplicates rows. A null list from
            // the server leaves the list empty and shows the empty text.
            notifications.clear();
            if (result.getNotifications() != null) {
                notifications.addAll(result.getNotifications());
            }
            adapter.notifyDataSetChanged();
            binding.textEmpty.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        })).fail(e -> runOnUiThread(() -> {
            binding.progressBar.setVisibility(View.GONE);
            Utility.showToast(getString(R.string.something_went_wrong));
        }));
    }

    private void showTriggerDialog(String notificationType, String title, String videoUrl, String imageUrl,
                                   boolean descriptionExists) {
        NotificationTriggerDialog.newInstance(notificationType, title, videoUrl, imageUrl, descriptionExists)
                .show(getSupportFragmentManager(), NotificationTriggerDialog.class.getSimpleName());
    }

    private void onNotificationClicked(NotificationRes.Item item, int position) {
        showTriggerDialog(item.getNotificationType(), item.getTitle(), item.getVideoUrl(), item.getImageUrl(),
                item.isDescriptionExists());
        // Read state is set and redrawn locally first, and the repository update is fired without
        // awaiting its result.
        if (!item.isRead()) {
            item.setRead(true);
            adapter.notifyItemChanged(position);
            // A one-element list is sent because the repository call takes a batch of ids.
            NotificationRepository.getInstance().updateReadStatus(Collections.singletonList(item.getNotificationId()));
        }
    }

    /**
     * Non-static so it can read the activity's notifications list and call onNotificationClicked.
     */
    private class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

        @NonNull
        @Override
        public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NotificationViewHolder(ItemNotificationTriggerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
            NotificationRes.Item item = notifications.get(position);
            ItemNotificationTriggerBinding row = holder.binding;
            row.textTitle.setText(item.getTitle());
            row.textSubtitle.setText(item.getSubtitle());
            // A null timestamp leaves the date blank instead of calling getTimeAgo.
            row.textDate.setText(item.getTimestamp() == null ? "" : Utility.getTimeAgo(item.getTimestamp()));
            row.textNewBadge.setText(R.string.new_label);
            row.textNewBadge.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
            // Glide.clear cancels any load still pending for a recycled row before the default
            // icon is set, so a late image cannot overwrite the icon.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                Glide.clear(row.imageNotification);
                row.imageNotification.setImageResource(R.drawable.ic_notification_big_icon);
            } else {
                Glide.with(NotificationTriggerActivity.this).load(item.getImageUrl()).into(row.imageNotification);
            }
            // The position is read from the holder at tap time, because the position given at bind
            // time goes stale when rows move.
            row.linearRow.setOnClickListener(v -> onNotificationClicked(item, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    }

    private static class NotificationViewHolder extends RecyclerView.ViewHolder {

        final ItemNotificationTriggerBinding binding;

        NotificationViewHolder(ItemNotificationTriggerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
