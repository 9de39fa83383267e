/*
 * Reads and writes two out-of-stock inventory settings, whether out-of-stock products are shown
 * and whether orders on them are allowed, at company, catalogue and product level. Reads go
 * through getInventoryConfig, which for each setting gathers one lookup per level, from company
 * down to the requested level. Each lookup is backed by a Firebase value listener whose latest
 * model is cached by database path, and the most specific value that is explicitly set wins,
 * falling back to the company default. A per-path deferred cache lets concurrent lookups of one
 * path share a single listener. Company-level writes go straight to Firebase, while catalogue and
 * product writes call a Retrofit API with a Firebase token, are deduplicated by key in
 * apiCallCache, and in some cases patch the cached model on success.
 */
package co.lanritra.app.repository.inventory;

import co.lanritra.app.App;
import co.lanritra.app.DataManager;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.R;
import co.lanritra.app.User;
import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.FirebaseListeners;
import co.lanritra.app.models.inventory.InventoryConfigLevel;
import co.lanritra.app.models.inventory.InventoryConfigValueType;
import co.lanritra.app.models.inventory.InventoryConfigurationModel;
import co.lanritra.app.models.inventory.OutOfStockConfigModel;
import co.lanritra.app.network.model.inventory.InventoryCatalogueValueRes;
import co.lanritra.app.repository.network.catalogue.CatalogueAllowOrderOnOutOfStockBody;
import co.lanritra.app.repository.network.catalogue.CatalogueOutOfStockVisibilityBody;
import co.lanritra.app.repository.network.product.ProductAllowOrderOnOutOfStockBody;
import co.lanritra.app.repository.network.product.ProductOutOfStockVisibilityBody;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * One instance holds all three caches, so cached models, shared deferreds and in-flight write
 * promises live as long as the process.
 */
public class InventoryOutOfStockConfigManager {

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static InventoryOutOfStockConfigManager ourInstance;

    /**
     * Templates filled by String.format with an id and a setting key; for example,
     * companyExperimentNode with "c1" and "showOutOfStockProduct" gives
     * "company-experiments/c1/showOutOfStockProduct". Catalogue paths take the catalogue id alone,
     * without the company.
     */
    private String companyExperimentNode = "company-experiments/%s/%s";
    private String catalogueExperimentNode = "catalogue-experiments/%s/%s";
    /**
     * Takes three arguments in order: company id, product id and setting key.
     */
    private String companyProductInventoryNode = "company-product-inventory/%s/%s/%s";

    /**
     * Latest model read for each full database path, filled by the value listeners and patched by
     * the update methods. Once a path has been read, lookups resolve from here without touching
     * the database.
     */
    private ConcurrentHashMap<String, OutOfStockConfigModel> inventoryOutOfStockConfigMap = new ConcurrentHashMap<>();
    /**
     * One deferred per database path: the first lookup's deferred, which owns the listener
     * registration. Entries stay after resolving and are removed only when their listener is
     * cancelled.
     */
    private ConcurrentHashMap<String, Deferred<OutOfStockConfigModel, Exception, Void>> promiseCache = new ConcurrentHashMap<>();
    /**
     * Promises of catalogue and product API writes, keyed by id plus a setting suffix. The
     * catalogue setters store their promise here before the request and remove it when it ends.
     * Every setter checks this map under its key before starting a request.
     */
    ConcurrentHashMap<String, Promise<Boolean, Exception, Void>> apiCallCache = new ConcurrentHashMap<>();

