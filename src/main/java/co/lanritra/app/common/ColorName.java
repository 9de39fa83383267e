/*
 * Serves a fixed table of named colours as a lazily built singleton list, one row per name with
 * its hex code and its red, green and blue components. Every field is a string, so the components
 * must be parsed before use, e.g. Integer.parseInt(row.get(2)) for red. Several colours appear
 * twice, under the Gray and Grey spellings with identical values, so names are unique but hex
 * codes are not. Where X11 and CSS disagree, the rows take the X11 values, e.g. Gray is
 * 190,190,190 and Green is 0,255,0.
 */
package co.lanritra.app.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Named colours (the X11/CSS colour names) that a colour option can be picked from by name.
 */
public class ColorName {

    /**
     * Each row: hex code, name, red, green, blue (0 to 255).
     */
    private static final String[][] COLORS = {
            {"#FFFAFA", "Snow", "255", "250", "250"},
            {"#F8F8FF", "Ghost White", "248", "248", "255"},
            {"#F5F5F5", "White Smoke", "245", "245", "245"},
            {"#DCDCDC", "Gainsboro", "220", "220", "220"},
            {"#FFFAF0", "Floral White", "255", "250", "240"},
            {"#FDF5E6", "Old Lace", "253", "245", "230"},
            {"#FAF0E6", "Linen", "250", "240", "230"},
            {"#FAEBD7", "Antique White", "250", "235", "215"},
            {"#FFEFD5", "Papaya Whip", "255", "239", "213"},
            {"#FFEBCD", "Blanched Almond", "255", "235", "205"},
            {"#FFE4C4", "Bisque", "255", "228", "196"},
            {"#FFDAB9", "Peach Puff", "255", "218", "185"},
            {"#FFDEAD", "Navajo White", "255", "222", "173"},
            {"#FFE4B5", "Moccasin", "255", "228", "181"},
            {"#FFF8DC", "Cornsilk", "255", "248", "220"},
            {"#FFFFF0", "Ivory", "255", "255", "240"},
            {"#FFFACD", "Lemon Chiffon", "255", "250", "205"},
            {"#FFF5EE", "Seashell", "255", "245", "238"},
            {"#F0FFF0", "Honeydew", "240", "255", "240"},
            {"#F5FFFA", "Mint Cream", "245", "255", "250"},
            {"#F0FFFF", "Azure", "240", "255", "255"},
            {"#F0F8FF", "Alice Blue", "240", "248", "255"},
            {"#E6E6FA", "Lavender", "230", "230", "250"},
            {"#FFF0F5", "Lavender Blush", "255", "240", "245"},
            {"#FFE4E1", "Misty Rose", "255", "228", "225"},
            {"#FFFFFF", "White", "255", "255", "255"},
            {"#000000", "Black", "0", "0", "0"},
            {"#2F4F4F", "Dark Slate Gray", "47", "79", "79"},
            {"#2F4F4F", "Dark Slate Grey", "47", "79", "79"},
            {"#696969", "Dim Gray", "105", "105", "105"},
            {"#696969", "Dim Grey", "105", "105", "105"},
            {"#708090", "Slate Gray", "112", "128", "144"},
            {"#708090", "Slate Grey", "112", "128", "144"},
            {"#778899", "Light Slate Gray", "119", "136", "153"},
            {"#778899", "Light Slate Grey", "119", "136", "153"},
            {"#BEBEBE", "Gray", "190", "190", "190"},
            {"#BEBEBE", "Grey", "190", "190", "190"},
            {"#D3D3D3", "Light Grey", "211", "211", "211"},
            {"#D3D3D3", "Light Gray", "211", "211", "211"},
            {"#191970", "Midnight Blue", "25", "25", "112"},
            {"#000080", "Navy", "0", "0", "128"},
            {"#000080", "Navy Blue", "0", "0", "128"},
            {"#6495ED", "Cornflower Blue", "100", "149", "237"},
            {"#483D8B", "Dark Slate Blue", "72", "61", "139"},
            {"#6A5ACD", "Slate Blue", "106", "90", "205"},
            {"#7B68EE", "Medium Slate Blue", "123", "104", "238"},
            {"#8470FF", "Light Slate Blue", "132", "112", "255"},
            {"#0000CD", "Medium Blue", "0", "0", "205"},
            {"#4169E1", "Royal Blue", "65", "105", "225"},
            {"#0000FF", "Blue", "0", "0", "255"},
            {"#1E90FF", "Dodger Blue", "30", "144", "255"},
            {"#00BFFF", "Deep Sky Blue", "0", "191", "255"},
            {"#87CEEB", "Sky Blue", "135", "206", "235"},
            {"#87CEFA", "Light Sky Blue", "135", "206", "250"},
            {"#4682B4", "Steel Blue", "70", "130", "180"},
            {"#B0C4DE", "Light Steel Blue", "176", "196", "222"},
            {"#ADD8E6", "Light Blue", "173", "216", "230"},
            {"#B0E0E6", "Powder Blue", "176", "224", "230"},
            {"#AFEEEE", "Pale Turquoise", "175", "238", "238"},
            {"#00CED1", "Dark Turquoise", "0", "206", "209"},
            {"#48D1CC", "Medium Turquoise", "72", "209", "204"},
            {"#40E0D0", "Turquoise", "64", "224", "208"},
            {"#00FFFF", "Cyan", "0", "255", "255"},
            {"#E0FFFF", "Light Cyan", "224", "255", "255"},
            {"#5F9EA0", "Cadet Blue", "95", "158", "160"},
            {"#66CDAA", "Medium Aquamarine", "102", "205", "170"},
            {"#7FFFD4", "Aquamarine", "127", "255", "212"},
            {"#006400", "Dark Green", "0", "100", "0"},
            {"#556B2F", "Dark Olive Green", "85", "107", "47"},
            {"#8FBC8F", "Dark Sea Green", "143", "188", "143"},
            {"#2E8B57", "Sea Green", "46", "139", "87"},
            {"#3CB371", "Medium Sea Green", "60", "179", "113"},
            {"#20B2AA", "Light Sea Green", "32", "178", "170"},
            {"#98FB98", "Pale Green", "152", "251", "152"},
            {"#00FF7F", "Spring Green", "0", "255", "127"},
            {"#7CFC00", "Lawn Green", "124", "252", "0"},
            {"#00FF00", "Green", "0", "255", "0"},
            {"#7FFF00", "Chartreuse", "127", "255", "0"},
            {"#00FA9A", "Medium Spring Green", "0", "250", "154"},
            {"#ADFF2F", "Green Yellow", "173", "255", "47"},
            {"#32CD32", "Lime Green", "50", "205", "50"},
            {"#9ACD32", "Yellow Green", "154", "205", "50"},
            {"#228B22", "Forest Green", "34", "139", "34"},
            {"#6B8E23", "Olive Drab", "107", "142", "35"},
            {"#BDB76B", "Dark Khaki", "189", "183", "107"},
            {"#F0E68C", "Khaki", "240", "230", "140"},
            {"#EEE8AA", "Pale Goldenrod", "238", "232", "170"},
            {"#FAFAD2", "Light Goldenrod Yellow", "250", "250", "210"},
            {"#FFFFE0", "Light Yellow", "255", "255", "224"},
            {"#FFFF00", "Yellow", "255", "255", "0"},
            {"#FFD700", "Gold", "255", "215", "0"},
            {"#EEDD82", "Light Goldenrod", "238", "221", "130"},
            {"#DAA520", "Goldenrod", "218", "165", "32"},
            {"#B8860B", "Dark Goldenrod", "184", "134", "11"},
            {"#BC8F8F", "Rosy Brown", "188", "143", "143"},
            {"#CD5C5C", "Indian Red", "205", "92", "92"},
            {"#8B4513", "Saddle Brown", "139", "69", "19"},
            {"#A0522D", "Sienna", "160", "82", "45"},
            {"#CD853F", "Peru", "205", "133", "63"},
            {"#DEB887", "Burlywood", "222", "184", "135"},
            {"#F5F5DC", "Beige", "245", "245", "220"},
            {"#F5DEB3", "Wheat", "245", "222", "179"},
            {"#F4A460", "Sandy Brown", "244", "164", "96"},
            {"#D2B48C", "Tan", "210", "180", "140"},
            {"#D2691E", "Chocolate", "210", "105", "30"},
            {"#B22222", "Firebrick", "178", "34", "34"},
            {"#A52A2A", "Brown", "165", "42", "42"},
            {"#E9967A", "Dark Salmon", "233", "150", "122"},
            {"#FA8072", "Salmon", "250", "128", "114"},
            {"#FFA07A", "Light Salmon", "255", "160", "122"},
            {"#FFA500", "Orange", "255", "165", "0"},
            {"#FF8C00", "Dark Orange", "255", "140", "0"},
            {"#FF7F50", "Coral", "255", "127", "80"},
            {"#F08080", "Light Coral", "240", "128", "128"},
            {"#FF6347", "Tomato", "255", "99", "71"},
            {"#FF4500", "Orange Red", "255", "69", "0"},
            {"#FF0000", "Red", "255", "0", "0"},
            {"#FF69B4", "Hot Pink", "255", "105", "180"},
            {"#FF1493", "Deep Pink", "255", "20", "147"},
            {"#FFC0CB", "Pink", "255", "192", "203"},
            {"#FFB6C1", "Light Pink", "255", "182", "193"},
            {"#DB7093", "Pale Violet Red", "219", "112", "147"},
            {"#B03060", "Maroon", "176", "48", "96"},
            {"#C71585", "Medium Violet Red", "199", "21", "133"},
            {"#D02090", "Violet Red", "208", "32", "144"},
            {"#FF00FF", "Magenta", "255", "0", "255"},
            {"#EE82EE", "Violet", "238", "130", "238"},
            {"#DDA0DD", "Plum", "221", "160", "221"},
            {"#DA70D6", "Orchid", "218", "112", "214"},
            {"#BA55D3", "Medium Orchid", "186", "85", "211"},
            {"#9932CC", "Dark Orchid", "153", "50", "204"},
            {"#9400D3", "Dark Violet", "148", "0", "211"},
            {"#8A2BE2", "Blue Violet", "138", "43", "226"},
            {"#A020F0", "Purple", "160", "32", "240"},
            {"#9370DB", "Medium Purple", "147", "112", "219"},
            {"#D8BFD8", "Thistle", "216", "191", "216"},
            {"#A9A9A9", "Dark Grey", "169", "169", "169"},
            {"#A9A9A9", "Dark Gray", "169", "169", "169"},
            {"#00008B", "Dark Blue", "0", "0", "139"},
            {"#008B8B", "Dark Cyan", "0", "139", "139"},
            {"#8B008B", "Dark Magenta", "139", "0", "139"},
            {"#8B0000", "Dark Red", "139", "0", "0"},
            {"#90EE90", "Light Green", "144", "238", "144"}
    };

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static ColorName ourInstance;

