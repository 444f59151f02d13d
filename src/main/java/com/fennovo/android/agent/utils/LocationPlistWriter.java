/*
 * Serializes a RecentLocation into plist-style XML. The tracking criterion and interval come from
 * the first location-tracking payload of the first active profile. buildLocationPlist writes a
 * bare dict carrying Module and RequestType headers plus a LocationDetails dict.
 * buildFullLocationPlist writes a complete document with an XML declaration, a plist root, the
 * same LocationDetails and the device UDID. Both re-read the active profiles on every call, and
 * both handle serializer failures by printing the trace and returning whatever text reached the
 * writer.
 */
package com.fennovo.android.agent.utils;

import android.util.Xml;

import com.fennovo.android.agent.DateChecksumUtils;
import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.LocationTrackingPayload;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.model.RecentLocation;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class LocationPlistWriter {
    private static final String TAG = LocationPlistWriter.class.getSimpleName();
    
    /**
     * Output starts directly at the outer dict: no XML declaration and no plist element are
     * written.
     */
    public static String buildLocationPlist(RecentLocation currentLocation) {
        // Defaults sent when there is no active profile or no tracking payload: an empty criterion
        // and an interval of 0.
        String trackingCriteria = "";
        int trackingInterval = 0;
        
        List<ProfilePayloadHeader> profiles = DatabaseManager.getInstance(
                MainApplication.getInstance()).getActiveProfiles();
       
        // Only the first active profile is consulted; any others are ignored.
        if(profiles != null && profiles.size() > 0){
            // Get the first profile from the list 
            ProfilePayloadHeader profilePayloadHeader = profiles.get(0);
            // Within that profile, only the first location-tracking payload supplies the values.
            if(profilePayloadHeader.getmLocationTrackingPayload()!= null
                    && profilePayloadHeader.getmLocationTrackingPayload().size() > 0) {
               LocationTrackingPayload payloadheader = profilePayloadHeader.getmLocationTrackingPayload().get(0);
                trackingCriteria = payloadheader.getLocationTrackingType();
                // Narrowed to int by the cast before being written as the TrackingInterval
                // integer.
                trackingInterval = (int) payloadheader.getLocationTrackingValue();
            } else {
                AppLogger.debug(TAG, "Received null location tracking payload");
            }
        } else {  
            AppLogger.debug(TAG, "No active profile received");
        }
        
        // Android's pull-parser serializer writes into an in-memory StringWriter, whose text
        // becomes the return value.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Outer dict holding the request headers and the LocationDetails entry; it is closed
            // last.
            serializer.startTag("",   "dict");
            
            // Request Details
            serializer.startTag("",  "key");
            // Entries alternate a key element with its value element; these two headers carry
            // fixed strings rather than location data.
            serializer.text("Module");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("SaveDeviceLocation");
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("RequestType");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text("DeviceLocation");
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("LocationDetails");
            serializer.endTag("", "key");
            // Nested dict for the location fields; it stays open until the endTag just before the
            // outer one.
            serializer.startTag("", "dict");
            
            serializer.startTag("",  "key");
            serializer.text("Latitude");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            // Coordinates are written as string elements holding String.valueOf of the values, not
            // as real elements.
            serializer.text(String.valueOf(currentLocation.getLatitude()));
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("Longitude");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(String.valueOf(currentLocation.getLongitude()));
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("TrackingSource");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            // Source, provider, status and reason are copied unchanged from the RecentLocation
            // into string elements.
            serializer.text(currentLocation.getTrackingType());
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("ProviderType");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getProviderType());
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getStatus());
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("Reason");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getReason());
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("LocationTrackedAt");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            // The stored tracked-when text is parsed as milliseconds and reformatted with the
            // server date format before it is written.
            serializer.text(DateChecksumUtils.formatServerDateMillis(
                    DateChecksumUtils.parseMillisString(currentLocation.getTrackedWhen())));
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("TrackingCriterion");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(trackingCriteria);
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("TrackingInterval");
            serializer.endTag("", "key");
            // The interval is the only integer-typed value; every other location value is a
            // string.
            serializer.startTag("",  "integer");
            serializer.text(String.valueOf(trackingInterval));
            serializer.endTag("", "integer");

            // The first endTag closes LocationDetails, and the second closes the outer dict.
            serializer.endTag("", "dict");
            serializer.endTag("", "dict");

            // endDocument flushes the serializer so the full text is in the writer before it is
            // read.
            serializer.endDocument();
            
        } catch (IllegalArgumentException e) {
            // On any of these exceptions the trace is printed and the partially written XML is
            // still returned, so callers get no error signal.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return writer.toString();
    }
    
    /**
     * Same profile lookup and LocationDetails content as buildLocationPlist, but wrapped as a
     * standalone document and without the Module and RequestType headers. The device UDID is
     * appended after LocationDetails.
     */
    public static String buildFullLocationPlist(RecentLocation currentLocation) {
        String trackingCriteria = "";
        int trackingInterval = 0;
        
        List<ProfilePayloadHeader> profiles = DatabaseManager.getInstance(
                MainApplication.getInstance()).getActiveProfiles();
       
        // The defaults and the first-profile, first-payload rule are the same as in
        // buildLocationPlist.
        if(profiles != null && profiles.size() > 0){
            // Get the first profile from the list 
            ProfilePayloadHeader profilePayloadHeader = profiles.get(0);
            if(profilePayloadHeader.getmLocationTrackingPayload()!= null
                    && profilePayloadHeader.getmLocationTrackingPayload().size() > 0) {
               LocationTrackingPayload payloadheader = profilePayloadHeader.getmLocationTrackingPayload().get(0);
                trackingCriteria = payloadheader.getLocationTrackingType();
                trackingInterval = (int) payloadheader.getLocationTrackingValue();
            } else {
                AppLogger.debug(TAG, "Received null location tracking payload");
            }
        } else {  
            AppLogger.debug(TAG, "No active profile received");
        }
        
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Writes an XML declaration with UTF-8 encoding and standalone set to yes.
            serializer.startDocument("UTF-8", true);
            // The plist root carries version 1.0; it encloses the outer dict and is closed just
            // before endDocument.
            serializer.startTag("","plist");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("",   "dict");
            
            serializer.startTag("",  "key");
            serializer.text("LocationDetails");
            serializer.endTag("", "key");
            serializer.startTag("", "dict");
            
            serializer.startTag("",  "key");
            serializer.text("Latitude");
            serializer.endTag("", "key");
            serializer.startTag("", "string");
            serializer.text(String.valueOf(currentLocation.getLatitude()));
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("Longitude");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(String.valueOf(currentLocation.getLongitude()));
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("TrackingSource");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getTrackingType());
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("ProviderType");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getProviderType());
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("Status");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getStatus());
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("Reason");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(currentLocation.getReason());
            serializer.endTag("", "string");

            serializer.startTag("",  "key");
            serializer.text("LocationTrackedAt");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            // Same millisecond parse and server-date format as in buildLocationPlist.
            serializer.text(DateChecksumUtils.formatServerDateMillis(
                    DateChecksumUtils.parseMillisString(currentLocation.getTrackedWhen())));
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("TrackingCriterion");
            serializer.endTag("", "key");
            serializer.startTag("",  "string");
            serializer.text(trackingCriteria);
            serializer.endTag("", "string");
            
            serializer.startTag("",  "key");
            serializer.text("TrackingInterval");
            serializer.endTag("", "key");
            serializer.startTag("",  "integer");
            // An interval of 0 appears here when no tracking payload was found.
            serializer.text(String.valueOf(trackingInterval));
            serializer.endTag("", "integer");
            
            //EndTag:LocationDetails
            serializer.endTag("", "dict");
            
            // UDID sits in the outer dict as a sibling of LocationDetails and is read from
            // DeviceInfo at build time.
            serializer.startTag("", "key");
            serializer.text("UDID");
            serializer.endTag("",  "key");
            serializer.startTag("",  "string");
            serializer.text(DeviceInfo.getUdid(MainApplication.getInstance()));
            serializer.endTag("",  "string");
            
            // Closes the outer dict, then the plist root, before the document is ended.
            serializer.endTag("", "dict");
            serializer.endTag("", "plist");
            
            serializer.endDocument();
            
        } catch (IllegalArgumentException e) {
            // As in buildLocationPlist, failures are printed and any partial output is returned.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return writer.toString();
    }
    
    /**
     * The builders are static, so instances carry no state; this returns Object's default text.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
