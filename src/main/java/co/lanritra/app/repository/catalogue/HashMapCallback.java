/*
 * Retrofit callback that resolves a jdeferred Deferred with the raw response map and touches no
 * manager state. A successful response with a non-null body resolves. An HTTP error or a null body
 * rejects with the server's message, and a transport failure rejects wrapping the throwable. None
 * of these paths is logged.
 */
package co.lanritra.app.repository.catalogue;

import java.util.HashMap;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HashMapCallback implements Callback<HashMap<String, Object>> {

    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    HashMapCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<HashMap<String, Object>> call, Response<HashMap<String, Object>> response) {
        if(response.isSuccessful() && response.body() != null) {
            if(deferred.isPending()) deferred.resolve(response.body());
        } else {
            if(deferred.isPending()) {
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<HashMap<String, Object>> call, Throwable t) {
        if(deferred.isPending()) deferred.reject(new Exception(t));
    }
}
