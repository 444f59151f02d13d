package com.fennovo.android.agent.utils;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * The attributes of an X.500 name (CN, OU, O, C, L, ST, STREET, EMAILADDRESS, UID...) by name.
 */
public class PrincipalNameParser {

    private final Map<String, String> values = new HashMap<String, String>();

    public PrincipalNameParser(X500Principal principal) {
        Map<String, String> keywords = new HashMap<String, String>();
        keywords.put("1.2.840.113549.1.9.1", "EMAILADDRESS");
        keywords.put("0.9.2342.19200300.100.1.1", "UID");
        keywords.put("2.5.4.9", "STREET");
        String name = principal.getName(X500Principal.RFC1779, keywords);
        for (String rdn : name.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int separator = rdn.indexOf('=');
            if (separator > 0) {
                String value = rdn.substring(separator + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                values.put(rdn.substring(0, separator).trim().toUpperCase(), value);
            }
        }
    }

    /** The value of the attribute, or null when the name has none. */
    public String getValue(String attribute) {
        return values.get(attribute);
    }
}
