// Stand-in for the publishing server: the translations of the planner plugin: language -> key -> text
package com.velmedex.planning.ejb.gui;

import java.util.HashMap;
import java.util.Map;

public class Translations {
    private Map<String, Map<String, String>> languages = new HashMap<String, Map<String, String>>();

    public Map<String, Map<String, String>> getLanguages() { return languages; }
    public void setLanguages(Map<String, Map<String, String>> languages) { this.languages = languages; }
}
