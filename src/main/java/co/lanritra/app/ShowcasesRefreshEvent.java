/*
 * An event that carries which kind of change happened and the id of the showcase it happened to;
 * both are fixed at construction.
 */
package co.lanritra.app;

/**
 * A showcase of the company was added, changed (e.g. its live visitors) or removed.
 */
public class ShowcasesRefreshEvent {

    public enum Type {
        ADDED,
        CHANGED,
        REMOVED
    }

    private final Type type;
    private final String showcaseId;

    public ShowcasesRefreshEvent(Type type, String showcaseId) {
        this.type = type;
        this.showcaseId = showcaseId;
    }

    public String getShowcaseId() {
        return showcaseId;
    }
}
