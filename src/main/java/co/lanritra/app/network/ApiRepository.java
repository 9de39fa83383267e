/*
 * Declares the HTTP endpoints with Retrofit annotations. Retrofit builds each request from the
 * method's annotations: the path from the HTTP annotation, the query string from the @Query
 * arguments and the JSON body from the @Body argument. Methods return either LiveData, which is
 * observed, or a Call, which the caller runs itself with execute or enqueue, and a Call can run
 * only once. Call<Void> means the response body is ignored and only success or failure counts.
 * Retrofit leaves a query parameter out when its value is null, so a boxed Long or a String can be
 * omitted, while a primitive is always sent.
 */
package co.lanritra.app.network;

import androidx.lifecycle.LiveData;

import co.lanritra.app.Product;
import co.lanritra.app.models.catalogue.ChangeSettingsRequestModel;
import co.lanritra.app.models.catalogue.ChangeThemeSettingsRequestModel;
import co.lanritra.app.models.catalogue.MoveProductRequestBody;
import co.lanritra.app.models.catalogue.SettingsResponseModel;
import co.lanritra.app.models.catalogue.SpecialPlanOfferParentResponseBody;
import co.lanritra.app.models.catalogue.ThemeSettingsResponseModel;
import co.lanritra.app.models.catalogueLabel.CatalogueAttachLabelRequest;
import co.lanritra.app.models.catalogueLabel.CatalogueLabelReorderRequest;
import co.lanritra.app.models.catalogueLabel.CatalogueLabelResponseModel;
import co.lanritra.app.models.catalogueLabel.CreateCatalogueLabelResponseModel;
import co.lanritra.app.models.catalogueLabel.EditLabelObject;
import co.lanritra.app.models.catalogueLabel.LabelRequestObject;
import co.lanritra.app.models.company.CompanyAdditionalImageNotes;
import co.lanritra.app.models.premium.ChatWithSpecialistData;
import co.lanritra.app.models.product.ProductModelRes;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.models.user_store.RearrangeCatalogueBody;
import co.lanritra.app.models.user_store.RearrangeCataloguePostBody;
import co.lanritra.app.models.user_store.StoreCataloguesResponse;
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse;
import co.lanritra.app.network.model.catalogue.CatalogueMetaModel;
import co.lanritra.app.network.model.catalogue.CatalogueTagRes;
import co.lanritra.app.network.model.product.CustomFieldBodyParent;
import co.lanritra.app.network.model.product.CustomFieldParent;
import co.lanritra.app.network.model.variant.CreateVariantOptionBody;
import co.lanritra.app.network.model.variant.DefaultVariantBody;
import co.lanritra.app.network.model.variant.DeleteVariantBody;
import co.lanritra.app.network.model.variant.DeleteVariantOptionBody;
import co.lanritra.app.network.model.variant.GlobalProductOptionRes;
import co.lanritra.app.network.model.variant.OptionCreatedRes;
import co.lanritra.app.network.model.variant.ProductInventoryRes;
import co.lanritra.app.network.model.variant.ProductVariantOptionsRes;
import co.lanritra.app.network.model.variant.ProductVariantRes;
import co.lanritra.app.network.model.variant.ReorderProductOptionBody;
import co.lanritra.app.network.model.variant.UpdateProductVariantBody;
import co.lanritra.app.network.model.variant.UpdateVariantOptionBody;
import co.lanritra.app.network.model.variant.VariantMetaBody;
import co.lanritra.app.network.model.variant.VariantMetaRes;
import co.lanritra.app.repository.network.product.BulkProductDataBody;
import co.lanritra.app.repository.network.tax.TaxesListResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Retrofit service of the app API used through {@link ApiRetrofit}. Methods returning LiveData run
 * when the LiveData is first observed and deliver one {@link ApiResponse}; the others return an
 * unexecuted Call. Every method takes the Firebase ID token as the "authorization" header.
 */
public interface ApiRepository {

    /* Catalogues */

    /**
     * The catalogue as a map of its fields. lastUpdated is the updated time of the cached copy (0
     * for none); the server answers an empty map when nothing changed since.
     */
    @GET("v1/catalogue")
    LiveData<ApiResponse<HashMap<String, Object>>> getCatalogue(@Header("authorization") String authorization,
                                                                @Query("catalogueId") String catalogueId,
                                                                @Query("lastUpdated") Long lastCatalogueUpdatedTime);

    /**
     * Same path and query as getCatalogue above, but returned as a Call the caller runs itself. A
     * null lastUpdated is left out, so the query then carries only catalogueId.
     */
    @GET("v1/catalogue")
    Call<HashMap<String, Object>> getCatalogueCallback(@Header("authorization") String authorization,
                                                       @Query("catalogueId") String catalogueId,
                                                       @Query("lastUpdated") Long lastCatalogueUpdatedTime);

