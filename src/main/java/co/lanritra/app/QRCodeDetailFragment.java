/*
 * Shows one QR code image and lets the user share it through a chooser or by email. The id, short
 * id and type come from the arguments; type 0 is treated as a business card and type 1 as a
 * sticker. The QR config from DataManager supplies the URL prefixes and the extension, and each
 * link is prefix plus qrCodeId plus extension. Once the preview bitmap arrives, isImageLoaded lets
 * the share and email taps proceed. Each tap fetches the config again, logs an analytics event,
 * downloads the large image with Glide, writes it to a cache file once and shares it through a
 * FileProvider URI. On resume it recolours the host's toolbar and hides its title.
 */
package co.lanritra.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import co.lanritra.app.common.ImageResizer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jdeferred.DoneCallback;

public class QRCodeDetailFragment extends BaseFragment {

    private ImageView vQRCode;
    private LinearLayout vShare;
    private LinearLayout vEmail;
    private ProgressBar vProgressBar;
    /**
     * Empty until onViewCreated reads the arguments; an empty qrCodeId makes both share actions
     * return early.
     */
    private String qrCodeId = "";
    private String qrShortId = "";
    /**
     * Large image written to disk on the first successful download and then reused by both share
     * and email for as long as this fragment lives, so repeated taps don't write new files.
     */
    File localBitmapFile = null;

    /**
     * Set when the preview bitmap arrives; share and email taps do nothing before that.
     */
    private boolean isImageLoaded;


