// Stand-in for the publishing server: lookup of the planner translations by language (language codes ignore case)
package com.velmedex.planning.ejb.translations;

import java.util.HashMap;
import java.util.Map;

import com.velmedex.planning.ejb.gui.Translations;

public class TranslationsMap {
    private final Map<String, Map<String, String>> byLanguage = new HashMap<String, Map<String, String>>();

    public TranslationsMap(Translations translations) {
        if (translations != null && translations.getLanguages() != null) {
            for (Map.Entry<String, Map<String, String>> entry : translations.getLanguages().entrySet()) {
                byLanguage.put(entry.getKey().toLowerCase(), new HashMap<String, String>(entry.getValue()));
            }
        }
    }

    /** All texts of a language by key; empty for an unknown language. */
    public Map<String, String> getMapOfTranslations(String language) {
        Map<String, String> texts = language == null ? null : byLanguage.get(language.toLowerCase());
        return texts != null ? texts : new HashMap<String, String>();
    }

    /** The text of a key in a language, or null. */
    public String getTranslation(String key, String language) {
        return getMapOfTranslations(language).get(key);
    }
}
