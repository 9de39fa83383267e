/*
 * Declares the Retrofit service interface through which the app talks to its backend, one method
 * per HTTP request. Each method's verb and path come from its annotation. Most methods take the
 * authorization token as a per-call header, and many also send client and version as query
 * parameters. A Retrofit instance built elsewhere turns the interface into a working object.
 * Calling a method only builds a Call; nothing is sent until the caller runs execute() or
 * enqueue() on it. Relative paths resolve against that instance's base URL, and response bodies
 * are decoded by its configured converter into the model types, raw maps or ApiResponse wrappers
 * named here.
 */
package co.lanritra.app.repository.network;

import co.lanritra.app.Authdata;
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelApiResponseModel;
import co.lanritra.app.models.catalogueaccessmanagement.AccessLevelBodyModel;
import co.lanritra.app.models.catalogueaccessmanagement.CatalogueAccessGroups;
import co.lanritra.app.models.catalogueaccessmanagement.RemoveCatalogueCompanyDefaultGroup;
import co.lanritra.app.models.catalogueaccessmanagement.ToggleCatalogueGlobalGroup;
import co.lanritra.app.models.company.CompanyIpLocationModel;
import co.lanritra.app.models.company.UnpreparedPicturesRes;
import co.lanritra.app.models.groupmanagement.AddGroupMembersModel;
import co.lanritra.app.models.groupmanagement.AddGroupModel;
import co.lanritra.app.models.groupmanagement.AddMembersApiResponse;
import co.lanritra.app.models.groupmanagement.AddOtherGroupsModel;
import co.lanritra.app.models.groupmanagement.CreateGroupModel;
import co.lanritra.app.models.groupmanagement.CreateGroupResponseModel;
import co.lanritra.app.models.groupmanagement.DeleteGroupModel;
import co.lanritra.app.models.groupmanagement.GroupMembersModel;
import co.lanritra.app.models.groupmanagement.GroupModel;
import co.lanritra.app.models.groupmanagement.MarkDefaultGroup;
import co.lanritra.app.models.groupmanagement.RemoveGroupMembers;
import co.lanritra.app.models.groupmanagement.RemoveGroupModel;
import co.lanritra.app.models.groupmanagement.UnlinkDefaultGroup;
import co.lanritra.app.models.managegroups.ManageGroupModel;
import co.lanritra.app.models.managegroups.ManageGroupsApiResponse;
import co.lanritra.app.models.privacysettings.GlobalPrivacyModel;
import co.lanritra.app.models.product.UploadedPicturesCount;
import co.lanritra.app.models.productinterest.ProductInterestResponseModel;
import co.lanritra.app.models.productinterest.ProductInterestedPeopleResponseModel;
import co.lanritra.app.models.search.product.SearchCatalogueProductModel;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.models.tax.TaxResponse;
import co.lanritra.app.models.time.TimeModel;
import co.lanritra.app.modules.cataloguedownload.DownloadCatalogueBrochure;
import co.lanritra.app.modules.cataloguedownload.DownloadCataloguePdf;
import co.lanritra.app.modules.showcase.LinkModel;
import co.lanritra.app.network.model.inventory.InventoryCatalogueValueRes;
import co.lanritra.app.network.model.variant.AddVariantPicturesRes;
import co.lanritra.app.network.model.variant.CommonVariantCountRes;
import co.lanritra.app.repository.experiments.MinimumOrderQuantityBody;
import co.lanritra.app.repository.network.auth.AnonymousLinkBody;
import co.lanritra.app.repository.network.auth.BlockingLoginModel;
import co.lanritra.app.repository.network.auth.TrueCallerModel;
import co.lanritra.app.repository.network.auth.WhatsAppCodeBody;
import co.lanritra.app.repository.network.auth.WhatsAppCodeModel;
import co.lanritra.app.repository.network.auth.WhatsAppTokenModel;
import co.lanritra.app.repository.network.catalogue.BulkPriceEditBody;
import co.lanritra.app.repository.network.catalogue.CatalogueAllowOrderOnOutOfStockBody;
import co.lanritra.app.repository.network.catalogue.CatalogueOutOfStockVisibilityBody;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsApplyTaxBody;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsPreparedBody;
import co.lanritra.app.repository.network.catalogue.CatalogueProductsWithTaxCount;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchLabelBody;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchResponse;
import co.lanritra.app.repository.network.catalogue.CatalogueTagVisibilityBody;
import co.lanritra.app.repository.network.catalogue.CatalogueTagsReorderBody;
import co.lanritra.app.repository.network.catalogue.DuplicateProductsBody;
import co.lanritra.app.repository.network.catalogue.MultiCatalogueBorchureBody;
import co.lanritra.app.repository.network.catalogue.UpsertCatalogueAndAddProductsResponse;
import co.lanritra.app.repository.network.company.ActivateCompanyModel;
import co.lanritra.app.repository.network.company.ActivateCompanyResponseModel;
import co.lanritra.app.repository.network.company.BlockingProductDemoResponseModel;
import co.lanritra.app.repository.network.company.CompanyAnalyticsEvent;
import co.lanritra.app.repository.network.company.PlanBannerModel;
import co.lanritra.app.repository.network.company.QuestionAnswerBody;
import co.lanritra.app.repository.network.company.ShippingWeightModel;
import co.lanritra.app.repository.network.company.TrackScreenBody;
import co.lanritra.app.repository.network.dealernetwork.CataloguePublishedResponse;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestsResponse;
import co.lanritra.app.repository.network.dealernetwork.ChannelRequestBody;
import co.lanritra.app.repository.network.dealernetwork.DeleteCatalogueBody;
import co.lanritra.app.repository.network.dealernetwork.PublishOrUnPublishCatalogueBody;
import co.lanritra.app.repository.network.experiments.CatalogueExperimentBody;
import co.lanritra.app.repository.network.experiments.MinimumOrderQuantityRes;
import co.lanritra.app.repository.network.freemiumV1.SwitchDeviceBody;
import co.lanritra.app.repository.network.model.BulkInventoryUpdateBody;
import co.lanritra.app.repository.network.model.InventoryUpdateBody;
import co.lanritra.app.repository.network.model.QuestionAnswerResponse;
import co.lanritra.app.repository.network.model.ReadCatalogueOpenModel;
import co.lanritra.app.repository.network.model.ReadInquiresModel;
import co.lanritra.app.repository.network.model.RequestDemoStatusModel;
import co.lanritra.app.repository.network.model.ResellToGrtBody;
import co.lanritra.app.repository.network.model.ShowcaseVisitorPopulateMetaModel;
import co.lanritra.app.repository.network.model.StartTrial;
import co.lanritra.app.repository.network.model.catalogue.UpsertCatalogueAndAddProductsBody;
import co.lanritra.app.repository.network.model.catalogue.UpsertCatalogueBody;
import co.lanritra.app.repository.network.model.customdomain.DomainResModel;
import co.lanritra.app.repository.network.model.product.AddVideoRequestBody;
import co.lanritra.app.repository.network.model.product.DeleteVideoRequestBody;
import co.lanritra.app.repository.network.model.product.UnpreparedVideoResponseBody;
import co.lanritra.app.repository.network.model.product.UploadedDisplayResponseBody;
import co.lanritra.app.repository.network.model.product.VideoCredentialsRequestBody;
import co.lanritra.app.repository.network.model.product.VideoStatusRequestBody;
import co.lanritra.app.repository.network.model.product.VideoStatusResponse;
import co.lanritra.app.repository.network.model.product.VideoUploadCredentialsObject;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;
import co.lanritra.app.repository.network.notifications.NotificationRes;
import co.lanritra.app.repository.network.notifications.NotificationUnreadModel;
import co.lanritra.app.repository.network.notifications.NotificationUpdateStatusBody;
import co.lanritra.app.repository.network.product.AddProductPictureBody;
import co.lanritra.app.repository.network.product.AddProductTag;
import co.lanritra.app.repository.network.product.AddProductTagBody;
import co.lanritra.app.repository.network.product.BulkProductsTagBody;
import co.lanritra.app.repository.network.product.CatalogueProductOrderUpdateBody;
import co.lanritra.app.repository.network.product.DeleteProductPicturesBody;
import co.lanritra.app.repository.network.product.DeleteProductTag;
import co.lanritra.app.repository.network.product.ProductAllowOrderOnOutOfStockBody;
import co.lanritra.app.repository.network.product.ProductAutoReduceQuantityBody;
import co.lanritra.app.repository.network.product.ProductDefaultPictureBody;
import co.lanritra.app.repository.network.product.ProductDiscountUpdateBody;
import co.lanritra.app.repository.network.product.ProductOutOfStockVisibilityBody;
import co.lanritra.app.repository.network.product.ProductPricesUpdateBody;
import co.lanritra.app.repository.network.product.ProductPrivateNotesBody;
import co.lanritra.app.repository.network.product.ProductTagsReorderBody;
import co.lanritra.app.repository.network.product.ProductTrackInventoryBody;
import co.lanritra.app.repository.network.product.ProductUpdateBody;
import co.lanritra.app.repository.network.product.ProductsDeleteBody;
import co.lanritra.app.repository.network.product.ProductsPriceUpdateBody;
import co.lanritra.app.repository.network.product.SingleProductUpdateBody;
import co.lanritra.app.repository.network.product.SortProductBody;
import co.lanritra.app.repository.network.product.SortProductModel;
import co.lanritra.app.repository.network.product.UpdatePicturesBody;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringBody;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringResponse;
import co.lanritra.app.repository.network.rating.RatedUsModel;
import co.lanritra.app.repository.network.rating.RatingTriggerValueModel;
import co.lanritra.app.repository.network.referral.ReferralCodeModel;
import co.lanritra.app.repository.network.showcase.CreateLinkModel;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkBody;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.network.tax.AddTaxBody;
import co.lanritra.app.repository.network.tax.CreateTaxBody;
import co.lanritra.app.repository.network.tax.RemoveTaxBody;
import co.lanritra.app.repository.network.user.CampaignTrackingBody;
import co.lanritra.app.repository.network.user.LoginModel;
import co.lanritra.app.repository.network.user.OboardingEventCompletedModel;
import co.lanritra.app.repository.network.user.OnboardingEventsModel;
import co.lanritra.app.repository.network.user.OnboardingTokenModel;
import co.lanritra.app.repository.network.user.UserInfoBody;
import co.lanritra.app.repository.network.visitor.ShowcaseVisitorInitialMetaModel;
import co.lanritra.app.repository.network.visitor.SimulateVisitorBody;
import co.lanritra.app.repository.network.whatsapp.WhatsappSubscribeStatusModel;
import co.lanritra.app.repository.premium.model.DeviceAccessModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import com.amazonaws.services.securitytoken.model.Credentials;
import co.lanritra.app.network.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Holds no state, so its methods can be called in any order and do not depend on one another. Each
 * returned Call can run only once: a second execute() or enqueue() throws IllegalStateException,
 * so a retry needs call.clone(). Retrofit checks each method's annotations when the method is
 * first invoked, unless eager validation is turned on, so a malformed annotation fails at that
 * first call rather than at startup.
 */