    /**
     * Takes the same catalogueId and lastUpdated pair as the catalogue request; the Long may be
     * null and is then omitted.
     */
    @GET("v1/catalogue/tags")
    LiveData<ApiResponse<CatalogueTagRes>> getCatalogueTags(@Header("authorization") String authorization,
                                                            @Query("catalogueId") String catalogueId,
                                                            @Query("lastUpdated") Long lastCatalogueUpdatedTime);

    /**
     * Has no lastUpdated parameter, unlike the two catalogue requests above, so its query carries
     * only catalogueId.
     */
    @GET("v1/catalogue/meta")
    Call<CatalogueMetaModel> getCatalogueMeta(@Header("authorization") String authorization,
                                              @Query("catalogueId") String catalogueId);

    /**
     * The whole move is described by the request body; only success or failure comes back.
     */
    @POST("v1/product/move")
    Call<Void> moveProducts(@Header("authorization") String authorization,
                            @Body MoveProductRequestBody moveProductRequestBody);

    /**
     * The read counterpart of the two updateCatalogueSettings overloads below, which PUT to the
     * same path.
     */
    @GET("v1/catalogue/settings")
    Call<SettingsResponseModel> getCatalogueSettingsData(@Header("authorization") String authorization,
                                                         @Query("catalogueId") String catalogueId);

    /**
     * Overloaded with the next method. Both PUT to v1/catalogue/settings, and Java picks one by
     * the static type of the body argument, so the JSON sent holds whatever fields that model
     * carries.
     */
    @PUT("v1/catalogue/settings")
    Call<Void> updateCatalogueSettings(@Header("authorization") String authorization,
                                       @Body ChangeSettingsRequestModel requestModel);

    /**
     * Theme settings share the settings path; only the body class differs from the overload above.
     */
    @PUT("v1/catalogue/settings")
    Call<Void> updateCatalogueSettings(@Header("authorization") String authorization,
                                       @Body ChangeThemeSettingsRequestModel requestModel);

    /**
     * GETs the theme-settings path for one catalogue, and the response is parsed as
     * ThemeSettingsResponseModel.
     */
    @GET("v1/catalogue/theme-settings")
    Call<ThemeSettingsResponseModel> getActionButtonData(@Header("authorization") String authorization,
                                                         @Query("catalogueId") String catalogueId);

    /* Catalogue labels */

    @GET("v1/catalogue-label")
    LiveData<ApiResponse<CatalogueLabelResponseModel>> getCatalogueLabel(@Header("authorization") String authorization);

    /**
     * Creating a label returns a response model; the edit, delete, reorder, attach and detach
     * requests below report only success or failure.
     */
    @POST("v1/catalogue-label")
    Call<CreateCatalogueLabelResponseModel> createNewCatalogueLabel(@Header("authorization") String authorization,
                                                                    @Body LabelRequestObject labelRequestObject);

    /**
     * The edited label is described wholly by the body; nothing comes back.
     */
    @PUT("v1/catalogue-label")
    Call<Void> editCatalogueLabel(@Header("authorization") String authorization,
                                  @Body EditLabelObject editLabelObject);

    @HTTP(method = "DELETE", path = "v1/catalogue-label", hasBody = true)
    Call<Void> deleteCatalogueLabel(@Header("authorization") String authorization,
                                    @Body CatalogueLabelReorderRequest deleteCatalogueLabelRequest);

    /**
     * Shares its body class with the delete request above; only the method and path differ.
     */
    @POST("v1/catalogue-label/reorder")
    Call<Void> reorderCatalogueLabels(@Header("authorization") String authorization,
                                      @Body CatalogueLabelReorderRequest catalogueLabelReorderRequest);

    /**
     * Attach and detach take the same body class and differ only in path.
     */
    @POST("v1/catalogue-label/attach")
    Call<Void> attachCatalogueToLabels(@Header("authorization") String authorization,
                                       @Body CatalogueAttachLabelRequest catalogueAttachLabelRequest);

    /**
     * Same body as attach; the path alone decides the direction.
     */
    @POST("v1/catalogue-label/detach")
    Call<Void> detachCatalogueToLabels(@Header("authorization") String authorization,
                                       @Body CatalogueAttachLabelRequest catalogueAttachLabelRequest);

    /* Store page */

    @GET("v1/store/dashboard")
    LiveData<ApiResponse<UserStoreDashboardModelResponse>> getStoreDashboardData(@Header("authorization") String authorization,
                                                                                 @Query("startTimestamp") String startTimestamp);

