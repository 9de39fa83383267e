/*
 * Shows the company's catalogue privacy level and its group counts, and lets the user change the
 * level or open a group list. onCreate adds a toolbar and loads the data behind a full-screen
 * loader. AccessLevelManager can answer first from cache and then from the server, and each answer
 * redraws the screen through showPrivacyData. A level change is sent for the user's representing
 * company and then read back with a quiet reload. Returning to the screen also reloads quietly
 * once data has been shown.
 */
package co.lanritra.app.modules.privacysettings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.callback.ApiCallback;
import co.lanritra.app.databinding.ActivityPrivacySettingsBinding;
import co.lanritra.app.models.privacysettings.GlobalPrivacyModel;
import co.lanritra.app.modules.privacysettings.managegroups.ManageGroupsActivity;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;

/**
 * The company-wide privacy settings: who can see the company's catalogues (public, semi-private
 * or private), and the way into its customer, allowed and blocked groups, with their counts.
 */
public class PrivacySettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order of the choices in the level dialog; the dialog's index maps straight back into
     * this array.
     */
    private static final String[] ACCESS_LEVELS = {"PUBLIC", "SEMI_PRIVATE", "PRIVATE"};

    private ActivityPrivacySettingsBinding binding;
    /**
     * Null until the first answer is shown; onResume uses that to skip reloading while the first
     * load is still running.
     */
    private GlobalPrivacyModel privacyModel;

    public static void beginActivity(Context context) {
        context.startActivity(new Intent(context, PrivacySettingsActivity.class));
    }

    @Override
    public String getActivityTag() {
        return PrivacySettingsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy_settings);
        binding.setListener(this);

        // The toolbar is built in code and added to the header; its back icon behaves like the
        // back button.
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(R.string.privacy_settings);
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        binding.linearHeader.addView(toolbar);

        fetchPrivacyData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups changed on the screens opened from here change the counts.
        if (privacyModel != null) {
            // A quiet reload, with no loader, keeps the shown data until the new counts arrive.
            fetchPrivacyData(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each card and its inner row lead to the same action.
        if (id == R.id.text_retry) {
            fetchPrivacyData(true);
        } else if (id == R.id.card_change_privacy || id == R.id.linear_change_privacy) {
            choosePrivacyLevel();
        } else if (id == R.id.card_manage_customer_groups || id == R.id.linear_manage_customer_groups) {
            openGroups(ManageGroupsActivity.ManageGroupMode.CUSTOMER);
        } else if (id == R.id.card_manage_global_allowed_groups || id == R.id.linear_manage_global_allowed_groups) {
            openGroups(ManageGroupsActivity.ManageGroupMode.ALLOWED);
        } else if (id == R.id.card_manage_global_blocked_groups || id == R.id.linear_manage_global_blocked_groups) {
            openGroups(ManageGroupsActivity.ManageGroupMode.BLOCKED);
        }
    }

    /**
     * Any exception from opening the group screen is shown as a toast instead of ending the app.
     */
    private void openGroups(ManageGroupsActivity.ManageGroupMode mode) {
        try {
            ManageGroupsActivity.beginActivity(this, mode.name());
        } catch (Exception e) {
            Utility.showToast(e.getMessage());
        }
    }

    /**
     * With showLoader true, the settings are hidden behind a loading message. With false, the
     * shown data stays in place and is redrawn when the answer arrives.
     */
    private void fetchPrivacyData(boolean showLoader) {
        if (showLoader) {
            binding.linearMessageContainer.setVisibility(View.VISIBLE);
            binding.progress.setVisibility(View.VISIBLE);
            binding.textMessage.setText(R.string.loading);
            binding.textRetry.setVisibility(View.GONE);
            binding.linearPrivacySettingContainer.setVisibility(View.GONE);
        }
        AccessLevelManager.getInstance().getPrivacyData(new ApiCallback<GlobalPrivacyModel, Exception>() {
            // Both a cached and a server answer are drawn, so the cached one may be replaced soon
            // after.
            @Override
            public void cacheResponse(GlobalPrivacyModel response) {
                showPrivacyData(response);
            }

            @Override
            public void serverResponse(GlobalPrivacyModel response) {
                showPrivacyData(response);
            }

            @Override
            public void error(Exception error) {
                // An error is shown only while the message area is visible, that is, during a
                // loader fetch; a failed quiet reload keeps the data already on screen.
                if (isFinishing() || binding.linearMessageContainer.getVisibility() != View.VISIBLE) return;
                binding.progress.setVisibility(View.GONE);
                binding.textMessage.setText(error.getMessage());
                binding.textRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPrivacyData(GlobalPrivacyModel model) {
        if (isFinishing()) return;
        privacyModel = model;
        binding.linearMessageContainer.setVisibility(View.GONE);
        binding.linearPrivacySettingContainer.setVisibility(View.VISIBLE);
        // A SEMI_PRIVATE level shows the semi-private label inside the company privacy text; an
        // unknown or null level shows as public (see labelOf).
        binding.textPrivacyState.setText(getString(R.string.company_privacy_level, getString(labelOf(model.getAccessLevel()))));
        binding.textTotalCustomerGroup.setText(getString(R.string.customer_groups_count, model.getCustomerGroupCount()));
        binding.textTotalAllowedGroups.setText(getString(R.string.allowed_groups_count, model.getAllowedGroupCount()));
        binding.textTotalBlockedGroups.setText(getString(R.string.blocked_groups_count, model.getBlockedGroupCount()));
    }

    private void choosePrivacyLevel() {
        String[] labels = new String[ACCESS_LEVELS.length];
        // Preselects the current level. It stays at index 0, PUBLIC, when nothing is loaded or the
        // level is not one of the three.
        int checked = 0;
        for (int i = 0; i < ACCESS_LEVELS.length; i++) {
            labels[i] = getString(labelOf(ACCESS_LEVELS[i]));
            if (privacyModel != null && ACCESS_LEVELS[i].equals(privacyModel.getAccessLevel())) {
                checked = i;
            }
        }
        // An effectively final copy, so the click lambda can read it.
        int current = checked;
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_privacy_level)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    // Picking the current level only closes the dialog; any other level is sent.
                    dialog.dismiss();
                    if (which != current) {
                        setPrivacyLevel(ACCESS_LEVELS[which]);
                    }
                })
                .show();
    }

    private void setPrivacyLevel(String accessLevel) {
        // A blocking spinner dialog stays up while the change is sent.
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(getString(R.string.changing_privacy));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
        progressDisplayer.show();
        // The change is made for the company the user represents, so the user is fetched first.
        App.getSelfUser().then(user -> {
            AccessLevelManager.getInstance()
                    .setAccessLevel("COMPANY", user.getRepresentingCompanyId(), accessLevel)
                    .then(response -> {
                        // The dialog is not touched once the screen is finishing. After success a
                        // quiet reload reads the new level back.
                        if (!isFinishing()) progressDisplayer.dismiss();
                        fetchPrivacyData(false);
                    })
                    .fail(e -> {
                        if (!isFinishing()) progressDisplayer.dismiss();
                        Utility.showToast(e.getMessage());
                    });
        });
    }

    /**
     * Any value other than PRIVATE or SEMI_PRIVATE, null included, falls back to the public label.
     */
    private static int labelOf(String accessLevel) {
        if ("PRIVATE".equals(accessLevel)) return R.string.private_;
        if ("SEMI_PRIVATE".equals(accessLevel)) return R.string.semi_private;
        return R.string.public_;
    }
}