public interface QsApiRepository {

    /**
     * The methods below spell their paths as string literals in their annotations instead of
     * naming these constants. Editing a constant therefore changes only the code that reads the
     * constant, never the request a method sends. Constants like these are compile-time values, so
     * an annotation could name one directly.
     */
    String BULK_INVENTORY_UPDATE = "v1/inventory/app/bulk";
    String INVENTORY_UPDATE = "v1/inventory/app";
    String ORDER_NOTIFICATION = "v1/order/notificationData";
    String READ_INQUIRIES = "v1/showcase-visitor-meta/read/inquiries";
    String READ_CATALOGUE_OPENS = "v1/showcase-visitor-meta/read/catalogue-opens";
    String SHOWCASE_VISITOR_INITIAL_META = "v1/showcase-visitor-meta/initial-meta";
    String SHOWCASE_VISITOR_UPDATED_META = "v1/showcase-visitor-meta/populate-updated-meta";
    String GET_DOMAINS = "v1/domain";
    String EXTEND_TRIAL = "v1/purchase/extend-trial";
    String SHOW_EXTEND_TRIAL = "v2/company/show-extend-trial";
    String FEATURE_ACCESS_LIST = "v3/company/plan-features";
    String RESELL_TO_GRT = "v1/resell/grt";
    String UPDATE_PRODUCT_PRICES = "v1/product/price/bulk";
    String REQUEST_DEMO_LINK = "v1/config/request-demo-link";
    String PAYMENT_PLAN = "v7/payment-plan";
    String POPULATE_COMPANY_META = "v1/showcase-visitor-meta/populate-company-meta";
    /**
     * Begins with an upper-case V, as does the getGlobalPrivacySetting annotation. URL paths are
     * case-sensitive, so this constant and that annotation have to change together to keep naming
     * the same endpoint.
     */
    String GLOBAL_PRIVACY_SETTING = "V1/entity-filter/global-privacy-settings";
    String ACCESS_LEVEL = "v1/entity-filter/access-level";
    String GET_COMPANY_GROUP = "v1/contact-group/company";
    String CATALOGUE_CONTACT_GROUPS = "v1/contact-group/catalogue";
    String EXISTING_CATALOGUE_GROUPS = "v1/contact-group/catalogue/add-list";
    String EXISTING_GLOBAL_GROUPS = "v1/contact-group/global/add-list";
    String GLOBAL_GROUPS = "v1/contact-group/global";
    String GET_GROUP_MEMBERS = "v1/contact-group/members";
    /**
     * GET_GROUP_MEMBERS, DELETE_GROUP_MEMBERS and ADD_GROUP_MEMBERS hold the same path. Only the
     * HTTP verb in each method's annotation (GET, DELETE or POST) separates the three operations.
     */
    String DELETE_GROUP_MEMBERS = "v1/contact-group/members";
    String CREATE_GROUP = "v1/contact-group";
    String ADD_GROUP_MEMBERS = "v1/contact-group/members";
    String DELETE_GROUP = "v1/contact-group";
    /**
     * Six constants here name the same entity-filter path. The methods that use it differ only in
     * verb (POST or DELETE) and body type, so the server can tell apart, say, marking a group from
     * unlinking one only by what the body contains.
     */
    String ADD_OTHER_GROUP = "v1/entity-filter";
    String DELETE_GROUP_MEMBER = "v1/entity-filter";
    String REMOVE_OTHER_GROUP = "v1/entity-filter";
    String MARK_AS_DEFAULT_GROUP = "v1/entity-filter";
    String REMOVE_FROM_DEFAULT_GROUP = "v1/entity-filter";
    String UNLINK_CATALOGUE_GROUP = "v1/entity-filter";
    String REMOVE_CATALOGUE_COMPANY_DEFAULT_GROUP = "v1/contact-group/default-group/toggle";
    String TOGGLE_CATALOGUE_GLOBAL_GROUP = "v1/contact-group/default-group/toggle-global";
    String UPLOAD_LOGO = "v1/company/logo";
    String DELETE_PRODUCTS = "v1/product/catalogues";
    String UPDATE_PRODUCTS = "v1/product/bulk";
    String PRODUCT_ANALYTICS_INTEREST = "v1/product-analytics/interest";
    String PRODUCT_ANALYTICS_INTERESTED_PEOPLE = "v1/product-analytics/interested-people";
    String START_TRIAL = "v2/purchase/trial";
    String UPSERT_CATALOGUE = "v1/catalogue/upsert";
    String UPSERT_CATALOGUE_AND_ADD_PRODUCTS = "v1/catalogue/catalogue-with-products";
    String DOWNLOAD_CATALOGUE_PDF = "v1/catalogue/pdf/download";
    String DOWNLOAD_CATALOGUE_BROCHURE = "v1/catalogue/brochure/download";
    /**
     * Keeps a trailing slash, while the matching methods build the same prefix from an {id}
     * template. An id of "p1" yields the request path v1/experiment/first-product-cover/p1.
     */
    String SET_FIRST_PRODUCT_AS_COVER = "v1/experiment/first-product-cover/";
    String SIMULATE_VISITOR = "v1/showcase/simulate-visitor";

