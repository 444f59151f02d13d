package com.fennovo.android.agent.command.base;

import android.content.Context;

import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.madp.logging.AppLogger;

/**
 * Wipe variant. A failure is reported through a plain Acknowledged/Error status, with no error
 * chain.
 */
public abstract class FennoVoWipeCommand extends BaseCommand {

	protected FennoVoWipeCommand(Context context, String commandUuid) {
		super(context, commandUuid);
	}

	@Override
	protected abstract boolean runCommand(String parameters)
			throws ManagementException;

	@Override
	protected abstract void acknowledgeToServer(String serviceUrl,
			String responseXml);

	@Override
	protected void initCommandContext(Context context) {
		commandContext = new CommandContext(context, this);
	}

	/**
	 * Runs the wipe command and acknowledges the result to the server.
	 * @param parameters
	 */
	public final void execute(final String parameters) {
		boolean success = false;

		try {
			success = runCommand(parameters);
		} catch (final ManagementException me) {
			// The exception is only logged; unlike FennoVoCommand, its ErrorInfo is not
			// collected.
			AppLogger.error("FennoVoWipeCommand", "Failed to wipe device",
					me);
		}

		// send the command status to the server.
		acknowledgeToServer(
				agentPreferences.getDcUrl(),
				ackNotification(commandUuid,
						agentPreferences.getFcmRegistrationId(), success));
	}
}
