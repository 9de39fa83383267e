/*
 * Holds one showcase event as a string-keyed map of fields, with typed getters and setters that
 * read and write that map, and keeps the inquiry id, order id and product as plain fields outside
 * it. getShowcaseEventType maps the "event_type" string onto the enum. The detail-based getters
 * read values from the nested "detail" map. Inquiry and order lookups query the default Realm by
 * id, and the showcase lookup goes through DataManager.
 */
package co.lanritra.app;

import android.text.TextUtils;
import android.util.Log;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrder;

import io.realm.Realm;

import java.util.HashMap;

public class ShowcaseEvent {
    String inquiryId;
    String orderId;
    Product product;
    /**
     * Every map-backed accessor shares this map, so a getter and its setter must use the same
     * literal key string.
     */
    HashMap<String, Object> dataObject = new HashMap<>();

    enum ShowcaseEventType{
        OPENED,
        VIEWING,
        VIEWING_NOW_PRODUCT,
        BOOKED,
        CLOSED,OTHER, PRODUCT_SELECTED, PRODUCT_UNSELECTED
    }

    /**
     * A missing key or a null value yields an empty string, not null. The String getters therefore
     * return "" when nothing is set, the long getter throws ClassCastException on a missing key,
     * and the HashMap getter returns null.
     */
    public Object getData(String key){
        if (dataObject.get(key) != null) {
            return dataObject.get(key);
        }else{
            return "";
        }

    }

    public void putData(String key, Object value){
        dataObject.put(key, value);
    }

    public String getId() {
        return (String)getData("id");
    }

    public void setId(String id) {
        putData("id", id);
    }

    public ShowcaseEventType getShowcaseEventType(){

        String event_type = getEvent_type();

        if(event_type  == null){
            Log.d("EVENT TYPE NULL","TRUE");
        }


        // A missing event_type reaches here as "" from getData and becomes OTHER.
        if(TextUtils.isEmpty(event_type)) {
            return ShowcaseEventType.OTHER;
        }

        // Matching is exact and case-sensitive, so for example "Opened" or "closed" falls to
        // OTHER.
        switch (event_type){
            case "opened":
                return ShowcaseEventType.OPENED;
            case "viewing_now":
                return ShowcaseEventType.VIEWING;
            case "viewing_now_product":
                return ShowcaseEventType.VIEWING_NOW_PRODUCT;
            case "product_selected":
                return ShowcaseEventType.PRODUCT_SELECTED;
            case "product_unselected":
                return ShowcaseEventType.PRODUCT_UNSELECTED;
            case "booked":
                return ShowcaseEventType.BOOKED;
            default:
                return ShowcaseEventType.OTHER;
        }
    }

    public String getEvent_type() {
        return (String)getData("event_type");
    }

    public void setEvent_type(String event_type) {
        putData("event_type", event_type);
    }

    public String getShowcaseId() {
        return (String)getData("showcaseId");
    }

    public void setShowcaseId(String showcaseId) {
         putData("showcaseId", showcaseId);
    }

    public String getCatalogueId() {
        return (String)getData("catalogueId");
    }

    public void setCatalogueId(String catalogueId) {
        putData("catalogueId", catalogueId);
    }

    public String getCompanyId() {
        return (String)getData("companyId");
    }

    public void setCompanyId(String companyId) {
        putData("companyId", companyId);
    }

    public long getTimestamp_created() {
        return (long)getData("timestamp_created");
    }

    public void setTimestamp_created(long timestamp_created) {
        putData("timestamp_created", timestamp_created);
    }

    public String getUserId() {
        return (String)getData("userId");
    }

    public void setUserId(String userId) {
        putData("userId", userId);
    }

    public HashMap<String, Object> getDetail() {
        // Returns null when "detail" was never set, because getData returns "" rather than null
        // for a missing key.
        Object detail = getData("detail");
        if (!(detail instanceof HashMap)) {
            return null;
        }
        return (HashMap<String, Object>) detail;
    }

    public void setDetail(HashMap<String, Object> detail) {
        putData("detail", detail);
    }

    /**
     * When no showcase id is set, DataManager receives "" from getData rather than null.
     */
    public Showcase getShowcase(){
        String showcaseId = getShowcaseId();
        return DataManager.getShowcase(showcaseId);
    }

    public String getVisitorId() {
        return (String) getData("visitorId");
    }

    public String getOpenId() {
        return (String) getData("open_event_id");
    }

    /**
     * Returns null in three cases: there is no detail map, imageId is absent, or imageId is not a
     * String.
     */
    public String getImageId() {
        if(this.getDetail() == null){
            return null;
        }

        Object obj = this.getDetail().get("imageId");

        if(obj != null && obj instanceof String){
            return (String) obj;
        }

        return null;

    }

    public Product getProduct(){
        return this.product;
    }

    public void setProduct(Product product){
        this.product = product;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public RealmInquiry getInquiry() {

        // A null or empty id returns before any database query; otherwise findFirst gives the
        // first record with that id, or null when none matches.
        if(getInquiryId() == null || getInquiryId().isEmpty()){
            return null;
        }else{
            return Realm.getDefaultInstance().where(RealmInquiry.class).equalTo("id", getInquiryId()).findFirst();
        }

    }

    public RealmOrder getOrder() {
        if(getOrderId() == null || getOrderId().isEmpty()){
            return null;
        }else{
            return Realm.getDefaultInstance().where(RealmOrder.class).equalTo("id", getOrderId()).findFirst();
        }
    }

    /**
     * Parses the value's text form, so a stored Long 12 gives 12.0 and the String "12.5" gives
     * 12.5; a non-numeric string throws NumberFormatException, and a missing value gives 0.0.
     */
    public Double getViewingSince() {
        if(this.getDetail() != null && this.getDetail().get("viewing_since") != null){
            return Double.parseDouble(this.getDetail().get("viewing_since").toString());
        }

        return 0.0;
    }

    /**
     * Builds a product map marked deleted from the event's detail, reading "productId" first and
     * then "product_id", the two keys the view holder reads for different event types. If neither
     * key is present, the id and the pictures key are both null.
     */
    public HashMap<String, Object> getDeletedProduct(){
        HashMap<String, Object> detail = this.getDetail() == null ? new HashMap<String, Object>() : this.getDetail();
        String productId = (String) detail.get("productId");

        if(productId == null){
            productId = (String) detail.get("product_id");
        }

        // productId is reassigned above, so this effectively final copy is what the anonymous map
        // initialisers below are allowed to capture.
        String finalId = productId;
        return new HashMap<String, Object>(){{
            put("id", finalId);
            put("deleted", true);
            put("pictures", new HashMap<String, Object>(){{
                put(finalId, new HashMap<String, Object>(){
                {
                    put("url", "https://media.istockphoto.com/vectors/red-vector-grunge-stamp-delete-vector-id486555618");
                }
            });
            }
        });
    }};
    }
}