    /**
     * The Void result makes Retrofit discard any response body, so the caller learns only whether
     * the status code signalled success. The header parameter is called token here, but it fills
     * the same authorization header as the other methods.
     */
    @PUT("v1/user/info")
    Call<Void> updateApps(@Header("authorization") String token, @Body UserInfoBody infoModel);

    /**
     * A boxed Boolean and a String are skipped when null, while the primitive int version is
     * always sent. For example, (t, null, true, "c", 42) becomes
     * ?withDefaultGroups=true&client=c&version=42 with no excludedCatalogueId at all.
     */
    @GET("v1/contact-group/company")
    Call<List<GroupModel>> getCompanyGroup(@Header("authorization") String authorization,
                                           @Query("excludedCatalogueId") String excludedCatalogueId,
                                           @Query("withDefaultGroups") Boolean withDefaultGroups,
                                           @Query("client") String client, @Query("version") int version);

    /**
     * Shares its path with setAccessLevel. This GET picks one entity through the entityType and
     * entityId query pair, while the POST sends an AccessLevelBodyModel; both decode into
     * AccessLevelApiResponseModel.
     */
    @GET("v1/entity-filter/access-level")
    Call<AccessLevelApiResponseModel> getCatalogueAccessLevel(@Header("authorization") String authorization,
                                                              @Query("entityType") String entityType,
                                                              @Query("entityId") String entityId,
                                                              @Query("client") String client, @Query("version") int version);


    /**
     * Takes a single catalogueId and returns the whole CatalogueAccessGroups model in one
     * response, so the caller does not merge per-group results.
     */
    @GET("v1/contact-group/catalogue")
    Call<CatalogueAccessGroups> getContactGroups(@Header("authorization") String authorization,
                                                 @Query("catalogueId") String catalogueId,
                                                 @Query("client") String client, @Query("version") int version);

    /**
     * The annotation holds a full URL, so Retrofit ignores the base URL for this one call. The
     * method declares no header and no parameters, so the request carries no authorization token
     * unless something outside this interface adds one.
     */
    @GET("http://ip-api.com/json/")
    Call<CompanyIpLocationModel> getIpInfo();

    /**
     * The catalogue form narrows the list by catalogueId, while the global form on the next method
     * takes only client and version. Both decode into the same AddOtherGroupsModel, so callers can
     * handle either result the same way.
     */
    @GET("v1/contact-group/catalogue/add-list")
    Call<AddOtherGroupsModel> getExistingCatalogueGroups(@Header("authorization") String authorization,
                                                         @Query("catalogueId") String catalogueId,
                                                         @Query("client") String client, @Query("version") int version);

    @GET("v1/contact-group/global/add-list")
    Call<AddOtherGroupsModel> getExistingGlobalGroups(@Header("authorization") String authorization,
                                                      @Query("client") String client, @Query("version") int version);

    /**
     * listType goes out as a plain query string, and a null value drops the parameter. Whatever
     * values the server accepts for it are decided by the server, not by this method.
     */
    @GET("v1/contact-group/global")
    Call<ManageGroupsApiResponse> getGlobalGroups(@Header("authorization") String authorization,
                                                  @Query("listType") String listType,
                                                  @Query("client") String client, @Query("version") int version);

    /**
     * Uses the same path as removeGroupMembers and addGroupMembers, and the verb alone picks the
     * operation. getResellerGroupMembers further down decodes into the same GroupMembersModel from
     * a different path.
     */
    @GET("v1/contact-group/members")
    Call<GroupMembersModel> getGroupMembers(@Header("authorization") String authorization,
                                            @Query("groupId") String groupId,
                                            @Query("client") String client, @Query("version") int version);



    @HTTP(method = "DELETE", path = "v1/contact-group/members", hasBody = true)
    Call<Object> removeGroupMembers(@Header("authorization") String authorization,
                                    @Body RemoveGroupMembers removeGroupMembers);

    /**
     * A POST on the members path, decoded into AddMembersApiResponse. The removal DELETE on the
     * same path comes back as an untyped Object.
     */
    @POST("v1/contact-group/members")
    Call<AddMembersApiResponse> addGroupMembers(@Header("authorization") String authorization,
                                                @Body AddGroupMembersModel addGroupMembersModel);

    @POST("v1/contact-group")
    Call<CreateGroupResponseModel> createGroup(@Header("authorization") String authorization,
                                               @Body CreateGroupModel createGroupModel);


    @HTTP(method = "DELETE", path = "v1/contact-group", hasBody = true)
    Call<Object> deleteGroup(@Header("authorization") String authorization,
                             @Body DeleteGroupModel deleteGroupModel);

    /**
     * The first of several calls on v1/entity-filter. POSTs here add links (addOtherGroup,
     * markAsAllowedGroup, markAsBlockedGroup), and the DELETEs further down remove them.
     */
    @POST("v1/entity-filter")
    Call<Object> addOtherGroup(@Header("authorization") String authorization,
                               @Body AddGroupModel addGroupModel);

    /**
     * markAsAllowedGroup and markAsBlockedGroup send the same kind of request: the same verb, the
     * same path and the same MarkDefaultGroup body type. The contents the caller puts into that
     * body are the only thing that makes one an allow and the other a block.
     */
    @POST("v1/entity-filter")
    Call<Object> markAsAllowedGroup(@Header("authorization") String authorization,
                                    @Body MarkDefaultGroup markAsAllowedGroup);

    @POST("v1/entity-filter")
    Call<Object> markAsBlockedGroup(@Header("authorization") String authorization,
                                    @Body MarkDefaultGroup markAsBlockedGroup);

    /**
     * removeFromDefaultGroup and unlinkCatalogueGroup have identical signatures and send the same
     * request shape. removeOtherGroup differs only in taking a RemoveGroupModel body.
     */
    @HTTP(method = "DELETE", path = "v1/entity-filter", hasBody = true)
    Call<Object> removeFromDefaultGroup(@Header("authorization") String authorization,
                                        @Body UnlinkDefaultGroup unlinkDefaultGroup);

    @HTTP(method = "DELETE", path = "v1/entity-filter", hasBody = true)
    Call<Object> removeOtherGroup(@Header("authorization") String authorization,
                                  @Body RemoveGroupModel removeGroupModel);

    @HTTP(method = "DELETE", path = "v1/entity-filter", hasBody = true)
    Call<Object> unlinkCatalogueGroup(@Header("authorization") String authorization,
                                      @Body UnlinkDefaultGroup unlinkDefaultGroup);

