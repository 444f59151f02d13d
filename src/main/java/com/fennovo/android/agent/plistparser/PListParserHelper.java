/*
 * Static helpers for reading values out of parsed property lists. The two parseDict methods turn
 * plist text or a stream into a HashMap that maps top-level keys to raw NSObject values through
 * getEntrySet. They log failures and return an empty map rather than throwing. The remaining
 * converters map a possibly null plist value to a Java value with a fixed default: 0, "", true,
 * false, or the argument itself.
 */
package com.fennovo.android.agent.plistparser;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PListParserHelper {

    private static String TAG = "PListParserHelper";
    /**
     * Returns null for null input. A non-null input must be an NSDictionary, or the cast throws
     * ClassCastException.
     */
    private static Set<Map.Entry<String, NSObject>> getEntrySet(NSObject inputMainDict) {
        Set<Map.Entry<String, NSObject>> entrySet = null;

        if (inputMainDict != null) {
            NSDictionary mainDict = (NSDictionary) inputMainDict;
            entrySet = mainDict.entrySet();
        }

        return entrySet;
    }

    /**
     * Encodes the text as UTF-8 bytes, parses them, and copies each top-level entry into a new
     * map. Values stay as NSObject and are not converted. A null or empty string, a parse error,
     * or a root that is not a dictionary, which makes the cast in getEntrySet throw inside the
     * try, is logged and yields an empty map.
     */
    public static HashMap<String, Object> parseDictFromString(String parsingString) {

        HashMap<String, Object> propertyVal = new HashMap<String, Object>();

        if (parsingString != null && parsingString.length() > 0) {
            Set<Map.Entry<String, NSObject>> entrySet = null;

            try {
                InputStream responseStream = new ByteArrayInputStream(parsingString.getBytes("UTF-8"));
                entrySet = getEntrySet(PropertyListParser.parse(responseStream));
                if (entrySet != null && entrySet.size() > 0) {

                    for (Iterator<Map.Entry<String, NSObject>> iter = entrySet.iterator(); iter.hasNext(); ) {
                        Map.Entry<String, NSObject> entry = iter.next();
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
     * Works like parseDictFromString but reads an already open stream. Only the parse sits inside
     * the try, and the entries are copied afterwards. A null stream, a parse failure or an empty
     * dictionary returns an empty map.
     */
    public static HashMap<String, Object> parseDictFromStream(InputStream parsingStream) {

        HashMap<String, Object> propertyVal = new HashMap<String, Object>();
        Set<Map.Entry<String, NSObject>> entrySet = null;

        if (parsingStream != null) {
            try {
                entrySet = getEntrySet(PropertyListParser.parse(parsingStream));
            } catch (Exception exception) {
                AppLogger.error(TAG, exception.getMessage(), exception);
            }
        } else {
            AppLogger.debug(TAG, "InputStream is null in parseMainDict");
        }

        if (entrySet != null && entrySet.size() > 0) {

            for (Iterator<Map.Entry<String, NSObject>> iter = entrySet.iterator(); iter.hasNext(); ) {
                Map.Entry<String, NSObject> entry = iter.next();
                propertyVal.put(entry.getKey(), entry.getValue());
            }
        } else {
            AppLogger.debug(TAG, "ResponseEntrySet is null or empty in parseMainDict");
        }
        return propertyVal;
    }

    /**
     * Null gives 0. Otherwise the value is the number's intValue.
     */
    public static int toInt(NSNumber plistScalar) {
        int returnValue = 0;
        if (plistScalar != null) {
            returnValue = plistScalar.intValue();
        }

        return returnValue;
    }

    public static String toStringOrEmpty(NSString plistElement) {
        String returnValue = "";
        if (plistElement != null) {
            returnValue = plistElement.toString();
        }

        return returnValue;
    }

    /**
     * Null gives true. This is used for Allow flags that should permit the action unless they are
     * explicitly turned off.
     */
    public static boolean toBooleanDefaultTrue(NSNumber plistScalar) {
        boolean returnValue = true;
        if (plistScalar != null) {
            returnValue = plistScalar.boolValue();
        }

        return returnValue;
    }

    /**
     * Null gives false. Otherwise the value is the number's boolValue.
     */
    public static boolean toBooleanDefaultFalse(NSNumber plistScalar) {
        boolean returnValue = false;
        if (plistScalar != null) {
            returnValue = plistScalar.boolValue();
        }

        return returnValue;
    }


    public static boolean isTrue(NSNumber plistScalar) {
        boolean returnValue = false;
        if (plistScalar != null) {
            returnValue = plistScalar.boolValue();
        }

        return returnValue;
    }

    /**
     * Returns the argument unchanged, so null stays null. The same holds for ensureDict.
     */
    public static NSArray ensureArray(NSArray array) {
        NSArray returnValue = null;
        if (array != null) {
            returnValue = array;
        }

        return returnValue;
    }

    /**
     * Returns the data as Base64 text, or "" when it is null.
     */
    public static String dataToString(NSData dataElement) {
        String returnValue = "";
        if (dataElement != null) {
            returnValue = dataElement.getBase64EncodedData();
        }

        return returnValue;
    }

    public static NSDictionary ensureDict(NSDictionary dict) {
        NSDictionary returnValue = null;
        if (dict != null) {
            returnValue = dict;
        }

        return returnValue;
    }
}
