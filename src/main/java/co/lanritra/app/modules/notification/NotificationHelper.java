/*
 * Builds notification pieces: channels, rewritten image URLs and a catalogue-share notification
 * with a custom layout. getCatalogueShareNotification waits for three asynchronous results (the
 * showcase link, the catalogue metadata and the user's own company). It then loads product
 * thumbnails on the network executor and applies them and the text to RemoteViews on the main
 * thread. The finished notification is delivered through a promise that resolves at most once, or
 * is rejected if any of the three inputs fails.
 */
package co.lanritra.app.modules.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import co.lanritra.app.App;
import co.lanritra.app.Company;
import co.lanritra.app.GlideCircleTransformation;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.RemoteConfigUtil;
import co.lanritra.app.modules.LocalNotificationActivity;
import co.lanritra.app.network.model.catalogue.CatalogueMetaModel;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import com.bumptech.glide.Glide;

import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.OneReject;

import timber.log.Timber;

public class NotificationHelper {
    /**
     * On Android O and later a channel must exist before a notification can be posted on it, so
     * one is registered here. The same id is returned in every case, so older versions pass it
     * straight to the builder.
     */
    static String getChannelId(Context context, String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, channelName, importance);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
                return channelId;
            }
        }
        return channelId;
    }


    public static String generateUrlForPicture(String itemUrl, Product.Source source, Product.ImageSize size) {
        String[] parts = itemUrl.split("/");
        String bucketName = parts[4];
        String fileName = parts[6];
        return source.urlPrefix + "/" + bucketName + "/" + size.getUrlPart(source) + "/" + fileName;
    }


    public static Promise<Notification, Exception, Void> getCatalogueShareNotification(Context context, String catalogueId, boolean pin) {
        Deferred<Notification, Exception, Void> deferred = new DeferredObject<>();
        Promise<Notification, Exception, Void> promise = deferred.promise();


        // Collapsed and expanded views use the same layout but are separate RemoteViews objects,
        // so each update below is applied to both.
        final RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_catalogue_share);
        final RemoteViews notificationLayoutExpanded = new RemoteViews(context.getPackageName(), R.layout.notification_catalogue_share);


        // The bitmap loads below block, so the whole build runs on the network executor rather
        // than on the thread that delivers the results.
        new DefaultDeferredManager().when(ShowcaseLinkManager.getInstance().getLink(catalogueId, false), CatalogueManager.getInstance().getMeta(catalogueId), App.getSelfCompany()).then(result -> { AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Results arrive in the order the promises were passed to when(): link, metadata,
                // company.
                ShowcaseLinkModel showcaseLinkModel = (ShowcaseLinkModel) result.get(0).getResult();
                CatalogueMetaModel catalogueMetaModel = (CatalogueMetaModel) result.get(1).getResult();
                Company company = (Company) result.get(2).getResult();

                // Image i from the metadata goes into the i-th of these four view slots.
                int[] imageViewIds = new int[] {
                        R.id.image1, R.id.image2, R.id.image3, R.id.image4
                };

                List<String> imageUrls = catalogueMetaModel.getProductImages();
                for (int i = 0, count = imageUrls.size(); i < count; i++) {
                    String imageUrl = imageUrls.get(i);
                    try {
                        String urlToLoad = NotificationHelper.generateUrlForPicture(imageUrl, Product.Source.CLOUDFRONT, Product.ImageSize.HUNDRED);
                        // get() blocks until Glide has downloaded the 100-size image, cropped it
                        // to a circle and decoded it at 150x150.
                        Bitmap bitmap = Glide.with(context)
                                .load(urlToLoad)
                                .asBitmap()
                                .transform(new GlideCircleTransformation(context))
                                .into(150, 150)
                                .get();

                        int finalI = i;
                        // RemoteViews are only changed on the main thread; finalI copies the loop
                        // index because the lambda needs an effectively final value.
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            notificationLayout.setImageViewBitmap(imageViewIds[finalI], bitmap);
                            notificationLayoutExpanded.setImageViewBitmap(imageViewIds[finalI], bitmap);
                        });
                    } catch (Exception e) {
                        int finalI = i;
                        // A failed image has its slot's background cleared (resource 0 means
                        // none), and the loop moves on to the next image.
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            notificationLayout.setInt(imageViewIds[finalI], "setBackgroundResource", 0);
                            notificationLayoutExpanded.setInt(imageViewIds[finalI], "setBackgroundResource", 0);
                        });
                        Timber.e(e);
                    }
                }

                // This task is queued after the per-image updates and does the text, the build and
                // the resolve.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    // Only the collapsed layout hides the pinned container; the expanded layout
                    // keeps it.
                    if (!pin) {
                        notificationLayout.setViewVisibility(R.id.relative_pinned_container, View.GONE);
                    }

                    // An empty or null title is shown as "Untitled".
                    notificationLayout.setTextViewText(R.id.text_catalogue_title, TextUtils.isEmpty(catalogueMetaModel.getTitle()) ? "Untitled" : catalogueMetaModel.getTitle());
                    notificationLayoutExpanded.setTextViewText(R.id.text_catalogue_title, TextUtils.isEmpty(catalogueMetaModel.getTitle()) ? "Untitled" : catalogueMetaModel.getTitle());

                    notificationLayout.setTextViewText(R.id.text_catalogue_title, TextUtils.isEmpty(catalogueMetaModel.getTitle()) ? "Untitled" : catalogueMetaModel.getTitle());
                    notificationLayoutExpanded.setTextViewText(R.id.text_catalogue_title, TextUtils.isEmpty(catalogueMetaModel.getTitle()) ? "Untitled" : catalogueMetaModel.getTitle());

                    notificationLayout.setTextViewText(R.id.total_number_of_products, catalogueMetaModel.getTotalProducts() + "");
                    notificationLayoutExpanded.setTextViewText(R.id.total_number_of_products, catalogueMetaModel.getTotalProducts() + "");

                    // The channel id gets the pin flag appended ("share_cataloguetrue" or
                    // "share_cataloguefalse"), giving pinned shares a separate high-importance
                    // channel. Priority mirrors importance for versions before O.
                    Notification notification = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(context,"share_catalogue"+pin, context.getString(R.string.catalogue_is_ready_to_share), pin ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT))
                            .setSmallIcon(R.drawable.ic_notification_logo)
                            .setOngoing(RemoteConfigUtil.getInstance().getCatalogueShareNotificationOngoing())
                            .setCustomContentView(notificationLayout)
                            .setPriority(pin ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                            .setCustomBigContentView(notificationLayoutExpanded)
                            .setContentIntent(LocalNotificationActivity.getCatalogueSharePendingIntent(context, catalogueId, catalogueId.hashCode(), company.getName(), catalogueMetaModel.getTitle(), showcaseLinkModel, pin))
                            .build();

                    // The isPending check makes the deferred settle only once.
                    if (deferred.isPending()) {
                        deferred.resolve(notification);
                    }
                });
            }
        }); }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject result) {
                // A failure of any one of the three inputs ends up here, and the caller gets only
                // this generic exception, not the original cause.
                if (deferred.isPending()) {
                    deferred.reject(new Exception("Something went wrong"));
                }
            }
        });

        // Returned at once; the caller gets the notification only once the background and
        // main-thread work has finished.
        return promise;
    }
}
