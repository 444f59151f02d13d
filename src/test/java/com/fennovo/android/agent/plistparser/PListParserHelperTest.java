package com.fennovo.android.agent.plistparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PListParserHelperTest {

    private static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\"><dict>"
            + "<key>Status</key><string>Acknowledged</string>"
            + "<key>Interval</key><integer>15</integer>"
            + "<key>Enabled</key><true/>"
            + "<key>Payload</key><data>aGVsbG8=</data>"
            + "<key>Commands</key><array><dict><key>RequestType</key><string>DeviceLock</string></dict></array>"
            + "</dict></plist>";

    @Test
    public void parsesAServerReplyIntoTheValuesCallersRead() {
        HashMap<String, Object> map = PListParserHelper.parseDictFromString(REPLY);

        assertEquals("Acknowledged", PListParserHelper.toStringOrEmpty((NSString) map.get("Status")));
        assertEquals(15, PListParserHelper.toInt((NSNumber) map.get("Interval")));
        assertTrue(PListParserHelper.isTrue((NSNumber) map.get("Enabled")));
        assertEquals("aGVsbG8=", PListParserHelper.dataToString((NSData) map.get("Payload")).trim());
        NSDictionary command = (NSDictionary) PListParserHelper.ensureArray((NSArray) map.get("Commands")).objectAtIndex(0);
        assertEquals("DeviceLock", PListParserHelper.toStringOrEmpty((NSString) command.objectForKey("RequestType")));

        // Absent values give the defaults, and a reply that is not a plist gives an empty map.
        assertEquals("", PListParserHelper.toStringOrEmpty((NSString) map.get("Missing")));
        assertFalse(PListParserHelper.isTrue((NSNumber) map.get("Missing")));
        assertTrue(PListParserHelper.parseDictFromString("<html>busy</html>").isEmpty());
    }
}
