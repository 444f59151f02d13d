package com.fennovo.android.agent.plistparser;

import a.a.a.a.a.c_2;
import a.a.a.a.a.d;
import a.a.a.a.a.f;
import a.a.a.a.a.g;
import a.a.a.a.a.h;
import a.a.a.a.a.j;
import a.a.a.a.a.m;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Null-tolerant conversions. Each helper returns a fixed default for null input instead of
 * throwing.
 */
public final class PListParserHelper {

    private static String TAG = "PListParserHelper";
    /**
     * Returns null for null input. A non-null input must be an f, or the cast throws
     * ClassCastException.
     */
    private static Set<Map.Entry<String, h>> getEntrySet(h inputMainDict) {
        Set<Map.Entry<String, h>> entrySet = null;

        if (inputMainDict != null) {
            f mainDict = (f) inputMainDict;
            entrySet = mainDict.entrySet();
        }

        return entrySet;
    }

    /**
     * Never returns null. Null or empty text, a parse failure, or an empty result all yield an
     * empty map, and the cause is only logged.
     */
    public static HashMap<String, Object> parseDictFromString(String parsingString) {

        HashMap<String, Object> propertyVal = new HashMap<String, Object>();

        if (parsingString != null && parsingString.length() > 0) {
            Set<Map.Entry<String, h>> entrySet = null;

            try {
                // The text is encoded as UTF-8 bytes before parsing.
                InputStream responseStream = new ByteArrayInputStream(parsingString.getBytes("UTF-8"));
                entrySet = getEntrySet(m.a(responseStream));
                if (entrySet != null && entrySet.size() > 0) {

                    for (Iterator<Map.Entry<String, h>> iter = entrySet.iterator(); iter.hasNext(); ) {
                        Map.Entry<String, h> entry = iter.next();
                        propertyVal.put(entry.getKey(), entry.getValue());
                    }
                } else {
                    AppLogger.debug(TAG, "ResponseEntrySet is null or empty in parseMainDict");
                }
            } catch (UnsupportedEncodingException ex) {
                AppLogger.error(TAG, ex.getMessage(), ex);
            } catch (Exception exception) {
                AppLogger.error(TAG, exception.getMessage(), exception);
            }
        } else {
            AppLogger.debug(TAG, "Parsing String is empty or null in parseMainDict");
        }

        return propertyVal;
    }

    /**
     * Same contract as parseDictFromString, but reads the given stream directly. The stream is not
     * closed here.
     */
    public static HashMap<String, Object> parseDictFromStream(InputStream parsingStream) {

        HashMap<String, Object> propertyVal = new HashMap<String, Object>();
        Set<Map.Entry<String, h>> entrySet = null;

        if (parsingStream != null) {
            try {
                entrySet = getEntrySet(m.a(parsingStream));
            } catch (Exception exception) {
                AppLogger.error(TAG, exception.getMessage(), exception);
            }
        } else {
            AppLogger.debug(TAG, "InputStream is null in parseMainDict");
        }

        if (entrySet != null && entrySet.size() > 0) {

            for (Iterator<Map.Entry<String, h>> iter = entrySet.iterator(); iter.hasNext(); ) {
                Map.Entry<String, h> entry = iter.next();
                propertyVal.put(entry.getKey(), entry.getValue());
            }
        } else {
            AppLogger.debug(TAG, "ResponseEntrySet is null or empty in parseMainDict");
        }
        return propertyVal;
    }

    /**
     * Null gives 0, so an absent value cannot be told apart from an explicit zero.
     */
    public static int toInt(g plistScalar) {
        int returnValue = 0;
        if (plistScalar != null) {
            returnValue = plistScalar.c();
        }

        return returnValue;
    }

    public static String toStringOrEmpty(j plistElement) {
        String returnValue = "";
        if (plistElement != null) {
            returnValue = plistElement.toString();
        }

        return returnValue;
    }

    /**
     * A null value counts as true.
     */
    public static boolean toBooleanDefaultTrue(g plistScalar) {
        boolean returnValue = true;
        if (plistScalar != null) {
            returnValue = plistScalar.b();
        }

        return returnValue;
    }

    /**
     * A null value counts as false. isTrue below behaves the same way.
     */
    public static boolean toBooleanDefaultFalse(g plistScalar) {
        boolean returnValue = false;
        if (plistScalar != null) {
            returnValue = plistScalar.b();
        }

        return returnValue;
    }


    public static boolean isTrue(g plistScalar) {
        boolean returnValue = false;
        if (plistScalar != null) {
            returnValue = plistScalar.b();
        }

        return returnValue;
    }

    /**
     * Returns the argument unchanged, including null.
     */
    public static c_2 ensureArray(c_2 array) {
        c_2 returnValue = null;
        if (array != null) {
            returnValue = array;
        }

        return returnValue;
    }

    /**
     * Null gives "".
     */
    public static String dataToString(d dataElement) {
        String returnValue = "";
        if (dataElement != null) {
            returnValue = dataElement.a();
        }

        return returnValue;
    }

    /**
     * Returns the argument unchanged, including null.
     */
    public static f ensureDict(f dict) {
        f returnValue = null;
        if (dict != null) {
            returnValue = dict;
        }

        return returnValue;
    }
}
