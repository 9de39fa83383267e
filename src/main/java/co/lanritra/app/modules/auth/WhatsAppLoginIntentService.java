/*
 * Polls the server in the background until a WhatsApp login code is confirmed, running as a
 * foreground service with an ongoing progress notification. onHandleIntent runs on the
 * IntentService worker thread and calls whatsAppVerify with the "code" extra about once a second.
 * The result is published through EventBus as the WhatsAppTokenModel. The loop ends only through
 * stop(), reached on a SUCCESS status, on the third CODE_NOT_FOUND status, or when the timer
 * started on the main thread finishes. The volatile stop flag is shared between those two threads.
 */
package co.lanritra.app.modules.auth;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import co.lanritra.app.App;
import co.lanritra.app.LoginActivity;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.repository.network.auth.WhatsAppCodeBody;
import co.lanritra.app.repository.network.auth.WhatsAppTokenModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit2.Response;

import timber.log.Timber;

public class WhatsAppLoginIntentService extends IntentService {

    public static final String KEY_WHATSAPP_LOGIN_UPDATE_ACTION = "WHATSAPP_LOGIN_UPDATE_ACTION";
    /**
     * Counts CODE_NOT_FOUND replies across the whole polling loop, not only consecutive ones; the
     * third one ends the attempt.
     */
    private int codeNotFoundCount = 0;
    /**
     * Used both as the foreground notification id and as the id cancelled in stop().
     */
    private int whatsappNotifiy = 100000234;
    /**
     * Written by stop() on the worker thread or by the timer on the main thread, and read by the
     * loop; volatile makes the timer's write visible to the worker.
     */
    private volatile boolean stop = false;
    /**
     * Assigned on the main thread by startTimer; it may still be null if stop() runs before the
     * posted runnable executes, hence the null check in stop().
     */
    private CountDownTimer countDownTimer;

    public WhatsAppLoginIntentService() {
        super(WhatsAppLoginIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Entering the foreground comes before any network work, so the service stays in the
        // foreground for the whole polling loop.
        startForeground(whatsappNotifiy, createNotification(whatsappNotifiy));
        // Starts a 600000 ms timer, that is ten minutes with a 1000 ms tick, whose finish calls
        // stop(). It runs on the main looper, as this loop keeps the worker's looper busy.
        App.mainHander.post(this::startTimer);

        String code = intent.getStringExtra("code");
        Response<WhatsAppTokenModel> response;

        // Each pass makes one blocking call, then sleeps 1000 ms; a null response from an
        // IOException or a non-2xx response changes nothing and is simply retried on the next
        // pass.
        while (true) {
            response = executeTask(code);

            if (response != null && response.isSuccessful()) {

                WhatsAppTokenModel model = response.body();
                switch (model.getStatus()) {
                    case "CODE_NOT_FOUND":
                        codeNotFoundCount++;
                        break;

                    case "SUCCESS":
                        // The token is stored under LOGIN_TOKEN before the model is posted, so a
                        // subscriber reacting to the event can already read it from preferences.
                        SharedPreferencesHelper.getInstance().putSharedPreference("LOGIN_TOKEN", model.getToken());
                        EventBus.getDefault().post(model);
                        stop();
                        break;
                }
                // Example: three CODE_NOT_FOUND replies, even with other statuses between them,
                // take the count from 0 to 3. RANDOM_TOKEN is then removed and the model carrying
                // that status is posted, so subscribers see the failed outcome.
                if (codeNotFoundCount == 3) {
                    SharedPreferencesHelper.getInstance().removeSharedPreference("RANDOM_TOKEN");
                    EventBus.getDefault().post(model);
                    stop();
                }
            }
            // Checked after every pass, so a stop() from the main-thread timer takes effect after
            // at most the in-flight call plus one sleep.
            if (stop) return;
            SystemClock.sleep(1000);
        }
    }

    /**
     * Builds the ongoing foreground notification with an indeterminate progress bar; tapping it
     * opens LoginActivity in a new task with an empty "token" extra.
     */
    private Notification createNotification(int id) {
        String id_channel = "";
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id_channel = createNotificationChannel("Notification", "Notification");
        }
        // Create the notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(App.context, id_channel)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(),
                                R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                        .setContentTitle("Signing in with WhatsApp")
                        .setAutoCancel(false)
                        .setProgress(100, 0, true)
                        .setContentText("");
        builder.setOnlyAlertOnce(true);
        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("token", "");
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_MUTABLE);
        builder.setContentIntent(intent);
        return builder.build();
    }

    /**
     * Runs the verify call synchronously on the calling worker thread; an IOException is logged
     * and mapped to null, which the loop treats as a retry.
     */
    private Response<WhatsAppTokenModel> executeTask(String code) {
        try {
            WhatsAppCodeBody whatsAppCodeBody = new WhatsAppCodeBody(code);
            return App.getInstance().getQsApiRetrofitWithoutInterceptor().whatsAppVerify(whatsAppCodeBody).execute();
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }


    private void showNotification() {
        String id_channel = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id_channel = createNotificationChannel("Notification", "Notification");
        }
        // Create the notification
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(App.context, id_channel)
                        .setSmallIcon(R.drawable.ic_notification_logo)
                        .setLargeIcon(Utility.decodeSampledBitmapFromResource(App.context.getResources(),
                                R.drawable.logo_round_green, App.dpToPx(50), App.dpToPx(50)))
                        .setContentTitle("Signing in with WhatsApp")
                        .setAutoCancel(false)
                        .setContentText("");
        builder.setOnlyAlertOnce(true);
        NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(whatsappNotifiy, builder.build());
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Can run on either thread. It sets the flag the loop checks, removes the notification,
     * cancels the timer if it exists, and asks the service to stop itself.
     */
    private void stop() {
        stop = true;
        NotificationManager notificationManager = (NotificationManager) App.context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(whatsappNotifiy);
        if (countDownTimer != null)
            countDownTimer.cancel();
        stopSelf();
    }

    private void startTimer() {
        // Only onFinish has an effect. The timer is cancelled in stop(), so a login that ends
        // early does not trigger a second stop() ten minutes later.
        countDownTimer = new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                stop();
            }
        }.start();
    }


}
