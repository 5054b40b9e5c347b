// Stand-in for the publishing server: calls a method of a server plugin; the facade stand-in answers from its seed data
package com.priint.pubserver.parameterparser;

import com.velmedex.server.ejb.facade.FacadeSessionArea;

public final class ReflectionAPIUtils {
    private ReflectionAPIUtils() {
    }

    /** The result of the plugin method (callers cast it to what the method returns). */
    public static Object callPluginMethod(String pluginName, String methodName, Object[] params) {
        return FacadeSessionArea.callPlugin(pluginName, methodName, params);
    }
}
