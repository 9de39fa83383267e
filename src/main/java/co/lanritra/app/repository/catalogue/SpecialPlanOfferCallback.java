/*
 * Adapts a Retrofit call for special plan offers to a jdeferred Deferred. A successful status
 * resolves with the SpecialPlanOfferParentResponseBody, an error status rejects with the HTTP
 * message, and a transport failure rejects with the throwable wrapped as cause. Nothing is logged
 * and no manager state is changed.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.models.catalogue.SpecialPlanOfferParentResponseBody;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SpecialPlanOfferCallback implements Callback<SpecialPlanOfferParentResponseBody> {

    private final CatalogueManager catalogueManager;
    private final Deferred deferred;

    SpecialPlanOfferCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<SpecialPlanOfferParentResponseBody> call, Response<SpecialPlanOfferParentResponseBody> response) {
        if (response.isSuccessful()) {
            if (deferred.isPending()) {
                // The body is resolved unchecked, so a 2xx status with no content yields null.
                deferred.resolve(response.body());
            }
        } else {
            if (deferred.isPending()) {
                deferred.reject(new Exception(response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<SpecialPlanOfferParentResponseBody> call, Throwable t) {
        if (deferred.isPending()) {
            deferred.reject(new Exception(t));
        }
    }
}
