// Stand-in for the publishing server: release name and translation of message keys
package com.velmedex.cas.server;

import com.priint.pubserver.parameterparser.ReflectionAPIUtils;
import com.velmedex.planning.ejb.gui.Translations;
import com.velmedex.planning.ejb.translations.TranslationsMap;
import com.velmedex.server.ejb.connection.SessionInfo;

public final class Constants {
    public static final String RELEASE = "1.0-SNAPSHOT";

    private static final String PLANNER_PLUGIN = "com.priint.pubserver.plugins.priintplanner.PriintPlannerPlugin";

    private Constants() {
    }

    /** The text of a key in the session's language, or the key itself when there is none. */
    public static String getTranslate(String sessionID, String key) {
        SessionInfo session = sessionID == null ? null : SessionInfo.getSessions().get(sessionID);
        if (session == null) {
            return key;
        }
        Translations translations = (Translations) ReflectionAPIUtils.callPluginMethod(PLANNER_PLUGIN, "getTranslations", new Object[0]);
        String text = new TranslationsMap(translations).getTranslation(key, session.getLanguage());
        return text == null || text.isEmpty() ? key : text;
    }
}
