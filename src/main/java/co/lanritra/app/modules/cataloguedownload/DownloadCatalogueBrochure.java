/*
 * Gson fills url from the reply's "url" key and leaves it null when the key is absent. @Expose
 * matters only to a Gson built to require it.
 */
package co.lanritra.app.modules.cataloguedownload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the catalogue brochure downloads (GET v1/catalogue/brochure/download, POST
 * v1/catalogue/multi-catalogue-brochure): where the brochure (a PDF) can be downloaded.
 */
public class DownloadCatalogueBrochure {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
