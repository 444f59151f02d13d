package com.fennovo.android.agent;

import com.fennovo.android.agent.utils.EncryptionHelper;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class for CRC checksum, file hash and Date formatting
 */

public final class DateChecksumUtils {

	/** Logger Tag */
	private static final String TAG = DateChecksumUtils.class.getSimpleName();

	/* Format used to display Date in UI */
	public static final String UI_DATE_FORMAT = "dd-MMM-yy HH:mm:ss";

	/* Format used to send Date to/from server */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** C-tor */
	private DateChecksumUtils() {
	}

	/**
	 * Format the timeStamp and return the formatted date in string format
	 * @param timeStamp date that needs to be formatted
	 * @return Formatted date in String format
	 */
	public static String formatTimestamp(final Timestamp timeStamp) {

		String formattedString = "";

		try {

			// Unlike the UI and server formats, this puts the month first and uses the device's
			// default time zone. A null timestamp makes format throw; the exception is caught and
			// an empty string is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss",
					Locale.US);

			formattedString = sdf.format(timeStamp);

		} catch (Exception ex) {

			AppLogger.debug(TAG, ex);
		}

		return formattedString;
	}

	/**
	 * Date format to be shown in UI side.
	 * @param dateField date that needs to be formatted
	 * @return Formatted date in String format
	 */
	public static String formatUiDate(final Date dateField) {
		if (dateField != null) {
			// A new formatter is made per call, since SimpleDateFormat is not thread-safe.
			// Locale.US keeps month abbreviations independent of the device language. The device's
			// default time zone is used, unlike the server methods.
			SimpleDateFormat sdf = new SimpleDateFormat(UI_DATE_FORMAT,
					Locale.US);
			return sdf.format(dateField);
		}
		return "";
	}

	/**
	 * Date format to be shown in UI side.
	 * @param millisField date that needs to be formatted
	 * @return Formatted date in String format
	 */
	public static String formatUiDateMillis(final Long millisField) {
		// Zero and negative values count as no date and give an empty string.
		if (millisField == null || millisField.longValue() <= 0L) {
			return "";
		}
		return formatUiDate(new Date(millisField.longValue()));
	}

	/**
	 * * Date format to be shown in UI side.
	 * @param displayDate date that needs to be formatted
	 * @return Formatted date in Date format
	 * @throws ParseException throws exception while parsing is not possible
	 */
	public static Date parseUiDate(final String displayDate)
			throws ParseException {

		// Null or empty input gives null. Text that does not match UI_DATE_FORMAT throws
		// ParseException.
		Date date = null;
		if (StringUtils.isNotEmpty(displayDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat(UI_DATE_FORMAT,
					Locale.US);

			date = sdf.parse(displayDate);
		}
		return date;
	}

	// Formating date for the server
	/**
	 * Format the displayDate for the server-side
	 * @param displayDate date that needs to be formatted
	 * @return Formatted server date in String format
	 */
	public static String formatServerDate(final Date displayDate) {

		String date = "";

		if (displayDate != null) {

			// Server dates are always written in UTC, so they do not shift with the device time
			// zone.
			SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_FORMAT,
					Locale.US);
			// Set timezone to UTC
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = sdf.format(displayDate);
		}
		return date;
	}

	/**
	 * Format the displayDate for the server-side
	 * @param millisField date that needs to be formatted
	 * @return Formatted server date in String format
	 */
	public static String formatServerDateMillis(final Long millisField) {
		if (millisField == null || millisField.longValue() <= 0L) {
			return "";
		}
		return formatServerDate(new Date(millisField.longValue()));
	}

	public static String formatServerDateMillis(final Date date) {
		return formatServerDate(date);
	}

	/**
	 * Formats the date for the server with its UTC offset written with a colon, e.g.
	 * 2024-05-01T10:20:30+00:00
	 * @param date date that needs to be formatted
	 * @return Formatted date, or an empty string for a null date
	 */
	public static String insertColon(final Date date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formatted = sdf.format(date);
		return formatted.substring(0, formatted.length() - 2) + ":" + formatted.substring(formatted.length() - 2);
	}

	/**
	 * Parse the date For the server-side
	 * @param serverDate date that needs to be formatted
	 * @return Formatted server date in Date format
	 * @throws ParseException throws exception while parsing is not possible
	 */
	public static Date parseServerDate(final String serverDate)
			throws ParseException {

		Date date = null;

		// Check, whether date has been passed from the server
		if (StringUtils.isNotEmpty(serverDate)) {

			// Parsed as UTC, matching formatServerDate, so a round trip keeps the instant to the
			// second.
			SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_FORMAT,
					Locale.US);
			// Keep UTC time zone
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			date = sdf.parse(serverDate);

		}
		return date;
	}

	/**
	 * Get the current date and time
	 * @return current date
	 */
	public static Date now() {
		return Calendar.getInstance().getTime();
	}

	/**
	 * Converts a milliseconds string to a date, passing it through the UI date
	 * format in UTC
	 * @param milisecondStr milliseconds as string
	 * @return the date, or null if the string is empty or cannot be parsed
	 */
	public static Date parseMillisString(final String milisecondStr) {

		Date date = null;

		try {

			if (StringUtils.isNotEmpty(milisecondStr)) {

				long mSec = Long.parseLong(milisecondStr);

				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.US);

				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(mSec);

				// Formatting and parsing back drops the milliseconds: 1500 becomes 1000. The
				// two-digit year is resolved in the window SimpleDateFormat uses around the
				// current date, so instants far from it land in another century.
				date = sdf.parse(sdf.format(cal.getTime()));
			}
			else {
				AppLogger.debug(TAG, "Date string is empty");
			}

		} catch (NumberFormatException exp) {
			AppLogger.debug(TAG, "NumberFormatException " + exp.getMessage());
		} catch (ParseException exp) {
			AppLogger.debug(TAG, "ParseException " + exp.getMessage());
		}

		return date;

	}

	/**
	 * Calculate the CRC32 checksum
	 * @param args input buffer
	 * @return checksum value
	 */
	public static long crc32(final byte[] args) {

		long checksum = 0;
		CheckedInputStream cis = null;

		try {

			// Create the checked stream over the input buffer
			ByteArrayInputStream fis = new ByteArrayInputStream(args);

			cis = new CheckedInputStream(fis, new CRC32());

			byte[] buf = new byte[128];

			// The loop only drains the stream. CheckedInputStream updates the CRC as bytes are
			// read.
			while (cis.read(buf) >= 0) {
				// do nothing
			}

			// The result is an unsigned 32-bit value held in a long. On failure, such as null
			// input, 0 is returned, the same value as for an empty buffer.
			checksum = cis.getChecksum().getValue();

		} catch (Exception ex) {
			AppLogger.error("CheckSum", "Exception while calculating checksum " + ex);
		}

		return checksum;
	}

	/**
	 * Calculate the SHA-256 hash of a file
	 * @param file file to hash
	 * @return the hash as hex string, or null on failure
	 */
	public static String hashFileSha256(final File file) {
		FileInputStream is = null;

		String sHash = null;

		try {
			is = new FileInputStream(file);

			byte[] buffer = new byte[2048];

			MessageDigest hash;

			hash = MessageDigest.getInstance("SHA-256");

			DigestInputStream dis = new DigestInputStream(is, hash);
			try {

				// Reading through DigestInputStream feeds every byte into the digest.
				while (dis.read(buffer) != -1) {
					// do nothing
				}
			} finally {
				// This also closes the file stream, so the later close in finally has no further
				// effect.
				dis.close();
			}

			// A missing or unreadable file leaves this unset, and null is returned.
			sHash = EncryptionHelper.toHexString(hash.digest());

		} catch (Exception e) {
			AppLogger.error(TAG, e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// safe to ignore this
				}
			}
		}

		return sHash;
	}

	public static final Charset UTF_8 = Charset.forName("UTF-8");
}
