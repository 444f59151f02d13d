package com.fennovo.android.agent.appinstall;

/**
 * Install strategy chosen by EdmFactory. Every implementation shown returns false, so the result
 * does not signal success.
 */
public interface EdmManager {

	/**
	 * Installs android application
	 * 
	 * @param appUrl
	 *            - url to the application
	 * @param identifier
	 *            - application package
	 */
	boolean installApp(String appUrl, String identifier);

}
