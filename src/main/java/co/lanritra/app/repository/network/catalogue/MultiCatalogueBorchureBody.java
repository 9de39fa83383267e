/*
 * Immutable Gson request body for one brochure that spans several catalogues. Its four values are
 * set once in the constructor and serialized under the keys homepageCatalogues, client, version
 * and language. A false homepageCatalogues places no home-page limit on the catalogues.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/catalogue/multi-catalogue-brochure: one brochure of the company's catalogues,
 * only those on its website home page when homepageCatalogues is true; client, version and
 * language as for the single-catalogue brochure.
 */
public class MultiCatalogueBorchureBody {

    @SerializedName("homepageCatalogues")
    @Expose
    private final boolean homepageCatalogues;

    @SerializedName("client")
    @Expose
    private final String client;

    @SerializedName("version")
    @Expose
    private final int version;

    @SerializedName("language")
    @Expose
    private final String language;

    public MultiCatalogueBorchureBody(boolean homepageCatalogues, String client, int version, String language) {
        this.homepageCatalogues = homepageCatalogues;
        this.client = client;
        this.version = version;
        this.language = language;
    }
}
