/*
 * Per-company repository, one instance per company id, that calls the backend through Retrofit
 * with a Firebase token. getDomainLink fetches the website link and keeps its promise, so repeated
 * callers share it. publishCatalogue and publishCatalogues both go through sendPublish, which
 * posts the change and records the server's answer in publishedCatalogues. isCataloguePublished
 * answers from that record first and otherwise from the catalogue's showcase link, so a state set
 * in this session wins over the link's report. Each network method checks connectivity first and
 * rejects at once when offline.
 */
package co.lanritra.app.repository.customdomain;

import co.lanritra.app.App;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.network.ApiRetrofit;
import co.lanritra.app.repository.network.model.customdomain.DomainResModel;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * A company's website (its domain) and the catalogues published on its home page.
 */
public class CustomDomainRepository {

    /**
     * Shared across threads; getInstance fills it with putIfAbsent, so each company id maps to one
     * repository.
     */
    private static final ConcurrentHashMap<String, CustomDomainRepository> instances = new ConcurrentHashMap<>();

    private final String companyId;
    /**
     * The promise of the last lookup that has neither failed nor come back empty; null means the
     * next call starts a new request.
     */
    private Promise<String, Exception, Void> domainLinkPromise;
    /** Publish states known from this session's publish calls, by catalogue id. */
    private final ConcurrentHashMap<String, Boolean> publishedCatalogues = new ConcurrentHashMap<>();
    /**
     * Only the most recent publish call is kept, so an older call still in flight cannot be
     * cancelled through it.
     */
    private Call<HashMap<String, Object>> publishCataloguesCall;

    public static CustomDomainRepository getInstance(String companyId) {
        CustomDomainRepository repository = instances.get(companyId);
        if (repository == null) {
            repository = new CustomDomainRepository(companyId);
            // Two threads may both build a repository; putIfAbsent keeps the first one stored, and
            // the other caller switches to it so both use the same object.
            CustomDomainRepository existing = instances.putIfAbsent(companyId, repository);
            if (existing != null) {
                repository = existing;
            }
        }
        return repository;
    }

    private CustomDomainRepository(String companyId) {
        this.companyId = companyId;
    }

    /**
     * The link of the company's website; empty when it has none. Asked for again until a link is
     * found.
     */
    public synchronized Promise<String, Exception, Void> getDomainLink() {
        if (domainLinkPromise != null) {
            return domainLinkPromise;
        }
        Deferred<String, Exception, Void> deferred = new DeferredObject<>();
        Promise<String, Exception, Void> promise = deferred.promise();

        // The offline rejection is not kept in domainLinkPromise, so the next call tries again.
        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }
        // Stored before the request starts, so calls made while it runs get this same promise.
        domainLinkPromise = promise;

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor().getDomains(token).enqueue(new Callback<DomainResModel>() {
                @Override
                public void onResponse(Call<DomainResModel> call, Response<DomainResModel> response) {
                    if (response.isSuccessful()) {
                        // A missing body or link becomes an empty string, so callers always
                        // receive a string on success.
                        String link = response.body() != null && response.body().getDomainLink() != null ? response.body().getDomainLink() : "";
                        if (TextUtils.isEmpty(link)) {
                            // The company may set up its website later.
                            domainLinkPromise = null;
                        }
                        // Every completion path checks isPending, so a promise is settled at most
                        // once.
                        if (deferred.isPending()) {
                            deferred.resolve(link);
                        }
                    } else {
                        domainLinkPromise = null;
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<DomainResModel> call, Throwable t) {
                    domainLinkPromise = null;
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            domainLinkPromise = null;
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Whether the catalogue is on the company's home page, as the catalogue's link reports it.
     */
    public Promise<Boolean, Exception, Void> isCataloguePublished(String catalogueId) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        Boolean known = publishedCatalogues.get(catalogueId);
        // A state recorded by a publish call in this session answers at once, without asking for
        // the link.
        if (known != null) {
            deferred.resolve(known);
            return promise;
        }
        ShowcaseLinkManager.getInstance().getLink(catalogueId, false).then(linkModel -> {
            if (deferred.isPending()) {
                // A null flag from the link counts as not published.
                deferred.resolve(Boolean.TRUE.equals(linkModel.isAreCataloguePublishedToHomepage()));
            }
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }

    /**
     * Publishes (true) or withdraws (null) one catalogue; resolves with whether it is published
     * afterwards, as the server says.
     */
    public Promise<Boolean, Exception, Void> publishCatalogue(String catalogueId, Boolean publish) {
        // Any value other than true, including null and false, withdraws the catalogue.
        return sendPublish(Collections.singleton(catalogueId), publish != null && publish);
    }

    /**
     * Publishes or withdraws catalogues; resolves with whether they are published afterwards, as
     * the server says.
     */
    public Promise<Boolean, Exception, Void> publishCatalogues(Set<String> catalogueIds, boolean publish) {
        return sendPublish(catalogueIds, publish);
    }

    /**
     * Cancels the publish request in flight, if any; its promise is rejected.
     */
    public void cancelPublishCataloguesApiCall() {
        Call<HashMap<String, Object>> call = publishCataloguesCall;
        if (call != null) {
            call.cancel();
        }
    }

    private Promise<Boolean, Exception, Void> sendPublish(Set<String> catalogueIds, boolean publish) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (!NetworkManager.isNetworkConnected()) {
            deferred.reject(ExceptionUtil.getNoInternetConnection());
            return promise;
        }

        HashMap<String, Object> body = new HashMap<>();
        body.put("companyId", companyId);
        // The set is copied into a list for the request body; an empty set sends an empty list and
        // records nothing.
        body.put("catalogueIds", new ArrayList<>(catalogueIds));
        body.put("publish", publish);

        FirebaseHelper.getToken().then(token -> {
            Call<HashMap<String, Object>> call = ApiRetrofit.getInstance().getApiRepository().publishCataloguesToHomepage(token, body);
            // Recorded before enqueue so cancelPublishCataloguesApiCall can reach it; a later
            // publish replaces it.
            publishCataloguesCall = call;
            call.enqueue(new Callback<HashMap<String, Object>>() {
                @Override
                public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
                    if (response.isSuccessful()) {
                        Object published = response.body() != null ? response.body().get("published") : null;
                        // When the answer has no boolean published field, the requested state is
                        // assumed; for example, a withdraw with an empty body records false.
                        boolean isPublished = published instanceof Boolean ? (Boolean) published : publish;
                        for (String catalogueId : catalogueIds) {
                            // All ids in the request get the same state, which
                            // isCataloguePublished then returns for them.
                            publishedCatalogues.put(catalogueId, isPublished);
                        }
                        if (deferred.isPending()) {
                            deferred.resolve(isPublished);
                        }
                    } else {
                        Timber.e(new Exception(response.message()));
                        if (deferred.isPending()) {
                            deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
                    // Retrofit also calls onFailure for a cancelled call, so cancelling rejects
                    // the promise with the something-went-wrong error.
                    Timber.e(t);
                    if (deferred.isPending()) {
                        deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    }
                }
            });
        }).fail(e -> {
            if (deferred.isPending()) {
                deferred.reject(e);
            }
        });
        return promise;
    }
}
