package com.fennovo.android.agent.command;

import android.content.Context;
import android.content.Intent;

import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.agent.model.AdminMessage;
import com.fennovo.android.madp.logging.AppLogger;

import java.sql.SQLException;

/**
 * Keeps a message the administrator sends as an AdminMessage, delivered now, for the Messages
 * screen, and shows it in the ui.AdminMessage pop-up.
 */
public final class SendMessageCommand extends FennoVoCommand {

	private static final String TAG = "SendMessageCommand";

	public SendMessageCommand(Context context, String commandUuid) {
		super(context, commandUuid);
	}

	@Override
	protected boolean runCommand(String message) throws ManagementException {
		AdminMessage adminMessage = new AdminMessage();
		adminMessage.setMessage(message);
		adminMessage.setDeliveredWhen(Long.toString(System.currentTimeMillis()));
		try {
			DatabaseManager.getInstance(context).databaseHelper.getAdminMessageDao().create(adminMessage);
		} catch (SQLException e) {
			throw new ManagementException(e.getMessage(), ErrorCatalog.createInternalError(e.getMessage()), e);
		}
		Intent intent = new Intent(context, com.fennovo.android.agent.ui.AdminMessage.class);
		intent.putExtra("message", message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	@Override
	protected void acknowledgeToServer(String serviceUrl, String responseXml) {
		AppLogger.debug(TAG, "Sending ACK to server [" + commandUuid + "]");
		AcknowledgeServerHelper.getInstance().sendAcknowledgement(context, serviceUrl, responseXml, TAG);
	}
}
