/*
 * Retrofit callback that settles the Deferred for an onboarding token request. Success resolves
 * with the OnboardingTokenModel body and leaves the manager's onboardingTokenPromise field as it
 * is. An HTTP error or a transport failure rejects with the shared exception from
 * ExceptionUtil.getSomethingWentWrong and then sets onboardingTokenPromise to null. Neither
 * failure path is logged.
 */
package co.lanritra.app.repository.catalogue;

import co.lanritra.app.common.ExceptionUtil;
import co.lanritra.app.repository.network.user.OnboardingTokenModel;

import org.jdeferred.Deferred;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OnboardingTokenCallback implements Callback<OnboardingTokenModel> {

    private final Deferred deferred;
    final CatalogueManager catalogueManager;

    OnboardingTokenCallback(CatalogueManager catalogueManager, Deferred deferred) {
        this.catalogueManager = catalogueManager;
        this.deferred = deferred;
    }

    @Override
    public void onResponse(Call<OnboardingTokenModel> call, Response<OnboardingTokenModel> response) {
        if(!response.isSuccessful()) {
            if(deferred.isPending()) deferred.reject(ExceptionUtil.getSomethingWentWrong());
            catalogueManager.onboardingTokenPromise = null;
        } else {
            if(deferred.isPending()) deferred.resolve(response.body());
        }
    }

    @Override
    public void onFailure(Call<OnboardingTokenModel> call, Throwable t) {
        if(deferred.isPending()) deferred.reject(ExceptionUtil.getSomethingWentWrong());
        catalogueManager.onboardingTokenPromise = null;
    }
}
