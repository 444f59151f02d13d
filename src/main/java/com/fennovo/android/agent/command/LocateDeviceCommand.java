/*
 * Carries out a locate-device command whose payload map is handed to the constructor, either by
 * showing a buzzer screen or by starting a locate service. runCommand picks the path from the
 * map's size. A map with more than two entries is read as a plain message plus a ring flag. A
 * smaller map is read as a Base64 message with fields split by pipes, which can also schedule a
 * repeating buzzer alarm. acknowledgeToServer passes the response XML it is given to
 * AcknowledgeServerHelper unchanged. FennoVoCommand.execute calls these two methods in that order.
 */
package com.fennovo.android.agent.command;

import com.dd.plist.NSData;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.command.base.FennoVoCommand;
import com.fennovo.android.agent.error.ManagementException;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.android.agent.plistparser.PListParserHelper;
import com.fennovo.android.agent.services.LocateDeviceServiceV1;
import com.fennovo.android.agent.ui.buzzer.FennoVoBuzzer;
import com.fennovo.android.agent.ui.buzzer.FennoVoBuzzerV1;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public final class LocateDeviceCommand extends FennoVoCommand {

	private static final String TAG = "LoacteDeviceCommand";

	private static final String TIME_INTERVAL = "time_interval";

	public static final String LOCATOR_MESSAGE = "locator_message";

	private static final String FLAG = "flag";

	private static final int SECONDS_IN_MILLISECONDS = 1000;

	private static final int REQUEST_CODE = 50;

	private static final String NO_OF_SOUND = "no_of_sound";

	/**
	 * Parsed command payload; the code reads its "Message" and "ShouldRing" entries, and its entry
	 * count selects how "Message" is interpreted.
	 */
	private HashMap<String, Object> commandMap;

	private Context appContext;

	public LocateDeviceCommand(final Context context, final String commandUuid,
			final HashMap<String, Object> map) {
		super(context, commandUuid);
		this.appContext = context;
		this.commandMap = map;

	}

	@Override
	public final boolean runCommand(final String parameters)
			throws ManagementException {
		// Shows the buzzer screen or starts the locate service depending on
		// the command payload
		if (commandMap == null || commandMap.isEmpty()) {
			AppLogger.debug(TAG, "xmlMap is containing nothing or empty");
			// A null or empty payload still returns true, so execute sends an acknowledged
			// response rather than an error.
			return true;
		}

		// With three or more entries, "Message" is read as an NSString; with one or two, it is
		// read as NSData holding Base64 text.
		if (commandMap.size() > 2) {
			String message = PListParserHelper.toStringOrEmpty((NSString) commandMap
					.get("Message"));
			boolean shouldRing = PListParserHelper
					.isTrue((NSNumber) commandMap.get("ShouldRing"));

			// equalsIgnoreCase against null is true only for a null message, so this branch needs
			// a non-null, non-empty message.
			if (!StringUtils.equalsIgnoreCase(message, null)
					&& message.length() > 0) {
				AppLogger.debug(TAG, "Received message from server");
				Intent intent = new Intent(appContext, FennoVoBuzzerV1.class);
				intent.putExtra(LOCATOR_MESSAGE, message);
				intent.putExtra("ShouldRing", shouldRing);
				// Starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} else {
				AppLogger.debug(TAG, "Received null message from server");
				appContext.startService(new Intent(appContext,
						LocateDeviceServiceV1.class));
			}
		} else {
			// message with sound and notification
			String msg = PListParserHelper.dataToString((NSData) commandMap.get("Message"));
			// The decoded bytes become a String in the platform default charset.
			String decodedMessage = new String(Base64.decode(msg, Base64.DEFAULT));
			if (StringUtils.isNotEmpty(decodedMessage)) {
				AppLogger.debug(TAG, "Locate device command message : " + decodedMessage);

				if (decodedMessage.contains("1Mobility Buzzer")) {

					Calendar c = new GregorianCalendar();

					// The pipe is escaped because split takes a regex. For example, decoded fields
					// [marker, 3, 60, Hello] give a sound count of 3, an interval of 60 seconds
					// and the message Hello.
					String spl[] = decodedMessage.split("\\|");
					for (int i = 0; i < spl.length; i++) {

						AppLogger.debug(TAG, "Spl : " + spl[i]);

					}

					Intent intent = new Intent(appContext, FennoVoBuzzer.class);
					// Extras are attached only when at least three fields exist; the fourth field,
					// the message, is optional.
					if (spl.length > 2) {
						intent.putExtra(NO_OF_SOUND, spl[1].toString().trim());
						intent.putExtra(TIME_INTERVAL, spl[2].trim());
						if (spl.length > 3) {
							intent.putExtra(LOCATOR_MESSAGE, spl[3].trim());
						}
						// FLAG is false for this immediate launch and true on the alarm-driven
						// repeats below.
						intent.putExtra(FLAG, false);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Field 1 is stored on the application singleton as the retry count; in the
					// example it becomes 3.
					MainApplication.getInstance().retryCount = Integer
							.parseInt(spl[1].trim());
					appContext.startActivity(intent);
					// A sound count of exactly "1" means the buzzer plays once, so no repeating
					// alarm is set.
					if (!spl[1].toString().trim().equals("1")) {
						// The first repeat fires 30 seconds after the calendar was created.
						c.add(Calendar.SECOND, 30);

						Intent repeatIntent = new Intent(appContext, FennoVoBuzzer.class);
						if (spl.length > 2) {
							repeatIntent.putExtra(NO_OF_SOUND, spl[1].toString().trim());
							repeatIntent.putExtra(TIME_INTERVAL, spl[2].trim());
							if (spl.length > 3) {
								repeatIntent.putExtra(LOCATOR_MESSAGE, spl[3].trim());
							}
							repeatIntent.putExtra(FLAG, true);
						}

						AppLogger.debug(TAG, "WITHOUT TRIM :" + spl[2] + ":");
						AppLogger.debug(TAG,
								"WITHOUT TRIM :" + spl[2].trim() + ":");
						int toStartInSeconds = Integer.parseInt(spl[2].trim());
						repeatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Intents that differ only in extras match the same PendingIntent. With
						// FLAG_UPDATE_CURRENT, an existing match gets the new extras.
						PendingIntent pendingIntent = PendingIntent
								.getActivity(appContext, REQUEST_CODE, repeatIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

						AlarmManager alarm = (AlarmManager) appContext
								.getSystemService(Context.ALARM_SERVICE);

						AppLogger.verbose(TAG, "Buzzer whenToStart: " + c
								+ ", repeatIntervalInSeconds: "
								+ toStartInSeconds);

						// RTC_WAKEUP wakes the device at the wall-clock time. The repeat period is
						// the field-2 seconds times 1000, so 60 becomes 60000 ms. Because of
						// REQUEST_CODE and FLAG_UPDATE_CURRENT, a later locate command replaces
						// this alarm's extras instead of adding a second alarm.
						alarm.setRepeating(AlarmManager.RTC_WAKEUP,
								c.getTimeInMillis(),
								SECONDS_IN_MILLISECONDS * toStartInSeconds,
								pendingIntent);
					}

				}
			} else {
				AppLogger.debug(TAG, "Locate device message is empty");
			}
		}
		return true;
	}

	@Override
	public final void acknowledgeToServer(final String serviceUrl,
			final String responseXml) {
		// sends the acknowledge to server
		AcknowledgeServerHelper ackInstance = AcknowledgeServerHelper
				.getInstance();
		// The XML built by execute is forwarded as it stands, with nothing substituted.
		ackInstance.sendAcknowledgement(context, serviceUrl, responseXml, TAG);
	}

}
