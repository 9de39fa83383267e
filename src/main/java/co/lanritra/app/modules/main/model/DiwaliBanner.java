/*
 * Only getters exist, so title and subtitle are filled from outside; DiwaliOfferViewHolder
 * replaces an empty title.
 */
package co.lanritra.app.modules.main.model;

/**
 * The Diwali offer banner of the home list.
 */
public class DiwaliBanner {

    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