    /**
     * Both toggle calls are POSTs whose bodies say what to switch. The response is an untyped
     * Object, so the caller can only inspect success or a map-like structure from the converter.
     */
    @POST("v1/contact-group/default-group/toggle")
    Call<Object> removeCatalogueCompanyDefaultGroup(@Header("authorization") String authorization,
                                                    @Body RemoveCatalogueCompanyDefaultGroup removeCatalogueCompanyDefaultGroup);

    @POST("v1/contact-group/default-group/toggle-global")
    Call<Object> toggleCatalogueGlobalGroup(@Header("authorization") String authorization,
                                            @Body ToggleCatalogueGlobalGroup toggleCatalogueGlobalGroup);

    /**
     * Needs only the token plus client and version. It fetches a company-wide setting, so it takes
     * no catalogue or entity id.
     */
    @GET("V1/entity-filter/global-privacy-settings")
    Call<GlobalPrivacyModel> getGlobalPrivacySetting(@Header("authorization") String authorization,
                                                     @Query("client") String client, @Query("version") int version);

    /**
     * Writes an access level with a POST on the path that getCatalogueAccessLevel reads. It
     * returns the same response model, so the caller can use the result directly without making a
     * second read.
     */
    @POST("v1/entity-filter/access-level")
    Call<AccessLevelApiResponseModel> setAccessLevel(@Header("authorization") String authorization,
                                                     @Body AccessLevelBodyModel accessLevelBodyModel);

    /**
     * The path carries no group id; the server chooses the group, presumably from the token. The
     * reply uses the same GroupMembersModel as getGroupMembers.
     */
    @GET("v1/connect/resell-group/members")
    Call<GroupMembersModel> getResellerGroupMembers(@Header("authorization") String authorization,
                                                    @Query("client") String client, @Query("version") int version);

    @POST("v1/connect/resell-group")
    Call<ManageGroupModel> createOrGetResellerGroup(@Header("authorization") String authorization,
                                                    @Query("client") String client, @Query("version") int version);

    /**
     * The two count calls differ in path and result type: one counts pictures, the other counts
     * displays that include videos. Both are scoped by catalogueId, and a null catalogueId drops
     * the parameter.
     */
    @GET("v1/product/uploaded-pictures-count")
    Call<UploadedPicturesCount> getUploadedPicturesCount(@Header("authorization") String authorization,
                                                         @Query("catalogueId") String catalogueId);

    @GET("v1/product/uploaded-displays-count")
    Call<UploadedDisplayResponseBody> getUploadedPicturesVideosCount(@Header("authorization") String authorization,
                                                                     @Query("catalogueId") String catalogueId);

    /**
     * Pictures and videos are looked up on separate paths, but both use the same uuid query key
     * and each has its own response model.
     */
    @GET("v1/product/unprepared-pictures")
    Call<UnpreparedPicturesRes> getUnpreparedPictures(@Header("authorization") String authorization,
                                                      @Query("uuid") String uuid);

    @GET("v1/product/unprepared-videos")
    Call<UnpreparedVideoResponseBody> getUnpreparedVideos(@Header("authorization") String authorization,
                                                          @Query("uuid") String uuid);

    @GET("v1/whatsapp/subscribed-status")
    Call<WhatsappSubscribeStatusModel> getSubscribedStatusForWhatsApp(@Header("authorization") String authorization);



    /**
     * The product pictures path takes three verbs: DELETE removes, PUT updates and POST adds. All
     * three wrap their result in ApiResponse<Object>, so callers check the wrapper and not a typed
     * payload.
     */
    @HTTP(method = "DELETE", path = "v1/product/pictures", hasBody = true)
    Call<ApiResponse<Object>> deleteProductPictures(@Header("authorization") String authorization,
                                       @Body DeleteProductPicturesBody deleteProductPicturesBody);

    @PUT("v1/product/pictures")
    Call<ApiResponse<Object>> updatePictures(@Header("authorization") String authorization,
                                @Body UpdatePicturesBody updatePicturesBody);

    @POST("v1/product/pictures")
    Call<ApiResponse<Object>> addProductPicture(@Header("authorization") String authorization,
                                   @Body AddProductPictureBody addProductPictureBody);

    /**
     * Reuses AddProductPictureBody on a variants path. Unlike addProductPicture, it decodes a
     * typed AddVariantPicturesRes inside the ApiResponse wrapper.
     */
    @POST("v1/variants/pictures")
    Call<ApiResponse<AddVariantPicturesRes>> addVariantPicture(@Header("authorization") String authorization,
                                                  @Body AddProductPictureBody addProductPictureBody);

    /**
     * The only query key is variantId; no client or version is sent with this request.
     */
    @GET("v1/variants/common-meta-count")
    Call<CommonVariantCountRes> getCommonVariantCount(@Header("authorization") String authorization, @Query("variantId") String variantId);

    @Multipart
    @POST("v1/company/logo")
    Call<HashMap> uploadLogo(@Part MultipartBody.Part file);

    /**
     * Three separate delete paths: products out of catalogues, a catalogue, and catalogues under
     * connect. The last two share DeleteCatalogueBody but return untyped Objects.
     */
    @HTTP(method = "DELETE", path = "v1/product/catalogues", hasBody = true)
    Call<ApiResponse<Object>> deleteProducts(@Header("authorization") String authorization,
                                @Body ProductsDeleteBody productsDeleteBody);
    @HTTP(method = "DELETE", path = "v1/catalogue", hasBody = true)
    Call<Object> deleteCatalogue(@Header("authorization") String authorization, @Body DeleteCatalogueBody deleteCatalogueBody);

    @HTTP(method = "DELETE", path = "v1/connect/catalogues", hasBody = true)
    Call<Object> deleteCatalogueForConnect(@Header("authorization") String authorization,
                                           @Body DeleteCatalogueBody deleteCatalogueBody);

    /**
     * Bulk price updates exist at v3 with ProductsPriceUpdateBody and at v1 with
     * ProductPricesUpdateBody. The two are different endpoints with different body types, so
     * switching a caller between them means building the other body.
     */
    @PUT("v3/product/price/bulk")
    Call<ApiResponse<Object>> updateProductPricesFromServer(@Header("authorization") String authorization,
                                             @Body ProductsPriceUpdateBody productsPriceUpdateBody,
                                             @Query("client") String client, @Query("version") int version);

    /**
     * Bulk product edits go through a PUT on v1/product/bulk, and single edits through the PUT on
     * v1/product further down. Each sends client and version as query parameters beside its JSON
     * body.
     */
    @PUT("v1/product/bulk")
    Call<ApiResponse<Object>> updateProducts(@Header("authorization") String authorization,
                                 @Body ProductUpdateBody productUpdateBody,
                                 @Query("client") String client, @Query("version") int version);

    @PUT("v1/product/price/bulk")
    Call<ApiResponse<Object>> updateProductPrices(@Header("authorization") String authorization,
                                      @Body ProductPricesUpdateBody productPricesUpdateBody,
                                      @Query("client") String client, @Query("version") int version);

    /**
     * Sends discounts on a v3 path with its own body type, apart from both price paths, and takes
     * the same client and version query pair.
     */
    @PUT("v3/product/discount/bulk")
    Call<ApiResponse<Object>> updateProductDiscounts(@Header("authorization") String authorization,
                                      @Body ProductDiscountUpdateBody productDiscountUpdateBody,
                                      @Query("client") String client, @Query("version") int version);

    /**
     * Despite the get prefix, this is a POST so that BulkProductsTagBody can carry the request in
     * its body. The reply is an untyped String-keyed map, so callers must cast its values.
     */
    @POST("v1/catalogue-tag/bulk-tags")
    Call<HashMap<String, Object>> getProductsTag(@Header("authorization") String authorization,
                                                 @Body BulkProductsTagBody body);

