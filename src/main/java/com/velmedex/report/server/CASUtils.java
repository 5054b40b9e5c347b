package com.velmedex.report.server;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * internal helper class.
 */
public final class CASUtils {
    /** The Log object. */
    private static final Logger logger = LoggerFactory.getLogger(CASUtils.class);

    private static final String ERROR_COLON = "Error: ";

    private CASUtils() {
    // Hide the constructor for this util class
    }

    /**
     * Returns the decoded text of a base64 block.
     * @param textIn string to decode
     * @param decode should decoded or not
     * @return decoded text, or the given text if it could not be decoded
     */
    public static String getBase64Decoded(String textIn, boolean decode) {
        if (!decode || textIn == null) {
            return textIn;
        }
        try {
            return new String(DatatypeConverter.parseBase64Binary(textIn.replaceAll("\\s+", "")));
        } catch (Exception e) {
            logger.error(ERROR_COLON + e.getMessage());
            logger.debug("", e);
            return textIn;
        }
    }

    /**
     * Returns the encoded base64 of a given String.
     * @param textIn string to encode
     * @return encoded text
     */
    public static String getBase64Encoded(String textIn) {
        if (textIn == null) {
            return "";
        }
        return DatatypeConverter.printBase64Binary(textIn.getBytes());
    }

    /**
     * Returns the given value, or the default value if the value is null or
     * empty.
     * @param value value to evaluate
     * @param defaultValue value to return in case of null or empty
     * @return the given value on success
     */
    public static final String ifnull(Object value, String defaultValue) {
        if (value == null || value.equals("")) {
            return defaultValue;
        }
        return value.toString();
    }
}
