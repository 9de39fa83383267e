/*
 * Immutable, so a new instance stands for each state. RequestDemoViewHolder reads only isLoading
 * and never the link.
 */
package co.lanritra.app.modules.main.model;

/**
 * The request-a-demo header of the home list: the demo booking link, and whether the link is being
 * fetched (the header then shows progress).
 */
public class RequestDemoModel {

    private final String link;
    private final boolean loading;

    public RequestDemoModel(String link, boolean loading) {
        this.link = link;
        this.loading = loading;
    }

    public String getLink() {
        return link;
    }

    public boolean isLoading() {
        return loading;
    }
}
