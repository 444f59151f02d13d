package com.fennovo.android.agent.compliance;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses an XML text into a DOM document and reads the text of tags below an element. The document
 * stays null when the text is empty or not well-formed.
 */
public abstract class XmlDocumentBase {
	private static final String TAG = "XmlDocumentBase";

	private Document document;

	protected XmlDocumentBase(String xml) {
		if (xml != null && xml.length() > 0) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} catch (Exception e) {
				AppLogger.error(TAG, "Unable to parse xml", e);
			}
		}
	}

	protected final Document getDocument() {
		return document;
	}

	/**
	 * The text of the first tag of that name below the element, or null when there is none.
	 */
	protected final String getTagValue(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		if (nodes == null || nodes.getLength() == 0) {
			return null;
		}
		return nodes.item(0).getTextContent();
	}
}
