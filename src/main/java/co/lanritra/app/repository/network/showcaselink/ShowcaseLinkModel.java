/*
 * Gson-filled answer with no setters. The publish flag is a boxed Boolean so it can hold the null
 * given for non-single links, and callers must check it before unboxing.
 */
package co.lanritra.app.repository.network.showcaselink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A shareable link (answer of POST v1/showcase/link). For a single catalogue it also says whether
 * the catalogue is published to the company's home page; null otherwise.
 */
public class ShowcaseLinkModel {

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("areCataloguePublishedToHomepage")
    @Expose
    private Boolean areCataloguePublishedToHomepage;

    public String getLink() {
        return link;
    }

    public Boolean isAreCataloguePublishedToHomepage() {
        return areCataloguePublishedToHomepage;
    }
}
