/*
 * Holds read-only values filled by Gson from the id, title and selected keys. selected is a
 * primitive boolean, so a response without that key yields false, never null.
 */
package co.lanritra.app.models.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the values offered for a catalogue theme setting (such as the action button): its id,
 * the label shown for it, and whether it is the catalogue's current choice.
 */
public class ThemeSettingsModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