    /**
     * Takes two cursor values as query parameters, and Retrofit omits either one when it is null.
     */
    @GET("v1/store/catalogues/published")
    Call<StoreCataloguesResponse> getPublishedCatalogues(@Header("authorization") String authorization,
                                                         @Query("lastDatePublished") String lastDatePublished,
                                                         @Query("lastCatalogueId") String lastCatalogueId);

    /**
     * Differs from the published list in its first cursor value: lastTitle instead of
     * lastDatePublished.
     */
    @GET("v1/store/catalogues/unpublished")
    Call<StoreCataloguesResponse> getUnPublishedCatalogues(@Header("authorization") String authorization,
                                                           @Query("lastTitle") String lastTitle,
                                                           @Query("lastCatalogueId") String lastCatalogueId);

    /**
     * Has no cursor parameters, unlike the two lists above, and returns the model that the
     * rearrange request below works with.
     */
    @GET("v1/store/catalogues/published/all")
    Call<RearrangeCatalogueBody> getAllPublishedCatalogues(@Header("authorization") String authorization);

    /**
     * The new order travels in the body; only success or failure comes back.
     */
    @POST("v1/store/catalogues/rearrange")
    Call<Void> rearrangePublishedCatalogues(@Header("authorization") String authorization,
                                            @Body RearrangeCataloguePostBody rearrangeCataloguePostBody);

    /**
     * Publishes the catalogues to the company's website homepage, or takes them off it, per the
     * body's companyId, catalogueIds and publish; answers {"published": boolean}.
     */
    @POST("v1/store/catalogues/homepage")
    Call<HashMap<String, Object>> publishCataloguesToHomepage(@Header("authorization") String authorization,
                                                              @Body HashMap<String, Object> body);

    /* Company */

    @GET("v1/company/additional-share-notes")
    Call<CompanyAdditionalImageNotes> getAdditionalShareNotes(@Header("authorization") String authorization);

    /**
     * Sends the same model class that getAdditionalShareNotes returns.
     */
    @POST("v1/company/additional-share-notes")
    Call<Void> saveAdditionalShareNotes(@Header("authorization") String authorization,
                                        @Body CompanyAdditionalImageNotes notes);

    /* Plans */

    @GET("v1/payment-plan/special-offer")
    Call<SpecialPlanOfferParentResponseBody> getSpecialPlanOfferData(@Header("authorization") String authorization);

    /**
     * Both query values are left out when null, so the caller may pass either one or neither.
     */
    @GET("v1/payment-plan/chat-with-specialist")
    Call<ChatWithSpecialistData> getChatWithSpecialistDetails(@Header("authorization") String authorization,
                                                              @Query("specialistMobile") String specialistMobile,
                                                              @Query("source") String source);

    /**
     * Sends nothing but the authorization header: no body and no query.
     */
    @POST("v1/payment-plan/request-callback")
    Call<Void> updateRequestCallbackApi(@Header("authorization") String authorization);

    /* Products */

    /**
     * The product as a map of its fields; lastFetch is the fetch time of the cached copy (0 for
     * none), and an empty map means nothing changed since.
     */
    @GET("v1/product")
    LiveData<ApiResponse<HashMap<String, Object>>> getProduct(@Header("authorization") String authorization,
                                                              @Query("productId") String productId,
                                                              @Query("lastFetch") Long lastFetch);

    /**
     * The product wrapped as {"data": product}.
     */
    @GET("v1/product/data")
    Call<ApiResponse<Product>> getProductCallback(@Header("authorization") String authorization,
                                                  @Query("productId") String productId,
                                                  @Query("lastFetch") long lastFetch);

    /**
     * Same path as getProductCallback plus a storeProduct flag. Primitive parameters are always
     * sent, so the query always carries both, for example storeProduct=false&lastFetch=0 after the
     * productId.
     */
    @GET("v1/product/data")
    Call<ApiResponse<Product>> getProductForAnalytics(@Header("authorization") String authorization,
                                                      @Query("productId") String productId,
                                                      @Query("storeProduct") boolean storeProduct,
                                                      @Query("lastFetch") long lastFetch);

    /**
     * Several products at once, answered as {"products": [...]}.
     */
    @POST("v1/product/bulk-data")
    LiveData<ApiResponse<HashMap<String, Object>>> getBulkProduct(@Header("authorization") String authorization,
                                                                  @Body BulkProductDataBody bulkProductDataBody);

    /**
     * The company's custom fields with this product's values, as {"fields": [...]}.
     */
    @GET("v1/product/custom-fields")
    Call<CustomFieldParent> getProductCustomFields(@Header("authorization") String authorization,
                                                   @Query("productId") String productId);

