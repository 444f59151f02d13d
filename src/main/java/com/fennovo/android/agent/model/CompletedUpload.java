/*
 * Records one uploaded message as a row of the ORMLite table completed_message, holding its
 * module, type, creation time and CRC value under a generated id. Code builds it with the
 * four-argument constructor before saving, while ORMLite uses the empty constructor when it reads
 * rows back.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="completed_message")
public class CompletedUpload {

	@DatabaseField(columnName="id", generatedId=true)
	private int id;
	@DatabaseField(columnName="MessageModule")
	private String messageModule;
	@DatabaseField(columnName="MessageType")
	private String messageType;
	@DatabaseField(columnName="messageCrc")
	private long messageCrc;
	/**
	 * Kept as text; nothing in this class parses or compares it as a time.
	 */
	@DatabaseField(columnName="MessageCreationTime")
	private String messageCreationTime;



	// Constructor
	public CompletedUpload() {

	}

	/**
	 * Takes the creation time third and the CRC last, and leaves id at 0 for ORMLite to fill on
	 * insert.
	 */
	public CompletedUpload(String module, String messageType, String messageCreationTime, long messageCrc) {
		this.messageModule = module;
		this.messageType = messageType;
		this.messageCrc = messageCrc;
		this.messageCreationTime = messageCreationTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMessageCrc() {
		return messageCrc;
	}

	public void setMessageCrc(long messageCrc) {
		this.messageCrc = messageCrc;
	}

	public String getMessageCreationTime() {
		return messageCreationTime;
	}

	public void setMessageCreationTime(String messageCreationTime) {
		this.messageCreationTime = messageCreationTime;
	}
	public String getMessageModule() {
		return messageModule;
	}
	public void setMessageModule(String messageModule) {
		this.messageModule = messageModule;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	@Override
	public String toString() {
		// Omits id, so two saved rows with the same content print identically.
		StringBuilder builder = new StringBuilder();
		builder.append("CompletedUpload [messageModule=");
		builder.append(messageModule);
		builder.append(", messageType=");
		builder.append(messageType);
		builder.append(", messageCrc=");
		builder.append(messageCrc);
		builder.append(", messageCreationTime=");
		builder.append(messageCreationTime);
		builder.append("]");
		return builder.toString();
	}

}
