/*
 * Wires one settings row so that its switch reports each new checked state to a single listener,
 * and so that a progress spinner can stand in for the switch while a change is saved.
 * setContainerView must be called first: it looks up every child view and installs the only
 * checked-change listener, and the other methods then act on those cached views. The toggle
 * listener is read at the moment each change happens, so it can be set before or after the
 * container. The extra line and the info part may be absent from a layout, and the methods that
 * touch them do nothing then.
 */
package co.lanritra.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Drives one switch row of the catalogue settings (a container holding setting_title,
 * setting_subtitle, switch_setting, progress_setting_updating, the tappable info part
 * linear_catalogue_setting and an extra line extra_layout / extra_text). Any change of the
 * switch, by the user or through setSwitch, is passed to the toggle listener.
 */
public class ToggleSwitchSetting {

    /**
     * Receives the switch's new state: the checked-change callback installed in setContainerView
     * calls onSwitchToggledOn for checked and onSwitchToggledOff for unchecked, once per change.
     */
    public interface OnSwitchToggledListener {
        void onSwitchToggledOn();

        void onSwitchToggledOff();
    }

    public interface OnInfoLayoutClickListener {
        void onInfoLayoutClick();
    }

    private TextView titleView;
    private TextView subtitleView;
    private SwitchCompat switchView;
    private ProgressBar progressBar;
    private View extraLayout;
    private TextView extraTextView;
    private View infoLayout;
    /**
     * Null until setOnSwitchToggledListener is called; while it is null, switch changes are
     * dropped without any callback.
     */
    private OnSwitchToggledListener onSwitchToggledListener;

    /**
     * Must run before any setter, since setTitle, setSubtitle, setSwitch and the progress methods
     * dereference the views found here without null checks. The extra and info views may come back
     * null when the layout lacks them.
     */
    public void setContainerView(LinearLayout container) {
        titleView = container.findViewById(R.id.setting_title);
        subtitleView = container.findViewById(R.id.setting_subtitle);
        switchView = container.findViewById(R.id.switch_setting);
        progressBar = container.findViewById(R.id.progress_setting_updating);
        infoLayout = container.findViewById(R.id.linear_catalogue_setting);
        extraLayout = container.findViewById(R.id.extra_layout);
        extraTextView = container.findViewById(R.id.extra_text);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The field is read on every change rather than captured here, so a listener set later
            // still receives changes.
            if (onSwitchToggledListener == null) {
                return;
            }
            if (isChecked) {
                onSwitchToggledListener.onSwitchToggledOn();
            } else {
                onSwitchToggledListener.onSwitchToggledOff();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Does nothing when the layout has no extra_text view.
     */
    public void setExtraText(String text) {
        if (extraTextView != null) {
            extraTextView.setText(text);
        }
    }

    public void setExtraLayoutVisibility(int visibility) {
        if (extraLayout != null) {
            extraLayout.setVisibility(visibility);
        }
    }

    public void setSwitch(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnSwitchToggledListener(OnSwitchToggledListener onSwitchToggledListener) {
        this.onSwitchToggledListener = onSwitchToggledListener;
    }

    /**
     * The row becomes clickable only when linear_catalogue_setting exists; otherwise the listener
     * is never attached and no click is ever delivered.
     */
    public void setOnInfoLayoutListener(OnInfoLayoutClickListener onInfoLayoutClickListener) {
        if (infoLayout != null) {
            infoLayout.setOnClickListener(v -> onInfoLayoutClickListener.onInfoLayoutClick());
        }
    }

    /**
     * While a change is being saved the progress replaces the switch.
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the switch's space, so the row does not reflow while
        // the spinner shows; hideProgressBar removes the spinner's space again with GONE.
        switchView.setVisibility(View.INVISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
    }

    /**
     * True only between showProgressBar and hideProgressBar, because only showProgressBar sets
     * VISIBLE.
     */
    public boolean isProgressBarVisible() {
        return progressBar.getVisibility() == View.VISIBLE;
    }
}
