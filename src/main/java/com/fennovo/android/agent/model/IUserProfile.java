/*
 * Holds four shared string key constants, which as interface fields are implicitly public, static
 * and final.
 */
package com.fennovo.android.agent.model;

public interface IUserProfile {

	static final String APP_LAST_USED_DATE = "LastUsedDate";
	static final String INITIAL_UPLOAD_COMPLETED = "InitialUploadCompleted";
	static final String LAST_HEART_BEAT_TIME = "LAST_HEART_BEAT_TIME";
	static final String LAST_DATA_UPLOAD_TIME = "LAST_DATA_UPLOAD_TIME";

}
