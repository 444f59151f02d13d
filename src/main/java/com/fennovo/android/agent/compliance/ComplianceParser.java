/*
 * Sorts the dict elements of an XML document, which the base class parses from the string given to
 * the constructor, into two app lists keyed by compliance type. Each dict that has a
 * ComplianceType value becomes an app entry built from its BundleIdentifier and AppName. The entry
 * goes to the blacklist or the recommended list by a case-insensitive type match, and any other
 * type is dropped.
 */
package com.fennovo.android.agent.compliance;

import com.fennovo.android.agent.InstalledAppCache;
import com.fennovo.android.agent.InstalledAppCache.AppEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class ComplianceParser.
 */
public final class ComplianceParser extends XmlDocumentBase {

  public static final String KEY_DICT = "dict";
  public static final String KEY_COMPL_TYPE = "ComplianceType";
  public static final String KEY_IDENTIFIER = "BundleIdentifier";
  public static final String KEY_APP_NAME = "AppName";
  public static final String COMPL_TYPE_BLACKLISTED = "Blacklisted";
  public static final String COMPL_TYPE_RECOMMENDED = "Recommended";

  /**
   * Instantiates a new compliance parser.
   *
   * @param xmlData the xml data
   */
  public ComplianceParser(String xmlData) {
    super(xmlData);
  }

  /**
   * Gets the compliance lists.
   *
   * @return the compliance lists
   */
  public final HashMap<String, ArrayList<AppEntry>> getComplianceLists() {

    // Both lists are created up front, so the returned map holds both keys with empty lists when
    // the document is null or has no matching dicts.
    ArrayList<AppEntry> sBlackList = new ArrayList<AppEntry>();
    ArrayList<AppEntry> sRecommendedList = new ArrayList<AppEntry>();
    HashMap<String, ArrayList<AppEntry>> sHashMap = new HashMap<String, ArrayList<AppEntry>>();

    Document sDocument = getDocument();

    if (sDocument != null) {
      NodeList sNodeList = sDocument.getElementsByTagName(KEY_DICT);
      if (sNodeList != null) {
        for (int i = 0; i < sNodeList.getLength(); i++) {
          // The cast holds because getElementsByTagName matches only elements by tag name.
          Element sDictElement = (Element) sNodeList.item(i);

          String sComplianceType = getTagValue(sDictElement, KEY_COMPL_TYPE);

          // Dicts without a ComplianceType value are skipped; an entry is still built when the
          // identifier or name is missing.
          if (sComplianceType != null) {
            AppEntry sAppEntry = InstalledAppCache.createAppEntry(
                getTagValue(sDictElement, KEY_IDENTIFIER),
                getTagValue(sDictElement, KEY_APP_NAME));

            // The match ignores case, so "BLACKLISTED" counts, while a type such as "Required"
            // matches neither branch and its entry is discarded.
            if (COMPL_TYPE_BLACKLISTED.equalsIgnoreCase(sComplianceType))
              sBlackList.add(sAppEntry);
            else if (COMPL_TYPE_RECOMMENDED.equalsIgnoreCase(sComplianceType))
              sRecommendedList.add(sAppEntry);
          }
        }
      }
    }
    // The keys are the type constants, so callers look the lists up with COMPL_TYPE_BLACKLISTED
    // and COMPL_TYPE_RECOMMENDED.
    sHashMap.put(COMPL_TYPE_BLACKLISTED, sBlackList);
    sHashMap.put(COMPL_TYPE_RECOMMENDED, sRecommendedList);
    return sHashMap;
  }
}
