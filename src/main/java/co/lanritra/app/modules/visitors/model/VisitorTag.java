/*
 * A mutable holder that VisitorTagAdapter reads. Only the name is final, and setSelected is the
 * only way the selection changes after construction.
 */
package co.lanritra.app.modules.visitors.model;

import co.lanritra.app.modules.visitors.adapter.VisitorTagAdapter;

/**
 * A visitor filter chip (All, Hot, Warm, With phone ...): its name, its icons when selected and
 * not, the title and explanation shown on its upgrade card, its colour and its row type.
 */
public class VisitorTag {

    private final String tagName;
    /**
     * Drawable resource ids; VisitorTagAdapter shows an icon only when the value is above 0.
     */
    private int selectedTagImage;
    private int unselectedTagImage;
    private boolean selected;
    private String cardTagName;
    private String explanation;
    /**
     * A colour int used for the chip's outline, and for either its fill or its text.
     */
    private int tagColor;
    /**
     * Decides which row kind VisitorTagAdapter inflates; its ordinal is the adapter's view type.
     */
    private VisitorTagAdapter.ViewType viewType;

    public VisitorTag(String tagName, int selectedTagImage, int unselectedTagImage, boolean selected,
                      String cardTagName, String explanation, int tagColor, VisitorTagAdapter.ViewType viewType) {
        this.tagName = tagName;
        this.selectedTagImage = selectedTagImage;
        this.unselectedTagImage = unselectedTagImage;
        this.selected = selected;
        this.cardTagName = cardTagName;
        this.explanation = explanation;
        this.tagColor = tagColor;
        this.viewType = viewType;
    }

    /**
     * A tag known by its name only.
     */
    public VisitorTag(String tagName) {
        // Leaves every other field at its default: icons 0, not selected, colour 0 (transparent),
        // null texts and no view type. VisitorTagAdapter reads the view type of every tag it
        // shows.
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public int getSelectedTagImage() {
        return selectedTagImage;
    }

    public int getUnselectedTagImage() {
        return unselectedTagImage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTagColor() {
        return tagColor;
    }

    public VisitorTagAdapter.ViewType getViewType() {
        return viewType;
    }

    public String getCardTagName() {
        return cardTagName;
    }

    public String getExplanation() {
        return explanation;
    }
}
