/*
 * Gson model of a group member. Its id, name, phone and email come from JSON, while iconColor,
 * isDeleting and selected are transient row state that Gson skips, so after parsing they are null
 * or false. getColor only picks a colour from the fixed palette by list position; iconColor
 * changes only through setIconColor.
 */
package co.lanritra.app.models.groupmanagement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact in a contact group, with the state of its row in the members list.
 */
public class GroupMember {

    /**
     * Icon colours given to members in turn, by their position in the list.
     */
    private static final String[] ICON_COLORS = {
            "#F06292", "#7986CB", "#4DB6AC", "#FFB74D", "#9575CD", "#4FC3F7", "#AED581", "#FF8A65"
    };

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("email")
    @Expose
    private String email;

    private transient String iconColor;
    private transient boolean isDeleting;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getIconColor() {
        return iconColor;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The icon colour for the member at this position of the list.
     */
    public String getColor(int position) {
        // Wraps around the eight colours: position 10 gives 10 % 8 = 2, the third colour, and -3
        // is treated as 3. Math.abs(Integer.MIN_VALUE) stays negative, but that value is a
        // multiple of 8, so it gives index 0.
        return ICON_COLORS[Math.abs(position) % ICON_COLORS.length];
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIsDeleting(boolean isDeleting) {
        this.isDeleting = isDeleting;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