    @PUT("v1/product")
    Call<ApiResponse<Object>> updateProduct(@Header("authorization") String authorization, @Body SingleProductUpdateBody productUpdateBody,
                                @Query("client") String client, @Query("version") int version);

    /**
     * Returns Void, so only the status code tells the caller whether the read flags were stored.
     */
    @PUT("v1/notifications/read-status")
    Call<Void> updateNotificationReadStatus(@Header("authorization") String authorization,
                                            @Body NotificationUpdateStatusBody notificationUpdateStatusBody);


    /**
     * Tax calls cover three paths: applying tax to a whole catalogue, adding it to chosen
     * products, and removing it from products through a DELETE with a body. Only addTaxOnProducts
     * decodes a result, TaxResponse.
     */
    @POST("v1/catalogue/tax")
    Call<Void> addTaxOnAllCatalogueProducts(@Header("authorization") String authorization,
                                            @Body CatalogueProductsApplyTaxBody catalogueProductsApplyTaxBody);

    @POST("v1/product/tax/bulk")
    Call<TaxResponse> addTaxOnProducts(@Header("authorization") String authorization,
                                       @Body AddTaxBody addTaxBody);

    @HTTP(method = "DELETE", path = "v1/product/tax/bulk", hasBody = true)
    Call<Void> removeTaxFromProducts(@Header("authorization") String authorization,
                                     @Body RemoveTaxBody removeTaxBody);

    /**
     * The catalogue-level stock settings and the products-prepared flag are all POSTs returning
     * untyped Objects, each with its own body type.
     */
    @POST("v1/catalogue/allow-order-on-out-of-stock")
    Call<Object> upsertCatalogueLevelAllowOrderOnOutOfStock(@Header("authorization") String token,
                                                            @Body CatalogueAllowOrderOnOutOfStockBody catalogueAllowOrderOnOutOfStockBody);

    @POST("v1/catalogue/out-of-stock-visibility")
    Call<Object> upsertCatalogueLevelOutOfStockVisibility(@Header("authorization") String token,
                                                          @Body CatalogueOutOfStockVisibilityBody catalogueOutOfStockVisibilityBody);

    @POST("v1/catalogue/products-prepared")
    Call<Object> setCatalogueProductsPrepared(@Header("authorization") String authorization,
                                                        @Body CatalogueProductsPreparedBody catalogueProductsPreparedBody);

    /**
     * The product-level calls for allowing orders when out of stock, and for out-of-stock
     * visibility, decode InventoryCatalogueValueRes. Their neighbours for inventory tracking,
     * auto-reduce quantity and private notes return plain Objects.
     */
    @POST("v1/product/allow-order-on-out-of-stock")
    Call<InventoryCatalogueValueRes> upsertProductAllowOrderOnOutOfStock(@Header("authorization") String token,
                                                                         @Body ProductAllowOrderOnOutOfStockBody productAllowOrderOnOutOfStockBody);

    @POST("v1/product/track-inventory")
    Call<Object> upsertProductsTrackInventory(@Header("authorization") String token,
                                              @Body ProductTrackInventoryBody productTrackInventoryBody);

    @POST("v1/product/auto-reduce-quantity")
    Call<Object> upsertProductAutoReduceQuantity(@Header("authorization") String token,
                                                 @Body ProductAutoReduceQuantityBody productAutoReduceQuantityBody);
    @POST("v1/product/out-of-stock-visibility")
    Call<InventoryCatalogueValueRes> upsertProductOutOfStockVisibility(@Header("authorization") String token,
                                                                       @Body ProductOutOfStockVisibilityBody productOutOfStockVisibilityBody);

    @POST("v1/product/private-notes")
    Call<Object> upsertProductPrivateNotes(@Header("authorization") String token,
                                           @Body ProductPrivateNotesBody productPrivateNotesBody);

    /**
     * Both calls return ApiResponse<Object>. The new default picture or product order is described
     * wholly by the request body, and no typed result comes back.
     */
    @POST("v1/product/default-picture")
    Call<ApiResponse<Object>> setDefaultPicture(@Header("authorization") String token,
                                   @Body ProductDefaultPictureBody productDefaultPictureBody);

    @POST("v1/product/reorder")
    Call<ApiResponse<Object>> updateProductOrder(@Header("authorization") String authorization,
                                    @Body CatalogueProductOrderUpdateBody catalogueProductOrderUpdateBody);

    /**
     * getOrCreateLink further down POSTs to the same v1/showcase/link path with a CreateLinkModel
     * and decodes a LinkModel. This method sends ShowcaseLinkBody and decodes ShowcaseLinkModel.
     */
    @POST("v1/showcase/link")
    Call<ShowcaseLinkModel> getLink(@Header("authorization") String authorization, @Body ShowcaseLinkBody body);

    /**
     * The single and bulk inventory updates use separate paths with separate body types. Both
     * return untyped Objects.
     */
    @POST("v1/inventory/app")
    Call<Object> updateInventory(@Header("authorization") String authorization, @Body InventoryUpdateBody productDefaultPictureBody);

    @POST("v1/inventory/app/bulk")
    Call<Object> bulkInventoryUpdate(@Header("authorization") String authorization, @Body BulkInventoryUpdateBody productDefaultPictureBody);

    /**
     * Counts the products in one catalogue that have tax applied. A null catalogueId drops the
     * query key from the request.
     */
    @GET("v1/catalogue/tax-applied-products-count")
    Call<CatalogueProductsWithTaxCount> getCatalogueProductsWithTaxCount(@Header("authorization") String authorization,
                                                                         @Query("catalogueId") String catalogueId,
                                                                         @Query("client") String client, @Query("version") int version);

    /**
     * These company checks send only the authorization header, so each reply depends on the token
     * alone.
     */
    @GET("v1/company/name-score")
    Call<CompanyAnalyticsEvent> getCompanyNameScore(@Header("authorization") String authorization);

    @GET("v1/company/blocking-login")
    Call<BlockingLoginModel> getBlockingLogin(@Header("authorization") String authorization);

    @GET("v1/company/plan-banner")
    Call<PlanBannerModel> getPlanBanner(@Header("authorization") String authorization);

    /**
     * existingUrl is optional: a null value leaves it out of the query, while client and version
     * are always present.
     */
    @GET("v1/company/onboarding-product-demo")
    Call<BlockingProductDemoResponseModel> getBlockingProductDemo(@Header("authorization") String authorization,
                                                                  @Query("existingUrl") String existingUrl,
                                                                  @Query("client") String client,
                                                                  @Query("version") int version);

    /**
     * Onboarding uses three calls: fetch the event list, fetch a token, and POST a completed
     * event. The interface sets no order between them.
     */
    @GET("v1/onboarding")
    Call<OnboardingEventsModel> getOnboardingEvents(@Header("authorization") String authorization,
                                                    @Query("client") String client,
                                                    @Query("version") int version);

    @GET("v1/user/onboarding-token")
    Call<OnboardingTokenModel> getOnboardingToken(@Header("authorization") String authorization);

    @POST("v1/onboarding/onboarding-completed-event")
    Call<Object> markOnboardingEventCompleted(@Header("authorization") String authorization,
                                              @Body OboardingEventCompletedModel body);

    /**
     * A bodyless POST returning Void, so the downgrade's success is known only from the status
     * code.
     */
    @POST("v1/purchase/downgrade-free")
    Call<Void> downgradeFree(@Header("authorization") String authorization);

