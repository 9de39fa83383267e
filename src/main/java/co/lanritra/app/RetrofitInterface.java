/*
 * Declares the POST endpoints as Retrofit calls. Each method's path is resolved against the base
 * URL of the client that creates it. Bodies are serialized and answers parsed by Gson; a raw
 * HashMap receives the answer's JSON object as a map.
 */
package co.lanritra.app;

import co.lanritra.app.repository.network.company.SubscriptionPurchaseBody;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The services reached through RetrofitBuilder: catalogue duplication and subscription purchases
 * (getRetrofitInstance), the QR code service (getRetrofitInstanceForQRCode) and inquiry deletion
 * (getRetrofitInstanceForAPI). The first three carry the Firebase ID token in the body.
 */
public interface RetrofitInterface {

    /**
     * Copies the catalogues of the body (with their new prices) into the caller's company; one
     * answer per catalogue.
     */
    @POST("duplicateCatalogue")
    Call<List<DuplicateCatalogueResponse>> duplicateCatalogue(@Body DuplicateCatalogue duplicateCatalogue);

    /**
     * Records a Play subscription purchase for the company.
     */
    @POST("subsPurchased")
    Call<HashMap> subsPurchased(@Body SubscriptionPurchaseBody subscriptionPurchaseBody);

    /**
     * Creates the company's QR code; the answer carries "qr_id".
     */
    @POST("generateQRCode")
    Call<HashMap> generateQRCode(@Body FirebaseIdTokenForQRCode firebaseIdTokenForQRCode);

    /**
     * Links a printed QR code to the caller's company; the answer carries "qr_id".
     */
    @POST("linkQrCodeToCompany")
    Call<HashMap> linkQrCodeToCompany(@Body LinkQRCode linkQRCode);

    /**
     * Resolves under the app API base URL. Unlike the other calls, it sends the ID token in the
     * "authorization" header and the inquiries to delete in the body.
     */
    @POST("v1/inquiry/delete")
    Call<HashMap> deleteInquiries(@Header("authorization") String idToken, @Body DeleteInquiry deleteInquiry);
}
