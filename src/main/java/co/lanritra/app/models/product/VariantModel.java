/*
 * Holds one product variant's data and shares its pictures to a chosen target. share() opens a
 * progress dialog, adds one pending entry per picture id, then submits one job per picture to a
 * six-thread pool; each job loads the image, writes a share file and posts onFinish() to the main
 * thread. The id-keyed map of TemporaryBitmap entries is the state these jobs, the progress count
 * and the final handoff all read. When every entry is done, onFinish() shuts the pool, gathers the
 * file Uris and passes them to the BaseActivity share method for the target. The remaining methods
 * build picture urls and format prices.
 */
package co.lanritra.app.models.product;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.DataManager;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.ImageLoader;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.TemporaryBitmap;
import co.lanritra.app.WhatsAppShareDialog;
import co.lanritra.app.network.model.variant.VariantRes;
import co.lanritra.app.repository.network.product.Pictures;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * Adds variant fields, progress flags and share state to ProductModel; one instance keeps the
 * activity, map and pool of its latest share between calls.
 */
public class VariantModel extends ProductModel{

    private String label;
    /**
     * Three values from the response's color list, stored in setVariantData.
     */
    private Integer[] color;

    private boolean variantResLoaded = false;

    private boolean variantDataReceived = false;

    Activity activity;

    String phoneNo = "";
    /**
     * Keyed by picture id, so urls ending in the same file name share one entry and count once in
     * the progress maximum.
     */
    HashMap<String, TemporaryBitmap> temporaryBitmapHashMap;
    ProgressDisplayer progressDisplayer;
    /**
     * Replaced by a new pool in shareImages whenever a previous share has shut this one down.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(6);
    private String catalogueId;

    public VariantModel(String id) {
        setId(id);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer[] getColor() {
        return color;
    }

    public void setColor(Integer... color) {
        this.color = color;
    }

    /**
     * Copies id, label, name and price; color is left as it was when the response has no color
     * list or an empty one.
     */
    public void setVariantData(VariantRes variantRes) {
        setId(variantRes.getId());

        setLabel(variantRes.getLabel());

        setName(variantRes.getName());

        setPrice(variantRes.getPrice());
        if(variantRes.getColor() == null || variantRes.getColor().size() == 0){
            return;
        }
        // Only the first three list entries are kept.
        setColor(variantRes.getColor().get(0), variantRes.getColor().get(1), variantRes.getColor().get(2));
    }

    public boolean isVariantResLoaded() {
        return variantResLoaded;
    }

    public void setVariantResLoaded(boolean variantResLoaded) {
        this.variantResLoaded = variantResLoaded;
    }

    public boolean isVariantDataReceived() {
        return variantDataReceived;
    }

    public void setVariantDataReceived(boolean variantDataReceived) {
        this.variantDataReceived = variantDataReceived;
    }

    public void setPhone(String phoneNo) {
        // Also written to a static field of ShareUtility, so the last number set by any variant is
        // the one it sees.
        ShareUtility.phoneNo = phoneNo;
        this.phoneNo = phoneNo;
    }

    /**
     * The dialog must be built before prepareImages, which sets its maximum, and entries must
     * exist before shareImages, which looks each one up by id. The price, title and SKU flags are
     * stored as static ShareUtility settings before any job is submitted.
     */
    public void share(Activity activity, int titlePriceSelected, int showLogoIndex, ShareUtility.ShareOn shareOn, Boolean sharePriceFlag, Boolean shareTitleFlag, Boolean addSKUFlag, Set<String> finalSelectedPictureUrls, String catalogueId, String notes) {
        this.activity = activity;
        this.catalogueId = catalogueId;
        // A fresh map per call, so entries from an earlier share are not counted.
        temporaryBitmapHashMap = new HashMap<>();
        ShareUtility.setShareProductPrice(sharePriceFlag);
        ShareUtility.setShareProductTitle(shareTitleFlag);
        ShareUtility.setShowSKU(addSKUFlag);
        if (activity != null) {
            ProgressDisplayerFactory progressDisplayerFactory = ((BaseActivity) activity).getProgressDisplayerFactory();
            progressDisplayer = progressDisplayerFactory.getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle("Sharing products");
            progressDisplayer.setMessage("Preparing images...");
            progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
            progressDisplayer.setCancelable(false);
            progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
            // Cancel stops pending jobs through stopSharing.
            progressDisplayer.setCancelButton((dialog, which) -> stopSharing());
            progressDisplayer.show();
        }
        prepareImages(finalSelectedPictureUrls);
        shareImages(shareOn, titlePriceSelected, showLogoIndex, addSKUFlag, finalSelectedPictureUrls, notes);
    }


