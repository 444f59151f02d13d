/*
 * Reads device reporting settings from the first element named XML in a document that the base
 * class parses from the constructor string. getDeviceSettings turns two text fields into the data
 * and location flags of a new LocationCriteriaFlag. setTypeAndValue copies the Type and Value
 * texts into the tracking fields of a flag the caller passes in, such as one returned by
 * getDeviceSettings.
 */
package com.fennovo.android.agent.compliance;

import com.fennovo.android.agent.policy.LocationCriteriaFlag;
import com.fennovo.android.madp.logging.AppLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class DeviceConfigParser.
 */
public class DeviceConfigParser extends XmlDocumentBase {
	private static final String TAG = DeviceConfigParser.class.getSimpleName();
	private static final String TAG_VALUE = "Value";
	private static final String TAG_TYPE = "Type";

	public static final String TYPE_TIME = "Time";
	public static final String TYPE_DISTANCE = "Distance";
	public static final String LOCATION_VALUE_SEPERATOR = "/";

	/**
	 * Instantiates a new device config parser.
	 *
	 * @param xmlDetails the xml details
	 */
	public DeviceConfigParser(String xmlDetails) {
		super(xmlDetails);
	}

	/**
	 * Gets the device settings.
	 *
	 * @return the device settings
	 */
	public final LocationCriteriaFlag getDeviceSettings() {
		Document document = getDocument();
		if (document != null) {
			// Only the first XML element is read, and any later ones are ignored.
			NodeList sNodeList = document.getElementsByTagName("XML");
			if (sNodeList != null) {
				// item(0) returns null on an empty NodeList, so a document without an XML element
				// falls through to the null return.
				Element sDictElement = (Element) sNodeList.item(0);
				if (sDictElement != null) {
					String sLocationVal = getTagValue(sDictElement, "ShouldReturnDeviceLocation");
					String sDataVal = getTagValue(sDictElement, "ShouldReturnDeviceData");
					boolean sShouldReturnDeviceLocationFlag = false;
					if (sLocationVal != null) {
						// Trimming lets " true " count, while any other text such as "yes" or "1",
						// or a missing tag, leaves the flag false.
						sShouldReturnDeviceLocationFlag = "true".equalsIgnoreCase(sLocationVal.trim());
					}
					boolean sShouldReturnDeviceData = false;
					if (sDataVal != null) {
						sShouldReturnDeviceData = "true".equalsIgnoreCase(sDataVal.trim());
					}
					// The constructor takes the data flag first and the location flag second.
					return new LocationCriteriaFlag(sShouldReturnDeviceData, sShouldReturnDeviceLocationFlag);
				}
			}
		}
		// Null means there was no document or no XML element, so callers must check for it.
		return null;
	}

	/**
	 * Sets the type and value.
	 *
	 * @param criteriaFlag the new type and value
	 */
	public final void setTypeAndValue(LocationCriteriaFlag criteriaFlag) {
		Document document = getDocument();
		if (document != null) {
			NodeList sNodeList = document.getElementsByTagName("XML");
			if (sNodeList != null) {
				Element sDictElement = (Element) sNodeList.item(0);
				if (sDictElement != null) {
					String type = getTagValue(sDictElement, TAG_TYPE);
					String value = getTagValue(sDictElement, TAG_VALUE);
					// Both values must be present, and the error is logged when either one is
					// missing, leaving the flag's tracking fields unchanged.
					if (type != null && value != null) {
						// criteriaFlag is dereferenced only here, so a null flag fails only when
						// both values were found.
						criteriaFlag.trackingType = type;
						criteriaFlag.trackingValue = value;
					} else {
						AppLogger.error(TAG, "Type and Value both are null");
					}
				}
			}
		}
	}
}
