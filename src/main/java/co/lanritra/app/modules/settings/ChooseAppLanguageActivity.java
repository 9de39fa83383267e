/*
 * Lists the offered languages with a radio button each and marks the stored one. Taps keep exactly
 * one row selected. Continue saves the chosen language and logs an analytics event. It then opens
 * the company profile during onboarding, or otherwise restarts the app at its home screen, and
 * closes this screen. The screen's own context is wrapped by LocaleHelper, so it is drawn in the
 * language stored when it opens.
 */
package co.lanritra.app.modules.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.ActivityChooseAppLanguageBinding;
import co.lanritra.app.databinding.ItemChooseLanguageBinding;
import co.lanritra.app.modules.company_info.CompanyInfoActivity;
import co.lanritra.app.modules.settings.model.LanguageSelectionModel;

import java.util.HashMap;
import java.util.List;

/**
 * Lets the user choose the language the app is shown in. During onboarding the company profile
 * comes next; from the settings the app is opened again from its home screen in the new language.
 */
public class ChooseAppLanguageActivity extends AppCompatActivity {

    private static final String KEY_FROM_ONBOARDING = "fromOnboarding";

    private ActivityChooseAppLanguageBinding binding;
    /**
     * Filled in onCreate; the adapter and onContinue both read and change these same objects.
     */
    private List<LanguageSelectionModel> languages;
    private boolean fromOnboarding;

    public static void beginActivity(Activity activity) {
        beginActivity(activity, false);
    }

    public static void beginActivity(Activity activity, boolean fromOnboarding) {
        if (activity == null) {
            return;
        }
        // The extra defaults to false when read, so the one-argument beginActivity means the
        // settings flow.
        Intent intent = new Intent(App.context, ChooseAppLanguageActivity.class);
        intent.putExtra(KEY_FROM_ONBOARDING, fromOnboarding);
        activity.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything is inflated, so this screen's resources follow
        // the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_choose_app_language);
        fromOnboarding = getIntent().getBooleanExtra(KEY_FROM_ONBOARDING, false);

        // The row whose language part matches the stored language starts selected; if none
        // matches, no row does.
        languages = LanguageSelectionModel.getLanguages(LocaleHelper.getLanguage(this));
        binding.recyclerLanguages.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerLanguages.setAdapter(new LanguageAdapter());
        binding.buttonContinue.setOnClickListener(v -> onContinue());
    }

    private void onContinue() {
        LanguageSelectionModel chosen = null;
        // Keeps the last selected entry; since taps leave only one selected, that is the chosen
        // language, or null when none was ever selected.
        for (LanguageSelectionModel language : languages) {
            if (language.isSelected()) {
                chosen = language;
            }
        }
        if (chosen != null) {
            // Only the language part is stored, so "pt_BR" is saved as "pt", while analytics gets
            // the full "pt_BR". With nothing selected the language stays as it was, but the flow
            // still continues.
            LocaleHelper.setLanguage(this, LanguageSelectionModel.getLanguagePart(chosen.getCode()));
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("language", chosen.getCode());
            Analytics.getInstance().sendEvent(ChooseAppLanguageActivity.class.getSimpleName(), "app_language_chosen", properties);
        }
        if (fromOnboarding) {
            CompanyInfoActivity.beginActivity(this);
        } else {
            // Every open screen was drawn in the old language, so the app starts over from home.
            Intent intent = new Intent(this, MainCataloguesActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, so the home screen
            // becomes its only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Removes this screen from the back stack in both branches.
        finish();
    }

    /**
     * An inner, non-static class so it can read and change the activity's languages list directly.
     */
    private class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

        @NonNull
        @Override
        public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LanguageHolder(ItemChooseLanguageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
            LanguageSelectionModel language = languages.get(position);
            holder.binding.textLanguage.setText(language.getName());
            holder.binding.radioLanguage.setChecked(language.isSelected());
            // Marks only the tapped entry as selected and clears the rest. It then redraws every
            // row, so the previously checked radio button also unchecks.
            holder.binding.getRoot().setOnClickListener(v -> {
                for (LanguageSelectionModel other : languages) {
                    other.setSelected(other == language);
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        class LanguageHolder extends RecyclerView.ViewHolder {
            final ItemChooseLanguageBinding binding;

            LanguageHolder(ItemChooseLanguageBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
