/*
 * Supplies the multi-catalogue hooks of CatalogueDownloadDialog. Unlike the other two dialogs, it
 * sends its parameters as a request body: a MultiCatalogueBorchureBody of the homepage flag,
 * CLIENT, VERSION and the language. Its reply reuses the DownloadCatalogueBrochure type of the
 * single brochure dialog.
 */
package co.lanritra.app.modules.cataloguedownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import co.lanritra.app.App;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.DialogDownloadMultiCatalogueBrochureBinding;
import co.lanritra.app.repository.network.catalogue.MultiCatalogueBorchureBody;

import retrofit2.Call;

/**
 * Has the server make one brochure of the company's catalogues (those on its website home page
 * when homepageCatalogues is true), downloads it and offers it to any app (POST
 * v1/catalogue/multi-catalogue-brochure).
 */
public class DialogDownloadMultiCatalogueBrochure extends CatalogueDownloadDialog<DownloadCatalogueBrochure> {

    /**
     * Assigned in inflateBinding and read by statusView and cancelView, so that call must come
     * first.
     */
    private DialogDownloadMultiCatalogueBrochureBinding binding;

    public static DialogDownloadMultiCatalogueBrochure newInstance(boolean homepageCatalogues) {
        Bundle args = new Bundle();
        args.putBoolean("homepageCatalogues", homepageCatalogues);
        DialogDownloadMultiCatalogueBrochure fragment = new DialogDownloadMultiCatalogueBrochure();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ViewDataBinding inflateBinding() {
        binding = DialogDownloadMultiCatalogueBrochureBinding.inflate(LayoutInflater.from(getActivity()));
        return binding;
    }

    @Override
    protected TextView statusView() {
        return binding.textStatus;
    }

    @Override
    protected TextView cancelView() {
        return binding.textCancel;
    }

    @Override
    protected Call<DownloadCatalogueBrochure> request(String token) {
        // getBoolean gives false when the argument is missing, so a fragment made without
        // newInstance sends homepageCatalogues false.
        return App.getInstance().getQsApiRetrofitWithoutInterceptor().downloadMultiCatalogueBrochure(token,
                new MultiCatalogueBorchureBody(requireArguments().getBoolean("homepageCatalogues"),
                        CatalogueFileSharer.CLIENT, CatalogueFileSharer.VERSION, LocaleHelper.getLanguage(App.context)));
    }

    @Override
    protected String urlOf(DownloadCatalogueBrochure reply) {
        return reply.getUrl();
    }

    @Override
    protected String targetPackage() {
        // No single app is targeted; null makes share open the chooser.
        return null;
    }

    @Override
    protected String defaultFileName() {
        // The name is fixed, so each new multi-catalogue brochure overwrites the previous cached
        // one.
        return "catalogues-brochure.pdf";
    }
}
