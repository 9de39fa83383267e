// Stand-in for the app's fork of yazeed44 ImagePicker (not served here): a small picker over the device's MediaStore images (and videos when enabled).
package net.yazeed44.imagepicker.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * Lists the device's images (and videos, when the picker enables them) from MediaStore, lets the
 * user check up to the picker's limit, and hands the checked ones to the PickListener on "Done".
 * Back cancels. The layout is built in code.
 */
public class PickerActivity extends FragmentActivity {
    private Picker picker;
    private final List<ImageEntry> entries = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private BaseAdapter adapter;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        picker = Picker.getActive();
        if (picker != null && picker.themeResId != 0) {
            setTheme(picker.themeResId);
        }
        super.onCreate(savedInstanceState);
        if (picker == null) {
            finish();
            return;
        }
        loadImages();
        if (picker.videosEnabled) {
            loadVideos();
        }
        for (int i = 0; i < entries.size(); i++) {
            checked.add(false);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new EntryAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        done = new Button(this);
        done.setText("Done");
        if (picker.fabBackgroundColor != 0) {
            done.setBackgroundColor(picker.fabBackgroundColor);
        }
        done.setEnabled(false);
        done.setOnClickListener(v -> deliver());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Picker.clearActive(picker);
                picker.pickListener.onCancel();
                finish();
            }
        });
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor c = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection)) {
            while (c != null && c.moveToNext()) {
                add(c.getLong(0), c.getString(1), c.getString(2), false);
            }
        }
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION};
        try (Cursor c = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection)) {
            while (c != null && c.moveToNext()) {
                long limit = picker.videoLengthLimitInMilliSeconds;
                if (limit <= 0 || c.getLong(3) <= limit) {
                    add(c.getLong(0), c.getString(1), c.getString(2), true);
                }
            }
        }
    }

    private Cursor query(Uri uri, String[] projection) {
        return getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    private void add(long id, String path, String mimeType, boolean isVideo) {
        if (path == null) {
            return;
        }
        ImageEntry entry = new ImageEntry(path);
        entry.imageId = id;
        entry.isVideo = isVideo;
        entry.mMimeType = mimeType == null ? "" : mimeType;
        entries.add(entry);
    }

    private void toggle(int position) {
        if (checked.get(position)) {
            checked.set(position, false);
        } else if (checkedCount() >= picker.limit) {
            Toast.makeText(this, "You can pick up to " + Math.max(picker.limit, 0), Toast.LENGTH_SHORT).show();
            return;
        } else if (entries.get(position).isVideo && !videoAllowed()) {
            return;
        } else {
            checked.set(position, true);
        }
        done.setEnabled(checkedCount() > 0);
        adapter.notifyDataSetChanged();
    }

    private boolean videoAllowed() {
        if (picker.videoAlreadyUploaded) {
            Toast.makeText(this, "This product already has a video", Toast.LENGTH_SHORT).show();
            return false;
        }
        return picker.videoPickListener == null || picker.videoPickListener.onAllowVideoPick(getSupportFragmentManager());
    }

    private int checkedCount() {
        int n = 0;
        for (boolean b : checked) {
            if (b) {
                n++;
            }
        }
        return n;
    }

    private void deliver() {
        ArrayList<ImageEntry> picked = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (checked.get(i)) {
                picked.add(entries.get(i));
            }
        }
        Picker.clearActive(picker);
        picker.pickListener.onPickedSuccessfully(picked);
        finish();
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = convertView instanceof CheckedTextView
                    ? (CheckedTextView) convertView
                    : (CheckedTextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            ImageEntry entry = entries.get(position);
            // Each row shows only the file name, with a "[video] " prefix for videos, and no
            // thumbnail; the ImagePicker library instead shows the images as thumbnails in a grid.
            row.setText((entry.isVideo ? "[video] " : "") + new File(entry.path).getName());
            boolean isChecked = checked.get(position);
            row.setChecked(isChecked);
            row.setBackgroundColor(isChecked ? picker.imageBackgroundColorWhenChecked : Color.TRANSPARENT);
            return row;
        }
    }
}
