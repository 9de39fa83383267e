/*
 * A network callback built on a retrying base class. Its response handler only records the company
 * meta populate call time in shared preferences and ignores the body. Failures are passed to the
 * base class unchanged.
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.CallbackWithRetry;
import co.lanritra.app.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Response;

class CatalogueDetailActivity$68 extends CallbackWithRetry<Object> {
    final CatalogueDetailActivity activity;

    CatalogueDetailActivity$68(CatalogueDetailActivity activity, Call call) {
        super(call);
        this.activity = activity;
    }

    /**
     * The status code is not checked, so any response, including an HTTP error, records the call
     * time.
     */
    public void onResponse(Call<Object> call, Response<Object> response) {
        SharedPreferencesHelper.getInstance().setPopulateCompanyMetaCallTime();
    }

    public void onFailure(Call<Object> call, Throwable t) {
        super.onFailure(call, t);
    }
}
