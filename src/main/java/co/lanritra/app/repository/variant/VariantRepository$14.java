/*
 * Retrofit callback that resolves a jdeferred Deferred with the common variant list when the
 * response is successful and has a body, rejects it with the HTTP message or the transport failure
 * otherwise, and in each case releases the repository's request key.
 */
package co.lanritra.app.repository.variant;

import co.lanritra.app.network.model.variant.CommonVariantCountRes;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VariantRepository$14 implements Callback<CommonVariantCountRes> {
    final VariantRepository repository;
    final Deferred deferred;
    final String key;

    VariantRepository$14(VariantRepository repository, Deferred deferred, String key) {
        this.repository = repository;
        this.deferred = deferred;
        this.key = key;
    }

    @Override
    public void onResponse(Call<CommonVariantCountRes> call, Response<CommonVariantCountRes> response) {
        if (response.isSuccessful() && response.body() != null) {
            // jdeferred refuses to resolve or reject a Deferred that has already settled, so each
            // outcome is guarded by isPending.
            if (deferred.isPending()) {
                deferred.resolve(response.body().getCommonVariants());
            }
        } else {
            if (deferred.isPending()) {
                deferred.reject(new Exception(response.message()));
            }
        }
        repository.removeRequest(key);
    }

    @Override
    public void onFailure(Call<CommonVariantCountRes> call, Throwable t) {
        if (deferred.isPending()) {
            // The Throwable is wrapped so the rejection type stays Exception.
            deferred.reject(new Exception(t));
        }
        repository.removeRequest(key);
    }
}
