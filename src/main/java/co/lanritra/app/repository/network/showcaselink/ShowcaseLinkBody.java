/*
 * Builds the request for a shareable link through three factory methods. Each sets type and only
 * the fields its kind of link uses, and the private constructor forces callers through them.
 * Fields a factory leaves unset stay null. refresh is a primitive, so it is always present.
 */
package co.lanritra.app.repository.network.showcaselink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Asks for a shareable link. type says which: "CATALOGUE" (one catalogue, or one product of it
 * when productId is set), "MULTI_CATALOGUE" (several catalogues), "PHONE" (one catalogue link per
 * showcase, made for one customer's phone) or "RESELL" (a resell link of a showcase). refresh asks
 * the server to rebuild the link's catalogue data first.
 */
public class ShowcaseLinkBody {

    @SerializedName("type")
    @Expose
    private final String type;

    @SerializedName("catalogueIds")
    @Expose
    private List<String> catalogueIds;

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("showcaseIds")
    @Expose
    private List<String> showcaseIds;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("customerName")
    @Expose
    private String customerName;

    @SerializedName("refresh")
    @Expose
    private final boolean refresh;

    private ShowcaseLinkBody(String type, boolean refresh) {
        this.type = type;
        this.refresh = refresh;
    }

    public static ShowcaseLinkBody catalogue(List<String> catalogueIds, String productId, boolean refresh) {
        // The type comes from the list size. Exactly one id gives CATALOGUE, and any other count,
        // including zero, gives MULTI_CATALOGUE; for example, ["a"] with productId "p" asks for
        // that product's link. A null list throws NullPointerException here.
        ShowcaseLinkBody body = new ShowcaseLinkBody(catalogueIds.size() == 1 ? "CATALOGUE" : "MULTI_CATALOGUE", refresh);
        body.catalogueIds = catalogueIds;
        body.productId = productId;
        return body;
    }

    public static ShowcaseLinkBody phone(List<String> showcaseIds, String countryCode, String phone, String customerName, boolean refresh) {
        // The country code and the number are kept as separate fields. customerName is stored as
        // given, even if it is null.
        ShowcaseLinkBody body = new ShowcaseLinkBody("PHONE", refresh);
        body.showcaseIds = showcaseIds;
        body.countryCode = countryCode;
        body.phone = phone;
        body.customerName = customerName;
        return body;
    }

    public static ShowcaseLinkBody resell(List<String> showcaseIds, boolean refresh) {
        ShowcaseLinkBody body = new ShowcaseLinkBody("RESELL", refresh);
        body.showcaseIds = showcaseIds;
        return body;
    }
}
