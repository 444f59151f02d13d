/*
 * Creates one shared factory instance on first use, under a lock on the class object, which every
 * getInstance call takes. The public ruleParser field starts null until a caller assigns it.
 */
package com.fennovo.android.agent.plistparser;

public class ComplianceParserFactory {

    private static final String TAG = "ComplianceParserFactory";
    public ComplianceRuleParser ruleParser;

    private static ComplianceParserFactory instance = null;

    public static ComplianceParserFactory getInstance() {

        synchronized (ComplianceParserFactory.class) {
            if (instance == null) {
                instance = new ComplianceParserFactory();
            }
        }

        return instance;
    }
}
