/*
 * Dialog that fetches the catalogue's action button choices, shows each as a radio button tagged
 * with its id, and sends the checked id as a settings change. Both network results are posted to
 * App.mainHander before any view is touched, and each checks isAdded so that a closed dialog is
 * left alone. The save button stays hidden until the choices are loaded and while a save is
 * running.
 */
package co.lanritra.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.models.catalogue.ChangeThemeSettingsRequestModel;
import co.lanritra.app.models.catalogue.ThemeSettingsModel;
import co.lanritra.app.repository.catalogue.CatalogueSettingManager;

import java.util.HashMap;

/**
 * Lets the seller choose the action button of the catalogue's page (the catalogue id comes in the
 * arguments as "catalogue_id"). The offered buttons and the current one are fetched from the
 * catalogue's theme settings; save stores the chosen one.
 */
public class ChangeActionButtonDialogFragment extends DialogFragment {

    private String catalogueId;
    private ProgressBar progressLoading;
    private RadioGroup radioGroup;
    private View textSave;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments that contain catalogue_id; a missing Bundle throws here.
        catalogueId = getArguments().getString("catalogue_id");
        View view = inflater.inflate(R.layout.dialog_change_action_button, container, false);
        progressLoading = view.findViewById(R.id.progress_loading);
        radioGroup = view.findViewById(R.id.radio_group_action_buttons);
        textSave = view.findViewById(R.id.text_save);
        textSave.setOnClickListener(v -> save());
        loadActionButtons();
        return view;
    }

    private void loadActionButtons() {
        CatalogueSettingManager.INSTANCE.fetchActionButtonData(catalogueId)
                .then(response -> {
                    // Checked before posting and again inside the post, because the dialog can be
                    // dismissed in between.
                    if (!isAdded()) {
                        return;
                    }
                    App.mainHander.post(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        progressLoading.setVisibility(View.GONE);
                        for (ThemeSettingsModel value : response.getValues()) {
                            RadioButton button = new RadioButton(getContext());
                            button.setText(value.getTitle());
                            // The setting's id is stored on the view's tag, where save reads it
                            // back.
                            button.setTag(value.getId());
                            radioGroup.addView(button);
                            // The button is checked after addView so that the RadioGroup owns it
                            // and keeps only one button checked.
                            button.setChecked(value.isSelected());
                        }
                        textSave.setVisibility(View.VISIBLE);
                    });
                })
                .fail(e -> App.mainHander.post(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    // A failed load closes the dialog, because it would have nothing to offer.
                    Utility.showToast(getString(R.string.something_went_wrong));
                    dismiss();
                }));
    }

    private void save() {
        // With nothing checked the id is -1 and findViewById returns null, so save closes the
        // dialog without sending a request.
        View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (checked == null) {
            dismiss();
            return;
        }
        HashMap<String, String> changes = new HashMap<>();
        // The checked button's tag, which loadActionButtons set to the setting's id.
        changes.put("action-button-id", (String) checked.getTag());
        progressLoading.setVisibility(View.VISIBLE);
        // Save is hidden while the request runs, so it cannot be sent twice.
        textSave.setVisibility(View.GONE);
        CatalogueSettingManager.INSTANCE.updateCatalogueSettings(new ChangeThemeSettingsRequestModel(catalogueId, changes))
                .then(result -> {
                    App.mainHander.post(() -> {
                        if (!isAdded()) {
                            return;
                        }
                        Utility.showToast(getString(R.string.action_button_changed));
                        dismiss();
                    });
                })
                .fail(e -> App.mainHander.post(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    // On failure the save button comes back and the dialog stays open, so the
                    // seller can try again.
                    progressLoading.setVisibility(View.GONE);
                    textSave.setVisibility(View.VISIBLE);
                    Utility.showToast(getString(R.string.something_went_wrong));
                }));
    }
}