    /**
     * Creates the instance lazily on the first call.
     */
    public static InventoryOutOfStockConfigManager getInstance() {
        if (ourInstance == null)
            ourInstance = new InventoryOutOfStockConfigManager();

        return ourInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private InventoryOutOfStockConfigManager() { }

    /**
     * Returns null when the path has not been read yet or was never patched.
     */
    private OutOfStockConfigModel getInventoryConfigModel(String key) {
        return inventoryOutOfStockConfigMap.get(key);
    }

    /**
     * Returns the deferred already stored for key, or stores the given one and returns it when
     * none exists. Callers compare the result with their own deferred by identity to learn which
     * case happened.
     */
    private Deferred<OutOfStockConfigModel, Exception, Void> getPromiseCache(String key, Deferred<OutOfStockConfigModel, Exception, Void> deferred) {
        Deferred<OutOfStockConfigModel, Exception, Void> promiseFromCache = promiseCache.get(key);
        if (promiseFromCache == null) {

            promiseCache.put(key, deferred);
        }

        return promiseCache.get(key);
    }

    /**
     * Makes concurrent lookups of one path share a single Firebase listener. The first caller
     * registers it; later callers mirror the first caller's outcome onto their own deferred.
     */
    private void listenForConfig(String path, String key, InventoryConfigLevel level, Deferred<OutOfStockConfigModel, Exception, Void> deferred) {
        Deferred<OutOfStockConfigModel, Exception, Void> shared = getPromiseCache(path, deferred);
        // Identity comparison: true only when this call's deferred was just stored, meaning no
        // earlier lookup for the path is on record.
        if (shared == deferred)
            setInventoryConfigListener(path, key, level, deferred);
        else
            shared.promise().done(result -> deferred.resolve(result)).fail(e -> deferred.reject(e));
    }

    /**
     * Picks the winning level for one setting and copies it into finalModel, then resolves the
     * deferred. Results arrive in the order the lookups were added: company, then catalogue, then
     * product.
     */
    private void processResult(MultipleResults results, OutOfStockConfigModel finalModel, Deferred<OutOfStockConfigModel, Exception, Void> deferred) {

        // Scans from the most specific level down. For example, in a product-level read where the
        // product node is absent (DEFAULT, null), the catalogue holds false (IS_SET) and the
        // company holds true, index 2 is skipped and index 1 wins. finalModel then gets false with
        // level CATALOGUE, and the scan stops before the company entry.
        for (int i=results.size() - 1; i >= 0; i--) {

            Object result = results.get(i).getResult();

            if (result instanceof OutOfStockConfigModel) {

                OutOfStockConfigModel resultModel = (OutOfStockConfigModel) result;

                // An explicitly stored value at any level ends the scan, since it comes from the
                // most specific level seen so far.
                if (resultModel.getValueType() == InventoryConfigValueType.IS_SET) {

                    // Guards against settling twice; the deferred may already be settled by an
                    // earlier branch of the loop.
                    if (deferred.isPending()) {

                        // Copies the fields into the caller's model instead of returning the
                        // cached one, so later listener updates to the cache do not reach
                        // finalModel.
                        finalModel.setValue(resultModel.getValue());
                        finalModel.setValueType(resultModel.getValueType());
                        finalModel.setLevel(resultModel.getLevel());

                        deferred.resolve(finalModel);
                    }
                    break;

                } else if (resultModel.getLevel() == InventoryConfigLevel.COMPANY && resultModel.getValueType() == InventoryConfigValueType.DEFAULT) {

                    // Catalogue and product DEFAULT entries are skipped. The company entry, which
                    // the listener always marks COMPANY with IS_SET or DEFAULT, therefore supplies
                    // the fallback when no level is set.
                    if (deferred.isPending()) {
                        finalModel.setValue(resultModel.getValue());
                        finalModel.setValueType(resultModel.getValueType());
                        finalModel.setLevel(resultModel.getLevel());

                        deferred.resolve(finalModel);
                    }
                    break;
                }

            } else {
                if (deferred.isPending()) {
                    // Reached only when a lookup resolved with something other than an
                    // OutOfStockConfigModel; the read rejects, and later iterations cannot settle
                    // it again.
                    Exception exception = new Exception("Result is not of type GenericInventoryConfigModel");

                    Timber.e(exception);
                    deferred.reject(exception);
                }
            }
        }
    }

    // Get Inventory configuration at Company Level
    public Promise<InventoryConfigurationModel, Exception, Void> getInventoryConfig(String companyId) {
        // The company variant consults only the company node, so each setting is either the stored
        // company value or the company default.
        final InventoryConfigLevel level = InventoryConfigLevel.COMPANY;
        final Deferred<InventoryConfigurationModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<InventoryConfigurationModel, Exception, Void> promise = deferred.promise();
        // Its two sub-models are passed down as finalModel and filled in place by processResult.
        // By the time both lookups resolve, the model already holds both settings.
        final InventoryConfigurationModel model = new InventoryConfigurationModel();

        final Promise<OutOfStockConfigModel, Exception, Void> outOfStockVisibilityPromise = getOutOfStockVisibilityPromise(companyId, null, null,
                level, model.getOutOfStockVisibility());

        final Promise<OutOfStockConfigModel, Exception, Void> allowOrdersOnOutOfStockPromise = getAllowOrdersOnOutOfStockPromise(companyId, null, null,
                level, model.getAllowOrdersOnOutOfStock());

        final DeferredManager dm = new DefaultDeferredManager();

        // Waits for both settings; the first rejection fails the whole read.
        dm.when(outOfStockVisibilityPromise, allowOrdersOnOutOfStockPromise).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {

                if (deferred.isPending())
                    deferred.resolve(model);
            }

        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {

                // OneReject carries an Object, so it is cast back. Every lookup rejects with an
                // Exception, either a database error or the type-check failure.
                if (deferred.isPending())
                    deferred.reject((Exception) reject.getReject());
            }
        });

