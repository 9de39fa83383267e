/*
 * Supplies the PDF hooks of CatalogueDownloadDialog: its own layout binding, a request carrying
 * both the catalogue id and the catalogue link, the reply's url, no target package and a file name
 * from the catalogue id. The fragment must be made with newInstance, because the request and the
 * file name read the arguments it sets.
 */
package co.lanritra.app.modules.cataloguedownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import co.lanritra.app.App;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.DialogDownloadCataloguePdfBinding;

import retrofit2.Call;

/**
 * Has the server make the catalogue's PDF (with its link), downloads it and offers it to any app
 * (GET v1/catalogue/pdf/download).
 */
public class DialogDownloadCataloguePdf extends CatalogueDownloadDialog<DownloadCataloguePdf> {

    /**
     * Assigned in inflateBinding; statusView and cancelView read it and depend on that having run.
     */
    private DialogDownloadCataloguePdfBinding binding;

    public static DialogDownloadCataloguePdf newInstance(String catalogueId, String catalogueLink) {
        Bundle args = new Bundle();
        args.putString("catalogueId", catalogueId);
        args.putString("catalogueLink", catalogueLink);
        DialogDownloadCataloguePdf fragment = new DialogDownloadCataloguePdf();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ViewDataBinding inflateBinding() {
        binding = DialogDownloadCataloguePdfBinding.inflate(LayoutInflater.from(getActivity()));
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
    protected Call<DownloadCataloguePdf> request(String token) {
        return App.getInstance().getQsApiRetrofitWithoutInterceptor().downloadCataloguePdf(token,
                requireArguments().getString("catalogueId"), requireArguments().getString("catalogueLink"),
                CatalogueFileSharer.CLIENT, CatalogueFileSharer.VERSION, LocaleHelper.getLanguage(App.context));
    }

    @Override
    protected String urlOf(DownloadCataloguePdf reply) {
        return reply.getUrl();
    }

    @Override
    protected String targetPackage() {
        // Null is the value for which CatalogueFileSharer.share goes straight to the chooser
        // rather than to one app.
        return null;
    }

    @Override
    protected String defaultFileName() {
        // Catalogue id abc gives abc.pdf, and a later download of the same catalogue overwrites
        // that cached file.
        return requireArguments().getString("catalogueId") + ".pdf";
    }
}
