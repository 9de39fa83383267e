/*
 * Both link kinds build a loose map body and go through createLink. createLink checks
 * connectivity, gets a token, posts the body to the payments repository, and resolves with the
 * returned link text. The type field tells the server which kind of link it is; the static kind
 * adds customer and amount fields. Every failure ends as a rejection: no network, a failed token
 * lookup, an error answer, or an answer without a string link.
 */
package co.lanritra.app.repository.paymentsdashboard;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;

import java.util.HashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Payment links of the payments API, paid through the company's payment gateway. A dynamic link
 * charges the entity's current price; a static one charges the amounts given, for the customer
 * given.
 */
public class GeneratePaymentLinkManager {

    private static GeneratePaymentLinkManager ourInstance;

    public static GeneratePaymentLinkManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new GeneratePaymentLinkManager();
        }
        return ourInstance;
    }

    private GeneratePaymentLinkManager() {
    }

    /**
     * No price is sent here; only the entity and quantity identify what is charged.
     */
    public Promise<String, Exception, Void> getDynamicPaymentLink(String entityType, String entityId, long quantity) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", "DYNAMIC");
        body.put("entityType", entityType);
        body.put("entityId", entityId);
        body.put("quantity", quantity);
        return createLink(body);
    }

    /**
     * Each argument goes into the body under a fixed key, and null values are kept in the map as
     * null.
     */
    public Promise<String, Exception, Void> getStaticPaymentLink(String entityType, String entityId, String name, String number,
                                                                 String email, Double price, Double discount, Double tax,
                                                                 Double shipping, long quantity) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("type", "STATIC");
        body.put("entityType", entityType);
        body.put("entityId", entityId);
        body.put("customerName", name);
        body.put("customerPhone", number);
        body.put("customerEmail", email);
        body.put("price", price);
        body.put("discount", discount);
        body.put("tax", tax);
        body.put("shipping", shipping);
        body.put("quantity", quantity);
        return createLink(body);
    }

    /**
     * Resolves with the link ("link" of the answer).
     */
    private Promise<String, Exception, Void> createLink(HashMap<String, Object> body) {
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        // When offline the promise is already rejected when it is returned; jdeferred runs fail
        // callbacks at once when they are added to a settled promise.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsPaymentRepository().createPaymentLink(token, body).enqueue(new Callback<HashMap<String, Object>>() {
                @Override
                public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                    // The link must be a String. A successful answer with a missing, null or
                    // non-string "link", for example {"link": 5}, is rejected with the generic
                    // error.
                    Object link = response.body() != null ? response.body().get("link") : null;
                    if (response.isSuccessful() && link instanceof String) {
                        if (deferred.isPending()) {
                            deferred.resolve((String) link);
                        }
                    } else {
                        // The HTTP status message is logged, and the caller only sees the generic
                        // error.
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                // A token failure reaches the caller unchanged, whereas request errors are mapped
                // to the generic exception.
                deferred.reject(e);
            }
        });

        return promise;
    }
}
