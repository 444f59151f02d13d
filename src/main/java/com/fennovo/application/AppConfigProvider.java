package com.fennovo.application;

/**
 * Interface which provides Application config details
 *
 */
public interface AppConfigProvider {
   
    /** 
     * Returns the unique name of the application
     * @return The application name
     */
    String getAppName();
    
    /** 
     * Returns text email body for sending log files by email
     * @return String email body
     */
    String getSendLogsByEmailBody();
    
    /**
     * Returns text for the send logs by email subject
     * @return String subject
     */
    String getSendLogsByEmailSubject();
}
