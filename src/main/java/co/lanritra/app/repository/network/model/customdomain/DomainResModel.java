/*
 * Gson fills domainLink from the JSON "domainLink" key; the class has no setters.
 */
package co.lanritra.app.repository.network.model.customdomain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET v1/domain: the link of the company's website (its own domain when connected); empty
 * when the company has no website yet.
 */
public class DomainResModel {

    @SerializedName("domainLink")
    @Expose
    private String domainLink;

    /**
     * Null when the answer had no "domainLink" key, which is a different case from the empty link.
     */
    public String getDomainLink() {
        return domainLink;
    }
}
