// Stand-in for the publishing server: date formatting for configurations of the user manager
package com.priint.pubserver.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PubServerUtils {
    private PubServerUtils() {
    }

    /** The date as yyyy-MM-dd'T'HH:mm:ss. */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }
}