    /**
     * languageCode is the last query parameter; passing null omits it and leaves the language to
     * the server.
     */
    @GET("v1/company/question-answers")
    Call<QuestionAnswerResponse> getQuestionAnswers(@Header("authorization") String authorization,
                                                    @Query("client") String client,
                                                    @Query("version") int version,
                                                    @Query("languageCode") String languageCode);

    @POST("v1/company/question-answers")
    Call<Object> saveQuestionAnswer(@Header("authorization") String authorization,
                                    @Body QuestionAnswerBody body);

    @GET("v1/shipping-cost/weight")
    Call<ShippingWeightModel> getShippingWeight(@Header("authorization") String authorization,
                                                @Query("client") String client,
                                                @Query("version") int version);

    /**
     * Returns Void, so the tracking POST reports back only through its status code.
     */
    @POST("v1/company/track-screen-open")
    Call<Void> trackScreenOpen(@Header("authorization") String authorization,
                               @Body TrackScreenBody body);

    /**
     * Parameter order does not matter to Retrofit; the annotations bind each value. A key of "k1"
     * with catalogueId "c9" requests v1/catalogue/experiment/k1?catalogueId=c9. A null key throws
     * IllegalArgumentException when the request is built.
     */
    @GET("v1/catalogue/experiment/{key}")
    Call<HashMap<String, Object>> getCatalogueExperiments(
        @Path("key") String key,
        @Header("authorization") String token,
        @Query("catalogueId") String catalogueId
    );

    /**
     * Experiments are read from a templated GET path but written through one POST on a plural
     * path. The written values travel in CatalogueExperimentBody.
     */
    @POST("v1/catalogue/experiments")
    Call<HashMap<String, Object>> setCatalogueExperiments(
        @Header("authorization") String token,
        @Body CatalogueExperimentBody experimentBody
    );

    /**
     * The computed minimum order quantity is read for an entity named by entityType and entityId.
     * setMinimumOrderQuantity writes to the base path without /computed and returns Void.
     */
    @GET("v1/experiment/min-order-quantity/computed")
    Call<MinimumOrderQuantityRes> getMinimumOrderQuantity(
        @Header("authorization") String token, @Query("entityType") String entityType,
        @Query("entityId") String entityId, @Query("client") String client,
        @Query("version") int version
    );

    @POST("v1/experiment/min-order-quantity")
    Call<Void> setMinimumOrderQuantity(
        @Header("authorization") String token, @Body MinimumOrderQuantityBody body
    );

    /**
     * Sorting is a POST whose reply is decoded into SortProductModel, so the caller gets the
     * result back without a follow-up fetch.
     */
    @POST("v1/product/sort")
    Call<SortProductModel> sortCatalogue(@Header("authorization") String authorization,
                                         @Body SortProductBody body);

    /**
     * Sends six query parameters. deviceId, os and osVersion are dropped when null, while the int
     * version is always included.
     */
    @GET("v2/device/access")
    Call<DeviceAccessModel> getDeviceAccess(@Header("authorization") String authorization,
                                            @Query("client") String client,
                                            @Query("version") int version,
                                            @Query("deviceId") String deviceId,
                                            @Query("os") String os,
                                            @Query("osVersion") String osVersion);

    /**
     * Mixes a JSON body with query parameters; Retrofit sends SwitchDeviceBody as the payload and
     * puts client and version in the URL.
     */
    @POST("v1/device/switch")
    Call<Object> switchActiveDevice(@Header("authorization") String authorization,
                                    @Body SwitchDeviceBody switchDeviceBody,
                                    @Query("client") String client,
                                    @Query("version") int version);

    /**
     * Product tag order returns ApiResponse<Object>, while the catalogue tag visibility and order
     * calls return plain Objects. Each has its own reorder body type.
     */
    @POST("v1/product-tag/reorder")
    Call<ApiResponse<Object>> setProductTagsOrder(@Header("authorization") String authorization,
                                                 @Body ProductTagsReorderBody body);

    @POST("v1/catalogue-tag/toggle-visibility")
    Call<Object> setCatalogueTagVisibility(@Header("authorization") String authorization,
                                           @Body CatalogueTagVisibilityBody body);

    @POST("v1/catalogue-tag/reorder")
    Call<Object> setCatalogueTagOrder(@Header("authorization") String authorization,
                                           @Body CatalogueTagsReorderBody body);

    @GET("v1/company/request-demo")
    Call<RequestDemoStatusModel> shouldShowRequestDemo(@Header("authorization") String authorization,
                                                       @Query("client") String client,
                                                       @Query("version") int version);

    /**
     * Extending a trial is a bodyless POST, and checking whether the extension should be shown is
     * a GET on a v2 path. Both return raw HashMaps.
     */
    @POST("v1/purchase/extend-trial")
    Call<HashMap> extendTrial(@Header("authorization") String authorization,
                              @Query("client") String client,
                              @Query("version") int version);

    @GET("v2/company/show-extend-trial")
    Call<HashMap> getShowExtendTrial(@Header("authorization") String authorization,
                                     @Query("client") String client,
                                     @Query("version") int version);

    /**
     * Searches catalogues through a POST on a product-library path. The labels to search on travel
     * in CatalogueSearchLabelBody, not in query parameters.
     */
    @POST("v1/product-library/search-catalogues")
    Call<CatalogueSearchResponse> searchCataloguesWithLabels(@Header("authorization") String authorization,
                                                             @Body CatalogueSearchLabelBody body);

    /**
     * Subscribe and unsubscribe are bodyless POSTs that differ only in path. Their replies are
     * untyped Objects.
     */
    @POST("v1/whatsapp/subscribe")
    Call<Object> subscribeUserForWhatsAppUpdates(@Header("authorization") String authorization);

    @POST("v1/whatsapp/unsubscribe")
    Call<Object> unSubscribeUserForWhatsAppUpdates(@Header("authorization") String authorization);

    @GET("v1/referral/code")
    Call<ReferralCodeModel> getReferralCode(@Header("authorization") String authToken,
                                            @Query("client") String client,
                                            @Query("version") int version);

    /**
     * Takes a plain HashMap body, so whatever keys the caller puts in are serialized as they are.
     * No type here enforces which keys are present.
     */
    @POST("v1/referral/referred-by")
    Call<Void> saveReferredBy(@Header("authorization") String authToken,
                        @Body HashMap<String, String> referredBy);

    /**
     * Also a map body with a Void result: the caller chooses the keys, and only the status comes
     * back.
     */
    @POST("v1/company/appsflyer-id")
    Call<Void> saveAppsflyerId(@Header("authorization") String authToken,
                              @Body HashMap<String, String> uid);

    /**
     * Two overloads share one path. Java picks between them by the static type of the argument, so
     * a CampaignTrackingBody goes here and a Map goes to the next overload. Retrofit keeps a
     * separate method entry for each overload.
     */
    @POST("v1/user/campaign-tracking")
    Call<Object> saveCampaignTracking(@Header("authorization") String authToken,
                                      @Body CampaignTrackingBody campaignTrackingBody);

    @POST("v1/user/campaign-tracking")
    Call<Object> saveCampaignTracking(@Header("authorization") String authToken,
                                      @Body Map<String, Object> campaignTrackingBody);

    @GET("v1/rateus/trigger-values")
    Call<RatingTriggerValueModel> getRatingTriggerValue(@Header("authorization") String authToken,
                                                        @Query("client") String client,
                                                        @Query("version") int version);

    /**
     * The unread count, the notification list and the notification data are separate GETs.
     * getNotificationData also takes a notificationType, which is dropped from the query when
     * null.
     */
    @GET("v1/notifications/unread-count")
    Call<NotificationUnreadModel> getNotificationUnreadCount(@Header("authorization") String authToken,
                                                             @Query("client") String client,
                                                             @Query("version") int version);

