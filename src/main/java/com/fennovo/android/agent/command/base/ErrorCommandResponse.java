/*
 * Renders a failed command as an error plist. Each ErrorInfo in the chain becomes one dict inside
 * the ErrorChain array, followed by the rejection reason, the UDID and the registration ID. getXML
 * fills two format templates: the per-error dict first, then the outer document. Free-text values
 * pass through escapeXml, and empty or null ones become empty strings.
 */
package com.fennovo.android.agent.command.base;

import com.fennovo.android.agent.error.ErrorInfo;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ErrorCommandResponse extends CommandResponse {

	/**{@value}*/
	private static final StringBuilder XML = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><plist version='1.0'><dict><key>CommandUUID</key><string>%s</string><key>ErrorChain</key><array>%s</array><key>RejectionReason</key><string>%s</string><key>Status</key><string>Error</string><key>UDID</key><string>%s</string><key>RegistrationID</key><string>%s</string></dict></plist>");
	
	/**{@value}*/
	private static final StringBuilder ERROR_CHAIN = new StringBuilder("<dict><key>ErrorCode</key><integer>%s</integer><key>ErrorDomain</key><string>%s</string><key>LocalizedDescription</key><string>%s</string><key>USEnglishDescription</key><string>%s</string></dict>");

	/**
	 * Error Information objects
	 */
	private List<ErrorInfo> errorChain;
	
	/**
	 * contains the rejection reasons
	 */
	private String rejectionReason;
	
	/**
	 * Constructs an {@code ErrorCommandResponse} object.
	 * 
	 * @param commandUuid
	 * @param udid
	 * @param pushRegistrationId
	 * @param rejectionReason
	 * @param errorChain
	 */
	public ErrorCommandResponse(final String commandUuid, final String udid,
			final String pushRegistrationId, final String rejectionReason, final List<ErrorInfo> errorChain) {
		super(commandUuid, udid, pushRegistrationId);

		this.rejectionReason = rejectionReason;
		// The list is kept by reference, so errors added to it before getXML runs still appear in
		// the output.
		this.errorChain = errorChain;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public final String getXML() {
		StringBuilder errorChainBuilder=new StringBuilder();
		// A null or empty chain leaves the ErrorChain array empty rather than omitting it.
		if(errorChain!=null && errorChain.size()>0){
			for(final ErrorInfo errorInfo:errorChain){
				// The isEmpty checks also keep null values away from escapeXml, which calls
				// replace on its argument. The same message fills both LocalizedDescription and
				// USEnglishDescription.
				errorChainBuilder.append(String.format(ERROR_CHAIN.toString(), errorInfo.code, StringUtils.isEmpty(errorInfo.category)?"":escapeXml(errorInfo.category), StringUtils.isEmpty(errorInfo.message)?"":escapeXml(errorInfo.message), StringUtils.isEmpty(errorInfo.message)?"":escapeXml(errorInfo.message)));
			}
		}
		// Only the rejection reason is escaped here; the UUID, UDID and registration ID are
		// inserted as given.
		return String.format(XML.toString(), commandUuid, errorChainBuilder.toString(), (StringUtils.isEmpty(rejectionReason))?"":escapeXml(rejectionReason), udid, registrationId);
	}

	private static String escapeXml(final String value) {
		// The ampersand is replaced first so that entities produced by the later replacements are
		// not escaped again; "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
