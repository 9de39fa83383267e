/*
 * Builds and launches catalogue and product shares: text and link shares by email, SMS, Facebook,
 * WhatsApp, the system chooser and per-number WhatsApp links, plus an image path that renders each
 * product picture with its title, price and logo into a JPEG and hands the URIs to the current
 * BaseActivity. The link paths build text with Utility.getCatalogueShareText and remove the
 * sent-via footer when the plan allows. Some also fetch or create a short link through DataManager
 * or ShowcaseLinkManager before starting an intent. The image path runs from
 * showProductShareDialog or shareSelectedProducts to startSharing, prepareImages and the worker
 * shareImages, whose pool tasks write files and post to onFinish on the main thread. All state is
 * static: the activity, the picture map, the launched flag, the display flags and the phone number
 * are shared fields, and a new startSharing or stopSharing replaces the map, which detaches any
 * earlier run.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.common.branch.BranchUtils;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.modules.cataloguedownload.DialogDownloadCatalogueBrochure;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.catalogueexperiments.ShareOnlyDefaultImage;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.ApiConstants;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import timber.log.Timber;

public class ShareUtility {
  /**
   * Activity that onFinish uses to launch the image share; the dialog, private shareImages and
   * shareSelectedProducts paths set it from the context, so it must be assigned before any worker
   * task posts back.
   */
  static BaseActivity activity;
  /**
   * Picture id to loading entry for the current image share; startSharing and stopSharing replace
   * it, and worker tasks compare its identity with the map they captured to tell whether their run
   * is still current.
   */
  static ConcurrentHashMap<String, TemporaryBitmap> temporaryBitmapHashMap;
  /**
   * Lets onFinish launch the share for the current map only once; startSharing resets it for each
   * new run.
   */
  static boolean hasLaunchedShare = false;
  /**
   * Display flags that getFile reads for every rendered image; the product-share dialog callback
   * and shareSelectedProducts overwrite them before a share starts.
   */
  static boolean showProductPrice = true;
  static boolean showProductPerPiecePrice = true;
  static boolean showProductTitle = true;
  /**
   * Stored by the dialog callback, the setter and shareSelectedProducts; getFile takes its own
   * showSKU argument, which shadows this field.
   */
  static boolean showSKU = true;
  /**
   * Six worker threads render images in parallel; stopSharing shuts the pool down and startSharing
   * builds a fresh one when it finds it shut.
   */
  static ExecutorService executorService = Executors.newFixedThreadPool(6);
  /**
   * Country code plus number from the last directShare call; the PhoneNo branch of onFinish reads
   * it for the single-chat WhatsApp share.
   */
  public static String phoneNo = "";
  /**
   * Share text with its link filled in by directShare, so the opened URL and the analytics event
   * carry the same string.
   */
  static String phoneNoShareLink = "";


  /**
   * Opens a mailto: chooser with the catalogue id as subject and the showcase share text as body;
   * ACTION_SENDTO with a bare mailto: URI offers only email apps.
   */
  public static void beginEmailIntent(Showcase showcase, Context context, String catalogueId,
                                      boolean isCatalogueMultiple) {
    String emailMessage = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple, false);
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, catalogueId);
    intent.putExtra(Intent.EXTRA_TEXT, emailMessage);
    context.startActivity(Intent.createChooser(intent, "Send email..."));
  }

  /**
   * Email share built from a sender name and link instead of a Showcase; the chooser title comes
   * from a string resource here.
   */
  public static void beginEmailIntent(String sentByUserFullName, String showcaseLink, Context context,
                                      String catalogueId,
                                      boolean isCatalogueMultiple) {
    String emailMessage = Utility.getCatalogueShareText(sentByUserFullName, showcaseLink, catalogueId,
        isCatalogueMultiple, false);
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, catalogueId);
    intent.putExtra(Intent.EXTRA_TEXT, emailMessage);
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
  }

  /**
   * Opens the SMS app with the body prefilled through the sms_body extra on an sms: VIEW intent;
   * no recipient is set, so the user picks one.
   */
  public static void beginSmsIntent(Showcase showcase, Context context, String catalogueId,
                                    boolean isCatalogueMultiple) {
    String sms_body = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple, false);

    // Plans with the share feature get the text without the sent-via footer; for other plans, or
    // text that lacks the footer, the body is sent unchanged.
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (sms_body.contains("Sent via LanriTra App")) {
        sms_body = sms_body.replace("Sent via LanriTra App", "");
      }
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("sms:"));
    intent.putExtra("sms_body", sms_body);
    context.startActivity(intent);
  }

  /**
   * Link-based twin of the SMS share above; only the way the share text is built differs.
   */
  public static void beginSmsIntent(String sentByUserFullName, String link, Context context, String catalogueId,
                                    boolean isCatalogueMultiple) {
    String sms_body = Utility.getCatalogueShareText(sentByUserFullName, link, catalogueId, isCatalogueMultiple,
        false);

    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (sms_body.contains("Sent via LanriTra App")) {
        sms_body = sms_body.replace("Sent via LanriTra App", "");
      }
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("sms:"));
    intent.putExtra("sms_body", sms_body);
    context.startActivity(intent);
  }

  /**
   * Tries the Facebook app's share composer by component name with the plain text; if starting it
   * throws, the error is reported and the web sharer page opens for the showcase link.
   */
  public static void beginFacebookIntent(Showcase showcase, Context context, String catalogueId,
                                         boolean isCatalogueMultiple) {

    String shareText = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple, false);
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (shareText.contains("Sent via LanriTra App")) {
        shareText = shareText.replace("Sent via LanriTra App", "");
      }
    }
    // Read before the try so the catch block can build the sharer URL from it.
    String showcaseLink = showcase.getLink();

    try {
      Intent facebookIntent = new Intent();

      // An explicit class name skips the chooser and targets one activity; startActivity throws
      // ActivityNotFoundException when that component is not on the device, which sends control to
      // the catch.
      facebookIntent.setClassName(
          "com.facebook.katana",
          "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
      facebookIntent.setAction(Intent.ACTION_SEND);
      facebookIntent.setType("text/plain");
      facebookIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      context.startActivity(facebookIntent);
    } catch (Exception e) {
      ErrorHandler.getInstance().sendErrorReport(e);
      Intent facebookIntent = new Intent(Intent.ACTION_SEND);

      // The web sharer takes the link as its u query parameter; the link is appended as it is.
      String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + showcaseLink;
      facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

      context.startActivity(facebookIntent);
    }

  }

  /**
   * Same flow as the Showcase overload, with the link supplied by the caller and used in both the
   * text and the web fallback.
   */
  public static void beginFacebookIntent(String sentByUserFullName, String showcaseLink, Context context,
                                         String catalogueId,
                                         boolean isCatalogueMultiple) {

    String shareText = Utility.getCatalogueShareText(sentByUserFullName, showcaseLink, catalogueId, isCatalogueMultiple,
        false);
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (shareText.contains("Sent via LanriTra App")) {
        shareText = shareText.replace("Sent via LanriTra App", "");
      }
    }

    try {
      Intent facebookIntent = new Intent();

      facebookIntent.setClassName(
          "com.facebook.katana",
          "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
      facebookIntent.setAction(Intent.ACTION_SEND);
      facebookIntent.setType("text/plain");
      facebookIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      context.startActivity(facebookIntent);
    } catch (Exception e) {
      ErrorHandler.getInstance().sendErrorReport(e);
      Intent facebookIntent = new Intent(Intent.ACTION_SEND);

      String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + showcaseLink;
      facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

      context.startActivity(facebookIntent);
    }

  }

  /**
   * Opens the system chooser with the share text and a subject naming the sender; the WhatsApp
   * paths fall back to this when their app is missing.
   */
  public static void showDefaultShareIntent(Showcase showcase, Context context, String
      catalogueId, boolean isCatalogueMultiple) {

    String shareText = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple, false);
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (shareText.contains("Sent via LanriTra App")) {
        shareText = shareText.replace("Sent via LanriTra App", "");
      }
    }

    Intent showcaseShareIntent = new Intent();
    showcaseShareIntent.setAction(Intent.ACTION_SEND);
    showcaseShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    showcaseShareIntent.putExtra(Intent.EXTRA_SUBJECT, "New catalogue from"
        + showcase.getSentByUser().getFullName());
    showcaseShareIntent.setType("text/plain");
    context.startActivity(Intent.createChooser(showcaseShareIntent, "Share your catalogue website"));
  }

  /**
   * Chooser share from plain strings; the first argument goes to getCatalogueShareText and the
   * full name only to the subject, which reads "New catalogue from " plus the name.
   */
  public static void showDefaultShareIntent(String sentByUserCompanyName, String link, String
      sentByUserFullName, Context context, String
                                                catalogueId, boolean isCatalogueMultiple) {

    String shareText = Utility.getCatalogueShareText(sentByUserCompanyName, link, catalogueId, isCatalogueMultiple,
        false);
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE)) {
      if (shareText.contains("Sent via LanriTra App")) {
        shareText = shareText.replace("Sent via LanriTra App", "");
      }
    }

    Intent showcaseShareIntent = new Intent();
    showcaseShareIntent.setAction(Intent.ACTION_SEND);
    showcaseShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
    showcaseShareIntent.putExtra(Intent.EXTRA_SUBJECT, "New catalogue from "
        + sentByUserFullName);
    showcaseShareIntent.setType("text/plain");
    context.startActivity(Intent.createChooser(showcaseShareIntent, context.getString(R.string.share_your_catalogue_website)));
  }

  /**
   * Asks for a country code, number and customer name, then calls directShare with the given
   * catalogue, which selects its single-catalogue branch. The dialog is shown only when the
   * context is an AppCompatActivity; any other context does nothing.
   */
  public static void shareOnPhoneNo(Showcase showcase, Context context, String
      catalogueId, List<Product> products, boolean isCatalogueMultiple, Catalogue catalogue) {
    PhoneShareDialog share = PhoneShareDialog.newInstance();
    share.setListener(new PhoneShareDialog.DialogListener() {
      @Override
      public void onShareClicked(String countryCode, String phoneNo, String customerName) {
        ShareUtility.directShare(countryCode, phoneNo, showcase, context, catalogueId, products, isCatalogueMultiple, catalogue, customerName);
      }
    });

    if (context instanceof AppCompatActivity) {
      share.show(((AppCompatActivity) context).getSupportFragmentManager(), ShareUtility.class.getSimpleName());
    }
  }

  /**
   * Same dialog, but directShare gets a null catalogue, so it takes the multi-catalogue branch
   * when isCatalogueMultiple is true and the plain showcase link otherwise.
   */
  public static void shareOnPhoneNo(Showcase showcase, Context context, String
      catalogueId, List<Product> products, boolean isCatalogueMultiple) {
    PhoneShareDialog share = PhoneShareDialog.newInstance();
    share.setListener(new PhoneShareDialog.DialogListener() {
      @Override
      public void onShareClicked(String countryCode, String phoneNo, String customerName) {
        ShareUtility.directShare(countryCode, phoneNo, showcase, context, catalogueId, products, isCatalogueMultiple, null, customerName);
      }
    });

    if (context instanceof AppCompatActivity) {
      share.show(((AppCompatActivity) context).getSupportFragmentManager(), ShareUtility.class.getSimpleName());
    }
  }

  /**
   * Collection variant: the dialog result goes to the directShare overload that fetches a
   * per-phone link from ShowcaseLinkManager, passing refresh through.
   */
  public static void shareOnPhoneNo(String sentByUserCompanyName, String link, Context context, String
      catalogueId, boolean isCatalogueMultiple, ArrayList<String> showcaseCollection, boolean refresh) {
    PhoneShareDialog share = PhoneShareDialog.newInstance();
    share.setListener(new PhoneShareDialog.DialogListener() {
      @Override
      public void onShareClicked(String countryCode, String phoneNo, String customerName) {
        ShareUtility.directShare(sentByUserCompanyName, link, countryCode, phoneNo, showcaseCollection, context,
            catalogueId, isCatalogueMultiple, customerName, refresh);
      }
    });

    if (context instanceof AppCompatActivity) {
      share.show(((AppCompatActivity) context).getSupportFragmentManager(), ShareUtility.class.getSimpleName());
    }
  }

  /**
   * Builds a resell link for the showcase and shares it through the chooser. It reuses the
   * showcase's existing resell tag when DataManager returns one; otherwise it registers a new
   * company/catalogue/tag path. The link then replaces {showcase_link} in the resell share text.
   */
  public static void shareCatalogueForResell(Showcase showcase, Catalogue catalogue, Context context) {
    ProgressDisplayer progressDisplayer = null;
    // The progress dialog exists only when the context is a BaseActivity; later steps check it for
    // null before showing or dismissing it.
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle(context.getString(R.string.creating_resell_link));
      progressDisplayer.setMessage(context.getString(R.string.just_a_moment_text));
      progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
    }
    if (progressDisplayer != null) {
      progressDisplayer.show();
    }
    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;
    App.getSelfCompany().then(new DoneCallback<Company>() {
      @Override
      public void onDone(Company company) {
        // Slugs of the company name and catalogue title become path segments; the random tag is
        // drawn before the lookup and is used only when no tag exists yet.
        final String companyName = Slug.makeSlug(company.getName());
        final String catalogueName = Slug.makeSlug(catalogue.getTitle());
        final String randomTag = DataManager.getRandomStringForDomainMap();
        DataManager.getReverseDomainMapTagForResell(showcase.getId()).then(new DoneCallback() {
          @Override
          public void onDone(Object o) {
            // A null result means no resell tag is mapped for this showcase, so one is registered.
            // Example: company slug shop, title slug summer and tag t1 give the base URL followed
            // by shop/summer/t1.
            if (o == null) {
              DataManager.setDomainMapTagsForResell(companyName, catalogueName, randomTag, showcase.getId()).then(new DoneCallback() {
                @Override
                public void onDone(Object o) {
                  if (finalProgressDisplayer != null) {
                    finalProgressDisplayer.dismiss();
                  }
                  String result = Utility.getCatalogueShareText(showcase, catalogue.getTitle(),
                      false, true).replace("{showcase_link}", App.getBaseUrl() + companyName + "/" + catalogueName + "/" + randomTag);
                  // Resell checks its own plan feature, RESELL, to decide whether the sent-via
                  // footer is removed.
                  if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.RESELL)) {
                    if (result.contains("Sent via LanriTra App")) {
                      result = result.replace("Sent via LanriTra App", "");
                    }
                  }
                  Intent showcaseShareIntent = new Intent();
                  showcaseShareIntent.setAction(Intent.ACTION_SEND);
                  showcaseShareIntent.putExtra(Intent.EXTRA_TEXT, result);
                  showcaseShareIntent.putExtra(Intent.EXTRA_SUBJECT, "New catalogue from"
                      + showcase.getSentByUser().getFullName());
                  showcaseShareIntent.setType("text/plain");
                  context.startActivity(Intent.createChooser(showcaseShareIntent, "Share your catalogue website"));
                }
              });
            } else {
              if (finalProgressDisplayer != null) {
                finalProgressDisplayer.dismiss();
              }
              // Here o is the stored path that follows the base URL, so the link is the base URL
              // plus that path.
              String result = Utility.getCatalogueShareText(showcase, catalogue.getTitle(),
                  false, true).replace("{showcase_link}", App.getBaseUrl() + (String) o);
              if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.RESELL)) {
                if (result.contains("Sent via LanriTra App")) {
                  result = result.replace("Sent via LanriTra App", "");
                }
              }
              Intent showcaseShareIntent = new Intent();
              showcaseShareIntent.setAction(Intent.ACTION_SEND);
              showcaseShareIntent.putExtra(Intent.EXTRA_TEXT, result);
              showcaseShareIntent.putExtra(Intent.EXTRA_SUBJECT, "New catalogue from"
                  + showcase.getSentByUser().getFullName());
              showcaseShareIntent.setType("text/plain");
              context.startActivity(Intent.createChooser(showcaseShareIntent, "Share your catalogue website"));
            }
          }
        });


      }
    });
  }

  /**
   * The link service supplies the resell link. The progress dialog is dismissed before the chooser
   * opens. On failure the dialog is dismissed.
   */
  public static void shareCatalogueForResell(String showcaseId, boolean refresh,
                                             String sentByUserCompanyName, String sentByUserFullName, Context context, String
                                                 catalogueId, boolean isCatalogueMultiple) {
    ProgressDisplayer progressDisplayer = null;
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle(context.getString(R.string.creating_resell_link));
      progressDisplayer.setMessage(context.getString(R.string.just_a_moment_text));
      progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
    }

    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;

    if (finalProgressDisplayer != null) {
      finalProgressDisplayer.show();
    }

    ShowcaseLinkManager.getInstance().getResellLink(showcaseId, refresh).then(new DoneCallback<ShowcaseLinkModel>() {
      @Override
      public void onDone(ShowcaseLinkModel result) {
        if (finalProgressDisplayer != null) {
          finalProgressDisplayer.dismiss();
        }
        // The fetched link is used twice: as the link argument to the text builder and as the
        // replacement for any {showcase_link} placeholder left in the text.
        String resellLink = Utility.getCatalogueShareText(sentByUserCompanyName, result.getLink(), catalogueId, isCatalogueMultiple,
            true).replace("{showcase_link}", result.getLink());

        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.RESELL)) {
          if (resellLink.contains("Sent via LanriTra App")) {
            resellLink = resellLink.replace("Sent via LanriTra App", "");
          }
        }

        Intent showcaseShareIntent = new Intent();
        showcaseShareIntent.setAction(Intent.ACTION_SEND);
        showcaseShareIntent.putExtra(Intent.EXTRA_TEXT, resellLink);
        showcaseShareIntent.putExtra(Intent.EXTRA_SUBJECT, "New catalogue from "
            + sentByUserFullName);
        showcaseShareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(showcaseShareIntent, context.getString(R.string.share_your_catalogue_website)));
      }
    }).fail(error -> {
      if (finalProgressDisplayer != null) {
        finalProgressDisplayer.dismiss();
      }
    });
  }

  /**
   * Asks how to share to WhatsApp Business: product images, a text link, or a PDF brochure. The
   * permission dialog gets the product and catalogue counts and whether any product has a title or
   * a price, and its listener dispatches the chosen type.
   */
  public static void beginWhatsAppForBusinessIntent(ArrayList<String> catalogueIds,
                                                    final String sentByUserCompanyName,
                                                    final String sentByUserFullName,
                                                    final String link, Context context, final String
                                                        catalogueId,
                                                    final List<Product> products,
                                                    final boolean isCatalogueMultiple) {
    // The determinate progress dialog is not shown here; it goes to the image path, which adds a
    // cancel button and shows it once products are ready.
    ProgressDisplayer progressDisplayer = null;
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle(context.getString(R.string.sharing_products));
      progressDisplayer.setMessage(context.getString(R.string.preparing_images));
      progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
    }
    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;

    boolean isTitleAvailable = false;
    boolean isPriceAvailable = false;

    // One product with a non-empty name or a non-zero price is enough to set each flag. Example:
    // [name empty, price "0"] and [name "Shirt", price null] give title true and price false. A
    // price string that does not parse as a float throws NumberFormatException out of this method.
    for (Product prod :
        products) {
      if (!TextUtils.isEmpty(prod.getName())) {
        isTitleAvailable = true;
      }

      if (prod.getPrice() != null && Float.parseFloat(prod.getPrice()) != 0) {
        isPriceAvailable = true;
      }
    }

    // This overload counts catalogues from the id list; the Showcase overloads count the
    // showcase's catalogue map.
    int catalogueSize = catalogueIds.size();
    int productSize = products.size();
    boolean finalIsTitleAvailable = isTitleAvailable;
    boolean finalIsPriceAvailable = isPriceAvailable;
    CatalogueSharePermissionDialog dialog = CatalogueSharePermissionDialog.newInstance(productSize,
        isTitleAvailable, isPriceAvailable, catalogueSize, new CatalogueSharePermissionDialog.DialogListener() {
          @Override
          public void onShareClicked(CatalogueSharePermissionDialog.CATALOGUE_SHARE_TYPE share_type) {
            switch (share_type) {
              case IMAGES:
                showProductShareDialog(catalogueIds, context, ShareOn.WhatsAppForBusiness, products, finalProgressDisplayer, finalIsTitleAvailable, finalIsPriceAvailable);
                break;
              case LINK:
                String message = Utility.getCatalogueShareText(sentByUserCompanyName, link, catalogueId, isCatalogueMultiple, false);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Setting the package sends straight to WhatsApp Business; if it is not installed,
                // startActivity throws ActivityNotFoundException, and the user gets a toast and
                // the general chooser instead.
                sendIntent.setPackage("com.whatsapp.w4b");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                  context.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                  Utility.showToast(context.getString(R.string.is_not_installed, "WhatsApp Business"));
                  ShareUtility.showDefaultShareIntent(sentByUserCompanyName, link, sentByUserFullName, context, catalogueId, false);
                }
                break;
              case BROCHURE:
                // The brochure type, "business" here and "general" in the WhatsApp methods, is
                // passed through to the brochure download dialog.
                sharePdfBrochure(catalogueIds, context, "business");
                break;
            }
          }
        });

    // The context is cast to BaseActivity without a check, so callers must pass one; any other
    // context throws ClassCastException here.
    dialog.show(((BaseActivity) context).getSupportFragmentManager(), Catalogue.class.getSimpleName());
  }

  /**
   * Showcase-based twin of the WhatsApp Business flow; the link text and the brochure catalogue
   * come from the showcase.
   */
  public static void beginWhatsAppForBusinessIntent(ArrayList<String> catalogueIds, Showcase showcase,
                                                    Context context, final String
                                                        catalogueId,
                                                    final List<Product> products,
                                                    final boolean isCatalogueMultiple) {
    ProgressDisplayer progressDisplayer = null;
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle("Sharing products");
      progressDisplayer.setMessage("Preparing images...");
      progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
    }
    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;

    boolean isTitleAvailable = false;
    boolean isPriceAvailable = false;

    for (Product prod :
        products) {
      if (!TextUtils.isEmpty(prod.getName())) {
        isTitleAvailable = true;
      }

      if (prod.getPrice() != null && Float.parseFloat(prod.getPrice()) != 0) {
        isPriceAvailable = true;
      }
    }

    // A showcase without a catalogue map counts as zero catalogues instead of failing.
    int catalogueSize = showcase.getCatalogueId() == null ? 0 : showcase.getCatalogueId().size();
    int productSize = products.size();
    boolean finalIsTitleAvailable = isTitleAvailable;
    boolean finalIsPriceAvailable = isPriceAvailable;
    CatalogueSharePermissionDialog dialog = CatalogueSharePermissionDialog.newInstance(productSize,
        isTitleAvailable, isPriceAvailable, catalogueSize, new CatalogueSharePermissionDialog.DialogListener() {
          @Override
          public void onShareClicked(CatalogueSharePermissionDialog.CATALOGUE_SHARE_TYPE share_type) {
            switch (share_type) {
              case IMAGES:
                showProductShareDialog(catalogueIds, context, ShareOn.WhatsAppForBusiness, products, finalProgressDisplayer, finalIsTitleAvailable, finalIsPriceAvailable);
                break;
              case LINK:
                String message = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple,
                    false);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp.w4b");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                  context.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                  Utility.showToast(context.getString(R.string.is_not_installed, "WhatsApp Business"));
                  ShareUtility.showDefaultShareIntent(showcase, context, catalogueId,
                      false);
                }
                break;
              case BROCHURE:
                // This overload takes the brochure catalogue from the showcase's catalogue map,
                // not from catalogueIds.
                sharePdfBrochure(showcase, context, "business");
                break;
            }
          }
        });

    dialog.show(((BaseActivity) context).getSupportFragmentManager(), Catalogue.class.getSimpleName());
  }

  /**
   * Same three-way flow as the WhatsApp Business methods, aimed at the WhatsApp package with the
   * "general" brochure type.
   */
  public static void beginWhatsAppIntent(ArrayList<String> catalogueIds, Showcase showcase, Context context, final String
      catalogueId, final List<Product> products, final boolean isCatalogueMultiple) {
    ProgressDisplayer progressDisplayer = null;
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle("Sharing products");
      progressDisplayer.setMessage("Preparing images...");
      progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
    }
    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;

    boolean isTitleAvailable = false;
    boolean isPriceAvailable = false;

    for (Product prod :
        products) {
      if (!TextUtils.isEmpty(prod.getName())) {
        isTitleAvailable = true;
      }

      if (prod.getPrice() != null && Float.parseFloat(prod.getPrice()) != 0) {
        isPriceAvailable = true;
      }
    }

    int catalogueSize = showcase.getCatalogueId() == null ? 0 : showcase.getCatalogueId().size();
    int productSize = products.size();
    boolean finalIsTitleAvailable = isTitleAvailable;
    boolean finalIsPriceAvailable = isPriceAvailable;
    CatalogueSharePermissionDialog dialog = CatalogueSharePermissionDialog.newInstance(productSize,
        isTitleAvailable, isPriceAvailable, catalogueSize, new CatalogueSharePermissionDialog.DialogListener() {
          @Override
          public void onShareClicked(CatalogueSharePermissionDialog.CATALOGUE_SHARE_TYPE share_type) {
            switch (share_type) {
              case IMAGES:
                showProductShareDialog(catalogueIds, context, ShareOn.WhatsApp, products, finalProgressDisplayer, finalIsTitleAvailable, finalIsPriceAvailable);
                break;
              case LINK:
                String message = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple,
                    false);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                  context.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                  Utility.showToast(context.getString(R.string.is_not_installed, "WhatsApp"));
                  ShareUtility.showDefaultShareIntent(showcase, context, catalogueId,
                      false);
                }
                break;
              case BROCHURE:
                sharePdfBrochure(showcase, context, "general");
                break;
            }
          }
        });

    dialog.show(((BaseActivity) context).getSupportFragmentManager(), Catalogue.class.getSimpleName());
  }

  /**
   * Link-based WhatsApp share; it matches the business variant except for the package, the name in
   * the toast and the brochure type.
   */
  public static void beginWhatsAppIntent(ArrayList<String> catalogueIds, String sentByUserCompanyName,
                                         String sentByUserFullName, final String link,
                                         Context context, final String catalogueId,
                                         final List<Product> products, final boolean isCatalogueMultiple) {
    ProgressDisplayer progressDisplayer = null;
    if (context instanceof BaseActivity) {
      progressDisplayer = ((BaseActivity) context).getProgressDisplayerFactory()
          .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
      progressDisplayer.setTitle(context.getString(R.string.sharing_products));
      progressDisplayer.setMessage(context.getString(R.string.preparing_images));
      progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
      progressDisplayer.setCancelable(false);
      progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
    }
    final ProgressDisplayer finalProgressDisplayer = progressDisplayer;


    boolean isTitleAvailable = false;
    boolean isPriceAvailable = false;

    for (Product prod :
        products) {
      if (!TextUtils.isEmpty(prod.getName())) {
        isTitleAvailable = true;
      }

      if (prod.getPrice() != null && Float.parseFloat(prod.getPrice()) != 0) {
        isPriceAvailable = true;
      }
    }

    int catalogueSize = catalogueIds.size();
    int productSize = products.size();
    boolean finalIsTitleAvailable = isTitleAvailable;
    boolean finalIsPriceAvailable = isPriceAvailable;
    CatalogueSharePermissionDialog dialog = CatalogueSharePermissionDialog.newInstance(productSize,
        isTitleAvailable, isPriceAvailable, catalogueSize, new CatalogueSharePermissionDialog.DialogListener() {
          @Override
          public void onShareClicked(CatalogueSharePermissionDialog.CATALOGUE_SHARE_TYPE share_type) {
            switch (share_type) {
              case IMAGES:
                showProductShareDialog(catalogueIds, context, ShareOn.WhatsApp, products, finalProgressDisplayer, finalIsTitleAvailable, finalIsPriceAvailable);
                break;
              case LINK:
                String message = Utility.getCatalogueShareText(sentByUserCompanyName, link, catalogueId, isCatalogueMultiple, false);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                  context.startActivity(sendIntent);

                } catch (ActivityNotFoundException e) {
                  Utility.showToast(context.getString(R.string.is_not_installed, "WhatsApp"));
                  ShareUtility.showDefaultShareIntent(sentByUserCompanyName, link, sentByUserFullName, context, catalogueId, false);
                }
                break;
              case BROCHURE:
                sharePdfBrochure(catalogueIds, context, "general");
                break;
            }
          }
        });

    dialog.show(((BaseActivity) context).getSupportFragmentManager(), Catalogue.class.getSimpleName());
  }

  /**
   * Opens the brochure download for one of the showcase's catalogues if the plan allows brochure
   * sharing, and the upgrade dialog otherwise. Without a network connection it only shows a toast.
   */
  private static void sharePdfBrochure(Showcase showcase, Context context, String message) {
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE_VIA_BROCHURE)) {
      // check if the internet is on
      if (!NetworkManager.isNetworkConnected()) {
        Utility.showToast(context.getString(R.string.please_connect_to_the_internet));
        return;
      }

      HashMap<String, Boolean> catalogueIds = showcase.getCatalogueId();
      // The loop returns after its first key, so only one catalogue is prepared; with a HashMap
      // that is whichever key iterates first, not necessarily the first one added. A null or empty
      // map does nothing.
      if(catalogueIds != null && catalogueIds.size()>0){
        for(String catalogueId: catalogueIds.keySet()){
          prepareCatalogueBrochure(catalogueId, context, message);
          return;
        }
      }
    } else {
      // The upgrade dialog uses the platform fragment manager, so the context must be an Activity.
      DialogUpgradeToPremium premiumDialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.SHARE_VIA_BROCHURE);
      premiumDialog.show(((Activity) context).getFragmentManager(), "");
    }

  }

  /**
   * List version: only the first id is prepared, so ["c1", "c2"] opens the brochure for c1 alone.
   */
  private static void sharePdfBrochure(ArrayList<String> catalogueIds, Context context, String message) {
    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.SHARE_VIA_BROCHURE)) {
      // check if the internet is on
      if (!NetworkManager.isNetworkConnected()) {
        Utility.showToast(context.getString(R.string.please_connect_to_the_internet));
        return;
      }

      if(catalogueIds != null && catalogueIds.size()>0){
        for(String catalogueId: catalogueIds){
          prepareCatalogueBrochure(catalogueId, context, message);
          return;
        }
      }
    } else {
      DialogUpgradeToPremium premiumDialog = DialogUpgradeToPremium.newInstance(PremiumFeatureName.SHARE_VIA_BROCHURE);
      premiumDialog.show(((Activity) context).getFragmentManager(), "");
    }

  }

  /**
   * A null id is skipped without notice; the dialog is not cancelable, so back presses and outside
   * taps do not close it.
   */
  private static void prepareCatalogueBrochure(String catalogueId, Context context, String shareType) {
    if (catalogueId != null) {
      DialogDownloadCatalogueBrochure brochureDialog = DialogDownloadCatalogueBrochure.newInstance(catalogueId, shareType);
      brochureDialog.setCancelable(false);
      brochureDialog.show(((BaseActivity) context).getSupportFragmentManager(), "");
    }
  }

  /**
   * Shows the product-share options dialog and, on confirm, stores the chosen display flags,
   * gathers the products of every cached catalogue in catalogueIds and starts the image share. The
   * chosen title/price and logo positions, SKU flag and notes reach getFile through startSharing.
   */
  public static void showProductShareDialog(ArrayList<String> catalogueIds, Context context,
                                            final ShareOn shareOn, final List<Product> products,
                                            ProgressDisplayer finalProgressDisplayer, boolean isTitleAvailable, boolean isPriceAvailable) {
    if (context instanceof BaseActivity) {
      activity = (BaseActivity) context;
    }
    DialogProductShare shareProduct = DialogProductShare.newInstance(catalogueIds, (newShowProductPrice,
                                                                                    newShowProductPerPiecePrice, newShowProductTitle, titlePricePosition, logoPosition, showSKU, notes) -> {
      // getFile reads these static flags for every image of this share, so they must be set before
      // any task is queued.
      showProductPrice = newShowProductPrice;
      showProductPerPiecePrice = newShowProductPerPiecePrice;
      showProductTitle = newShowProductTitle;
      ShareUtility.showSKU = showSKU;

      List<Product> productsFromCollections = new ArrayList<>();

      // Products are gathered in catalogue order and then in temporaryProductIds order; catalogues
      // missing from the cache are skipped. A null from getProductForId stays in the list, and
      // prepareImages and the worker loop skip it.
      for (int i = 0; i < catalogueIds.size(); i++) {
        Catalogue tempCatalogue = CatalogueManager.getInstance().getCatalogueFromCache(catalogueIds.get(i));
        if(tempCatalogue!=null){
          for(String productId: tempCatalogue.temporaryProductIds){
            productsFromCollections.add(tempCatalogue.getProductForId(productId));
          }
        }
      }

      // When no product is found, no progress is shown and no share starts.
      if (productsFromCollections.size() > 0) {
        if (context instanceof BaseActivity) {
          activity = (BaseActivity) context;
          // The cancel button on the progress dialog calls stopSharing, which detaches the run so
          // the share is never launched.
          finalProgressDisplayer.setCancelButton((dialog, which) -> ShareUtility.stopSharing());
          finalProgressDisplayer.show();
        }
        ShareUtility.shareImages(finalProgressDisplayer, context, productsFromCollections, shareOn,
            titlePricePosition, logoPosition, showSKU, notes);
      }

    });
    shareProduct.show(((BaseActivity) context).getSupportFragmentManager(), DialogProductShare.class.getSimpleName());
  }

  /**
   * Private entry that shows the progress dialog with its cancel button and hands off to
   * startSharing; an empty list does nothing.
   */
  private static void shareImages(ProgressDisplayer progressDisplayer, Context context, List<Product> productList,
                                  ShareOn shareOn, int imagePos, int logoPos, boolean showSKU, String notes) {
    if (productList.size() > 0) {
      if (context instanceof BaseActivity) {
        activity = (BaseActivity) context;
        progressDisplayer.setCancelButton((dialog, which) -> ShareUtility.stopSharing());
        progressDisplayer.show();
      }
      ShareUtility.startSharing(productList, progressDisplayer, shareOn, imagePos, logoPos, showSKU, notes);
    }
  }

  /**
   * Resets the per-share state and then reads the ShareOnlyDefaultImage value to decide whether
   * every picture of each product is shared or only its default one. If the lookup fails, all
   * pictures are shared.
   */
  public static void startSharing(
      final List<Product> products,
      final ProgressDisplayer progressDisplayer,
      final ShareOn shareOn, int imagePos, int logoPos, boolean showSKU, String notes
  ) {
    if (executorService.isShutdown()) {
      executorService = Executors.newFixedThreadPool(6);
    }

    // A new map detaches any earlier run: its tasks still finish, but their posted identity check
    // fails, so they never reach onFinish for this share.
    temporaryBitmapHashMap = new ConcurrentHashMap<>();
    hasLaunchedShare = false;

    ShareOnlyDefaultImage.getInstance().getValuePromise().then(new DoneCallback<Boolean>() {
      @Override
      public void onDone(Boolean includeAllPhotos) {
        // prepareImages must run first, because it creates the entries the worker loop looks up
        // and sets the progress maximum.
        ShareUtility.prepareImages(includeAllPhotos, products, progressDisplayer);
        ShareUtility.shareImages(includeAllPhotos, products, progressDisplayer, shareOn, imagePos, logoPos, showSKU, notes);
      }
    }).fail(new FailCallback<Exception>() {
      @Override
      public void onFail(Exception result) {
        ShareUtility.prepareImages(true, products, progressDisplayer);
        ShareUtility.shareImages(true, products, progressDisplayer, shareOn, imagePos, logoPos, showSKU, notes);
      }
    });
  }

  /**
   * Creates one not-yet-loaded entry per picture to share, keyed by picture id and ordered by the
   * product's position in the list, then sets the progress maximum to the number of entries.
   * Example: product A with pictures p1 and p2 and product B with p3, all photos included, give p1
   * and p2 with order 0, p3 with order 1, and a maximum of 3.
   */
  private static void prepareImages(boolean includeAllPhotos, List<Product> products, ProgressDisplayer progressDisplayer) {
    for (Product product : products) {
      if (product != null) {
        for (String pictureUrl : product.getPictureUrls()) {
          // With includeAllPhotos false, only the picture whose id matches the product's default
          // picture id, ignoring case, is kept.
          if (includeAllPhotos || product.getDefaultPictureId().equalsIgnoreCase(product.getPictureIdFromUrl(pictureUrl))) {
            TemporaryBitmap temporaryBitmap = new TemporaryBitmap(product);

            temporaryBitmap.setDoneLoading(false);
            int pos = 0;
            // indexOf returns the first equal element, so a product listed twice gets the order of
            // its first position.
            Integer orderTemp = products.indexOf(product);
            if (orderTemp != null) {
              pos = orderTemp;
            }
            temporaryBitmap.setOrder(pos);
            // Keys are picture ids, so two pictures with the same id share one entry; the later
            // put replaces the earlier one and the maximum counts it once.
            temporaryBitmapHashMap.put(product.getPictureIdFromUrl(pictureUrl), temporaryBitmap);
          }
        }
      }
    }
    if (progressDisplayer != null) {
      progressDisplayer.setMaxProgress(temporaryBitmapHashMap.size());
    }
  }

  /**
   * Queues one pool task for each entry that prepareImages created, walking products and pictures
   * with the same filter. Each task loads the picture, renders it with getFile, stores the file,
   * marks the entry done and posts onFinish to the main thread.
   */
  private static void shareImages(boolean includeAllPhotos, final List<Product> products,
                                  final ProgressDisplayer progressDisplayer, final ShareOn shareOn,
                                  int imagePos, int logoPos, boolean showSKU, String notes
  ) {
    // The one-element array lets the company callback, which can only capture effectively final
    // locals, write the logo URL, and each task reads it when it renders. A logo position of -1
    // means no logo, so the company is not fetched.
    final String[] logoUrl = {""};
    final ConcurrentHashMap<String, TemporaryBitmap> shareMap = temporaryBitmapHashMap;
    if (logoPos != -1) {
      App.getSelfCompany().then((company) -> {
        long logoVersion = company.getLogoVersion();
        // The logo URL is the logo base URL, the company id, .jpg and a v query set to the logo
        // version, for example base/c1.jpg?v=3.
        logoUrl[0] = ApiConstants.getLogoBaseUrl() + "/" + company.getId() + ".jpg?v=" + logoVersion;
      });
    }

    for (int i = 0; i < products.size(); i++) {
      final int currentProduct = i;
      Product product = products.get(i);

      if (product != null) {
        int imageIndex = 0;
        for (String pictureUrl : product.getPictureUrls()) {
          final int finalImageIndex = imageIndex;
          if (includeAllPhotos || product.getDefaultPictureId().equalsIgnoreCase(product.getPictureIdFromUrl(pictureUrl))) {
            // The entry is fetched here, at queue time, so each task keeps a reference to its own
            // entry even if the map is replaced later.
            final TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(product.getPictureIdFromUrl(pictureUrl));
            Future future = executorService.submit(new Runnable() {

              @Override
              public void run() {
                Log.d("XFG12LOADING START", "" + finalImageIndex);
                File file = null;
                Bitmap bitmap = null;
                try {
                  // This runs on a pool thread; the finally block recycles the source bitmap after
                  // getFile has drawn it, whether or not composing succeeded.
                  bitmap = ImageLoader.getInstance().loadLargeImageForImageSync(product.getPictureIdFromUrl(pictureUrl), product);
                  file = getFile(bitmap, products.get(currentProduct), imagePos, logoPos, logoUrl[0], showSKU, notes);
                } catch (Exception ex) {
                  ErrorHandler.getInstance().sendErrorReport(ex);
                } finally {
                  if (bitmap != null) {
                    bitmap.recycle();
                  }
                }

                // The entry is marked done even when loading or rendering failed and file is null,
                // so one bad picture does not hold back the launch.
                temporaryBitmap.setFile(file);
                temporaryBitmap.setDoneLoading(true);
                Log.d("XFG12LOADING END", "" + finalImageIndex);

                // onFinish updates the progress dialog and starts activities, so it is posted to
                // the main thread; the identity check also skips runs whose map a newer
                // startSharing replaced.
                App.mainHander.post(new Runnable() {
                  @Override
                  public void run() {
                    if (shareMap == temporaryBitmapHashMap) {
                      onFinish(progressDisplayer, shareOn);
                    }
                  }
                });
              }
            });
            imageIndex++;
            // Kept on the entry so stopSharing can cancel tasks still waiting in the queue.
            temporaryBitmap.setFuture(future);
          }
        }
      }
    }
  }

  /**
   * Setters for the static display flags that getFile reads; a change applies to every image
   * rendered afterwards, including images of a share already running.
   */
  public static void setShareProductPrice(Boolean shareProductPrice) {
    showProductPrice = shareProductPrice;
  }

  public static void setShareProductTitle(Boolean shareProductTitle) {
    showProductTitle = shareProductTitle;
  }

  public static void setShowSKU(boolean showSKU) {
    ShareUtility.showSKU = showSKU;
  }

  /**
   * Renders one product picture into a JPEG in the external cache folder with BitmapCompositorV2,
   * laying out logo, title, SKU, price, discount and per-piece price. It returns the file, or null
   * when writing fails. Title and price visibility come from the static flags; SKU visibility
   * comes from the showSKU argument, which shadows the field.
   */
  public static File getFile(Bitmap bitmap, Product product, int titlePrice, int logoPos, String logoUrl,
                             boolean showSKU, String notes) {
    LayoutInflater myInflater = LayoutInflater.from(App.context);
    BitmapCompositorV2 bc = new BitmapCompositorV2(myInflater);
    bc.setImageBitmap(bitmap);
    bc.setLogoPosition(logoPos);

    // Position -1 means no logo, so a URL is passed only for a real position.
    if(logoPos != -1) {
      bc.setLogo(logoUrl);
    }

    bc.setTitlePricePosition(titlePrice);
    bc.setNotes(notes);

    // Each text is set to an empty string when it is missing or switched off, so the compositor
    // always receives a value.
    if (product.getName() != null && showProductTitle) {
      bc.setTitle(product.getName());
    } else {
      bc.setTitle("");
    }

    if (product.getSku() != null && showSKU) {
      bc.setSKU(product.getSku());
    } else {
      bc.setSKU("");
    }

    if (product.getPrice() != null && showProductPrice) {
      bc.setPriceText(product.getFormattedPrice());
    } else {
      bc.setPriceText("");
    }

    // Runs only when a formatted discount price exists and prices are shown; both prices are
    // parsed as floats to work out the percentage.
    if (product.getFormattedDiscountPrice() != null && showProductPrice) {
      bc.setDiscountPrice(product.getFormattedDiscountPrice());

      float salePrice = Float.parseFloat(product.getPrice());
      float discountPrice = Float.parseFloat(product.getDiscountedPrice());
      // Percentage off the sale price. Example: price 200 and discounted price 150 give 50 times
      // 0.5 = 25, shown as "25% off"; 300 and 200 give 33.333…, shown as "33.33% off".
      float discount = ((salePrice - discountPrice) * (100f / salePrice));
      DecimalFormat decimalFormat = new DecimalFormat("#.##");
      DecimalFormat decimalFormatRounded = new DecimalFormat("#");

      //Setting discount value
      String discountStr;

      // A zero discount shows "0% off" in the whole-number format; a negative one, where the
      // discounted price is above the price, shows no percentage.
      if (discount > 0) {
        discountStr = decimalFormat.format(discount) + "% off";
      } else if (discount == 0) {
        discountStr = decimalFormatRounded.format(discount) + "% off";
      } else {
        discountStr = "";
      }

      bc.setDiscountPercentage(discountStr);

    } else {
      bc.setDiscountPrice("");
    }

    // Per-piece text appears only for sets, and only when both the per-piece flag and the price
    // flag are on; otherwise it is cleared with quantity 0.
    if (product.isSet() && showProductPerPiecePrice && showProductPrice) {
      bc.setPricePerPieceText(product.getFormattedPerPiecePrice(), product.getSetQuantity());
    } else {
      bc.setPricePerPieceText("", 0L);
    }

    // mkdir creates only the last folder, so this relies on the external cache dir itself already
    // existing.
    File dir = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
    if (!dir.exists()) {
      dir.mkdir();
    }

    // File names are random UUIDs, so images of the same share do not overwrite each other's file.
    String randomName = UUID.randomUUID().toString();
    File file = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" +
        randomName + ".jpg");

    try {
      // Writes the JPEG at quality 100; any failure while creating, writing or closing is logged
      // and turns into a null return, which the worker stores as the entry's file.
      file.createNewFile();
      FileOutputStream out = new FileOutputStream(file);
      Bitmap bmp = bc.getBitmap();
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      // The composed bitmap is recycled once written, so only the file on disk remains.
      bmp.recycle();
    } catch (Exception ex) {
      Timber.e(ex);
      return null;
    }

    return file;
  }


  /**
   * Variant twin of the product renderer; names, SKU and prices come from VariantModel and price
   * strings are formatted with the variant's formatPrice.
   */
  public static File getFile(Bitmap bitmap, VariantModel variant, int titlePrice, int logoPos,
                             String logoUrl, boolean showSKU, String notes) {
    LayoutInflater myInflater = LayoutInflater.from(App.context);
    BitmapCompositorV2 bc = new BitmapCompositorV2(myInflater);
    bc.setImageBitmap(bitmap);
    bc.setLogoPosition(logoPos);

    if(logoPos != -1) {
      bc.setLogo(logoUrl);
    }

    bc.setTitlePricePosition(titlePrice);
    bc.setNotes(notes);

    if (variant.getName() != null && showProductTitle) {
      bc.setTitle(variant.getName());
    } else {
      bc.setTitle("");
    }

    if (variant.getSku() != null && showSKU) {
      bc.setSKU(variant.getSku());
    } else {
      bc.setSKU("");
    }

    if (variant.getPriceAsString() != null && showProductPrice) {
      bc.setPriceText(variant.formatPrice(variant.getPriceAsString()));
    } else {
      bc.setPriceText("");
    }

    if (variant.getDiscountedPriceAsString() != null && showProductPrice) {
      bc.setDiscountPrice(variant.formatPrice(variant.getDiscountedPriceAsString()));

      // Prices are doubles here, so the same formula runs without string parsing. Example: 80 and
      // 60 give 20 times 1.25 = 25, shown as "25% off".
      double salePrice = variant.getPrice();
      double discountPrice = variant.getDiscountedPrice();
      double discount = ((salePrice - discountPrice) * (100.0 / salePrice));
      DecimalFormat decimalFormat = new DecimalFormat("#.##");
      DecimalFormat decimalFormatRounded = new DecimalFormat("#");

      //Setting discount value
      String discountStr;

      if (discount > 0) {
        discountStr = decimalFormat.format(discount) + "% off";
      } else if (discount == 0) {
        discountStr = decimalFormatRounded.format(discount) + "% off";
      } else {
        discountStr = "";
      }

      bc.setDiscountPercentage(discountStr);

    } else {
      bc.setDiscountPrice("");
    }

    if (variant.getSet() && showProductPerPiecePrice && showProductPrice) {
      // The per-piece price is the price divided by the set quantity, turned into a string and
      // then formatted. Example: 120 over a set of 12 gives "10.0" before formatting.
      bc.setPricePerPieceText(variant.formatPrice(Double.toString(variant.getPrice() / variant.getSetQuantity())), variant.getSetQuantity());
    } else {
      bc.setPricePerPieceText("", 0L);
    }

    File dir = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
    if (!dir.exists()) {
      dir.mkdir();
    }

    String randomName = UUID.randomUUID().toString();
    File file = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" +
        randomName + ".jpg");

    try {
      file.createNewFile();
      FileOutputStream out = new FileOutputStream(file);
      Bitmap bmp = bc.getBitmap();
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      bmp.recycle();
    } catch (Exception ex) {
      Timber.e(ex);
      return null;
    }

    return file;
  }

  /**
   * Runs on the main thread after each task of the current run. It sets the progress bar to the
   * done count and, once every entry is done, dismisses the dialog and collects the image URIs in
   * product order. The URIs go to the activity for the target that shareOn selects.
   */
  static void onFinish(ProgressDisplayer progressDisplayer, ShareOn shareOn) {
    if (progressDisplayer != null) {
      progressDisplayer.setProgress(getLoadedCount());
    }

    // An empty map counts as finished, so if no image was queued this would share an empty URI
    // list. With several images, only the first call that sees every entry done reaches this
    // branch; the flag keeps later calls out.
    if (!hasLaunchedShare && hasFinishedLoadingAllImages()) {
      hasLaunchedShare = true;
      if (progressDisplayer != null) {
        progressDisplayer.dismiss();
      }
      ArrayList<Uri> uris = new ArrayList<>();

      ArrayList<String> keys = new ArrayList<String>();
      keys.addAll(temporaryBitmapHashMap.keySet());
      // Keys are ordered by their entry's order, the product's list position, and keys without an
      // entry sort last. Collections.sort is stable, but the key list starts in the map's
      // iteration order, so pictures of the same product have no fixed order between them.
      Collections.sort(keys, new Comparator<String>() {
        public int compare(String o1, String o2) {
          if (temporaryBitmapHashMap == null)
            return 0;

          if (temporaryBitmapHashMap.get(o1) == null) {
            return (temporaryBitmapHashMap.get(o2) == null) ? 0 : 1;
          }

          if (temporaryBitmapHashMap.get(o2) == null) {
            return -1;
          }

          return Integer.valueOf(temporaryBitmapHashMap.get(o1).getOrder()).compareTo(Integer.valueOf(temporaryBitmapHashMap.get(o2).getOrder()));
        }
      });

      for (String pictureId : keys) {
        TemporaryBitmap temporaryBitmap = ShareUtility.temporaryBitmapHashMap.get(pictureId);
        // Entries whose getUri is null are left out, so the count passed on is the number of URIs
        // collected, which can be below the entry count.
        if (temporaryBitmap.getUri() != null) {
          uris.add(temporaryBitmap.getUri());
        }
      }

      // The WhatsApp Business and WhatsApp calls differ only in the third flag; the last argument
      // is the number of URIs actually collected.
      if (shareOn == ShareOn.WhatsAppForBusiness) {
        activity.shareItOnWhatsApp(uris, true, true, "", uris.size());
      } else if (shareOn == ShareOn.WhatsApp) {
        activity.shareItOnWhatsApp(uris, true, false, "", uris.size());
      } else if (shareOn == ShareOn.Facebook) {
        activity.shareItOnFacebook(uris, true);
      } else if (shareOn == ShareOn.PhoneNo) {
        // Phone-number shares ask which WhatsApp app to use and then send to the number that
        // directShare saved.
        WhatsAppShareDialog share = WhatsAppShareDialog.newInstance();
        share.setListener(new WhatsAppShareDialog.WhatsAppShareDialogListener() {
          @Override
          public void onShareClicked(boolean isWhatsAppForBusiness) {
            activity.shareItOnSingleWhatsApp(uris, true, "", uris.size(), phoneNo, isWhatsAppForBusiness);
          }

          @Override
          public void onDismissed() {

          }
        });

        share.show(activity.getSupportFragmentManager(), ShareUtility.class.getSimpleName());
      } else {
        // Every other ShareOn value, such as Email, Other or PdfShare, goes to shareProducts with
        // the value passed along.
        activity.shareProducts(uris, "", shareOn);
      }
    }
  }


  /**
   * Scans every entry without stopping early and returns false if any one is still loading.
   */
  public static boolean hasFinishedLoadingAllImages() {
    boolean hasLoaded = true;
    Iterator iterator = temporaryBitmapHashMap.keySet().iterator();
    while (iterator.hasNext()) {
      String url = (String) iterator.next();
      TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(url);
      if (!temporaryBitmap.getDoneLoading()) {
        hasLoaded = false;
      }
    }
    return hasLoaded;
  }

  /**
   * Counts done entries for the progress bar. Example: 5 entries with 3 done give 3, shown against
   * the maximum of 5 that prepareImages set.
   */
  public synchronized static int getLoadedCount() {
    int count = 0;
    Iterator iterator = temporaryBitmapHashMap.keySet().iterator();
    while (iterator.hasNext()) {
      String url = (String) iterator.next();
      TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(url);
      if (temporaryBitmap.getDoneLoading()) {
        count++;
      }
    }
    return count;
  }

  /**
   * shutdown() lets tasks already running finish and only cancels queued ones without
   * interrupting. Those running tasks still post, but skip onFinish since the map was replaced.
   */
  public static void stopSharing() {
    // After shutdown the pool accepts no new tasks, so startSharing checks isShutdown and builds a
    // new six-thread pool.
    executorService.shutdown();
    Iterator iterator = temporaryBitmapHashMap.keySet().iterator();
    while (iterator.hasNext()) {
      String url = (String) iterator.next();
      TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(url);
      Future future = temporaryBitmap.getFuture();
      // Only futures still pending are cancelled; finished or already cancelled ones are left
      // alone.
      if (future != null && !future.isDone() && !future.isCancelled()) {
        future.cancel(false);
      }
    }
    // The old map is emptied as well, which drops the stopped run's entries even though its tasks
    // still hold references to their own.
    temporaryBitmapHashMap.clear();
    temporaryBitmapHashMap = new ConcurrentHashMap<>();
  }

  /**
   * Shares an explicit product selection with display options chosen by the caller: it copies the
   * options into the static flags, then starts the image share with a progress dialog and a cancel
   * button. An empty selection does nothing.
   */
  public static void shareSelectedProducts(List<Product> selectedProducts, Context context, boolean
      showProductPrice, boolean showProductPerPiecePrice, boolean showProductTitle, int titlePricePosition,
                                           int logoPosition, ShareOn shareOn, boolean showSKU, String notes) {

    if (context instanceof BaseActivity) {
      activity = (BaseActivity) context;
    }

    // Cast without a check, so the context must be a BaseActivity; any other context throws
    // ClassCastException.
    BaseActivity baseActivity = (BaseActivity) context;

    ProgressDisplayer progressDisplayer = baseActivity.getProgressDisplayerFactory()
        .getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
    progressDisplayer.setTitle("Sharing products");
    progressDisplayer.setMessage("Preparing images...");
    progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
    progressDisplayer.setCancelable(false);
    progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
    ShareUtility.showProductPrice = showProductPrice;
    ShareUtility.showProductPerPiecePrice = showProductPerPiecePrice;
    ShareUtility.showProductTitle = showProductTitle;
    ShareUtility.showSKU = showSKU;

    if (selectedProducts.size() > 0) {
      if (context instanceof BaseActivity) {
        activity = baseActivity;
        progressDisplayer.setCancelButton((dialog, which) -> ShareUtility.stopSharing());
        progressDisplayer.show();
      }

      ShareUtility.startSharing(selectedProducts, progressDisplayer, shareOn,
          titlePricePosition, logoPosition, showSKU, notes);
    }
  }

  /**
   * Sends the catalogue share text to one WhatsApp number through an api.whatsapp.com link. It
   * uses a per-phone tag for a single catalogue, a per-phone group tag for several catalogues, or
   * the showcase link otherwise, then logs an analytics event and opens the URL.
   */
  public static void directShare(String countryCode, String phoneNo, final Showcase showcase,
                                 final Context context, final String catalogueId,
                                 final List<Product> products, boolean isCatalogueMultiple,
                                 final Catalogue catalogue, final String customerName) {
    // The phoneNo parameter shadows the static field, so the field is reached through the class
    // name. Example: country code "1" and number "5550100" store "15550100".
    ShareUtility.phoneNo = countryCode + phoneNo;
    // Built once with the last argument true; every branch then fills its {showcase_link}
    // placeholder.
    final String finalCatalogueShareText = Utility.getCatalogueShareText(showcase, catalogueId, isCatalogueMultiple,
        true);
    App.getSelfCompany().then(new DoneCallback<Company>() {
      @Override
      public void onDone(Company company) {
        // A non-null catalogue takes priority; isCatalogueMultiple matters only when catalogue is
        // null.
        if (catalogue != null) { //single catalogue share
          final String companyName = Slug.makeSlug(company.getName());
          final String catalogueName = Slug.makeSlug(catalogue.getTitle());
          final String randomTag = DataManager.getRandomStringForDomainMap();

          // The lookup is keyed by showcase and phone number, so repeat shares to the same number
          // reuse the stored tag.
          DataManager.getReverseDomainMapTag(showcase.getId(), countryCode, phoneNo).then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
              if (o == null) {
                // Registration uses the id of the catalogue's own showcase; if it resolves to
                // null, nothing is opened.
                DataManager.setDomainMapTags(companyName, catalogueName, randomTag,
                    countryCode, phoneNo, customerName, catalogue.getCatalogueShowcase().getId()).then(new DoneCallback() {
                  @Override
                  public void onDone(Object o) {
                    if (o != null) {
                      try {
                        phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}",
                            App.getBaseUrl() + companyName
                                + "/" + catalogueName + "/" + randomTag);
                        // The text becomes the text query parameter, so it is URL-encoded as
                        // UTF-8; encode declares a checked exception, which the catch logs.
                        String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                            + URLEncoder.encode(phoneNoShareLink, "UTF-8");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("url", phoneNoShareLink);
                        map.put("phone_no", ShareUtility.phoneNo);
                        map.put("customer_name", customerName);
                        Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                            "share_direct_button_clicked", map);

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
                        context.startActivity(sendIntent);

                      } catch (Exception e) {
                        Timber.e(e);
                      }
                    }
                  }
                });
              } else {
                final String temp = (String) o;

                // For an existing tag, the latest customer name is saved first, then the base URL
                // plus the tag is shared.
                DataManager.setDomainTagCustomerName(temp, customerName).then(new DoneCallback() {
                  @Override
                  public void onDone(Object result) {
                    try {
                      phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}",
                          App.getBaseUrl() + temp);

                      String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                          + URLEncoder.encode(phoneNoShareLink, "UTF-8");

                      HashMap<String, Object> map = new HashMap<>();
                      map.put("url", phoneNoShareLink);
                      map.put("phone_no", ShareUtility.phoneNo);
                      map.put("customer_name", customerName);
                      Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                          "share_direct_button_clicked", map);

                      Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
                      context.startActivity(sendIntent);

                    } catch (Exception e) {
                      e.printStackTrace();
                      ErrorHandler.getInstance().sendErrorReport(e);
                    }
                  }
                });

              }
            }
          });
        } else if (isCatalogueMultiple) { //multiple catalogue share
          final String companyName = Slug.makeSlug(company.getName());
          final String randomTag = DataManager.getRandomStringForDomainMap();

          // Group tags cover a showcase of several catalogues and use the multi-catalogue base URL
          // with a company/tag path.
          DataManager.getReverseDomainMapGroupTag(showcase.getId(), countryCode, phoneNo).then(new DoneCallback() {
            @Override
            public void onDone(Object o) {
              if (o == null) {
                DataManager.setDomainMapGroupTags(companyName, randomTag, countryCode, phoneNo, customerName, showcase.getId()).then(new DoneCallback() {
                  @Override
                  public void onDone(Object o) {
                    if (o != null) {
                      try {
                        phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}",
                            App.getBaseUrlForMultipleCatalogue() + companyName
                                + "/" + randomTag);
                        String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                            + URLEncoder.encode(phoneNoShareLink, "UTF-8");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("url", phoneNoShareLink);
                        map.put("phone_no", ShareUtility.phoneNo);
                        map.put("customer_name", customerName);
                        Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                            "share_direct_button_clicked", map);

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
                        context.startActivity(sendIntent);

                      } catch (Exception e) {
                        Timber.e(e);
                      }
                    }
                  }
                });
              } else {
                final String temp = (String) o;
                DataManager.setDomainGroupTagCustomerName(temp, customerName).then(new DoneCallback() {
                  @Override
                  public void onDone(Object result) {
                    try {
                      phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}",
                          App.getBaseUrlForMultipleCatalogue() + temp);

                      String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                          + URLEncoder.encode(phoneNoShareLink, "UTF-8");

                      HashMap<String, Object> map = new HashMap<>();
                      map.put("url", phoneNoShareLink);
                      map.put("phone_no", ShareUtility.phoneNo);
                      map.put("customer_name", customerName);
                      Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                          "share_direct_button_clicked", map);

                      Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
                      context.startActivity(sendIntent);

                    } catch (Exception e) {
                      Timber.e(e);
                    }
                  }
                });
              }
            }
          });
        } else { //share the showcase link directly
          // Without a tag, the showcase's own link, trimmed, goes into the text, and no
          // DataManager call is made.
          try {
            if (!TextUtils.isEmpty(showcase.getLink())) {
              phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}",
                  showcase.getLink().trim());
            }

            String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                + URLEncoder.encode(phoneNoShareLink, "UTF-8");

            HashMap<String, Object> map = new HashMap<>();
            map.put("url", phoneNoShareLink);
            map.put("phone_no", ShareUtility.phoneNo);
            map.put("customer_name", customerName);
            Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                "share_direct_button_clicked", map);

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
            context.startActivity(sendIntent);
          } catch (Exception e) {
            Timber.e(e);
          }
        }
      }
    });
  }

  /**
   * Collection variant: ShowcaseLinkManager.getPhoneLink supplies the per-phone link for the given
   * ids, number and customer name, with refresh passed through, and the same WhatsApp URL and
   * analytics event follow.
   */
  public static void directShare(String sentByUserCompanyName, String link, String countryCode,
                                 String phoneNo, ArrayList<String> showcaseCollectionIds, final Context context,
                                 final String catalogueId,
                                 boolean isCatalogueMultiple, String customerName, boolean refresh) {
    ShareUtility.phoneNo = countryCode + phoneNo;
    final String finalCatalogueShareText = Utility.getCatalogueShareText(sentByUserCompanyName, link, catalogueId, isCatalogueMultiple,
        true);
    ShowcaseLinkManager.getInstance()
        .getPhoneLink(showcaseCollectionIds, countryCode, phoneNo, customerName, refresh)
        .then(result -> {
          try {
            phoneNoShareLink = finalCatalogueShareText.replace("{showcase_link}", result.getLink());
            String phoneNoShareUrl = "https://api.whatsapp.com/send?phone=" + ShareUtility.phoneNo + "&text="
                + URLEncoder.encode(phoneNoShareLink, "UTF-8");

            HashMap<String, Object> map = new HashMap<>();
            map.put("url", phoneNoShareLink);
            map.put("phone_no", ShareUtility.phoneNo);
            map.put("customer_name", customerName);
            Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                "share_direct_button_clicked", map);

            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(phoneNoShareUrl));
            context.startActivity(sendIntent);
          } catch (Exception e) {
            Timber.e(e);
          }
        });

  }

  /**
   * Shares referral text from a template chosen by account age, then fires the BranchUtils share
   * trigger and an analytics event. Accounts created less than 86400 seconds ago get the template
   * with only the code; older ones get the template that also takes the account age from
   * getTimeAgo with " ago" removed. Example: an account created 3 hours ago is 10800 seconds old
   * and gets the first template.
   */
  public static void beginReferralLinkShare(Activity activity, String referralCode) {
    App.getSelfUser().then(user -> {
      String text;
      // The creation time is divided by 1000 so it is compared in seconds with the value from
      // getCurrentTime.
      long joiningTimeInSeconds = user.getTimestampCreated() / 1000;
      long currentTimeInSeconds = Utility.getCurrentTime();

      if ((currentTimeInSeconds - joiningTimeInSeconds) < 24 * 60 * 60) {
        text = RemoteConfigUtil.getInstance().getReferralShare(referralCode);
      } else {
        String userJoiningTime = Utility.getTimeAgo(user.getTimestampCreated()).replace(" ago", "");
        text = RemoteConfigUtil.getInstance().getReferralShare(userJoiningTime, referralCode);
      }

      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_TEXT, text);
      shareIntent.setType("text/plain");
      // Started without a chooser, so the system's default handling for ACTION_SEND applies.
      activity.startActivity(shareIntent);

      BranchUtils.getInstance().triggerShareReferralLink();

      Analytics.getInstance().sendEvent(activity.getClass().getSimpleName(),
          "referral_link_share_clicked", new HashMap<String, Object>());
    });
  }

  /**
   * Plain-text share through a chooser titled "Share via".
   */
  public static void shareText(Activity activity, String text) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, text);

    activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
  }

  /**
   * Downloads and decodes an image synchronously and returns null on an I/O error; decodeStream
   * also returns null for data it cannot decode. This is blocking network I/O, so it must not run
   * on the main thread, where Android throws NetworkOnMainThreadException.
   */
  public static Bitmap getBitmapFromURL(String src) {
    try {
      URL url = new URL(src);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setDoInput(true);
      connection.connect();
      InputStream input = connection.getInputStream();
      return BitmapFactory.decodeStream(input);
    } catch (IOException e) {

      e.printStackTrace();
      return null;
    }
  }

  /**
   * Share targets; onFinish handles WhatsApp, WhatsAppForBusiness, Facebook and PhoneNo itself and
   * passes every other value to BaseActivity.shareProducts.
   */
  public enum ShareOn {
    WhatsApp,
    Email,
    Facebook,
    Sms,
    Other,
    Copy,
    WhatsAppForBusiness,
    PhoneNo,
    Resell,
    GrtVendor,
    PdfShare,
    BroadcastShare,
    Preview,
    BrochureShare
  }
}