    /**
     * Holds one inner list per row of COLORS, in table order, indexed 0 hex code, 1 name, 2 red, 3
     * green, 4 blue.
     */
    private final List<List<String>> colorList;

    /**
     * synchronized so that concurrent first calls cannot build two separate tables.
     */
    public static synchronized ColorName getInstance() {
        if (ourInstance == null) {
            ourInstance = new ColorName();
        }
        return ourInstance;
    }

    private ColorName() {
        // The table is built once, here in the private constructor, so it costs nothing until a
        // caller first asks for the colours.
        List<List<String>> list = new ArrayList<>();
        for (String[] color : COLORS) {
            // Arrays.asList wraps the row array itself without copying it. Each inner list is
            // therefore fixed-size: add and remove throw UnsupportedOperationException, and set
            // writes through to the row in COLORS.
            list.add(Arrays.asList(color));
        }
        // Assigned only after the loop, so the final field never refers to a half-filled list.
        colorList = list;
    }

    /**
     * The colours as rows of hex code, name, red, green and blue.
     */
    public List<List<String>> getColorList() {
        // Returns the same list object on every call, so all callers share one table in COLORS
        // order. A search by hex code that stops at the first match gets whichever spelling is
        // listed first. For example, #2F4F4F gives Dark Slate Gray, but #D3D3D3 gives Light Grey
        // and #A9A9A9 gives Dark Grey.
        return colorList;
    }
}
