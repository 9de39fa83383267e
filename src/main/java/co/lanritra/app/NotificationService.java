/*
 * Takes push payloads delivered in an intent and, on a private background looper, turns each into
 * a system notification chosen by the payload's "type" value, with its own channel, icon, sound,
 * id and tap target. onCreate starts the looper thread that onStartCommand later posts to, and
 * both re-enter the foreground on Android O and later. Most branches wait on an asynchronous
 * source (a Firebase token with a Retrofit call, the showcase or version lookup, or App's
 * self-user or self-company promise) before posting. Each finishes by calling stopSelf with the
 * start id it was given, so the service stops once the newest delivered command is done. Channels
 * are registered on demand through the two createNotificationChannel overloads, one at default
 * importance and one at high importance with a custom sound and vibration.
 */
package co.lanritra.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.CurrencyHelper;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.NotificationMap;
import co.lanritra.app.modules.LocalNotificationActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.app.modules.notification.NotificationClickListener;
import co.lanritra.app.modules.notification.NotificationHelper;
import co.lanritra.app.modules.notifications.NotificationTransparentActivity;
import co.lanritra.app.modules.visitors.VisitorAnalyticsActivity;
import co.lanritra.app.reactmodules.inquiries.ReactOrdersActivity;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.notifications.NotificationRepository;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Random;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NotificationService extends Service {

    /**
     * Bound to serviceHandlerThread's looper in onCreate and null before that; onStartCommand
     * posts every payload to it, so JSON dispatch runs in order, one at a time, off the main
     * thread.
     */
    Handler handler;
    /**
     * Created with the service instance but started only in onCreate and quit in onDestroy; its
     * looper exists only while the thread is alive.
     */
    HandlerThread serviceHandlerThread = new HandlerThread("notification_handler");
    /**
     * Android reads this array as a start delay followed by alternating on and off times in
     * milliseconds: no delay, then three 300 ms buzzes with 300 ms gaps. Builders and the
     * high-importance channel both use it.
     */
    private long[] vibration = {0, 300, 300, 300, 300, 300};
    /**
     * Id of the foreground notification; it differs from the fixed ids 1, 100 and 10001 used by
     * the builders below.
     */
    private static final int LOOKING_FOR_MESSAGE = 1001;

    public NotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground comes first, before the worker thread exists, so the service is already
        // foreground when any payload arrives.
        startNotificationForForeground();
        // The thread must be running before getLooper is called, because HandlerThread returns no
        // looper for a thread that has not started.
        serviceHandlerThread.start();
        handler = new Handler(serviceHandlerThread.getLooper());
    }

    private void startNotificationForForeground() {
        // Below Android O the service runs without a foreground notification, and onDestroy skips
        // stopForeground under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(LOOKING_FOR_MESSAGE, NotificationMap.getInstance().getLookingMessage(getResources()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated for every delivered command, so each start re-asserts the foreground
        // notification from NotificationMap.
        startNotificationForForeground();

        /*Retrieve the notification data from the intent*/
        @SuppressWarnings("unchecked")
        HashMap<String, Object> notificationMap = (HashMap<String, Object>) intent.getSerializableExtra("notification_map");
        // Title and body come from plain intent extras, not from the map; only the
        // connect_publish, new_connect_request, connect_request_accepted and friend_purchase
        // branches read them.
        String notificationTitle = intent.getStringExtra("title");
        String notificationBody = intent.getStringExtra("body");

        // When the extra is absent, no work is queued for this start id.
        if (null != notificationMap) {
            // The map's keys and values become the JSON fields that handleNotification switches
            // on, so the payload's "type" key selects the branch.
            JSONObject json = new JSONObject(notificationMap);

            // startId travels with the work so every later stopSelf(startId) stops the service
            // only if no newer command has arrived since.
            handler.post(() -> handleNotification(startId, json, notificationTitle, notificationBody));
        }

        // If the process dies before stopSelf(startId) runs, the system restarts the service and
        // delivers the same intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs on the handler thread. Synchronous reads that fail, such as getString on a missing key,
     * throw JSONException into the outer catch, which logs the error and stops this start id.
     * Asynchronous branches report and stop from their own callbacks.
     */
    public void handleNotification(int startId, JSONObject json, String notificationTitle, String notificationBody) {

        // The NullPointerException is thrown and caught only to send a report with a stack trace;
        // after stopSelf, control still reaches the switch below.
        if (App.selfUserId == null || App.selfUserId.isEmpty()) {
            try {
                throw new NullPointerException("Self User Id is Null");
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
                stopSelf(startId);
            }
        }

        try {

            if (json.has("type")) {
                // The value is read as a string and matched exactly, so case matters. Any value
                // not listed goes to default and stops the service.
                switch (json.getString("type")) {
                    case "inquiry":
                        // Both ids are needed to fetch the order. Without either one, the else
                        // branch below only reports the missing field.
                        if (json.has("inquiryId") && json.has("orderId")) {
                            final String inquiryId = json.getString("inquiryId");
                            final String orderId = json.getString("orderId");

                            // The token promise is piped into a second promise for the order
                            // request. The next then therefore receives the order map, and a
                            // failure at either stage reaches the fail callback at the end.
                            FirebaseHelper.getToken()
                                    .then((DonePipe<String, HashMap<String, Object>, Exception, Object>) token -> {

                                        // Bridges Retrofit's callback into a jdeferred promise so
                                        // the order fetch can be chained after the token.
                                        Deferred<Object, Exception, Object> deferred = new DeferredObject<>();
                                        Promise promise = deferred.promise();

                                        // The request carries the token, the two ids, the platform
                                        // string "android" and the number 518 unchanged.
                                        App.getInstance()
                                                .getQsApiRetrofitWithoutInterceptor()
                                                .fetchOrder(token, orderId, inquiryId, "android", 518)
                                                .enqueue(new Callback<HashMap<String, Object>>() {
                                                    @Override
                                                    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                                                        if (response.isSuccessful()) {
                                                            // Settles only while the deferred is still pending,
                                                            // so a deferred that has already settled is never
                                                            // settled again.
                                                            if (deferred.isPending()) {
                                                                deferred.resolve(response.body());
                                                            }
                                                        } else {
                                                            if (deferred.isPending()) {
                                                                // A non-2xx status becomes a rejection carrying the
                                                                // status code, so a 404 reaches onFail with "… -
                                                                // 404" and stops the service.
                                                                deferred.reject(new Exception("Not received 200 response from the server - " + response.code()));
                                                            }
                                                            Timber.e(new Exception("Not received 200 response from the server - " + response.code()));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                                                        if (deferred.isPending()) {
                                                            // Network or conversion failures are wrapped the
                                                            // same way and also end in onFail.
                                                            deferred.reject(new Exception(t));
                                                        }
                                                        Timber.e(t);
                                                    }
                                                });

                                        return promise;
                                    })
                                    .then(new DoneCallback<HashMap<String, Object>>() {
                                        @Override
                                        public void onDone(HashMap<String, Object> order) {
                                            int unreadInquiries = 0;
                                            // Only a Double value is used; a missing key or any
                                            // other type leaves the count at 0. For example, 3.0
                                            // rounds to 3.
                                            if (order.get("unreadInquiries") instanceof Double) {
                                                try {
                                                    unreadInquiries = (int) Math.round((Double) order.get("unreadInquiries"));
                                                } catch (Exception e) {
                                                    Timber.e(e);
                                                }
                                            }

                                            String channelId = "";
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                // Before Android O the channel id stays empty, and
                                                // the builder ignores it on those versions.
                                                channelId = createNotificationChannel("inquiry", "New inquiry");
                                            }

                                            String notificationTitle = getString(R.string.new_inquiry);
                                            String notificationBody = getString(R.string.you_have_a_new_inquiry);

                                            // setNumber passes the unread count as the badge count
                                            // on launchers that show one.
                                            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.context, channelId)
                                                    .setSmallIcon(R.drawable.ic_shopping_cart_white_36dp)
                                                    .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                                                    .setContentTitle(notificationTitle)
                                                    .setAutoCancel(true)
                                                    .setNumber(unreadInquiries)
                                                    .setContentText(notificationBody);

                                            // The plural body is used only for two or more. With 3
                                            // unread, the text is formatted with 3; with 0 or 1,
                                            // the singular body set above stays.
                                            if (unreadInquiries > 1) {
                                                notificationBody = getString(R.string.you_have_new_inquiries, unreadInquiries);
                                                mBuilder.setContentText(notificationBody);
                                            }

                                            // Create pending intent
                                            PendingIntent contentIntent;
                                            // Tapping opens the orders screen through a pending
                                            // intent built from the fetched order map.
                                            contentIntent = ReactOrdersActivity.getPendingIntent(order);
                                            mBuilder.setContentIntent(contentIntent);

                                            NotificationManager mNotificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
                                            Notification notification = mBuilder.build();
                                            // -1 has every bit set, so OR-ing it in turns on every
                                            // default flag (sound, vibration and lights) on the
                                            // built notification.
                                            notification.defaults |= -1;
                                            // The fixed id 100 makes each new inquiry replace the
                                            // previous inquiry notification instead of stacking.
                                            mNotificationManager.notify(100, notification);

                                            stopSelf(startId);
                                        }
                                    })
                                    .fail(new FailCallback<Exception>() {
                                        @Override
                                        public void onFail(Exception e) {
                                            Timber.e(e);
                                            stopSelf(startId);
                                        }
                                    });
                        } else {
                            // At least one of the two keys is missing here, so getString throws
                            // for it and the handler reports which field was absent.
                            try {
                                String inquiryId = json.getString("inquiryId");
                                String orderId = json.getString("orderId");
                                if (TextUtils.isEmpty(inquiryId)) {
                                    throw new NullPointerException("Empty Inquiry Id");
                                }
                                if (TextUtils.isEmpty(orderId)) {
                                    throw new NullPointerException("Empty Order Id");
                                }
                            } catch (Exception e) {
                                ErrorHandler.getInstance().sendErrorReport(e);
                            }
                        }
                        break;
                    case "open":
                        // An "open" payload without showcaseId goes to the else branch below and
                        // is only reported.
                        if (json.has("showcaseId")) {
                            String showcaseId = json.getString("showcaseId");

                            // When Catalogue says this showcase should not notify, stopSelf is
                            // requested here, and the showcase lookup below still runs.
                            if (!Catalogue.shouldNotifyForCatalogueOpen(showcaseId)) {
                                stopSelf(startId);
                            }

                            // The showcase is loaded asynchronously. Every decision after this
                            // point happens in the callback, not on the handler thread's current
                            // pass.
                            DataManager.getShowcaseForId(showcaseId)
                                    .then(new DoneCallback<Showcase>() {
                                        @Override
                                        public void onDone(Showcase showcase) {
                                            if (showcase != null) {
                                                if (TextUtils.isEmpty(App.selfUserId)) {
                                                    try {
                                                        throw new NullPointerException("Self user ID is null");
                                                    } catch (Exception e) {
                                                        ErrorHandler.getInstance().sendErrorReport(e);
                                                    }
                                                }
                                                // Only the user who sent the showcase is told it was
                                                // opened. Any other owner is reported as a wrong
                                                // self user id and the service stops.
                                                if (showcase.getSentByUserId().equals(App.selfUserId)) {
                                                    String title = getString(R.string.catalogue_link_opened);

                                                    String body = getString(R.string.someone_opened_a_link_to_your_catalogue, showcase.getShowcaseName());

                                                    // The channel comes from NotificationMap rather than
                                                    // from createNotificationChannel, so its settings
                                                    // are defined there.
                                                    String channelId = NotificationMap.getInstance().getVisitorChannel(getBaseContext());

                                                    final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.context, channelId)
                                                            .setSmallIcon(R.drawable.link)
                                                            .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                                                            .setContentTitle(title)
                                                            .setAutoCancel(true)
                                                            .setContentText(body);
                                                    // With only-alert-once, reposting under the same id
                                                    // updates the notification silently.
                                                    mBuilder.setOnlyAlertOnce(true);

                                                    // Create pending intent
                                                    PendingIntent contentIntent;

                                                    // The request code showcaseId.hashCode() keeps one
                                                    // pending intent per showcase. The first key of the
                                                    // catalogue id map is used, so the map must hold at
                                                    // least one entry.
                                                    contentIntent = VisitorAnalyticsActivity.getPendingIntent(showcaseId.hashCode(), showcase.getCatalogueId().keySet().iterator().next());
                                                    mBuilder.setContentIntent(contentIntent);

                                                    NotificationManager mNotificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);

                                                    // Posting also depends on a stored int keyed by
                                                    // showcaseId plus NOTIFICATION_CATALOGUE_OPENED; a
                                                    // stored 0 suppresses the notification while the
                                                    // service still stops. The id is per showcase, so
                                                    // repeated opens replace one notification.
                                                    if (Utility.getSharedPreferenceInt(showcaseId + Catalogue.NOTIFICATION_CATALOGUE_OPENED) != 0)
                                                        mNotificationManager.notify(showcaseId.hashCode(), mBuilder.build());

                                                    stopSelf(startId);

                                                    // Returns right after stopping so the else branches
                                                    // below never run for a shown or suppressed
                                                    // notification.
                                                    return;
                                                } else {
                                                    try {
                                                        throw new NullPointerException("Self user ID is wrong");
                                                    } catch (Exception e) {
                                                        ErrorHandler.getInstance().sendErrorReport(e);
                                                        stopSelf(startId);
                                                    }
                                                }
                                            } else {
                                                try {
                                                    throw new NullPointerException("Showcase is null");
                                                } catch (Exception e) {
                                                    ErrorHandler.getInstance().sendErrorReport(e);
                                                    stopSelf(startId);
                                                }
                                            }
                                        }
                                    });

                        } else {
                            try {
                                throw new NullPointerException("No showcaseId present in open notification");
                            } catch (Exception e) {
                                ErrorHandler.getInstance().sendErrorReport(e);
                            }
                        }
                        break;
                    case "update":
                        // The latest version is fetched asynchronously. All handling, including
                        // every stopSelf for this case, happens inside onDone.
                        DataManager.getLatestVersion()
                                .then(new DoneCallback<Long>() {
                                    @Override
                                    public void onDone(Long latestVersion) {

                                        try {
                                            // A missing latest version is treated as 0, which
                                            // never exceeds an installed versionCode, so no
                                            // notification is shown.
                                            if (latestVersion == null) {
                                                latestVersion = Long.valueOf(0);
                                            }
                                            // The latest version is saved before the check, so the
                                            // read below returns this value, not an older one.
                                            Utility.putSharedPreference("versionCode", "" + latestVersion);

                                            // versionCode is the int code of the installed package
                                            // and is compared numerically with the stored latest
                                            // version.
                                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                            final int versionCode = pInfo.versionCode;

                                            String ver = Utility.getSharedPreference("versionCode");
                                            // For example, a stored "120" against an installed 118
                                            // shows the prompt, and "118" does not. A value
                                            // outside int range makes parseInt throw, which the
                                            // catch below reports before stopping.
                                            if (ver == null || ver.isEmpty() || Integer.parseInt(ver) > versionCode) {
                                                String channelId = "";
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    channelId = createNotificationChannel("update", "App update available");
                                                }

                                                String notificationTitle = getString(R.string.please_update_lanritra);

                                                String notificationBody = String.format(getString(R.string.this_version_is_no_longer_supported_please_update_to_continue_using_the_app));

                                                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.context, channelId)
                                                        .setSmallIcon(R.drawable.ic_update_white_36dp)
                                                        .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                                                        .setContentTitle(notificationTitle)
                                                        .setAutoCancel(true)
                                                        .setContentText(notificationBody);
                                                mBuilder.setOnlyAlertOnce(true);

                                                // Create pending intent
                                                PendingIntent contentIntent;

                                                Intent updateIntent = new Intent(NotificationService.this, UpdateIntentService.class);
                                                updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // Tapping starts UpdateIntentService through a
                                                // service pending intent with request code 0, so
                                                // every update notification shares that pending
                                                // intent.
                                                contentIntent = PendingIntent.getService(NotificationService.this, 0, updateIntent, PendingIntent.FLAG_MUTABLE);

                                                mBuilder.setContentIntent(contentIntent);

                                                NotificationManager mNotificationManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);

                                                // The id is derived from the version number, so
                                                // "version120".hashCode() gives one update
                                                // notification per version, and a repeated push for
                                                // the same version replaces it.
                                                int notificationId = ("version" + Integer.parseInt("" + latestVersion)).hashCode();

                                                mNotificationManager.notify(notificationId, mBuilder.build());
                                            }

                                            // Stops whether or not a notification was posted; any
                                            // exception in between stops through the catch
                                            // instead.
                                            stopSelf(startId);
                                        } catch (Exception e) {
                                            ErrorHandler.getInstance().sendErrorReport(e);
                                            stopSelf(startId);
                                        }

                                    }
                                });


                        break;
                    case "referral_invite":
                        // Both keys are required; a missing one throws here and the outer catch
                        // stops the service.
                        referralInviteNotification(json.getString("title"), json.getString("message"), startId);
                        break;
                    case "lanritra_offer":
                        // All five fields are read before the method is called, so a single
                        // missing key skips the whole offer.
                        setUpOfferNotification(json.getString("title"), json.getString("message"), json.getString("imageUrl"), json.getString("openUrl"), json.getString("campaign"), startId);
                        break;
                    case "payment_received":
                        setUpPaymentReceivedNotification(json.getString("title"), json.getString("message"), startId);
                        break;
                    case "domain_connected":
                        String domainName = json.getString("domain");
                        String domainType = json.getString("domainType");
                        // The title is formatted with the domain name; domainType only goes into
                        // the tap target's parameters.
                        setUpDomainConnectedNotification(domainName, domainType, String.format(getString(R.string.your_domain_is_now_ready), domainName),
                                getString(R.string.open_quick_sell_to_start_publishing_catalogues_to_this_domain_and_sharing_it_with_your_customers), startId);
                        break;
                    case "connect_publish":
                        // A missing catalogueId throws here. An empty one reaches the method,
                        // which stops without posting.
                        setUpConnectPublishNotification(startId, json.getString("catalogueId"), notificationTitle, notificationBody);
                        break;
                    case "new_connect_request":
                        // Read before the call, so a payload without childCompanyId fails in the
                        // outer catch.
                        String childCompanyId = json.getString("childCompanyId");
                        setUpNewConnectRequest(startId, json, notificationTitle, notificationBody, childCompanyId);
                        break;
                    case "connect_request_accepted":
                        setUpConnectRequestAccepted(startId, notificationTitle, notificationBody);
                        break;
                    case "update_shared_preference":
                        updateSharedPreference(startId, json);
                        break;
                    case "friend_purchase":
                        friendPurchase(startId, notificationTitle, notificationBody, json);
                        break;
                    case "friend_install":
                        friendInstall(startId, json);
                        break;

                    case "order_confirmed": {

                        // Waits for the self company because the order title needs its currency; a
                        // null company or a failure stops without posting.
                        App.getSelfCompany().then(company -> {
                            if (company == null) {
                                stopSelf(startId);
                            } else {
                                orderConfirmed(startId, json, company.getCurrency());
                            }
                        }).fail(new FailCallback<Exception>() {
                            @Override
                            public void onFail(Exception result) {
                                stopSelf(startId);
                            }
                        });
                    }
                    break;
                    case "general_notification": {
                        // The company is checked only for null; its value is not passed on to
                        // notificationTrigger.
                        App.getSelfCompany()
                                .then(company -> {
                                    if (company == null) {
                                        stopSelf(startId);
                                    } else {
                                        notificationTrigger(startId, json);
                                    }
                                })
                                .fail(result -> {
                                    stopSelf(startId);
                                });
                    }
                    break;
                    case "share_catalogue":
                        // A share_catalogue payload without catalogueId stops immediately, and the
                        // return ends handleNotification.
                        if (!json.has("catalogueId")) {
                            stopSelf(startId);
                            return;
                        }
                        String catalogueId = json.getString("catalogueId");
                        // getBoolean requires "PIN" to be present as a boolean or the strings
                        // "true"/"false"; otherwise the outer catch stops.
                        boolean isPrivate = json.getBoolean("PIN");

                        // Captured before the async call so the lambda below can post through it.
                        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        NotificationHelper.getCatalogueShareNotification(getBaseContext(), catalogueId, isPrivate)
                                .then(notification -> {
                                    // Posting, the analytics event and the stop all run together
                                    // on the main-thread executor, after the notification has been
                                    // built.
                                    AppExecutors.getInstance().mainThread().execute(() -> {
                                        mNotificationManager.notify(catalogueId.hashCode(), notification);
                                        // Analytics is tagged with LocalNotificationActivity's
                                        // simple name even though the event is sent from this
                                        // service.
                                        Analytics.getInstance().sendEvent(LocalNotificationActivity.class.getSimpleName(), "notification_catalogue_share_shown", new HashMap<String, Object>() {{
                                            put("catalogue_id", catalogueId);
                                        }});
                                        stopSelf(startId);
                                    });
                                })
                                .fail(new FailCallback<Exception>() {
                                    @Override
                                    public void onFail(Exception result) {
                                        stopSelf(startId);
                                    }
                                });
                        break;
                    default:
                        //Destroy the service
                        stopSelf(startId);
                        break;
                }
            }
        } catch (Exception e) {
            // Catches synchronous failures raised in this method; exceptions thrown later inside
            // promise callbacks do not come back here.
            Timber.e(e);

            //Destroy the service
            stopSelf(startId);
        }
    }

    private void notificationTrigger(int startId, JSONObject json) {
        // Uses the high-importance overload with the default notification sound, so these alerts
        // can pop up on Android O and later.
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("Notification", "Notification", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                : "";

        String title;
        String subTitle;
        String notificationType;

        // Title, subtitle and notificationType are all required; if any is missing, the error is
        // logged and the start id stops without posting.
        try {
            title = json.getString("title");
            subTitle = json.getString("subtitle");
            notificationType = json.getString("notificationType");

        } catch (JSONException e) {
            Timber.e(e);
            stopSelf(startId);
            return;
        }

        String imageUrl = null;

        // The repository is called for the same notificationType, delete before get, and neither
        // result is used here.
        NotificationRepository.getInstance().deleteNotificationData(notificationType);
        NotificationRepository.getInstance().getNotificationData(notificationType);

        try {
            // The image is optional: a missing key logs the error and leaves imageUrl null, which
            // leads to the text-only path.
            imageUrl = json.getString("imageUrl");
        } catch (JSONException e) {
            Timber.e(e);
        }

        // A final copy is needed because the lambda below captures it.
        String finalImageUrl = imageUrl;
        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // null and "" both count as no image and post right away from the handler thread.
        if (TextUtils.isEmpty(finalImageUrl)) {
            showTriggerNotification(null, channelId, title, subTitle, notificationType, startId, json, mNotificationManager);
        } else {
            // The download runs on App.backgroundHandler and the notification is posted through
            // App.mainHander. An IOException, including a MalformedURLException for a bad URL,
            // falls back to a notification without a picture.
            App.backgroundHandler.post(() -> {
                try {
                    URL url = new URL(finalImageUrl);
                    // decodeStream returns null for data it cannot decode, and
                    // showTriggerNotification then keeps the big-text style.
                    Bitmap picture = BitmapFactory.decodeStream(FirebasePerfUrlConnection.openStream(url));
                    App.mainHander.post(() -> {
                        showTriggerNotification(picture, channelId, title, subTitle, notificationType, startId, json, mNotificationManager);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    App.mainHander.post(() -> {
                        showTriggerNotification(null, channelId, title, subTitle, notificationType, startId, json, mNotificationManager);
                    });
                }
            });
        }

    }

    /**
     * Builds a max-priority notification with the default sound and the shared vibration. The tap
     * opens NotificationTransparentActivity with the payload's fields, and the notification is
     * posted only once the self user resolves to non-null.
     */
    public void showTriggerNotification(Bitmap picture, String channelId, String title, String subTitle, String notificationType, int startId, JSONObject json, NotificationManager mNotificationManager) {

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.ic_notification_big_icon, App.dpToPx(50), App.dpToPx(50)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(subTitle))
                .setContentTitle(title)
                .setContentText(subTitle)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        if (picture != null) {
            // A picture replaces the big-text style, so the expanded view shows the image instead
            // of the full subtitle.
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }

        // Keyed by notificationType, so a second trigger of the same type replaces the first.
        int notificationId = notificationType.hashCode();

        Intent competitionIntent = new Intent(getApplicationContext(), NotificationTransparentActivity.class);
        competitionIntent.setAction("dialog_notification_trigger");

        competitionIntent.putExtra("notificationId", startId);
        competitionIntent.putExtra("title", title);
        competitionIntent.putExtra("notificationType", notificationType);
        // Optional fields are copied only when present. A field of the wrong type logs the error,
        // and the extras already added stay.
        try {
            if (json.has("videoUrl")) {
                competitionIntent.putExtra("videoUrl", json.getString("videoUrl"));
            }
            if (json.has("imageUrl")) {
                competitionIntent.putExtra("imageUrl", json.getString("imageUrl"));
            }
            if (json.has("descriptionExists")) {
                competitionIntent.putExtra("descriptionExists", json.getBoolean("descriptionExists"));
            }
        } catch (JSONException e) {
            Timber.e(e);
        }

        // The request code is the per-type id and FLAG_UPDATE_CURRENT is set, so each type keeps
        // one pending intent whose extras the newest trigger overwrites.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, competitionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setVibrate(vibration);

        Notification notification = mBuilder.build();
        // The sound is also set on the built notification so it plays on versions that ignore
        // channel sounds.
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Nothing is shown without a self user, but the service stops either way.
        App.getSelfUser().then(selfUser -> {
            if (selfUser != null) {
                mNotificationManager.notify(notificationId, notification);
                Analytics.getInstance().sendEvent(NotificationService.class.getSimpleName(), "qs_notification_trigger_shown", new HashMap<String, Object>() {{
                    put("notificationType", notificationType);
                }});
            }

            stopSelf(startId);
        });
    }

    /**
     * Builds the order notification on a high-importance channel with a bundled raw sound. The
     * title uses the buyer's name or phone and, when present, the amount with the company's
     * currency symbol.
     */
    private void orderConfirmed(int startId, JSONObject json, CurrencyHelper currencyHelper) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("order", "New confirmed order", Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/" + R.raw.lanritra_sound));
        }

        // If orderId is missing, the literal "orderId" stays and all such orders share one
        // notification id. With "A1" the key becomes "A1_confirmed".
        String orderId = "orderId";

        try {
            orderId = json.getString("orderId");
            orderId = orderId + "_confirmed";
        } catch (JSONException e) {
            Timber.e(e);
        }
        String visitorPhone = "";
        try {
            // Missing visitor fields stay "" and only print a stack trace.
            visitorPhone = json.getString("visitorPhone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String visitorName = "";
        try {
            visitorName = json.getString("visitorName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Double amount = null;
        try {
            // getDouble throws for a missing or non-numeric amount. An amount of 0.0 is treated
            // the same as no amount.
            Double am = json.getDouble("amount");
            if (am != 0.0)
                amount = am;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String notificationTitle;
        String notificationBody;

        // The name wins over the phone unless it is empty or the literal text "null".
        if (!TextUtils.isEmpty(visitorName) && !visitorName.equalsIgnoreCase("null"))
            visitorPhone = visitorName;

        if (amount == null) {
            notificationTitle = getString(R.string.new_order_from_, visitorPhone);
        } else {
            String amountString = "";
            if (currencyHelper != null && !TextUtils.isEmpty(currencyHelper.getSymbol())) {
                amountString = currencyHelper.getSymbol();
            }
            // For example, symbol "₹" and amount 1500.0 give "₹ 1500.0". With no symbol, the text
            // starts with a space: " 1500.0".
            amountString += " " + amount;

            notificationTitle = getString(R.string.new_order_worth_from_, amountString, visitorPhone);
        }
        notificationBody = getString(R.string.open_lanritra_to_see_this_order);

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_shopping_cart_white_36dp)
                .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound))
                .setVibrate(vibration)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // One notification per order, so repeats for the same order replace it.
        int notificationId = orderId.hashCode();

        // The tap goes to NotificationClickListener as a broadcast with action "order_confirmed".
        setClickIntent(this.getApplicationContext(), mBuilder, "order_confirmed", notificationId);

        Notification notification = mBuilder.build();
        notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound);

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User selfUser) {
                // Posting needs a non-null self user; stopSelf runs in either case.
                if (selfUser != null) {
                    mNotificationManager.notify(notificationId, notification);
                }

                stopSelf(startId);
            }
        });

    }

    /**
     * Announces that a referred friend installed the app, using the friend's name and company name
     * from the payload.
     */
    private void friendInstall(int startId, JSONObject json) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("referral", "Refer and earn");
        }

        String customerName = "";
        try {
            customerName = json.getString("friendName");
        } catch (JSONException e) {
            Timber.e(e);
        }

        String companyName = "";
        try {
            companyName = json.getString("friendCompanyName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String notificationTitle;
        String notificationBody;

        notificationTitle = getString(R.string.your_friend_is_on_lanritra);
        // Missing friendName or friendCompanyName leaves "" in the formatted body.
        notificationBody = String.format(getString(R.string.from_company_just_installed_lanritra_using_your_referral_link),
                customerName,
                companyName);

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setOnlyAlertOnce(true);

        // Id 1 is shared with friend_purchase and referral_invite, so any of these three replaces
        // whichever is showing.
        int notificationId = 1;

        setClickIntent(this.getApplicationContext(), mBuilder, "friend_install", notificationId);

        Notification notification = mBuilder.build();

        // Posts as soon as the self-user promise resolves, whatever value it holds.
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User selfUser) {

                mNotificationManager.notify(notificationId, notification);

                stopSelf(startId);
            }
        });
    }

    /**
     * Same layout and shared id 1 as friendInstall, but the title and body come from the intent
     * extras.
     */
    private void friendPurchase(int startId, String notificationTitle, String notificationBody, JSONObject json) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("referral", "Refer and earn");
        }

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setOnlyAlertOnce(true);

        int notificationId = 1;

        setClickIntent(this.getApplicationContext(), mBuilder, "friend_purchase", notificationId);

        Notification notification = mBuilder.build();

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User selfUser) {

                mNotificationManager.notify(notificationId, notification);

                stopSelf(startId);
            }
        });
    }

    /**
     * Writes one preference named by "key", typed by a case-insensitive "valueType". For example,
     * {"valueType":"LONG","key":"k","value":5} stores the long 5. Any other type name removes the
     * key instead.
     */
    private void updateSharedPreference(int startId, JSONObject json) {
        try {

            String valueType = json.getString("valueType");
            String key = json.getString("key");

            if (valueType.equalsIgnoreCase("long")) {
                // getLong accepts numeric values and numeric strings; a non-numeric value throws
                // into the catch and nothing is written.
                Long value = json.getLong("value");
                SharedPreferencesHelper.getInstance().putSharedPreferenceLong(key, value);
            } else if (valueType.equalsIgnoreCase("string")) {
                String value = json.getString("value");
                SharedPreferencesHelper.getInstance().putSharedPreference(key, value);
            } else if (valueType.equalsIgnoreCase("boolean")) {
                boolean value = json.getBoolean("value");
                SharedPreferencesHelper.getInstance().putSharedPreference(key, value);
            } else if (valueType.equalsIgnoreCase("integer")) {
                int value = json.getInt("value");
                SharedPreferencesHelper.getInstance().putSharedPreference(key, Integer.valueOf(value));
            } else {
                SharedPreferencesHelper.getInstance().removeSharedPreference(key);
            }


        } catch (JSONException e) {
            Timber.e(e);
        } finally {
            // finally stops the service whether the write succeeded, was a removal or threw.
            stopSelf(startId);
        }
    }

    /**
     * Declared to throw so a missing group field reaches handleNotification's catch, which stops
     * the service. The tap opens the group members screen for that group, drawn in the fixed color
     * below.
     */
    private void setUpNewConnectRequest(int startId, JSONObject json, String notificationTitle, String notificationBody, String childCompanyId) throws Exception {

        String groupId = json.getString("groupId");
        String groupName = json.getString("groupName");
        String groupIcon = json.getString("groupIcon");
        json.getString("groupColor");
        int groupMembersCount = json.getInt("memberCount");
        int groupPendingCount = json.getInt("pendingRequestCount");
        String groupLink = json.getString("channelLink");

        String color = "#4DA47A";
        // Both intent extras must be non-empty; otherwise the service stops without posting.
        if (TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationBody)) {
            stopSelf(startId);
            return;
        }

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("new_reseller_request", "New reseller request")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The build runs on AsyncTask's shared executor, not the handler thread; any failure there
        // stops and logs.
        AsyncTask.execute(() -> {
            try {

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                        .setAutoCancel(true);

                // One notification per requesting child company.
                int notificationId = childCompanyId.hashCode();

                PendingIntent contentIntent;

                contentIntent = GroupMembersActivity.getPendingIntent(getApplicationContext(), groupId, groupName, groupIcon, color, groupMembersCount, groupPendingCount, groupLink);
                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                // Posts and stops when the self-user promise resolves, whatever value it holds.
                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        mNotificationManager.notify(notificationId, notification);
                        stopSelf(startId);
                    }
                });


            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * Announces an accepted request using the intent's title and body; tapping opens
     * MainCataloguesActivity.
     */
    private void setUpConnectRequestAccepted(int startId, String notificationTitle, String notificationBody) {
        if (TextUtils.isEmpty(notificationTitle) || TextUtils.isEmpty(notificationBody)) {
            stopSelf(startId);
            return;
        }

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("request_accepted", "Request accepted")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        AsyncTask.execute(() -> {
            try {
                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                        .setAutoCancel(true);

                Random rand = new Random();

                // A random int, possibly negative, so accepted-request notifications stack instead
                // of replacing each other.
                int notificationId = rand.nextInt();

                PendingIntent contentIntent;

                contentIntent = MainCataloguesActivity.getPendingIntent(getApplicationContext());
                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        mNotificationManager.notify(notificationId, notification);
                        stopSelf(startId);
                    }
                });
            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * Announces a newly published catalogue; an empty catalogueId stops without posting.
     */
    private void setUpConnectPublishNotification(int startId, String catalogueId, String notificationTitle, String notificationBody) {
        if (TextUtils.isEmpty(catalogueId)) {
            stopSelf(startId);
            return;
        }

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("catalogue_published", "Supplier publishes new catalogue")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        AsyncTask.execute(() -> {
            try {

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                        .setAutoCancel(true);

                // Keyed by catalogue, so repeated publishes of the same catalogue replace one
                // notification.
                int notificationId = catalogueId.hashCode();

                PendingIntent contentIntent;

                contentIntent = CatalogueDetailActivity.getPendingIntent(getApplicationContext(), catalogueId);
                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        mNotificationManager.notify(notificationId, notification);
                        stopSelf(startId);
                    }
                });
            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * Shows a domain-ready notification with a random id; tapping opens the settings screen's
     * domain details.
     */
    private void setUpDomainConnectedNotification(String domainName, String domainType, String notificationTitle, String notificationBody, int startId) {

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("domain_connected", "Domain connected")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        AsyncTask.execute(() -> {
            try {

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                        .setAutoCancel(true);

                Random rand = new Random();

                int notificationId = rand.nextInt();

                PendingIntent contentIntent;

                // These parameters are handed to the React settings screen named
                // "DomainDetailsScreen", with the status fixed to "connected".
                contentIntent = ReactSettingsActivity.getPendingIntent(getApplicationContext(), "DomainDetailsScreen", new HashMap<String, Object>() {{
                    put("domainName", domainName);
                    put("domainStatus", "connected");
                    put("domainType", domainType);
                }});
                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        mNotificationManager.notify(notificationId, notification);
                        stopSelf(startId);
                    }
                });
            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * Posts a payment notification under a random id, so payments stack.
     */
    private void setUpPaymentReceivedNotification(String notificationTitle, String notificationBody, int startId) {

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("payment_received", "Product purchased notification")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        AsyncTask.execute(() -> {
            try {

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                        .setAutoCancel(true);

                Random rand = new Random();

                int notificationId = rand.nextInt();

                Intent intent = new Intent(getApplicationContext(), NotificationClickListener.class);
                intent.setAction("payment_received");
                intent.putExtra("notificationId", notificationId);
                PendingIntent contentIntent;

                // Extras are not part of a PendingIntent's identity. With the same action and
                // request code 0, every payment notification shares one pending intent, and
                // FLAG_UPDATE_CURRENT makes the newest notificationId the one delivered on tap.
                contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                App.getSelfUser().then(new DoneCallback<User>() {
                    @Override
                    public void onDone(User user) {
                        mNotificationManager.notify(notificationId, notification);
                        stopSelf(startId);
                    }
                });
            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * The image is fetched synchronously on the AsyncTask thread before building. A failed
     * download or bad URL ends in the catch, which stops without posting.
     */
    private void setUpOfferNotification(String notificationTitle, String notificationBody, String imageUrl, String openUrl, String campaign, int startId) {

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("offer", "Premium plans offer")
                : "";

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        AsyncTask.execute(() -> {
            try {
                final URL url = new URL(imageUrl);
                // The connection is wrapped by Firebase Performance so the request is measured.
                final URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                final Bitmap image = BitmapFactory.decodeStream(connection.getInputStream());

                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getBaseContext(), channelId)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationBody)
                        .setLargeIcon(image)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null));

                // A fixed id, so a newer offer replaces the previous one.
                int notificationId = 10001;

                Intent intent = new Intent(getApplicationContext(), NotificationClickListener.class);
                intent.setAction("lanritra_offer");
                intent.putExtra("notificationId", notificationId);
                intent.putExtra("openUrl", openUrl);
                intent.putExtra("campaign", campaign);
                PendingIntent contentIntent;

                contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(contentIntent);

                final Notification notification = mBuilder.build();

                App.getSelfUser().then(selfUser -> {
                    // The trial flag is stored as a string and compared case-insensitively with
                    // "true".
                    Boolean onTrial = SharedPreferencesHelper.getInstance().getSharedPreferenceString("on_trial").equalsIgnoreCase("true");
                    App.mainHander.post(() -> {
                        // Only unpaid users or users on trial see the offer; posting and stopping
                        // happen on App.mainHander.
                        if (!Utility.isPaid() || onTrial) {
                            mNotificationManager.notify(notificationId, notification);
                        }
                        stopSelf(startId);
                    });
                });
            } catch (Exception e) {
                stopSelf(startId);
                Timber.e(e);
            }
        });
    }

    /**
     * Posts the referral invitation on the shared "referral" channel under id 1 with the bundled
     * sound.
     */
    private void referralInviteNotification(String notificationTitle, String notificationBody, int startId) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("referral", "Refer and earn");
        }

        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification_coins)
                .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(), R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setOnlyAlertOnce(true);

        int notificationId = 1;

        setClickIntent(this.getApplicationContext(), mBuilder, "referral_invite", notificationId);

        Notification notification = mBuilder.build();
        notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplication().getPackageName() + "/" + R.raw.lanritra_sound);

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User selfUser) {

                // Shown only to users with a verified phone; the service stops either way.
                if (selfUser.isPhoneVerified()) {
                    mNotificationManager.notify(notificationId, notification);
                }

                stopSelf(startId);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // true also removes the foreground notification.
            stopForeground(true);
        }
        // quit discards messages still queued on the handler, so payloads posted but not yet
        // started are dropped.
        serviceHandlerThread.quit();
        super.onDestroy();
        Timber.tag("DESTROY SERVICE").d("NOW");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    /**
     * Routes a tap to NotificationClickListener as a broadcast tagged with the action and
     * notification id. With request code 0 and FLAG_UPDATE_CURRENT, calls with the same action
     * share one pending intent and the latest id replaces the earlier one.
     */
    private static void setClickIntent(final Context context, NotificationCompat.Builder mBuilder, final String action, int notificationId) {
        Intent intent = new Intent(context, NotificationClickListener.class);
        intent.setAction(action);
        intent.putExtra("notificationId", notificationId);
        PendingIntent contentIntent;
        contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
    }

    /**
     * Registers a default-importance channel and returns its id for the builder. If the id already
     * exists, Android keeps the existing importance and sound, so changing these here does not
     * affect installed channels.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return channelId;
    }

    /**
     * High-importance variant that also sets the given sound, as notification-usage audio, and the
     * shared vibration pattern. These settings take effect only when the channel id is first
     * created on a device.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName, Uri defaultUri) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        // Configure the notification channel.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(defaultUri, audioAttributes);
            notificationChannel.setVibrationPattern(vibration);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return channelId;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleHelper.onAttach with the tag "en" before
        // attachment, so every getString in this service resolves through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }
}
