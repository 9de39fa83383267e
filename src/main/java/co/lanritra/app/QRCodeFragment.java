/*
 * Two requests run in sequence: first the QR showcase meta, then, only when it holds a code id,
 * the QR config with the image bases. Each success callback reads the value DataManager caches
 * rather than its result argument. Every callback checks getActivity() first, so no view is
 * touched after the fragment has left its activity. A failure at either step hides the spinner and
 * shows a toast.
 */
package co.lanritra.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

/**
 * The company's QR code in its two prints, a business card and a sticker; tapping one opens it in
 * QRCodeDetailFragment to share or email. The code is the one in companies-qr-meta; without one
 * the screen says how to get it.
 */
public class QRCodeFragment extends BaseFragment {

    /**
     * Values passed as qr_type to the detail screen.
     */
    private static final int QR_TYPE_BUSINESS_CARD = 0;
    private static final int QR_TYPE_STICKER = 1;

    private ProgressBar vProgressBar;
    private TextView vMessage;
    private LinearLayout vQRCodes;
    private ImageView vBusinessCard;
    private ImageView vSticker;

    public static QRCodeFragment newInstance() {
        return new QRCodeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vProgressBar = view.findViewById(R.id.progress_bar);
        vMessage = view.findViewById(R.id.text_message);
        vQRCodes = view.findViewById(R.id.linear_qr_codes);
        vBusinessCard = view.findViewById(R.id.image_business_card);
        vSticker = view.findViewById(R.id.image_sticker);

        DataManager.getQRShowcaseMeta().then(result -> {
            // Read from the DataManager cache, not from result.
            QRCodeMeta qrCodeMeta = DataManager.qrCodeMetaCache;
            if (getActivity() == null) {
                return;
            }
            // A missing meta or an empty code id means there is no code yet, so the spinner gives
            // way to the explanatory message.
            if (qrCodeMeta == null || TextUtils.isEmpty(qrCodeMeta.getCodeId())) {
                vProgressBar.setVisibility(View.GONE);
                vMessage.setVisibility(View.VISIBLE);
                return;
            }
            showQRCodes(view, qrCodeMeta.getCodeId());
        }).fail(e -> {
            if (getActivity() == null) {
                return;
            }
            vProgressBar.setVisibility(View.GONE);
            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
        });
    }

    private void showQRCodes(View view, String codeId) {
        DataManager.getQRConfig().then(result -> {
            if (getActivity() == null) {
                return;
            }
            vProgressBar.setVisibility(View.GONE);
            vQRCodes.setVisibility(View.VISIBLE);
            QRConfigData qrConfigData = DataManager.qrConfigData;
            // Each URL is base + code id + extension, so with base B, code id C and extension E
            // the business card loads B + C + E. Missing config keys read as empty strings, so
            // none of the pieces is the text null.
            Glide.with(this).load(qrConfigData.getBusinessCardImage() + codeId + qrConfigData.getImageExtension()).into(vBusinessCard);
            Glide.with(this).load(qrConfigData.getStickerImage() + codeId + qrConfigData.getImageExtension()).into(vSticker);
        }).fail(e -> {
            if (getActivity() == null) {
                return;
            }
            vProgressBar.setVisibility(View.GONE);
            Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
        });

        // The rows accept taps as soon as the code id is known, even before the config arrives or
        // if it fails.
        view.findViewById(R.id.linear_business_card).setOnClickListener(v -> openDetail(codeId, QR_TYPE_BUSINESS_CARD));
        view.findViewById(R.id.linear_sticker).setOnClickListener(v -> openDetail(codeId, QR_TYPE_STICKER));
    }

    private void openDetail(String codeId, int qrType) {
        // Only QRCodeActivity can show the detail screen; in any other host the tap does nothing.
        if (!(getActivity() instanceof QRCodeActivity)) {
            return;
        }
        Bundle args = new Bundle();
        // Both the code id key and the short id key carry the same code id.
        args.putString("qrCodeId", codeId);
        args.putString("qrShortId", codeId);
        args.putInt("qr_type", qrType);
        ((QRCodeActivity) getActivity()).perform(args, QRCodeActivity.QRCODE_FRAGMENT_DETAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail view recolours the toolbar and hides the title; coming back restores them.
        if (getActivity() instanceof QRCodeActivity) {
            QRCodeActivity activity = (QRCodeActivity) getActivity();
            activity.getToolbar().setBackgroundColor(ContextCompat.getColor(activity, R.color.title_bar_darker));
            activity.updateTitleVisibility(true);
        }
    }
}