    /**
     * Writes the custom field values; the read counterpart is getProductCustomFields above.
     */
    @POST("v1/product/custom-fields")
    Call<Void> setProductCustomFields(@Header("authorization") String authorization,
                                      @Body CustomFieldBodyParent customFieldBodyParent);

    /**
     * Takes only productId, with no lastFetch value, unlike getProduct.
     */
    @GET("v1/product/inventory")
    LiveData<ApiResponse<ProductInventoryRes>> getProductInventory(@Header("authorization") String authorization,
                                                                   @Query("productId") String productId);

    /* Taxes */

    @GET("v1/product/tax")
    LiveData<ApiResponse<TaxDetails>> getProductTax(@Header("authorization") String authorization,
                                                    @Query("productId") String productId,
                                                    @Query("client") String client,
                                                    @Query("version") int version);

    /**
     * Like getProductTax, it puts client and version in the query; version is a primitive int and
     * so is always sent, while a null client is left out.
     */
    @GET("v1/tax")
    LiveData<ApiResponse<TaxesListResponse>> getAllTaxes(@Header("authorization") String authorization,
                                                         @Query("client") String client,
                                                         @Query("version") int version);

    /* Variants */

    @GET("v1/variants")
    LiveData<ApiResponse<ProductVariantRes>> getProductVariant(@Header("authorization") String authorization,
                                                               @Query("productId") String parentProductId,
                                                               @Query("lastFetchDate") String lastFetchDate,
                                                               @Query("showHiddenVariant") boolean showHiddenVariant);

    /**
     * Edits, deletes and default changes of variants return LiveData, unlike most of the write
     * requests above, which return Calls.
     */
    @PUT("v1/variants")
    LiveData<ApiResponse<Void>> updateProductVariant(@Header("authorization") String authorization,
                                                     @Body UpdateProductVariantBody updateProductVariantBody);

    @HTTP(method = "DELETE", path = "v1/variants", hasBody = true)
    LiveData<ApiResponse<Object>> deleteProductVariant(@Header("authorization") String authorization,
                                                       @Body DeleteVariantBody deleteVariantBody);

    /**
     * Sent as a POST whose details travel in the body, and answered with VariantMetaRes.
     */
    @POST("v1/variants/meta")
    LiveData<ApiResponse<VariantMetaRes>> getVariantMeta(@Header("authorization") String authorization,
                                                         @Body VariantMetaBody variantMetaBody);

    /**
     * Takes a single variantId and answers with a ProductModelRes.
     */
    @GET("v1/variants/data")
    LiveData<ApiResponse<ProductModelRes>> getVariantData(@Header("authorization") String authorization,
                                                          @Query("variantId") String variantId);

    /**
     * The body names the new default variant; no response body is expected.
     */
    @POST("v1/variants/default")
    LiveData<ApiResponse<Void>> setAsDefaultVariant(@Header("authorization") String authorization,
                                                    @Body DefaultVariantBody defaultVariantBody);

    /**
     * languageCode goes in the query beside productId, and Retrofit drops it when it is null.
     */
    @GET("v1/variants/options")
    LiveData<ApiResponse<ProductVariantOptionsRes>> getProductVariantOptions(@Header("authorization") String authorization,
                                                                             @Query("productId") String productId,
                                                                             @Query("languageCode") String languageCode);

    /**
     * Creating an option answers with OptionCreatedRes; the edit, delete and reorder requests
     * below answer with nothing.
     */
    @POST("v1/variants/option")
    LiveData<ApiResponse<OptionCreatedRes>> createProductVariantOption(@Header("authorization") String authorization,
                                                                       @Body CreateVariantOptionBody createVariantOptionBody);

    /**
     * The changed option travels in the body; no response body is expected.
     */
    @PUT("v1/variants/option")
    LiveData<ApiResponse<Void>> editProductVariantOption(@Header("authorization") String authorization,
                                                         @Body UpdateVariantOptionBody updateVariantOptionBody);

    @HTTP(method = "DELETE", path = "v1/variants/option", hasBody = true)
    LiveData<ApiResponse<Void>> deleteProductVariantOption(@Header("authorization") String authorization,
                                                           @Body DeleteVariantOptionBody deleteVariantOptionBody);

    /**
     * The new option order travels in the body; no response body is expected.
     */
    @POST("v1/variants/option/reorder")
    LiveData<ApiResponse<Void>> reorderProductOptions(@Header("authorization") String authorization,
                                                      @Body ReorderProductOptionBody reorderProductOptionBody);

    /**
     * type is the only value in the query, and it is omitted when null.
     */
    @GET("v1/variants/global-options")
    LiveData<ApiResponse<GlobalProductOptionRes>> getGlobalOptions(@Header("authorization") String authorization,
                                                                   @Query("type") String type);
}
