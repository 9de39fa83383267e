/*
 * A bottom sheet that hosts the settings pages in its child fragment container and passes options
 * on to the catalogue screen. Pages change by replacing the container's fragment, so only one page
 * is attached at a time. onSettingDetailDismiss builds a fresh list page instead of popping a back
 * stack. Because the sheet is itself the pages' listener, handleDismiss from any page closes the
 * whole sheet.
 */
package co.lanritra.app.modules.catalogue_settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.lanritra.app.databinding.FragmentManageCatalogueBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The catalogue's settings sheet, opened from the catalogue screen's manage button and menu. It
 * shows the list of settings (CatalogueSettingsFragment) and, in its place, the page of the setting
 * chosen; the pages come back to the list through their back buttons. The options the catalogue
 * screen carries out itself (pricing, labels, sorting, product count, duplicate, delete) are handed
 * to it.
 */
public class ManageCatalogueFragment extends BottomSheetDialogFragment implements ICatalogueSettingListener {

    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";

    /**
     * The catalogue screen. Like the pages' listeners, it is kept only in this field, not in the
     * arguments.
     */
    private ICatalogueSettingListener listener;
    private FragmentManageCatalogueBinding binding;
    private String catalogueId;

    public static ManageCatalogueFragment newInstance(ICatalogueSettingListener listener, String catalogueId) {
        Bundle args = new Bundle();
        // Only the id goes into the arguments, so it survives recreation and the listener does
        // not.
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        ManageCatalogueFragment fragment = new ManageCatalogueFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catalogueId = requireArguments().getString(KEY_CATALOGUE_ID);
        // After the system recreates the sheet the field is null, so the host is looked up, parent
        // fragment first and then activity. If neither implements the interface, it stays null.
        if (listener == null) {
            listener = ICatalogueSettingListener.hostOf(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentManageCatalogueBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the page that was showing, and adding
        // the list here would replace it.
        if (savedInstanceState == null) {
            showSettingsList();
        }
    }

    private void showSettingsList() {
        onFragmentSwitch(CatalogueSettingsFragment.newInstance(this, catalogueId),
                CatalogueSettingsFragment.class.getSimpleName());
    }

    @Override
    public void onFragmentSwitch(Fragment fragment, String tag) {
        // replace is used without addToBackStack, so the back key does not step through pages; the
        // pages' own back buttons do that. binding must already be set, so this works only after
        // onCreateView.
        getChildFragmentManager().beginTransaction()
                .replace(binding.frameManageCatalogue.getId(), fragment, tag)
                .commit();
    }

    @Override
    public void onOpenCatalogueSetting(CatalogueSettingsType catalogueSettingsType) {
        // The listener is null when no host was found, and the option is then dropped.
        if (listener != null) {
            listener.onOpenCatalogueSetting(catalogueSettingsType);
        }
    }

    @Override
    public void handleDismiss() {
        dismiss();
    }

    @Override
    public void onSettingDetailDismiss() {
        showSettingsList();
    }
}
