package co.lanritra.app.repository.network;

import co.lanritra.app.models.paymentdashboard.GatewayExistsModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The payments API (App.getQsPaymentRepository()).
 */
public interface QsPaymentRepository {

    /**
     * Whether the company has connected a payment gateway.
     */
    @GET("v1/payment-gateway/exists")
    Call<GatewayExistsModel> paymentGatewayExists(@Query("companyId") String companyId,
                                                  @Query("client") String client,
                                                  @Query("version") int version);

    /**
     * Creates a payment link (the body says what for); the answer carries "link".
     */
    @POST("v1/payment-link")
    Call<HashMap<String, Object>> createPaymentLink(@Header("authorization") String authorization,
                                                    @Body HashMap<String, Object> body);
}
