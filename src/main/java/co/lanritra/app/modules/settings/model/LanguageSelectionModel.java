/*
 * Holds the fixed table of offered language codes and their native names in display order. It
 * builds one selectable model per entry, marking the one whose language part matches a given
 * language. getLanguagePart turns a full code into that part, and callers use it both to match and
 * to save a choice. The selected flag can be changed, and callers keep a single entry selected.
 */
package co.lanritra.app.modules.settings.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A language the app and the catalogues can be shown in: its code ("es_ES") and its name in that
 * language ("Español"), and whether it is the one chosen.
 */
public class LanguageSelectionModel {

    /**
     * A LinkedHashMap keeps insertion order, which is the order the languages are listed in; the
     * values are always Strings, hence the cast in getLanguages.
     */
    private static final LinkedHashMap<String, Object> LANGUAGES = new LinkedHashMap<>();

    static {
        LANGUAGES.put("en_US", "English");
        LANGUAGES.put("es_ES", "Español");
        LANGUAGES.put("pt_BR", "Português");
    }

    private final String code;
    private final String name;
    private boolean selected;

    public LanguageSelectionModel(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Language code to language name, in the order they are offered.
     */
    public static Map<String, Object> getLanguageMap() {
        // Returns the static map itself, not a copy, so a caller that changes it changes the list
        // for everyone.
        return LANGUAGES;
    }

    /**
     * One model per language; selected is the one whose language part ("es") is selectedLanguage.
     */
    public static List<LanguageSelectionModel> getLanguages(String selectedLanguage) {
        List<LanguageSelectionModel> languages = new ArrayList<>();
        for (Map.Entry<String, Object> entry : LANGUAGES.entrySet()) {
            String code = entry.getKey();
            // For example "pt_BR" gives "pt", which matches a selectedLanguage of "pt"; a null
            // selectedLanguage matches nothing because equals(null) is false.
            languages.add(new LanguageSelectionModel(code, (String) entry.getValue(), getLanguagePart(code).equals(selectedLanguage)));
        }
        return languages;
    }

    /** "es" of "es_ES". */
    public static String getLanguagePart(String code) {
        int separator = code.indexOf('_');
        // Cuts at the first underscore, so "es_ES" gives "es", "zh_Hant_TW" gives "zh", and a code
        // without one, such as "en", comes back whole.
        return separator < 0 ? code : code.substring(0, separator);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Changes only this entry; keeping the others unselected is left to the caller.
        this.selected = selected;
    }
}
