/*
 * A single callback that takes the chosen target and an untyped payload whose kind depends on the
 * caller.
 */
package co.lanritra.app;

/**
 * Receives the share target picked in a share menu, with what is shared: SharePopupMenu passes
 * the Showcase whose link is shared, WebsiteSharePopup the text (the website link) to share.
 */
public interface ShareCallback<T> {
    void shareOn(T shareOn, Object data);
}
