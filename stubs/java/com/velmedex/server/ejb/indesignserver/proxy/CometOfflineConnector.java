// Stand-in for the publishing server: state of the offline (InDesign-less) rendering connector
package com.velmedex.server.ejb.indesignserver.proxy;

public final class CometOfflineConnector {
    private CometOfflineConnector() {
    }

    /** No offline rendering connector runs beside the stand-in. */
    public static boolean isWorking() {
        return false;
    }
}
