package com.velmedex.report.server;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** Pattern of a raw date, as the server keeps dates. */
    private static final String RAW_PATTERN = "yyyyMMddHHmmss";

    /** Pattern of a date as the client shows and reads it. */
    private static final String FORMATTED_PATTERN = "yyyy.MM.dd HH:mm:ss";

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

    /**
     * Returns the given value, or the default value if the value is null, empty or blank.
     * @param value value to evaluate
     * @param defaultValue value to return in case of null, empty or blank
     * @return the given value on success
     */
    public static String ifEmptyOrNull(Object value, String defaultValue) {
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        return value.toString();
    }

    /**
     * Returns the digits of a date text, e.g. "2024.05.17 08:30:00" gives "20240517083000".
     * @param date date text in any separator style
     * @return the raw date, or null for null
     */
    public static String convertStringDate2RawDate(String date) {
        if (date == null) {
            return null;
        }
        return date.replaceAll("\\D", "");
    }

    /**
     * Returns a date as raw date text (yyyyMMddHHmmss).
     * @param date date to convert
     * @return the raw date, or null for null
     */
    public static String getRAWDate(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(RAW_PATTERN).format(date);
    }

    /**
     * Returns a date as yyyy.MM.dd HH:mm:ss, the pattern the client shows and reads.
     * @param date a Date, or a date text (raw or formatted) of which at least the day is given
     * @param forDisplay true where the value is only shown; every value gets the same pattern
     * @return the formatted date, "" for null, the text unchanged if it holds no day
     */
    public static String getFormattedYMDHMSDate(Object date, boolean forDisplay) {
        if (date == null) {
            return "";
        }
        if (date instanceof Date) {
            return new SimpleDateFormat(FORMATTED_PATTERN).format((Date) date);
        }
        String raw = toRaw14(date.toString());
        if (raw == null) {
            return date.toString();
        }
        return raw.substring(0, 4) + "." + raw.substring(4, 6) + "." + raw.substring(6, 8) + " "
            + raw.substring(8, 10) + ":" + raw.substring(10, 12) + ":" + raw.substring(12, 14);
    }

    /**
     * Returns the date of a date text (raw or formatted); a missing time is midnight.
     * @param date date text of which at least the day is given
     * @return the date
     * @throws IllegalArgumentException if the text holds no date
     */
    public static Date getDate(String date) {
        String raw = date != null ? toRaw14(date) : null;
        if (raw == null) {
            throw new IllegalArgumentException("Not a date: " + date);
        }
        try {
            return new SimpleDateFormat(RAW_PATTERN).parse(raw);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date, e);
        }
    }

    /**
     * Returns a duration in seconds with one decimal, e.g. 90000 gives "90.0" and 0 gives ".0".
     * @param millis duration in milliseconds
     * @return the formatted duration
     */
    public static String statsTimeFormat(long millis) {
        return new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(millis / 1000.0);
    }

    /**
     * Returns the raw date of a date text padded to yyyyMMddHHmmss.
     * @param date date text
     * @return the raw date, or null if the text holds less than a day
     */
    private static String toRaw14(String date) {
        String raw = convertStringDate2RawDate(date);
        if (raw.length() < 8) {
            return null;
        }
        return (raw + "000000").substring(0, 14);
    }
}