    /**
     * Marks every entry as not loaded; onFinish treats the share as complete only once each is
     * flipped to done.
     */
    private void prepareImages(Set<String> picturesUrls) {
        for (String picUrl : picturesUrls) {
            TemporaryBitmap temporaryBitmap = new TemporaryBitmap();
            temporaryBitmap.setDoneLoading(false);
            temporaryBitmapHashMap.put(getPictureIdFromUrl(picUrl), temporaryBitmap);
        }
        progressDisplayer.setMaxProgress(temporaryBitmapHashMap.size());
    }


    private void shareImages(ShareUtility.ShareOn shareOn, int titlePriceSelected, int showLogoIndex, boolean addSKUFlag, Set<String> finalSelectedPictureUrls, String notes) {
        // A one-element array so the callback below can write the logo url that the jobs later
        // read.
        final String[] logoString = {""};
        // A finished or stopped share shuts the pool down, so the next share builds a new one.
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(6);
        }
        // An index of -1 skips the logo; otherwise the company is fetched asynchronously and the
        // url is built from its id and logo version.
        if(showLogoIndex != -1){
            App.getSelfCompany()
                    .then(company -> {
                        long logoVersion = company.getLogoVersion();
                        logoString[0] = "https://s3.ap-south-1.amazonaws.com/lanritra-logos/" + company.getId() + ".jpg?v=" + logoVersion;
                    });
        }
        for (String picUrl : finalSelectedPictureUrls) {
            TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(getPictureIdFromUrl(picUrl));
            temporaryBitmap.setFuture(executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so the synchronous load does not block the main
                    // thread.
                    Bitmap largeImageBitmap = ImageLoader.getInstance().loadLargeImageForImageSync(getPictureIdFromUrl(picUrl), picUrl, VariantModel.this);
                    File file = ShareUtility.getFile(largeImageBitmap, VariantModel.this, titlePriceSelected, showLogoIndex, logoString[0], addSKUFlag, notes);
                    temporaryBitmap.setFile(file);
                    temporaryBitmap.setDoneLoading(true);
                    // Progress updates and the final share run on the main thread, once for each
                    // finished job.
                    App.mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinish(shareOn);
                        }
                    });
                }
            }));
        }
    }

    /**
     * cancel(false) does not interrupt jobs already running; those still finish and post onFinish.
     * A cancelled job never marks its entry done, so the all-done check in onFinish stays false
     * and nothing is shared.
     */
    public void stopSharing() {
        for (String s : temporaryBitmapHashMap.keySet()) {
            Future future = temporaryBitmapHashMap.get(s).getFuture();
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(false);
            }
        }
        executorService.shutdown();
    }


    /**
     * Called once per completed image; with three pictures the bar shows 1, 2, 3 and only the
     * third call goes past the check.
     */
    void onFinish(ShareUtility.ShareOn shareOn) {
        progressDisplayer.setProgress(getLoadedCount());
        if (hasFinishedLoadingAllImages()) {
            executorService.shutdown();
            if(progressDisplayer != null) {
                progressDisplayer.dismiss();
            }
            // Entries without a Uri are skipped, so the count passed on can be lower than the
            // number of pictures.
            ArrayList<Uri> fileUris = new ArrayList<>();
            for (String s : temporaryBitmapHashMap.keySet()) {
                TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(s);
                if (temporaryBitmap.getUri() != null) {
                    fileUris.add(temporaryBitmap.getUri());
                }
            }
            if (activity instanceof BaseActivity) {
                // With a single image, a showcase link is fetched first and the text comes from
                // prepareWhatsappShareText; with several images the plain description is sent. The
                // third argument is true only on the business branch.
                if(shareOn == ShareUtility.ShareOn.WhatsAppForBusiness) {
                    if(fileUris.size() == 1) {
                        ShowcaseLinkManager.getInstance().getLink(catalogueId, getId(), false)
                                .then(linkModel -> {
                                    ((BaseActivity)activity).shareItOnWhatsApp(fileUris, true, true, prepareWhatsappShareText(linkModel.getLink()),  fileUris.size());
                                });
                    }else {
                        ((BaseActivity) activity).shareItOnWhatsApp(fileUris, true, true, getDescription(), fileUris.size());
                    }
                }else if(shareOn == ShareUtility.ShareOn.WhatsApp) {
                    if(fileUris.size() == 1) {
                        ShowcaseLinkManager.getInstance().getLink(catalogueId, getId(), false)
                                .then(linkModel -> {
                                    ((BaseActivity)activity).shareItOnWhatsApp(fileUris, true, false, prepareWhatsappShareText(linkModel.getLink()),  fileUris.size());
                                });
                    }else {
                        ((BaseActivity) activity).shareItOnWhatsApp(fileUris, true, false, getDescription(), fileUris.size());
                    }
                } else if (shareOn == ShareUtility.ShareOn.Facebook) {
                    ((BaseActivity) activity).shareItOnFacebook(fileUris, true);
                } else if (shareOn == ShareUtility.ShareOn.PhoneNo) {
                    // Sharing to a number waits for a dialog choice, and nothing is sent while
                    // phoneNo is empty.
                    WhatsAppShareDialog whatsAppShareDialog = WhatsAppShareDialog.newInstance();
                    whatsAppShareDialog.setListener(new WhatsAppShareDialog.WhatsAppShareDialogListener() {
                        @Override
                        public void onShareClicked(boolean isWhatsAppBusiness) {
                            if (!TextUtils.isEmpty(phoneNo)) {
                                ((BaseActivity) VariantModel.this.activity).shareItOnSingleWhatsApp(fileUris, true, getDescription(), fileUris.size(), phoneNo, isWhatsAppBusiness);
                            }
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
                    whatsAppShareDialog.show(((BaseActivity) activity).getSupportFragmentManager(), VariantModel.class.getSimpleName());
                } else {
                    ((BaseActivity) activity).shareProducts(fileUris, getDescription(), shareOn);
                }
            }
        }
    }

    /**
     * Takes the last path segment and drops its extension, so ".../abc/pic1.jpg" gives "pic1". A
     * name with no dot makes substring throw and the method returns "".
     */
    public String getPictureIdFromUrl(String url) {
        try {
            String[] split = url.split("/");
            String fileName = split[split.length - 1];
            int dotIndex = fileName.lastIndexOf('.');
            return fileName.substring(0, dotIndex);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Counts done entries for the progress bar; it is zero for an empty map.
     */
    private int getLoadedCount() {
        int count = 0;
        for (String s : temporaryBitmapHashMap.keySet()) {
            boolean doneLoading = temporaryBitmapHashMap.get(s).getDoneLoading();
            if (doneLoading) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true for an empty map, since there is no entry left undone.
     */
    private boolean hasFinishedLoadingAllImages() {
        boolean isFinished = true;
        for (String s : temporaryBitmapHashMap.keySet()) {
            boolean doneLoading = temporaryBitmapHashMap.get(s).getDoneLoading();
            if (!doneLoading) {
                isFinished = false;
            }
        }
        return isFinished;
    }


    /**
     * Lines wrapped in asterisks, which WhatsApp shows in bold. For name "Shirt" and discounted
     * price "499.00" the result is "*Shirt*\n*" plus symbol plus " 499*\n\n" plus the catalogue
     * text and link.
     */
    private String prepareWhatsappShareText(String variantLink) {
        String shareText = this.activity.getString(R.string.buy_online_now_on_my_catalogue) + variantLink;
        String description = "";
        if (!TextUtils.isEmpty(getName())) {
            description = description + "*" + getName() + "*" + "\n";
        }
        // The discounted price is used whenever its text is not empty; the regular price is only
        // the fallback.
        if (!TextUtils.isEmpty(getDiscountedPrice().toString())) {
            description = description + "*" + formatPrice(getDiscountedPriceAsString()) + "*" + "\n";
        } else if (!TextUtils.isEmpty(getPriceAsString())) {
            description = description + "*" + formatPrice(getPrice().toString()) + "*" + "\n";
        }
        if (!TextUtils.isEmpty(getDescription())) {
            description = description + getDescription() + "\n";
        }
        // A blank line separates the details from the link text, and only when some detail was
        // added.
        if (!TextUtils.isEmpty(description)) {
            description = description + "\n";
        }
        return description + shareText;
    }


    /**
     * The first regex trims trailing zeros after the point and the second drops a bare point:
     * "120.50" becomes "120.5" and "120.00" becomes "120". Right-to-left currencies put the symbol
     * after the number; every other currency, or an exception in that path, puts it before.
     */
    public String formatPrice(String price) {
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(DataManager.selfCompany.getCurrency().getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            try {
                return price.replaceAll("(\\.\\d*?)0*$", "$1").replaceAll("\\.$", "") + " " + extendedCurrency.getSymbol();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return DataManager.selfCompany.getCurrency().getSymbol() + " " + price.replaceAll("(\\.\\d*?)0*$", "$1").replaceAll("\\.$", "");
    }

    /**
     * Remote sources all use the generated url. For LOCAL it is replaced by the device path only
     * when the picture's uuid matches the one saved in preferences, and by "" when it does not. It
     * stays the generated url when no picture matches profilePicture.
     */
    public String getPictureUrlForSource(String pictureId, String profilePicture, Product.Source source, Product.ImageSize imageSize) {
        String picUrl = "";
        String url = generateUrlForPicture(pictureId, source, imageSize);
        Pictures pictureModel = getPicture(profilePicture);
        switch (source) {
            case CLOUDFRONT:
                picUrl = url;
                break;
            case S3:
                picUrl = url;
                break;
            case IMGIX:
                picUrl = url;
                break;
            case LOCAL:
                picUrl = url;
                if (pictureModel != null) {
                    try {
                        String uuid = pictureModel.getUuid();
                        if (uuid != null && uuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {
                            // Use local URL
                            picUrl = getLocalPictureUrl(pictureModel);
                        } else {
                            picUrl = "";
                        }
                    } catch (Exception e) {
                        // After reporting the error, the local path is used without the uuid
                        // check.
                        ErrorHandler.getInstance().sendErrorReport(e);
                        picUrl = getLocalPictureUrl(pictureModel);
                    }
                }
                break;
            default:
                break;
        }
        return picUrl;
    }

    public String generateUrlForPicture(String pictureId, Product.Source source, Product.ImageSize imageSize) {
        String companyId = "";
        String fileName = "";
        String[] split = pictureId.split("/");
        if (pictureId.contains(Product.Source.S3_DEBUG.getUrlPrefix())) {
            companyId = split[3];
            fileName = split[5];
        } else {
            companyId = split[4];
            fileName = split[6];
        }
        // The result keeps the same company and file but uses the target source's prefix and its
        // size segment.
        return source.getUrlPrefix() + "/" + companyId + "/" + imageSize.getUrlPart(source) + "/" + fileName;
    }

    public String getLocalPictureUrl(Pictures pictureModel) {
        // Returns "" when the picture has no local path.
        return pictureModel.getLocalAndroidUrl() != null ? pictureModel.getLocalAndroidUrl() : "";
    }
}
