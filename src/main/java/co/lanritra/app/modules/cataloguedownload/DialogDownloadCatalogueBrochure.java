/*
 * Supplies the brochure hooks of CatalogueDownloadDialog: its own layout binding, the brochure
 * request, the reply's url, the package to send to, and a file name built from the catalogue id.
 * Every hook except the views reads the arguments that newInstance sets, so the fragment has to be
 * created through newInstance.
 */
package co.lanritra.app.modules.cataloguedownload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import co.lanritra.app.App;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.databinding.DialogDownloadCatalogueBrochureBinding;

import retrofit2.Call;

/**
 * Has the server make the catalogue's brochure, downloads it and sends it to WhatsApp
 * (shareType "general") or WhatsApp Business ("business"), GET v1/catalogue/brochure/download.
 */
public class DialogDownloadCatalogueBrochure extends CatalogueDownloadDialog<DownloadCatalogueBrochure> {

    /**
     * Assigned in inflateBinding and read by statusView and cancelView, which therefore need
     * inflateBinding to have run first.
     */
    private DialogDownloadCatalogueBrochureBinding binding;

    public static DialogDownloadCatalogueBrochure newInstance(String catalogueId, String shareType) {
        Bundle args = new Bundle();
        args.putString("catalogueId", catalogueId);
        args.putString("shareType", shareType);
        DialogDownloadCatalogueBrochure fragment = new DialogDownloadCatalogueBrochure();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ViewDataBinding inflateBinding() {
        binding = DialogDownloadCatalogueBrochureBinding.inflate(LayoutInflater.from(getActivity()));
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
        return App.getInstance().getQsApiRetrofitWithoutInterceptor().downloadCatalogueBrochure(token,
                requireArguments().getString("catalogueId"), CatalogueFileSharer.CLIENT, CatalogueFileSharer.VERSION,
                LocaleHelper.getLanguage(App.context));
    }

    @Override
    protected String urlOf(DownloadCatalogueBrochure reply) {
        return reply.getUrl();
    }

    @Override
    protected String targetPackage() {
        // Only the exact value "business" selects the first package; "general", any other value or
        // a missing argument selects the second.
        return "business".equals(requireArguments().getString("shareType")) ? "com.whatsapp.w4b" : "com.whatsapp";
    }

    @Override
    protected String defaultFileName() {
        // Catalogue id abc gives abc-brochure.pdf, which differs from the PDF dialog's abc.pdf, so
        // the two cached files of one catalogue don't overwrite each other. A missing id gives
        // null-brochure.pdf.
        return requireArguments().getString("catalogueId") + "-brochure.pdf";
    }
}