    /**
     * The keys here must match those read in onViewCreated and in QRCodeActivity.perform. For
     * example, newInstance("abc", "x1", 1) yields a sticker detail for code "abc", with "x1" sent
     * in analytics.
     */
    public static QRCodeDetailFragment newInstance(String qrCodeId, String qrShortId, int qr_type) {
        Bundle args = new Bundle();
        QRCodeDetailFragment fragment = new QRCodeDetailFragment();
        args.putString("qrCodeId",qrCodeId);
        args.putString("qrShortId", qrShortId);
        args.putInt("qr_type", qr_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResumeCalled() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vQRCode = view.findViewById(R.id.qr_code);
        vShare = view.findViewById(R.id.share);
        vEmail = view.findViewById(R.id.email);
        vProgressBar = view.findViewById(R.id.progress_bar);
        // The spinner stays visible until a preview bitmap is put into the image view.
        vProgressBar.setVisibility(View.VISIBLE);
        qrCodeId = getArguments().getString("qrCodeId");
        qrShortId = getArguments().getString("qrShortId");
        int qr_type = getArguments().getInt("qr_type");
        // Each tap waits on the config promise, so the checks below run against whatever config is
        // loaded at that moment.
        vShare.setOnClickListener((v) -> {
            DataManager.getQRConfig().then(result -> {
                // No config, no id, or no preview yet means the tap is ignored without any
                // message.
                if (DataManager.qrConfigData == null || TextUtils.isEmpty(qrCodeId) || !isImageLoaded) {
                    return;
                }

                HashMap<String, Object> extra = new HashMap<>();
                String link = "";
                // Here any type other than 0 counts as a sticker. With a large sticker prefix
                // "P/", id "abc" and extension ".png", the link is "P/abc.png".
                if (qr_type == 0) {
                    extra.put("qrCodeId", qrShortId);
                    extra.put("qr_type", "business_card");
                    link = (DataManager.qrConfigData.getBusinessCardLargeImage() + qrCodeId + DataManager.qrConfigData.getImageExtension());
                } else {
                    extra.put("qrCodeId", qrShortId);
                    extra.put("qr_type", "sticker");
                    link = (DataManager.qrConfigData.getStickerLargeImage() + qrCodeId + DataManager.qrConfigData.getImageExtension());
                }

                Analytics.getInstance().sendEvent(QRCodeDetailFragment.class.getSimpleName(), "qr_code_share_clicked", extra);
                // The empty SimpleTarget only gives Glide somewhere to deliver; the sharing
                // happens in the listener. Its callbacks return false so Glide goes on with its
                // default handling. A failed download just shares nothing.
                Glide.with(this.requireActivity()).load(link).asBitmap().
                        listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // If writing the file failed, localBitmapFile stays null and the
                                // next tap tries to write it again. A screen left meanwhile shares
                                // nothing.
                                if (localBitmapFile == null) {
                                    localBitmapFile = getLocalBitmapFile(resource);
                                }
                                if (localBitmapFile == null || getActivity() == null) {
                                    return false;
                                }
                                // getUriForFile throws IllegalArgumentException if the file is not
                                // under a path configured for this authority, so the cache folder
                                // used by getLocalBitmapFile has to stay covered by it.
                                Uri imageUri = FileProvider.getUriForFile(App.context, "co.lanritra.app.provider", localBitmapFile);
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                // The wildcard type lets any app that accepts images appear in the
                                // chooser.
                                shareIntent.setType("image/*");
                                getActivity().startActivity(Intent.createChooser(shareIntent, "Share your catalogue website"));
                                return false;
                            }
                        }).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            }
                        });
            });
        });

        // This opens a mail chooser at once with the link as body text. It then downloads the
        // large image and opens a second chooser with it attached.
        vEmail.setOnClickListener((View v) -> {
            DataManager.getQRConfig().then(result -> {
                if (DataManager.qrConfigData == null || TextUtils.isEmpty(qrCodeId) || !isImageLoaded) {
                    return;
                }

                HashMap<String, Object> extra = new HashMap<>();
                String link = "";
                // Only types 0 and 1 set a link and analytics fields here; any other type leaves
                // both empty.
                if (qr_type == 0) {
                    extra.put("qrCodeId", qrShortId);
                    extra.put("qr_type", "business_card");
                    link = (DataManager.qrConfigData.getBusinessCardLargeImage() + qrCodeId + DataManager.qrConfigData.getImageExtension());

                } else if (qr_type == 1) {
                    extra.put("qrCodeId", qrShortId);
                    extra.put("qr_type", "sticker");
                    link = (DataManager.qrConfigData.getStickerLargeImage() + qrCodeId + DataManager.qrConfigData.getImageExtension());
                }
                Analytics.getInstance().sendEvent(QRCodeDetailFragment.class.getSimpleName(), "qr_email_share_clicked", extra);
                // SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
                Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                getActivity().startActivity(Intent.createChooser(shareIntent, "Send email..."));
                Glide.with(this.requireActivity()).load(link).asBitmap().
                        listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                if (localBitmapFile == null) {
                                    localBitmapFile = getLocalBitmapFile(resource);
                                }
                                if (localBitmapFile == null || getActivity() == null) {
                                    return false;
                                }
                                Uri imageUri = FileProvider.getUriForFile(App.context, "co.lanritra.app.provider", localBitmapFile);
                                Intent shareIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                                // setAction switches to a generic send, and setType below clears
                                // the mailto data. The resulting intent is a plain image send with
                                // the same cached file.
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                shareIntent.setType("image/*");
                                getActivity().startActivity(Intent.createChooser(shareIntent, "Send email..."));
                                return false;
                            }
                        }).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            }
                        });
            });

        });

        // Loads the smaller preview image, not the large one used for sharing.
        DataManager.getQRConfig().then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                // The config may come after the user has left this screen.
                if (!isAdded()) {
                    return;
                }
                // A missing config leaves the spinner showing and only reports the error.
                if(DataManager.qrConfigData == null) {
                    Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    return;
                }

                String imageLink = "";
                if (qr_type == 0) {
                    imageLink = DataManager.qrConfigData.getBusinessCardImage() + qrCodeId + DataManager.qrConfigData.getImageExtension();
                } else if (qr_type == 1){
                    imageLink = DataManager.qrConfigData.getStickerImage() + qrCodeId + DataManager.qrConfigData.getImageExtension();
                }

                // getActivity is non-null here because isAdded was checked above.
                Glide.with(getActivity()).load(imageLink).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Set before any resizing, so share taps work while a sticker is still
                        // being resized.
                        isImageLoaded = true;
                        // if we need to resize the bitmap
                        if (qr_type == 1) {
                            int width = Utility.getDeviceWidth() - App.dpToPx(40);
                            int height = Utility.getDeviceHeight() - App.dpToPx(130);
                            ImageResizer.getInstance().resizeImage(width, height, resource, new ImageResizer.OnImageResizeListener() {
                                @Override
                                public void onImageResize(Bitmap bitmap) {
                                    // The views are only touched from the runnable posted through
                                    // App.mainHander, not directly in the resize callback.
                                    App.mainHander.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            vQRCode.setImageBitmap(bitmap);
                                            vProgressBar.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Business cards are shown at the size Glide delivered.
                            vQRCode.setImageBitmap(resource);
                            vProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // App.context is used, not the fragment's getString, which throws once the
                        // fragment is detached.
                        Utility.showToast(App.context.getString(R.string.something_went_wrong_please_try_again));
                    }
                });
            }

        });


    }

    /**
     * Writes the bitmap to a new file with a random UUID name in a subfolder of the external cache
     * dir. It returns the file, or null if an IOException occurs. Each call makes a new file, so
     * callers keep the result in localBitmapFile.
     */
    public File getLocalBitmapFile(Bitmap bmp) {
        File imageFile = null;
        try {
            File folderPath = new File(App.context.getExternalCacheDir().getPath()+"/lanritra-temp-pics/");
            if (!folderPath.exists()) {
                // mkdir creates only the last folder; the cache dir above it is taken to exist
                // already.
                folderPath.mkdir();
            }

            imageFile = new File(App.context.getExternalCacheDir().getPath()+"/lanritra-temp-pics/"+
                    UUID.randomUUID()+".jpg");
            FileOutputStream out = new FileOutputStream(imageFile);
            // Quality 90 has no effect with PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null lets the next tap retry the write.
            imageFile = null;
        }
        return imageFile;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so it is restyled on every resume, including a
        // return to this screen.
        updateToolBar();
    }

    private void updateToolBar() {
        if (getActivity() == null) return;
        // Other hosts have no getToolbar, so only QRCodeActivity is restyled.
        if (getActivity() instanceof QRCodeActivity) {
            Toolbar toolbar = ((QRCodeActivity) getActivity()).getToolbar();
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.qr_code_detail));
            ((QRCodeActivity) getActivity()).updateTitleVisibility(false);
        }
    }
}