    @GET("v1/notifications")
    Call<NotificationRes> getNotification(@Header("authorization") String authToken,
                                          @Query("client") String client,
                                          @Query("version") int version);

    @GET("v1/notifications/data")
    Call<HashMap<String, Object>> getNotificationData(@Header("authorization") String authToken,
                                                      @Query("notificationType") String notificationType,
                                                      @Query("client") String client,
                                                      @Query("version") int version);

    @POST("v1/rateus")
    Call<Object> rateUs(@Header("authorization") String authToken,
                        @Body RatedUsModel ratedUsModel);

    /**
     * The two stock booleans are primitives and are always sent. The price, filter and tag strings
     * are dropped when null. With only query "shoe" set, and both stock flags true, the URL
     * carries catalogueId, query, client, version, inStock=true and outOfStock=true.
     */
    @GET("v2/catalogue-tag/search-products-stock")
    Call<SearchCatalogueProductModel> searchCatalogueProduct(@Header("authorization") String authToken,
                                                             @Query("catalogueId") String catalogueId,
                                                             @Query("query") String query,
                                                             @Query("client") String client,
                                                             @Query("version") int version,
                                                             @Query("inStock") boolean inStock,
                                                             @Query("outOfStock") boolean outOfStock,
                                                             @Query("filterType") String filterType,
                                                             @Query("minPrice") String minPrice,
                                                             @Query("maxPrice") String maxPrice,
                                                             @Query("price") String price,
                                                             @Query("tags") String tags);

    /**
     * storeType is dropped when null. The raw HashMap result means feature flags have to be read
     * and cast by key.
     */
    @GET("v3/company/plan-features")
    Call<HashMap> getFeatureAccessList(@Header("authorization") String authToken,
                                       @Query("storeType") String storeType,
                                       @Query("client") String client,
                                       @Query("version") int version);

    /**
     * minApiVersion is a primitive int and is always sent next to version, so a caller has to
     * choose a value for it.
     */
    @GET("v7/payment-plan")
    Call<HashMap> paymentPlan(@Header("authorization") String authToken,
                              @Query("client") String client,
                              @Query("version") int version,
                              @Query("minApiVersion") int minApiVersion);

    /**
     * Two overloads of startTrial share one path. This one sends the authorization header, and the
     * other sends only the StartTrial body with no header declared.
     */
    @POST("v2/purchase/trial")
    Call<Void> startTrial(@Header("authorization") String authToken,
                          @Body StartTrial startTrial);

    @POST("v2/purchase/trial")
    Call<Void> startTrial(@Body StartTrial startTrial);

    @POST("v1/resell/grt")
    Call<Void> resellToGrt(@Header("authorization") String authToken,
                           @Body ResellToGrtBody body);

    /**
     * Takes only the token and decodes DomainResModel; no client or version is sent.
     */
    @GET("v1/domain")
    Call<DomainResModel> getDomains(@Header("authorization") String authToken);

    /**
     * Fetches pending channel join requests. Accepting or denying one sends a ChannelRequestBody
     * to a separate path for each action.
     */
    @GET("v1/connect/channel-request/pending")
    Call<ChannelJoinRequestsResponse> getPendingChannelJoinRequests(@Header("authorization") String authToken,
                                                                    @Query("client") String client,
                                                                    @Query("version") int version);

    @POST("v1/connect/channel-request/accept")
    Call<Object> acceptRequest(@Header("authorization") String authToken,
                               @Body ChannelRequestBody channelRequestBody);

    @POST("v1/connect/channel-request/deny")
    Call<Object> rejectRequest(@Header("authorization") String authToken,
                               @Body ChannelRequestBody channelRequestBody);

    @GET("v1/connect/catalogues")
    Call<CataloguePublishedResponse> getPublishedCatalogues(@Header("authorization") String authToken,
                                                            @Query("client") String client,
                                                            @Query("version") int version);

    /**
     * Publish and unpublish share the PublishOrUnPublishCatalogueBody type and differ only in
     * path.
     */
    @POST("v1/connect/publish")
    Call<Object> publishCatalogueToDealer(@Header("authorization") String authToken,
                             @Body PublishOrUnPublishCatalogueBody publishCatalogueBody);

    @POST("v1/connect/unpublish")
    Call<Object> unpublishCatalogueFromDealer(@Header("authorization") String authToken,
                             @Body PublishOrUnPublishCatalogueBody unPublishOrUnPublishCatalogueBody);

    /**
     * Declares no authorization header, so this config value can be fetched with only client and
     * version.
     */
    @GET("v1/config/request-demo-link")
    Call<HashMap> getRequestDemoLink(@Query("client") String client,
                                     @Query("version") int version);

    @POST("v1/connect/get-in-touch")
    Call<Object> qsConnectRequestAccess(@Header("authorization") String authToken);

    /**
     * Video flow: addProductVideo registers a video, getVideoCredentials returns the AWS SDK's STS
     * Credentials type inside ApiResponse, and getVideoUploadStatus POSTs a status query. For the
     * credentials to decode, the converter must map the JSON onto that class's fields.
     */
    @POST("v1/product/videos")
    Call<ApiResponse<VideoUploadObject>> addProductVideo(@Header("authorization") String authToken,
                                            @Body AddVideoRequestBody addVideoRequestBody);

    @POST("v1/product/video-upload-credentials")
    Call<ApiResponse<Credentials>> getVideoCredentials(@Header("authorization") String authToken,
                                                           @Body VideoCredentialsRequestBody videoCredentialsRequestBody);

    @POST("v1/product/videos-status")
    Call<VideoStatusResponse> getVideoUploadStatus(@Header("authorization") String authToken,
                                                   @Body VideoStatusRequestBody statusRequestBody);

    /**
     * Creating a tax decodes a TaxDetails. The product-search and filter calls that follow are
     * POSTs whose criteria go in their bodies.
     */
    @POST("v1/tax")
    Call<TaxDetails> createTax(@Header("authorization") String authToken,
                               @Body CreateTaxBody createTaxBody);

    @POST("v1/search/product/app")
    Call<CatalogueProductSearchResultModel> searchCatalogueProducts(@Header("authorization") String authToken,
                                                                    @Body CatalogueProductSearchModel searchModel);


    /**
     * addTag and addTagToProduct POST to the same path with different body types. addTag wraps its
     * result in ApiResponse, while addTagToProduct returns a plain Object.
     */
    @POST("v1/product-tag/add")
    Call<ApiResponse<Object>> addTag(@Header("authorization") String authToken,
                                     @Body AddProductTag addProductTag);

    @POST("v1/product-tag/add")
    Call<Object> addTagToProduct(@Header("authorization") String authToken,
                                 @Body AddProductTagBody addProductTagBody);

    @HTTP(method = "DELETE", path = "v1/product-tag/delete-tags", hasBody = true)
    Call<Object> deleteTagFromProduct(@Header("authorization") String authToken,
                                 @Body DeleteProductTag deleteProductTagBody);

    @POST("v1/product-library/catalogue-products/duplicate")
    Call<Object> duplicateProducts(@Header("authorization") String authToken,
                                   @Body DuplicateProductsBody duplicateProductsBody);

    @POST("v2/search/product/parameters/app")
    Call<ProductFilteringResponse> getProductFilters(@Header("authorization") String authToken,
                                                     @Body ProductFilteringBody productFilteringBody);

