/*
 * Adds a tag to a list of products by running a blocking Retrofit call on whatever thread runs
 * this Runnable, then hands the outcome back through App.mainHander. The apiCallCache key is
 * removed on every path: success, HTTP error or IOException. The deferred is only ever settled
 * inside tasks posted to the main handler. On success the tag is also written to the local
 * database.
 */
package co.lanritra.app.repository.network.product;

import co.lanritra.app.App;
import co.lanritra.app.common.ExceptionUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.jdeferred.Deferred;

import retrofit2.Response;

import timber.log.Timber;

class ProductManager$11 implements Runnable {
    final ProductManager productManager;
    final String token;
    final String catalogueId;
    final ArrayList productIds;
    final String tagId;
    final String key;
    final Deferred deferred;

    ProductManager$11(ProductManager productManager, String token, String catalogueId, ArrayList productIds, String tagId, String key, Deferred deferred) {
        this.productManager = productManager;
        this.token = token;
        this.catalogueId = catalogueId;
        this.productIds = productIds;
        this.tagId = tagId;
        this.key = key;
        this.deferred = deferred;
    }

    @Override
    public void run() {
        try {
            // execute() blocks until the server answers, so run belongs on a background thread.
            // The request body bundles the catalogue id, product ids and tag id, and goes through
            // the client without interceptors.
            Response<Object> response = App.getInstance().getQsApiRetrofitWithoutInterceptor().addTagToProduct(this.token, new AddProductTagBody(this.catalogueId, this.productIds, this.tagId)).execute();
            productManager.apiCallCache.remove(this.key);
            if (!response.isSuccessful()) {
                if (this.deferred.isPending()) {
                    // Settling is posted to the main handler so deferred listeners run on that
                    // thread.
                    App.mainHander.post(() -> {
                        this.deferred.reject(ExceptionUtil.getSomethingWentWrong());
                    });
                }
            } else if (this.deferred.isPending()) {
                App.mainHander.post(() -> {
                    this.deferred.resolve("");
                });
                // This write runs at once on the current thread, not inside the posted task, so it
                // may finish before or after listeners see the resolve.
                productManager.productDatabaseOperations.addTag(this.catalogueId, this.productIds, this.tagId);
            }
        } catch (IOException ex) {
            productManager.apiCallCache.remove(this.key);
            Timber.e(ex);
            if (this.deferred.isPending()) {
                App.mainHander.post(() -> {
                    this.deferred.reject(ExceptionUtil.getSomethingWentWrong());
                });
            }
        }
    }
}
