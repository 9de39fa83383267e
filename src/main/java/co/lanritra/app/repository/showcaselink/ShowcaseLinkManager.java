/*
 * Gets shareable links from the server and keeps each request's promise for the life of the
 * singleton. The cache key is built from the kind of link and its ids. Each public method builds a
 * key and a ShowcaseLinkBody and passes both to fetch. fetch returns the cached promise, answered
 * or in flight, unless a refresh is asked for and the earlier request has finished. A failure
 * removes the entry so the next call asks again; only successful promises stay cached.
 */
package co.lanritra.app.repository.showcaselink;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkBody;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;

import java.util.ArrayList;
import java.util.Collections;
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
 * The shareable links of catalogues, products and showcases (POST v1/showcase/link). A link is
 * asked for once and kept for the session; refresh asks again, for a catalogue whose data changed.
 */
public class ShowcaseLinkManager {

    private static ShowcaseLinkManager ourInstance;

    /** Links asked for, answered or in flight, by what they link to. */
    private final ConcurrentHashMap<String, Promise<ShowcaseLinkModel, Exception, Void>> links = new ConcurrentHashMap<>();

    public static ShowcaseLinkManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShowcaseLinkManager();
        }
        return ourInstance;
    }

    private ShowcaseLinkManager() {
    }

    /**
     * The key is "catalogue_" plus the id, so a catalogue link and a product link never share an
     * entry.
     */
    public Promise<ShowcaseLinkModel, Exception, Void> getLink(String catalogueId, boolean refresh) {
        return fetch("catalogue_" + catalogueId, ShowcaseLinkBody.catalogue(Collections.singletonList(catalogueId), null, refresh), refresh);
    }

    /**
     * The link of one product of a catalogue.
     */
    public Promise<ShowcaseLinkModel, Exception, Void> getLink(String catalogueId, String productId, boolean refresh) {
        // The key joins catalogue and product with underscores, e.g. catalogue c1 and product p2
        // give "product_c1_p2".
        return fetch("product_" + catalogueId + "_" + productId, ShowcaseLinkBody.catalogue(Collections.singletonList(catalogueId), productId, refresh), refresh);
    }

    /**
     * One link for several catalogues.
     */
    public Promise<ShowcaseLinkModel, Exception, Void> getMultiCatalogueLink(ArrayList<String> catalogueIds) {
        // The key comes from a sorted copy, so [b, a] and [a, b] both give "multi_[a, b]" and
        // share one link. The body keeps the caller's order, and refresh is always false.
        List<String> sorted = new ArrayList<>(catalogueIds);
        Collections.sort(sorted);
        return fetch("multi_" + sorted, ShowcaseLinkBody.catalogue(new ArrayList<>(catalogueIds), null, false), false);
    }

    /**
     * The link made for one customer's phone number, so the customer's visits are recognised.
     */
    public Promise<ShowcaseLinkModel, Exception, Void> getPhoneLink(ArrayList<String> showcaseIds, String countryCode, String phone,
                                                                   String customerName, boolean refresh) {
        // The key joins the list's text, country code and phone with no separator. customerName is
        // not part of the key, so a later call for the same phone with another name gets the
        // cached link unless refresh is set.
        return fetch("phone_" + showcaseIds + countryCode + phone, ShowcaseLinkBody.phone(showcaseIds, countryCode, phone, customerName, refresh), refresh);
    }

    /**
     * The link other sellers open to resell a showcase.
     */
    public Promise<ShowcaseLinkModel, Exception, Void> getResellLink(String showcaseId, boolean refresh) {
        // Each showcase has one resell entry, cached apart from the catalogue and product entries.
        return fetch("resell_" + showcaseId, ShowcaseLinkBody.resell(Collections.singletonList(showcaseId), refresh), refresh);
    }

    private Promise<ShowcaseLinkModel, Exception, Void> fetch(String key, ShowcaseLinkBody body, boolean refresh) {
        Promise<ShowcaseLinkModel, Exception, Void> known = links.get(key);
        // Without refresh, any cached promise is returned. With refresh, an in-flight request is
        // joined rather than doubled, and only a finished one is replaced by a new request.
        if (known != null && (!refresh || known.isPending())) {
            return known;
        }

        Deferred<ShowcaseLinkModel, Exception, Void> deferred = new DeferredObject<>();
        Promise<ShowcaseLinkModel, Exception, Void> promise = deferred.promise();

        // Offline calls reject at once and leave the cache untouched, so the earlier entry, if
        // any, stays.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }
        // Cached before the token is fetched, so concurrent callers with the same key share this
        // request.
        links.put(key, promise);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getLink(token, body).enqueue(new Callback<ShowcaseLinkModel>() {
                @Override
                public void onResponse(Call<ShowcaseLinkModel> call, Response<ShowcaseLinkModel> response) {
                    // An answer without a link counts as a failure.
                    if (response.isSuccessful() && response.body() != null && response.body().getLink() != null) {
                        if (deferred.isPending()) {
                            deferred.resolve(response.body());
                        }
                    } else {
                        // The two-argument remove drops the entry only while it still maps to this
                        // promise, so a newer refresh stored under the same key survives.
                        links.remove(key, promise);
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ShowcaseLinkModel> call, Throwable t) {
                    links.remove(key, promise);
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            // A token failure is passed on unchanged instead of being mapped to the generic error.
            links.remove(key, promise);
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }
}
