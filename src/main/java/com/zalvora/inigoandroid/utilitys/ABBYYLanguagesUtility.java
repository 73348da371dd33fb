/*
 * Maps human-readable language names, as shown to a user, to the language identifiers used for
 * text recognition. The constructor fills one name-to-code map, getLanguages exposes its names for
 * picking, and getLanguageCode turns a picked name back into a code, falling back to English.
 */
package com.zalvora.inigoandroid.utilitys;

import java.util.ArrayList;
import java.util.HashMap;

public class ABBYYLanguagesUtility {

    private HashMap<String, String> languages = new HashMap<>();

    public ABBYYLanguagesUtility() {
        languages.put("Chinese Simplified", "ChinesePRC");
        languages.put("Chinese Traditional", "ChineseTaiwan");
        languages.put("Czech", "Czech");
        languages.put("Danish", "Danish");
        languages.put("Dutch (Netherlands)", "Dutch");
        languages.put("English", "English");
        languages.put("Estonian", "Estonian");
        languages.put("Finnish", "Finnish");
        languages.put("French", "French");
        languages.put("German", "German");
        languages.put("Greek", "Greek");
        languages.put("Hungarian", "Hungarian");
        languages.put("Indonesian", "Indonesian");
        languages.put("Italian", "Italian");
        languages.put("Japanese", "Japanese");
        languages.put("Korean", "Korean");
        languages.put("NorwegianNynorsk + NorwegianBokmal", "Norwegian");
        languages.put("Norwegian (Bokmal)", "NorwegianBokmal");
        languages.put("Norwegian (Nynorsk)", "NorwegianNynorsk");
        languages.put("Polish", "Polish");
        languages.put("Portuguese (Brazil)", "PortugueseBrazilian");
        languages.put("Portuguese (Portugal)", "PortugueseStandard");
        languages.put("Russian", "Russian");
        languages.put("Spanish", "Spanish");
        languages.put("Swedish", "Swedish");
        languages.put("Turkish", "Turkish");
        languages.put("Ukrainian", "Ukrainian");
    }

    /**
     * Copies the keys into a new list in HashMap iteration order, which is neither alphabetical
     * nor the insertion order above, so a sorted display needs a sort by the caller.
     */
    public ArrayList<String> getLanguages() {
        ArrayList<String> languages = new ArrayList<>();

        for (String key : this.languages.keySet()) {
            languages.add(key);
        }

        return languages;
    }

    /**
     * Exact, case-sensitive key lookup: "Norwegian (Bokmal)" gives "NorwegianBokmal", while
     * "norwegian (bokmal)", an unlisted name or null all give "English".
     */
    public String getLanguageCode(String language) {
        if (languages.containsKey(language)) {
            return languages.get(language);
        } else {
            return "English";
        }
    }

}
