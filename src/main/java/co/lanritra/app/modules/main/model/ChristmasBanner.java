/*
 * The four fields have only getters, so once Gson fills them the object is read-only.
 */
package co.lanritra.app.modules.main.model;

/**
 * The Christmas offer banner of the home list, read with Gson from the config/christmasBanner node
 * (QsConfig adds dataAvailable once the node holds data).
 */
public class ChristmasBanner {

    /**
     * Stays false when the node holds nothing, which lets a caller tell an empty node from a
     * banner that is switched off.
     */
    private boolean dataAvailable;
    private boolean showChristmasBanner;
    private String title;
    private String subtitle;

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public boolean getShowChristmasBanner() {
        return showChristmasBanner;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