    /**
     * Downloads are requested with GETs keyed by catalogueId and language. The PDF call adds
     * catalogueLink, and each null string is dropped from the query.
     */
    @GET("v1/catalogue/brochure/download")
    Call<DownloadCatalogueBrochure> downloadCatalogueBrochure(@Header("authorization") String authToken,
                                                              @Query("catalogueId") String catalogueId,
                                                              @Query("client") String client,
                                                              @Query("version") int version,
                                                              @Query("language") String language);

    @GET("v1/catalogue/pdf/download")
    Call<DownloadCataloguePdf> downloadCataloguePdf(@Header("authorization") String authToken,
                                                    @Query("catalogueId") String catalogueId,
                                                    @Query("catalogueLink") String catalogueLink,
                                                    @Query("client") String client,
                                                    @Query("version") int version,
                                                    @Query("language") String language);

    /**
     * The multi-catalogue brochure is a POST with a body but decodes the same
     * DownloadCatalogueBrochure type as the single-catalogue GET.
     */
    @POST("v1/catalogue/multi-catalogue-brochure")
    Call<DownloadCatalogueBrochure> downloadMultiCatalogueBrochure(@Header("authorization") String authToken,
                                                              @Body MultiCatalogueBorchureBody multiCatalogueBorchureBody);

    @POST("v1/catalogue/upsert")
    Call<Object> upsertCatalogue(@Header("authorization") String authToken,
                                 @Body UpsertCatalogueBody upsertCatalogueBody);

    /**
     * Unlike upsertCatalogue, which returns Object, this combined call decodes a typed
     * UpsertCatalogueAndAddProductsResponse.
     */
    @POST("v1/catalogue/catalogue-with-products")
    Call<UpsertCatalogueAndAddProductsResponse> upsertCatalogueAndAddProducts(@Header("authorization") String authToken,
                                                                              @Body UpsertCatalogueAndAddProductsBody upsertCatalogueAndAddProducts);

    @POST("v1/showcase/link")
    Call<LinkModel> getOrCreateLink(@Header("authorization") String authToken, @Body CreateLinkModel showcaseLinkRequest);

    /**
     * Sends no authorization header. A null timeZone drops the only query parameter, leaving the
     * request without one.
     */
    @GET("v1/time")
    Call<TimeModel> getTime(@Query("timezone") String timeZone);

    /**
     * GET, POST and DELETE share one templated path to read, set and unset the flag for an id.
     * None of them sends a body.
     */
    @GET("v1/experiment/first-product-cover/{id}")
    Call<Object> getFirstProductAsCover(@Header("authorization") String token, @Path("id") String id);

    @POST("v1/experiment/first-product-cover/{id}")
    Call<Object> setFirstProductAsCover(@Header("authorization") String token, @Path("id") String id);

    @DELETE("v1/experiment/first-product-cover/{id}")
    Call<Object> unsetFirstProductAsCover(@Header("authorization") String token, @Path("id") String id);

    /**
     * Login sends the Authdata body along with the authorization header. activateCompany follows
     * the same header-plus-body pattern.
     */
    @POST("v1/auth/login")
    Call<LoginModel> loginOrRegister(@Header("authorization") String token, @Body Authdata authdata);

    @POST("v1/company/activate")
    Call<ActivateCompanyResponseModel> activateCompany(@Header("authorization") String token, @Body ActivateCompanyModel activateCompanyModel);

    /**
     * The login entry points that follow declare no authorization header: the caller-side login,
     * the code request and code verification send only their bodies. The verify call decodes a
     * WhatsAppTokenModel, the same type loginWithTrueCaller returns.
     */
    @POST("v1/auth/truecaller")
    Call<WhatsAppTokenModel> loginWithTrueCaller(@Body TrueCallerModel trueCallerModel);

    @POST("v1/auth/whatsapp/code")
    Call<WhatsAppCodeModel> setLoginCode(@Body WhatsAppCodeBody whatsAppCodeBody);

    @POST("v1/auth/whatsapp/verify")
    Call<WhatsAppTokenModel> whatsAppVerify(@Body WhatsAppCodeBody whatsAppCodeBody);

    /**
     * Needs the token header, unlike the login calls just above, and sends an AnonymousLinkBody.
     */
    @POST("v1/auth/anonymous/link")
    Call<Object> linkAnonymousAccount(@Header("authorization") String token, @Body AnonymousLinkBody anonymousLinkBody);

    /**
     * Declares no authorization header. A null more is dropped from the query.
     */
    @GET("v1/product-analytics/interest")
    Call<ProductInterestResponseModel> productAnalyticsInterest(
            @Query("catalogueId") String catalogueId,
            @Query("more") String more,
            @Query("client") String client,
            @Query("version") int version);

    /**
     * lastViewTime is a boxed Double, so null omits it. With Retrofit's default string conversion,
     * a value such as 1500000000.0 is written as 1.5E9.
     */
    @GET("v1/product-analytics/interested-people")
    Call<ProductInterestedPeopleResponseModel> productAnalyticsInterestedPeople(
            @Query("catalogueId") String catalogueId,
            @Query("productId") String productId,
            @Query("lastViewTime") Double lastViewTime,
            @Query("lastPhone") String lastPhone,
            @Query("client") String client,
            @Query("version") int version);

    /**
     * orderId and inquiryId are both optional query keys, each dropped when null. The reply is an
     * untyped map.
     */
    @GET("v1/order/notificationData")
    Call<HashMap<String, Object>> fetchOrder(@Header("authorization") String authorization,
                                             @Query("orderId") String orderId,
                                             @Query("inquiryId") String inquiryId,
                                             @Query("client") String client,
                                             @Query("version") int version);

    /**
     * The showcase visitor meta calls for reading inquiries, reading catalogue opens, initial meta
     * and updated meta declare no authorization header. populateCompanyMeta is the one that sends
     * the token.
     */
    @POST("v1/showcase-visitor-meta/read/inquiries")
    Call<Object> readInquiries(@Body ReadInquiresModel body);

    @POST("v1/showcase-visitor-meta/read/catalogue-opens")
    Call<Object> readCatalogueOpens(@Body ReadCatalogueOpenModel body);

    /**
     * noData travels as a String; a null value leaves it out of the query.
     */
    @GET("v1/showcase-visitor-meta/initial-meta")
    Call<ShowcaseVisitorInitialMetaModel> showcaseVisitorInitialMeta(
            @Query("catalogueId") String catalogueId,
            @Query("noData") String noData,
            @Query("client") String client,
            @Query("version") int version);

    @POST("v1/showcase-visitor-meta/populate-updated-meta")
    Call<Object> showcaseVisitorPopulateMeta(@Body ShowcaseVisitorPopulateMetaModel showcaseVisitorPopulateMetaModel);

    @GET("v1/showcase-visitor-meta/populate-company-meta")
    Call<Object> populateCompanyMeta(@Header("authorization") String authorization,
                                     @Query("client") String client,
                                     @Query("version") int version);

    /**
     * A POST with SimulateVisitorBody that returns an untyped Object.
     */
    @POST("v1/showcase/simulate-visitor")
    Call<Object> simulateVisitor(@Header("authorization") String authorization,
                                 @Body SimulateVisitorBody body);

    @HTTP(method = "DELETE", path = "v1/product/videos", hasBody = true)
    Call<ApiResponse<Object>> deleteProductVideo(@Header("authorization") String token, @Body DeleteVideoRequestBody body);

    /**
     * Returns Void. Whether the bulk price change was applied is known only from the status code.
     */
    @POST("v1/product/price/inc-dec/bulk")
    Call<Void> bulkEditPriceIncrementDecrement(
            @Header("authorization") String authorization,
            @Body BulkPriceEditBody body
    );
}
