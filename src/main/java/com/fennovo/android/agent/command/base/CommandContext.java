package com.fennovo.android.agent.command.base;

import android.content.Context;

import com.fennovo.android.agent.MainApplication;

/**
 * Holds the application context, the owning command and the application instance. The instance is
 * fetched once, when this object is constructed.
 */
public final class CommandContext {

	/**
	 * Application context
	 */
	private Context context = null;
	
	/**
	 * Instance of application calls
	 */
	private MainApplication app = null;
	
	/**
	 * Command object
	 */
	public BaseCommand command = null;
	
	/**
	 * Constructs the {@code CommandContext} object
	 * @param context The application's context
	 * @param command Command object
	 */
	public CommandContext(final Context context, final BaseCommand command) {
		super();
		this.context = context;
		this.command = command;
		this.app = MainApplication.getInstance();
	}
}
