/*
 * Plain holder of one price option. The index and name are fixed, and the dialog view model
 * changes the selected flag so that only one option is true.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

/**
 * One way of filtering by price. The index is the range type the search model and the selected
 * chips use (0 equals, 1 range, 2 less than, 3 more than); the name "range" shows the min and max
 * fields instead of the single price field.
 */
public class PriceOption {

    private final int index;
    private final String name;
    /**
     * Changed only through setSelected; the view model clears it on every other option first.
     */
    private boolean selected;

    public PriceOption(int index, String name, boolean selected) {
        this.index = index;
        this.name = name;
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
