// Stand-in for the publishing server: finds server beans by their JNDI names
package com.velmedex.server.utils;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.velmedex.server.ejb.indesignserver.InDesignServerSettings;

public final class CometServer4ServiceLocator {
    private CometServer4ServiceLocator() {
    }

    /** The one locator. */
    public enum ServiceLocatorEnum {
        INSTANCE;

        public InDesignServerSettings getInDesignServerSettings() throws NamingException {
            return (InDesignServerSettings) new InitialContext().lookup("java:module/InDesignServerSettingsBean");
        }
    }
}
