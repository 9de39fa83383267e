/*
 * Gson reads url from the reply's "url" key; without that key getUrl returns null.
 */
package co.lanritra.app.modules.cataloguedownload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET v1/catalogue/pdf/download: where the catalogue's PDF can be downloaded.
 */
public class DownloadCataloguePdf {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
