/*
 * Immutable pair naming one open: the showcase it came through and the open's own id.
 */
package co.lanritra.app.repository.visitors.model;

/**
 * One open of a catalogue link by a visitor: the showcase (link) and the open's id.
 */
public class ShowcaseOpenId {

    private final String showcaseId;
    private final String openId;

    public ShowcaseOpenId(String showcaseId, String openId) {
        this.showcaseId = showcaseId;
        this.openId = openId;
    }

    public String getShowcaseId() {
        return showcaseId;
    }

    public String getOpenId() {
        return openId;
    }
}
