/*
 * Wraps three notification calls in jdeferred promises. Each call first gets a token from
 * FirebaseHelper, then enqueues a Retrofit call on the client without an interceptor. Per-type
 * notification data is cached as the promise itself, so callers asking for the same type share one
 * request. A failed request drops its entry so the next call retries. The feed is never cached,
 * and read-status updates return nothing to the caller.
 */
package co.lanritra.app.repository.notifications;

import co.lanritra.app.App;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.notifications.NotificationRes;
import co.lanritra.app.repository.network.notifications.NotificationUpdateStatusBody;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The user's notification feed (GET v1/notifications, PUT v1/notifications/read-status) and the
 * data shown with a notification of a given type (GET v1/notifications/data), fetched once per
 * type until it is deleted.
 */
public class NotificationRepository {

    /**
     * Created lazily on the first getInstance call and kept afterwards, so the cache below
     * outlives any single caller.
     */
    private static NotificationRepository ourInstance;

    /**
     * The key is the notification type, and the value is the pending or finished promise. A
     * resolved entry serves later calls with no network request.
     */
    private final ConcurrentHashMap<String, Promise<HashMap<String, Object>, Exception, Void>> notificationData = new ConcurrentHashMap<>();

    public static NotificationRepository getInstance() {
        if (ourInstance == null) {
            ourInstance = new NotificationRepository();
        }
        return ourInstance;
    }

    private NotificationRepository() {
    }

    public Promise<HashMap<String, Object>, Exception, Void> getNotificationData(String notificationType) {
        // A hit returns even a pending promise, so a second caller waits on the running request
        // instead of starting its own.
        Promise<HashMap<String, Object>, Exception, Void> cached = notificationData.get(notificationType);
        if (cached != null) {
            return cached;
        }
        Deferred<HashMap<String, Object>, Exception, Void> deferred = new DeferredObject<>();
        Promise<HashMap<String, Object>, Exception, Void> promise = deferred.promise();
        // The promise is stored before the token is requested, so a call made while the fetch runs
        // finds it at the lookup above.
        notificationData.put(notificationType, promise);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .getNotificationData(token, notificationType, "android", 518)
                    .enqueue(new Callback<HashMap<String, Object>>() {
                        @Override
                        public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // isPending prevents a second resolve or reject, which
                                // DeferredObject refuses with an IllegalStateException.
                                if (deferred.isPending()) {
                                    deferred.resolve(response.body());
                                }
                            } else {
                                // The two-argument remove drops the entry only while it is still
                                // this promise. A newer promise stored after
                                // deleteNotificationData is left in place, and the next call for
                                // this type fetches again.
                                notificationData.remove(notificationType, promise);
                                Timber.e(new Exception(response.message()));
                                if (deferred.isPending()) {
                                    // Callers get a generic error from ExceptionUtil, while the
                                    // server's message is only logged.
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                            notificationData.remove(notificationType, promise);
                            Timber.e(t);
                            if (deferred.isPending()) {
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }
                    });
        }).fail(e -> {
            // A token failure also clears the entry. The token error itself, not the generic one,
            // reaches the callers.
            notificationData.remove(notificationType, promise);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    public void deleteNotificationData(String notificationType) {
        // Removes whatever promise is cached, pending or not. A request still running keeps its
        // own deferred, so its callers still get the result, and the next call starts a new fetch.
        notificationData.remove(notificationType);
    }

    /**
     * The feed, fetched again on every call.
     */
    public Promise<NotificationRes, Exception, Void> getNotifications() {
        Deferred<NotificationRes, Exception, Void> deferred = new DeferredObject<>();
        // Uses a new deferred per call with no cache, so every call makes its own request. A token
        // failure goes straight to reject.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .getNotification(token, "android", 518)
                    .enqueue(new Callback<NotificationRes>() {
                        @Override
                        public void onResponse(Call<NotificationRes> call, Response<NotificationRes> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                deferred.resolve(response.body());
                            } else {
                                // An unsuccessful or empty answer rejects with the generic error
                                // and logs nothing, unlike onFailure.
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                            }
                        }

                        @Override
                        public void onFailure(Call<NotificationRes> call, Throwable t) {
                            Timber.e(t);
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    });
        }).fail(deferred::reject);
        return deferred.promise();
    }

    /**
     * Marks the notifications as read on the server; a failure is only logged.
     */
    public void updateReadStatus(List<String> notificationIds) {
        // Nothing is returned, so callers cannot learn whether the read state reached the server.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .updateNotificationReadStatus(token, new NotificationUpdateStatusBody(notificationIds))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only unsuccessful answers are logged. A success needs no handling,
                            // since the call has no response body.
                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Timber.e(t);
                        }
                    });
        });
    }
}