        return promise;
    }

    // Get Inventory configuration at Catalogue Level
    public Promise<InventoryConfigurationModel, Exception, Void> getInventoryConfig(String companyId, String catalogueId) {
        final InventoryConfigLevel level = InventoryConfigLevel.CATALOGUE;
        final Deferred<InventoryConfigurationModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<InventoryConfigurationModel, Exception, Void> promise = deferred.promise();
        // Same flow as the company variant, but each setting also consults the catalogue node,
        // which overrides the company value when it is set.
        final InventoryConfigurationModel model = new InventoryConfigurationModel();

        final Promise<OutOfStockConfigModel, Exception, Void> outOfStockVisibilityPromise = getOutOfStockVisibilityPromise(companyId, catalogueId, null,
                level, model.getOutOfStockVisibility());

        final Promise<OutOfStockConfigModel, Exception, Void> allowOrdersOnOutOfStockPromise = getAllowOrdersOnOutOfStockPromise(companyId, catalogueId, null,
                level, model.getAllowOrdersOnOutOfStock());

        final DeferredManager dm = new DefaultDeferredManager();

        dm.when(outOfStockVisibilityPromise, allowOrdersOnOutOfStockPromise).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {

                if (deferred.isPending())
                    deferred.resolve(model);
            }

        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {

                if (deferred.isPending())
                    deferred.reject((Exception) reject.getReject());
            }
        });

        return promise;
    }

    // Get Inventory configuration at Product Level
    public Promise<InventoryConfigurationModel, Exception, Void> getInventoryConfig(String companyId, String catalogueId, String productId) {
        final InventoryConfigLevel level = InventoryConfigLevel.PRODUCT;
        final Deferred<InventoryConfigurationModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<InventoryConfigurationModel, Exception, Void> promise = deferred.promise();
        // Same flow again, with the product node added as the most specific level.
        final InventoryConfigurationModel model = new InventoryConfigurationModel();

        final Promise<OutOfStockConfigModel, Exception, Void> outOfStockVisibilityPromise = getOutOfStockVisibilityPromise(companyId, catalogueId, productId,
                level, model.getOutOfStockVisibility());

        final Promise<OutOfStockConfigModel, Exception, Void> allowOrdersOnOutOfStockPromise = getAllowOrdersOnOutOfStockPromise(companyId, catalogueId, productId,
                level, model.getAllowOrdersOnOutOfStock());

        final DeferredManager dm = new DefaultDeferredManager();

        dm.when(outOfStockVisibilityPromise, allowOrdersOnOutOfStockPromise).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {

                if (deferred.isPending())
                    deferred.resolve(model);
            }

        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {

                if (deferred.isPending())
                    deferred.reject((Exception) reject.getReject());
            }
        });

        return promise;
    }

    // Get showOutOfStock Configuration at all the levels
    private Promise<OutOfStockConfigModel, Exception, Void> getOutOfStockVisibilityPromise(String companyId, String catalogueId,
                                                                                           String productId, InventoryConfigLevel level, OutOfStockConfigModel finalModel) {
        final Deferred<OutOfStockConfigModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<OutOfStockConfigModel, Exception, Void> promise = deferred.promise();

        // Lookups are added from the least to the most specific level. processResult scans them in
        // reverse, so this order decides which level wins.
        ArrayList<Promise<OutOfStockConfigModel, Exception, Void>> promises = new ArrayList<>();

        if (InventoryConfigLevel.COMPANY == level) {

            promises.add(getCompanyInventoryConfigPromise("showOutOfStockProduct", companyId));

        } else if (InventoryConfigLevel.CATALOGUE == level) {

            promises.add(getCompanyInventoryConfigPromise("showOutOfStockProduct", companyId));
            promises.add(getCatalogueInventoryConfigPromise("showOutOfStockProduct", catalogueId));

        } else if (InventoryConfigLevel.PRODUCT == level) {

            promises.add(getCompanyInventoryConfigPromise("showOutOfStockProduct", companyId));
            promises.add(getCatalogueInventoryConfigPromise("showOutOfStockProduct", catalogueId));
            promises.add(getProductInventoryConfigPromise("showOutOfStockProduct", companyId, productId));
        }

        final DeferredManager dm = new DefaultDeferredManager();

        // Converted to a raw Promise array because generic arrays cannot be created.
        // MultipleResults keeps this list's order.
        dm.when(promises.toArray(new Promise[0])).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {

                // processResult fills finalModel before resolving, which getInventoryConfig relies
                // on when both settings complete.
                processResult(results, finalModel, deferred);
            }

        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {

                // A failed lookup at any level rejects this setting without falling back to
                // another level.
                if (deferred.isPending())
                    deferred.reject((Exception) reject.getReject());
            }
        });

        return promise;
    }

    // Get allowOrdersOnOutOfStock Configuration at all the levels
    private Promise<OutOfStockConfigModel, Exception, Void> getAllowOrdersOnOutOfStockPromise(String companyId, String catalogueId,
                                                                                           String productId, InventoryConfigLevel level, OutOfStockConfigModel finalModel) {
        final Deferred<OutOfStockConfigModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<OutOfStockConfigModel, Exception, Void> promise = deferred.promise();

        // Mirrors the visibility lookup with the allowOrdersOnOutOfStock key, whose company
        // default is false rather than true.
        ArrayList<Promise<OutOfStockConfigModel, Exception, Void>> promises = new ArrayList<>();

        if (InventoryConfigLevel.COMPANY == level) {

            promises.add(getCompanyInventoryConfigPromise("allowOrdersOnOutOfStock", companyId));

        } else if (InventoryConfigLevel.CATALOGUE == level) {

            promises.add(getCompanyInventoryConfigPromise("allowOrdersOnOutOfStock", companyId));
            promises.add(getCatalogueInventoryConfigPromise("allowOrdersOnOutOfStock", catalogueId));

        } else if (InventoryConfigLevel.PRODUCT == level) {

            promises.add(getCompanyInventoryConfigPromise("allowOrdersOnOutOfStock", companyId));
            promises.add(getCatalogueInventoryConfigPromise("allowOrdersOnOutOfStock", catalogueId));
            promises.add(getProductInventoryConfigPromise("allowOrdersOnOutOfStock", companyId, productId));
        }

        final DeferredManager dm = new DefaultDeferredManager();

        dm.when(promises.toArray(new Promise[0])).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {

                processResult(results, finalModel, deferred);
            }

        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {

                if (deferred.isPending())
                    deferred.reject((Exception) reject.getReject());
            }
        });

        return promise;
    }

    /**
     * Resolves with the company-level model for one setting key, from the cache when the path has
     * been read and otherwise from the database.
     */
    private Promise<OutOfStockConfigModel, Exception, Void> getCompanyInventoryConfigPromise(String key, String companyId) {

        final Deferred<OutOfStockConfigModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<OutOfStockConfigModel, Exception, Void> promise = deferred.promise();
        final String path = String.format(companyExperimentNode, companyId, key);
        final OutOfStockConfigModel model = getInventoryConfigModel(path);

        // A cache hit resolves immediately with the shared cached instance itself, so holders see
        // later listener updates to it.
        if (model != null) {
            if (deferred.isPending())
                deferred.resolve(model);
        }
        else {

            // One listener is registered per path; when another lookup registered one first,
            // this method's own deferred follows that lookup's result.
            listenForConfig(path, key, InventoryConfigLevel.COMPANY, deferred);
        }

        return promise;
    }

    /**
     * Same as the company lookup but on the catalogue path.
     */
    private Promise<OutOfStockConfigModel, Exception, Void> getCatalogueInventoryConfigPromise(String key, String catalogueId) {

        final Deferred<OutOfStockConfigModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<OutOfStockConfigModel, Exception, Void> promise = deferred.promise();
        final String path = String.format(catalogueExperimentNode, catalogueId, key);
        final OutOfStockConfigModel model = getInventoryConfigModel(path);

        if (model != null) {
            if (deferred.isPending())
                deferred.resolve(model);
        }
        else {

            listenForConfig(path, key, InventoryConfigLevel.CATALOGUE, deferred);
        }

        return promise;
    }

    /**
     * Resolves with the product-level model for one setting key once the self user is known.
     */
    private Promise<OutOfStockConfigModel, Exception, Void> getProductInventoryConfigPromise(String key, String companyId, String productId) {

        final Deferred<OutOfStockConfigModel, Exception, Void> deferred = new DeferredObject<>();
        final Promise<OutOfStockConfigModel, Exception, Void> promise = deferred.promise();

        // The product path needs the self user's representing company id, so the lookup starts
        // only after App.getSelfUser resolves. The path is built from that id rather than from the
        // companyId argument.
        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User result) {

                String representingCompanyId = result.getRepresentingCompanyId();
                final String path = String.format(companyProductInventoryNode, representingCompanyId, productId, key);
                OutOfStockConfigModel model = getInventoryConfigModel(path);

                if (model != null) {
                    if (deferred.isPending())
                        deferred.resolve(model);
                }
                else {

                    listenForConfig(path, key, InventoryConfigLevel.PRODUCT, deferred);
                }
            }
        });

        return promise;
    }

    /**
     * Registers a Firebase value listener on path and converts each snapshot into the cached model
     * for that path. The first snapshot resolves the owning deferred; a cancellation rejects it
     * and frees the path for a new registration.
     */
    private void setInventoryConfigListener(String path, String key, InventoryConfigLevel level, Deferred<OutOfStockConfigModel, Exception, Void> deferred) {

        FirebaseListeners.getInstance().addValueEventListener(path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reuses and mutates the cached object, so every caller that received this
                // instance from a cache hit sees the new value.
                OutOfStockConfigModel model = getInventoryConfigModel(path);
                if (model == null)
                    model = new OutOfStockConfigModel();

                model.setLevel(level);

                // Only a Boolean at the node counts as set; a missing node or a value of any other
                // type falls to the default branch.
                if (dataSnapshot.getValue() instanceof Boolean) {

                    model.setValue((Boolean) dataSnapshot.getValue());
                    model.setValueType(InventoryConfigValueType.IS_SET);

                } else {

                    // Company level defaults: show out of stock products, disallow orders on them
                    if (level == InventoryConfigLevel.COMPANY) {
                        // A key other than the two known ones leaves the value untouched while
                        // still marking the model DEFAULT.
                        switch (key) {
                            case "allowOrdersOnOutOfStock":
                                model.setValue(false);

                                break;
                            case "showOutOfStockProduct":
                                model.setValue(true);

                                break;
                        }
                    } else {
                        // Not set at this level, so the value stays null
                        model.setValue(null);
                    }

                    model.setValueType(InventoryConfigValueType.DEFAULT);
                }

                // Stored before resolving, so any lookup arriving after this point hits the cache
                // instead of waiting on the shared deferred.
                inventoryOutOfStockConfigMap.put(path, model);

                // A value listener fires on every change. Only the first snapshot settles the
                // deferred; later ones just refresh the cached model.
                if (deferred.isPending())
                    deferred.resolve(getInventoryConfigModel(path));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // The two-argument remove drops the entry only if it still maps to this deferred,
                // so a later lookup registers a fresh listener and a newer registration is left in
                // place.
                promiseCache.remove(path, deferred);
                if (deferred.isPending())
                    deferred.reject(databaseError.toException());
            }
        });
    }

    /**
     * Writes the company visibility flag directly to Firebase and resolves with true once the
     * write succeeds.
     */
    public Promise<Boolean, Exception, Void> setCompanyShowOutOfStock(String companyId, Boolean value) {
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();
        // Built once up front and used for every failure; the actual Firebase error only goes to
        // the log.
        final Exception error = new Exception("Something went wrong");
        final String path = String.format(companyExperimentNode, companyId, "showOutOfStockProduct");

        // The anonymous HashMap subclass puts one entry, from the full path to the value, so
        // updateChildren writes just that path. A null value removes the node, which the read
        // listener then treats as non-Boolean, that is, as the company default.
        DataManager.getFirebaseRef().updateChildren(new HashMap<String, Object>() {{
            put(path, value);
        }}).addOnSuccessListener(aVoid -> {

            // Resolves with true rather than with the value written, so callers learn only that
            // the write succeeded.
            if (deferred.isPending())
                deferred.resolve(true);

        }).addOnFailureListener(e -> {
            Timber.e(e);

            if (deferred.isPending())
                deferred.reject(error);
        });

        return promise;
    }

    /**
     * Sets catalogue-level visibility through the API and patches the cached catalogue model on
     * success.
     */
    public Promise<Boolean, Exception, Void> setCatalogueShowOutOfStock(String catalogueId, Boolean value) {
        final String key = catalogueId + "showOutOfStockProduct";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        // An in-flight request for the same catalogue returns its promise. This check runs before
        // the network test, so a repeat call gets the running promise even while offline.
        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        // Offline calls reject at once without touching apiCallCache.
        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));

            return promise;
        }

        // Stored before the token request so a duplicate call in the meantime returns this
        // promise; every outcome below removes it.
        apiCallCache.put(key, promise);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertCatalogueLevelOutOfStockVisibility(token, new CatalogueOutOfStockVisibilityBody(catalogueId, value))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // Removed before settling, so a call made after completion starts a
                            // new request instead of getting back a settled promise.
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {

                                if (deferred.isPending())
                                    deferred.reject(ExceptionUtil.getSomethingWentWrong());

                            } else {

                                if (deferred.isPending()) {

                                    // Patches the cached catalogue model before resolving, so a
                                    // getInventoryConfig started right after sees the new value
                                    // without waiting for the database. If the path was never
                                    // read, nothing is patched.
                                    updateCatalogueSetting(catalogueId, "showOutOfStockProduct", value);

                                    deferred.resolve(value);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    });
        }).fail(e -> {
            // A token failure also clears the entry; otherwise later calls for this catalogue
            // would keep getting a promise that has already failed.
            apiCallCache.remove(key);

            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    /**
     * Sets visibility for a single product through the bulk product endpoint with a one-element id
     * list.
     */
    public Promise<Boolean, Exception, Void> setProductShowOutOfStock(String productId, Boolean value) {
        final String key = productId + "showOutOfStockProduct";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));

            return promise;
        }

        // Checked after the network test, so offline calls reject even when a request for this
        // product is in flight.
        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductOutOfStockVisibility(token, new ProductOutOfStockVisibilityBody(productIds, value))
                    .enqueue(new Callback<InventoryCatalogueValueRes>() {
                        @Override
                        public void onResponse(Call<InventoryCatalogueValueRes> call, Response<InventoryCatalogueValueRes> response) {
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));

                                if (deferred.isPending())
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));

                            } else {

                                if (deferred.isPending()) {
                                    // Resolves with whether the response body carries a catalogue
                                    // value (true if getCatalogueValue() is non-null, false if it
                                    // is null), or with null when there is no body. The cached
                                    // product model is not patched here.
                                    Boolean catalogueValue = (response.body() != null) ? response.body().getCatalogueValue() != null : null;

                                    deferred.resolve(catalogueValue);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InventoryCatalogueValueRes> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    });
        }).fail(e -> {
            // Token failure rejects without touching apiCallCache.
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    /**
     * Same direct Firebase write as setCompanyShowOutOfStock, for the allowOrdersOnOutOfStock key.
     * A null value removes the node, which reads then treat as the company default of false.
     */
    public Promise<Boolean, Exception, Void> setCompanyAllowOrdersOnOutOfStock(String companyId, Boolean value) {
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();
        final Exception error = new Exception("Something went wrong");
        final String path = String.format(companyExperimentNode, companyId, "allowOrdersOnOutOfStock");

        DataManager.getFirebaseRef().updateChildren(new HashMap<String, Object>() {{
            put(path, value);
        }}).addOnSuccessListener(aVoid -> {

            if (deferred.isPending())
                deferred.resolve(true);

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Timber.e(e);

                if (deferred.isPending())
                    deferred.reject(error);
            }
        });

        return promise;
    }

    /**
     * Sets catalogue-level order permission through the API, with the same dedupe, network check
     * and cache patch as the catalogue visibility setter.
     */
    public Promise<Boolean, Exception, Void> setCatalogueAllowOrdersOnOutOfStock(String catalogueId, Boolean value) {
        // The suffix differs from the catalogue visibility suffix, so the two catalogue writes for
        // one catalogue keep separate entries.
        final String key = catalogueId + "AllowOrderOnOutOfStock";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));

            return promise;
        }

        apiCallCache.put(key, promise);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertCatalogueLevelAllowOrderOnOutOfStock(token, new CatalogueAllowOrderOnOutOfStockBody(catalogueId, value))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));

                                if (deferred.isPending())
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));

                            } else {

                                if (deferred.isPending()) {

                                    updateCatalogueSetting(catalogueId, "allowOrdersOnOutOfStock", value);

                                    deferred.resolve(value);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(ExceptionUtil.getSomethingWentWrong());
                        }
                    });
        }).fail(e -> {
            apiCallCache.remove(key);

            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    /**
     * Sets order permission for one product through the API and patches the cached product model
     * on success.
     */
    public Promise<Boolean, Exception, Void> setProductAllowOrdersOnOutOfStock(String companyId, String productId, Boolean value) {
        final String key = productId + "allowOrdersOnOutOfStock";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(new Exception(App.context.getString(R.string.please_connect_to_the_internet)));

            return promise;
        }

        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductAllowOrderOnOutOfStock(token, new ProductAllowOrderOnOutOfStockBody(productIds, value))
                    .enqueue(new Callback<InventoryCatalogueValueRes>() {
                        @Override
                        public void onResponse(Call<InventoryCatalogueValueRes> call, Response<InventoryCatalogueValueRes> response) {
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {
                                Timber.e(new Exception(response.message()));

                                if (deferred.isPending())
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));

                            } else {

                                if (deferred.isPending()) {

                                    // Patches the model cached under the path built from the given
                                    // companyId. Lookups build product paths from the self user's
                                    // representing company id, so the patch reaches their cache
                                    // entry only when the two ids are equal.
                                    updateProductSetting(companyId, productId, "allowOrdersOnOutOfStock", value);
                                    // Resolves with the catalogue value itself, or with null when
                                    // the response has no body.
                                    Boolean catalogueValue = (response.body() != null) ? response.body().getCatalogueValue() : null;

                                    deferred.resolve(catalogueValue);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InventoryCatalogueValueRes> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    /**
     * Sets order permission for many products in one API call and resolves with true on success.
     */
    public Promise<Boolean, Exception, Void> setBulkProductAllowOrdersOnOutOfStock(String companyId, String[] productIds, Boolean value) {
        // The key depends on the ids and their order: the same ids in the same order give the same
        // Arrays.hashCode and so share an entry, while a reordered array normally gets a different
        // key.
        String hashCodeValue = String.valueOf(Arrays.hashCode(productIds));
        final String key = hashCodeValue + "allowOrdersOnOutOfStock";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getNoInternetConnection());

            return promise;
        }

        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        // Copied into an ArrayList because the request body takes a list.
        ArrayList<String> productIdList = new ArrayList<>(Arrays.asList(productIds));

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductAllowOrderOnOutOfStock(token, new ProductAllowOrderOnOutOfStockBody(productIdList, value))
                    .enqueue(new Callback<InventoryCatalogueValueRes>() {
                        @Override
                        public void onResponse(Call<InventoryCatalogueValueRes> call, Response<InventoryCatalogueValueRes> response) {
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {

                                Timber.e(new Exception(response.message()));

                                if (deferred.isPending())
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));

                            } else {

                                if (deferred.isPending()) {

                                    // Resolves with true whatever value was sent, and no cached
                                    // product model is patched.
                                    deferred.resolve(true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InventoryCatalogueValueRes> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    /**
     * Sets visibility for many products in one API call, deduplicated by the same order-sensitive
     * hash as the bulk order setter.
     */
    public Promise<Boolean, Exception, Void> setBulkProductOutOfStockVisibility(String companyId, String[] productIds, Boolean value) {
        String hashCodeValue = String.valueOf(Arrays.hashCode(productIds));
        // The suffix keeps this entry apart from a bulk order-permission write for the same id
        // array.
        final String key = hashCodeValue + "ShowOutOfStock";
        final Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        final Promise<Boolean, Exception, Void> promise = deferred.promise();

        if (! NetworkManager.isNetworkConnected()) {
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getNoInternetConnection());

            return promise;
        }

        if (apiCallCache.get(key) != null)
            return apiCallCache.get(key);

        ArrayList<String> productIdList = new ArrayList<>(Arrays.asList(productIds));

        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                    .upsertProductOutOfStockVisibility(token, new ProductOutOfStockVisibilityBody(productIdList, value))
                    .enqueue(new Callback<InventoryCatalogueValueRes>() {
                        @Override
                        public void onResponse(Call<InventoryCatalogueValueRes> call, Response<InventoryCatalogueValueRes> response) {
                            apiCallCache.remove(key);

                            if (!response.isSuccessful()) {

                                Timber.e(new Exception(response.message()));

                                if (deferred.isPending())
                                    deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));

                            } else {

                                if (deferred.isPending()) {

                                    // Resolves with the requested value; no cached product model
                                    // is patched.
                                    deferred.resolve(value);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<InventoryCatalogueValueRes> call, Throwable t) {
                            apiCallCache.remove(key);

                            Timber.e(t);

                            if (deferred.isPending())
                                deferred.reject(new Exception(App.context.getString(R.string.something_went_wrong)));
                        }
                    });
        }).fail(e -> {
            if (deferred.isPending())
                deferred.reject(ExceptionUtil.getSomethingWentWrong());
        });

        return promise;
    }

    // Updates the cached model after a successful API call so later reads in the same flow see the new value.
    final void updateProductSetting(String companyId, String productId, String productKey, Boolean value) {
        // Builds the path from company id, product id and key, for example
        // "company-product-inventory/c1/p1/allowOrdersOnOutOfStock". A path never read leaves
        // nothing to patch.
        OutOfStockConfigModel model = getInventoryConfigModel(String.format(companyProductInventoryNode, companyId, productId, productKey));

        if (model == null)
            return;

        // A null value marks the model DEFAULT, so processResult skips it and the read falls
        // through to the catalogue or company level.
        if (value == null)
            model.setValueType(InventoryConfigValueType.DEFAULT);
        else
            model.setValueType(InventoryConfigValueType.IS_SET);

        model.setValue(value);
    }

    /**
     * Same in-place patch for a catalogue path. Because the cached instance is shared, holders of
     * it see the new value, while finalModel copies already made do not change.
     */
    final void updateCatalogueSetting(String catalogueId, String key, Boolean value) {
        OutOfStockConfigModel model = getInventoryConfigModel(String.format(catalogueExperimentNode, catalogueId, key));

        if (model == null)
            return;

        if (value == null)
            model.setValueType(InventoryConfigValueType.DEFAULT);
        else
            model.setValueType(InventoryConfigValueType.IS_SET);

        model.setValue(value);
    }
}
