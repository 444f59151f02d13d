/*
 * Maps one remote control command from the server onto the ORMLite table "remote_control", holding
 * screen capture settings (quality, format), the streaming target, an encryption switch, the
 * command's id, its schedule and the admin's reason. It is a plain holder with no logic: each
 * column is read and written through its own getter and setter, and ORMLite fills the fields when
 * rows are loaded.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This class is designed to store remote control configurations received from the server
 */
@DatabaseTable(tableName = "remote_control")
public class RemoteControlPayload {

    /**
     * Id or primary key of the table
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Image quality percentage to compress screen shot
     */
    @DatabaseField(columnName = "ImageQuality")
    private int imageQuality;

    /**
     * Image Format for screen shot
     */
    @DatabaseField(columnName = "ImageFormat")
    private String imageFormat;

    /**
     * Server address to stream capture to
     */
    @DatabaseField(columnName = "ServerUrl")
    private String serverUrl;

    /**
     * Do streaming over SSL
     */
    @DatabaseField(columnName = "UseEncryption")
    private int useEncryption;

    /**
     * Unique Id for the command
     */
    @DatabaseField(columnName = "CommandUUID")
    private String commandUUID;

    /**
     * Time to start the streaming
     */
    @DatabaseField(columnName = "ScheduledTime")
    private String scheduledTime;

    /**
     * Scheduled time in milliseconds
     */
    @DatabaseField(columnName = "ScheduledTimeInMillis")
    private long scheduledTimeInMillis;

    /**
     * Reason why device control command is issued by the admin
     */
    @DatabaseField(columnName = "RemoteControlReason")
    private String remoteControlReason;

    /**
     * The id is generated by the database when ORMLite creates the row, so a payload built in code
     * holds 0 here until it has been inserted.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Hands back the stored int unchanged rather than a boolean, so callers compare its numeric
     * value themselves; nothing here limits it to 0 or 1.
     */
    public int isUseEncryption() {
        return useEncryption;
    }

    public void setUseEncryption(int useEncryption) {
        this.useEncryption = useEncryption;
    }

    public String getCommandUUID ()
    {
        return commandUUID;
    }

    public void setCommandUUID (String CommandUUID)
    {
        this.commandUUID = CommandUUID;
    }

    /**
     * The string form and the millisecond form of the schedule are stored and set separately, and
     * nothing in this class keeps them in step, so code that changes one must also set the other.
     */
    public String getScheduledTime ()
    {
        return scheduledTime;
    }

    public void setScheduledTime (String ScheduledTime)
    {
        this.scheduledTime = ScheduledTime;
    }

    /**
     * Defaults to 0 when never set.
     */
    public long getScheduledTimeInMillis ()
    {
        return scheduledTimeInMillis;
    }

    public void setScheduledTimeInMillis (long scheduledTimeInMillis)
    {
        this.scheduledTimeInMillis = scheduledTimeInMillis;
    }

    public String getRemoteControlReason ()
    {
        return remoteControlReason;
    }

    public void setRemoteControlReason (String remoteControlReason)
    {
        this.remoteControlReason = remoteControlReason;
    }

    public String getImageFormat ()
    {
        return imageFormat;
    }

    public void setImageFormat (String ImageFormat)
    {
        this.imageFormat = ImageFormat;
    }

    /**
     * Prints every persisted field, one per line, with the server URL, command UUID and reason as
     * they stand and "null" for any unset string.
     */
    @Override
    public String toString()
    {
        return "RemoteControlPayload [\n \t id="+id+"\n \t imageQuality="+imageQuality+"\n \t useEncryption="+useEncryption+"" +
                "\n \t serverUrl="+serverUrl+"\n \t commandUUID="+commandUUID+"\n " +
                "\t scheduledTime="+scheduledTime+"\n \t scheduledTimeInMillis="+scheduledTimeInMillis+"\n " +
                "\t remoteControlReason="+remoteControlReason+"\n \t imageFormat="+imageFormat+"]";
    }

}
