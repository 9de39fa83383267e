/*
 * A settings page whose three rows each call a CatalogueDetailActivity method and then ask the
 * listener to close the sheet, in that order. Back builds a new settings list page and hands it to
 * listener.onFragmentSwitch, which replaces this page in the sheet's container. The catalogue id
 * travels in the arguments so it survives recreation, while the listener is found again through
 * hostOf.
 */
package co.lanritra.app.modules.catalogue_settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.databinding.FragmentThemeLayoutBinding;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;

/**
 * The "Theme & layout" page of the catalogue's settings: changing the theme, the layout the
 * catalogue's page opens on, and its action button. Each row starts the catalogue screen's own
 * flow for it (as its edit menu does) and closes the settings sheet; back returns to the settings
 * list.
 */
public class ThemeLayoutFragment extends BaseFragment {

    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";

    private FragmentThemeLayoutBinding binding;
    private String catalogueId;
    /**
     * Kept only in this field, not in the arguments, as on the other settings pages; a fragment
     * recreated by the system takes it from the host in onCreate.
     */
    private ICatalogueSettingListener listener;

    public static ThemeLayoutFragment newInstance(String catalogueId, ICatalogueSettingListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        ThemeLayoutFragment fragment = new ThemeLayoutFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the arguments were never set, so the page must be built
        // through newInstance.
        catalogueId = requireArguments().getString(KEY_CATALOGUE_ID);
        if (listener == null) {
            // Inside the settings sheet, this finds the sheet itself as the parent fragment,
            // because the sheet implements the listener.
            listener = ICatalogueSettingListener.hostOf(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentThemeLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new list page gets this page's listener, so it keeps talking to the same host.
        binding.imageBack.setOnClickListener(v -> listener.onFragmentSwitch(
                CatalogueSettingsFragment.newInstance(listener, catalogueId),
                CatalogueSettingsFragment.class.getSimpleName()));
        binding.linearChangeTheme.setOnClickListener(v -> {
            // The catalogue screen's flow is started before the sheet is dismissed; the other two
            // rows follow the same order.
            catalogueScreen().onChangeThemeButton();
            listener.handleDismiss();
        });
        binding.linearChangeLayout.setOnClickListener(v -> {
            catalogueScreen().onChangeLayout();
            listener.handleDismiss();
        });
        binding.linearActionButton.setOnClickListener(v -> {
            catalogueScreen().onChangeActionButtonButton();
            listener.handleDismiss();
        });
    }

    /**
     * The settings sheet is only opened from the catalogue screen.
     */
    private CatalogueDetailActivity catalogueScreen() {
        // The cast throws ClassCastException if the page is shown in any other activity.
        return (CatalogueDetailActivity) requireActivity();
    }
}
