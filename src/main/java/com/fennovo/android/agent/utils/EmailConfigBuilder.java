package com.fennovo.android.agent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fennovo.android.agent.model.SimpleEmailAccount;

/**
 * Builds the plist messages the agent sends to the 1MEE Sync email client: an account to set up,
 * a command on an account (e.g. WipeEmailData) and the removal of a profile's account. The keys
 * are those of the server's email payload.
 */
public class EmailConfigBuilder {

    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>";
    private static final String FOOTER = "</dict></plist>";

    public EmailConfigBuilder(Context context) {
    }

    public final String buildAccountXml(SimpleEmailAccount account) {
        StringBuilder xml = new StringBuilder(HEADER);
        append(xml, "RequestType", "AddEmailAccount");
        append(xml, "EmailAddress", account.getEmailAddress());
        append(xml, "EmailAccountName", account.getAccountName());
        append(xml, "IncomingMailServerProtocol", account.getInComingProtocol());
        append(xml, "IncomingMailServerHostName", account.getInComingServerAddress());
        append(xml, "IncomingMailServerPortNumber", String.valueOf(account.getInComingServerPort()));
        append(xml, "IncomingMailServerUsername", account.getInComingServerLogin());
        append(xml, "IncomingPassword", account.getInComingServerPassword());
        append(xml, "OutgoingMailServerHostName", account.getOutGoingServerAddress());
        append(xml, "OutgoingMailServerPortNumber", String.valueOf(account.getOutGoingServerPort()));
        append(xml, "OutgoingMailServerUsername", account.getOutGoingServerLogin());
        append(xml, "OutgoingPassword", account.getOutGoingServerPassword());
        return xml.append(FOOTER).toString();
    }

    public final String buildCommandXml(String command, String emailAddress) {
        StringBuilder xml = new StringBuilder(HEADER);
        append(xml, "RequestType", command);
        append(xml, "EmailAddress", emailAddress);
        return xml.append(FOOTER).toString();
    }

    public final String buildRemoveAccountXml(String profileId, String accountLogin) {
        StringBuilder xml = new StringBuilder(HEADER);
        append(xml, "RequestType", "RemoveEmailAccount");
        append(xml, "ProfileIdentifier", profileId);
        append(xml, "EmailAddress", accountLogin);
        return xml.append(FOOTER).toString();
    }

    private static void append(StringBuilder xml, String key, String value) {
        xml.append("<key>").append(key).append("</key><string>")
                .append(value == null ? "" : TextUtils.htmlEncode(value)).append("</string>");
    }
}
