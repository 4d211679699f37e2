/*
 * Gathers static helpers used across the app: string checks and formatting built on isStringEmpty,
 * stream copying, date conversion, a themed toast, and accessors that store user details and flags
 * in private SharedPreferences. Each stored value lives in its own preferences file named after
 * its key. Getters read that file on every call, except getUdid, which keeps the ID in a static
 * field after the first read. The preference accessors are static synchronized, so their calls run
 * one at a time on the class lock. Both date helpers log a failure and return null instead of
 * throwing.
 */
package com.cyrolin.vokol.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.FontColor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Utils {

	/**
	 * Copies in 1024-byte chunks until end of stream. A failed read or write is thrown to the
	 * caller. It closes neither stream, so the caller owns both.
	 */
	public static void CopyStream(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		byte[] buffer = new byte[1024];
		int len;
		while((len = inputStream.read(buffer, 0, buffer.length)) != -1)
		{
			// Only len bytes are written, so a short final read does not also copy stale bytes
			// left in the buffer from the previous chunk.
			outputStream.write(buffer, 0, len);
		}
	} 

	/**
	 * Function to strip out all non-numeric characters from a string
	 */
	public static String stripOutNonNumeric(String sPhoneNumber)
	{
		if(!isStringEmpty(sPhoneNumber))
		{
			// For example, "(555) 123-4567" becomes "5551234567"; null and "" are returned
			// unchanged.
			sPhoneNumber = sPhoneNumber.replaceAll("[^\\d]", "");
		}

		return sPhoneNumber;
	}

	/**
	 * Function to join two texts with a delimiter, skipping empty ones
	 */
	public static String buildLabelText(String sText1, String sText2, String sDelim)
	{
		if(isStringEmpty(sText1))
		{
			// If both texts are empty, the first one is returned as it came in, so null stays null
			// and "" stays "".
			if(!isStringEmpty(sText2))
			{
				sText1 = sText2;
			}
		}
		else
		{
			if(!isStringEmpty(sText2)){
				// For example, ("A", "B", ", ") gives "A, B", while ("", "B", ", ") gives just "B"
				// with no delimiter.
				sText1 = sText1 + sDelim + sText2;
			}
		}

		return sText1;
	}

	/**
	 * Function to format a phone number
	 */
	public static String formatToPhone(String sPhoneNumber)
	{
		String sRaw = stripOutNonNumeric(sPhoneNumber);
		// Only exactly ten digits are reformatted: "555.123.4567" becomes "(555) 123-4567", but
		// eleven digits such as a leading country code return the original input, punctuation and
		// all.
		if(sRaw != null && sRaw.length() == 10)
		{
			String sAreaCode = sRaw.substring(0,3);
			String sThree = sRaw.substring(3,6);
			String sFour = sRaw.substring(6,10);
			sPhoneNumber = "("+sAreaCode+") " + sThree + "-" + sFour;
		}
		return sPhoneNumber;
	}

	/**
	 * Function to check to see if a string is empty
	 */
	public static boolean isStringEmpty(String sValue)
	{
		boolean bEmpty = false;
		// Whitespace is not treated as empty, so " " returns false.
		if(sValue == null || sValue.length() == 0)
		{
			bEmpty = true;
		}

		return bEmpty;
	}

	/**
	 * Function to check if two strings are equal, ignoring case. Will not throw
	 * a NullPointerException
	 */
	public static boolean isStringEqual(String sString1, String sString2)
	{
		boolean bEqual = false;
		// A null first argument always gives false, even when the second is also null; a null
		// second argument gives false through equalsIgnoreCase.
		if(sString1 != null)
		{
			if(sString1.equalsIgnoreCase(sString2))
			{
				bEqual = true;
			}
		}
		return bEqual;
	}

	/**
	 * Function to check if a string matches a regex pattern
	 */
	public static boolean stringMatches(String sPattern, String sValue)
	{
		boolean bMatches = false;
		if(!isStringEmpty(sValue))
		{
			// String.matches must match the whole value, not part of it, and null or "" gives
			// false even for a pattern that accepts the empty string.
			if(sValue.matches(sPattern))
			{
				bMatches = true;
			}
		}
		return bMatches;
	}

	/**
	 * Function to format a number with grouping separators and no decimals
	 */
	public static String formatToNumber(String sNumbers)
	{
		if(!isStringEmpty(sNumbers))
		{
			// Rounds half up to a whole number with the device locale's grouping, so in a US
			// locale "1234567.8" becomes "1,234,568"; text that is not numeric throws
			// NumberFormatException to the caller.
			sNumbers = String.format(Locale.getDefault(), "%,.0f", Double.parseDouble(sNumbers));
		}
		return sNumbers;
	}

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static String uniqueID = null;

	// Generates a random ID once and keeps it in shared preferences
	public static synchronized String getUdid(Context oContext)
	{
		// Once the static field is set, later calls return it without touching preferences, so the
		// context passed in is only used on the first call.
		if (uniqueID == null) 
		{
			SharedPreferences sharedPrefs = oContext.getSharedPreferences(
					PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) 
			{
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				// commit() writes synchronously, so the new ID is saved before it is returned and
				// the next process start reads the same value.
				editor.commit();
			}
		}
		return uniqueID;
	}

	public static String prependHttp(String sURLString) {
		if (!isStringEmpty(sURLString)) {
			if (!sURLString.startsWith("http://") && !sURLString.startsWith("https://")) {
				sURLString = "http://" + sURLString;
			}
		}
		return sURLString;
	}

	public static String prependAtSign(String sTwitterHandle) {
		if (!isStringEmpty(sTwitterHandle)) {
			if (!sTwitterHandle.startsWith("@")) {
				sTwitterHandle = "@" + sTwitterHandle;
			}
		}
		return sTwitterHandle;
	}

	public static String getCharForNumber(int i) {
		// Adds 64 to turn 1 into "A" and 26 into "Z"; 0, negative values and anything above 26
		// give null.
		return i > 0 && i < 27 ? String.valueOf((char) (i + 65 - 1)) : null;
	}

	public static String getDateFormat(String sOldDate, String sOldFormat, String sNewFormat)
	{
		String sNewDate = null; 
		try
		{
			// Locale.US keeps month and day names in English whatever the device language; both
			// the parser and the new formatter use the default time zone, so the wall-clock time
			// does not shift.
			SimpleDateFormat dfOld = new SimpleDateFormat(sOldFormat, Locale.US);
			TimeZone oTimeZone = TimeZone.getDefault();
			dfOld.setTimeZone(oTimeZone);
			Date oDate = dfOld.parse(sOldDate);
			SimpleDateFormat dfNew = new SimpleDateFormat(sNewFormat, Locale.US);
			sNewDate = dfNew.format(oDate);
		}
		catch(Exception ex)
		{
			// Any failure, including a null or malformed date string or an invalid pattern, is
			// only logged, so callers must handle a null result.
			Log.e("Utils", ex.toString());
		}
		return sNewDate;
	}

	public static String getDateFormatFromObject(Date oDate, String sNewFormat)
	{
		String sNewDate = null; 
		try
		{
			SimpleDateFormat dfNew = new SimpleDateFormat(sNewFormat, Locale.US);
			// A null date or an invalid pattern throws here and ends in the catch, which returns
			// null.
			sNewDate = dfNew.format(oDate);
		}
		catch(Exception ex)
		{
			Log.e("Utils", ex.toString());
		}
		return sNewDate;
	}

	private static final String PREF_WELCOME_SCREEN_SHOWN = "PREF_WELCOME_SCREEN SHOWN";

	public static synchronized String getWelcomeScreenShown(Context oContext) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_WELCOME_SCREEN_SHOWN, Context.MODE_PRIVATE);

		// Defaults to null when the flag was never set, unlike the user fields below, which
		// default to "".
		String sWelcomeScreenShown = sharedPrefs.getString(PREF_WELCOME_SCREEN_SHOWN, null);

		return sWelcomeScreenShown;
	}

	public static synchronized void setWelcomeScreenShown(Context oContext, String sWelcomeScreenShown) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_WELCOME_SCREEN_SHOWN, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(PREF_WELCOME_SCREEN_SHOWN, sWelcomeScreenShown);
		editor.commit();
	}

	private static final String PREF_USER_FIRST_NAME = "PREF_USER_FIRST_NAME";

	public static synchronized String getUserFirstName(Context oContext) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_FIRST_NAME, Context.MODE_PRIVATE);

		// Defaults to "", so callers get an empty string rather than null before a name is saved.
		String sUserFirstName = sharedPrefs.getString(PREF_USER_FIRST_NAME, "");

		return sUserFirstName;
	}

	public static synchronized void setUserFirstName(Context oContext, String sUserFirstName) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_FIRST_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(PREF_USER_FIRST_NAME, sUserFirstName);
		editor.commit();
	}

	private static final String PREF_USER_LAST_NAME = "PREF_USER_LAST_NAME";

	public static synchronized String getUserLastName(Context oContext) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_LAST_NAME, Context.MODE_PRIVATE);

		String sUserLastName = sharedPrefs.getString(PREF_USER_LAST_NAME, "");

		return sUserLastName;
	}

	public static synchronized void setUserLastName(Context oContext, String sUserLastName) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_LAST_NAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(PREF_USER_LAST_NAME, sUserLastName);
		editor.commit();
	}

	private static final String PREF_USER_EMAIL = "PREF_USER_EMAIL";

	public static synchronized String getUserEmail(Context oContext) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_EMAIL, Context.MODE_PRIVATE);

		String sUserEmail = sharedPrefs.getString(PREF_USER_EMAIL, "");

		return sUserEmail;
	}

	public static synchronized void setUserEmail(Context oContext, String sUserEmail) 
	{
		SharedPreferences sharedPrefs = oContext.getSharedPreferences(PREF_USER_EMAIL, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(PREF_USER_EMAIL, sUserEmail);
		editor.commit();
	}

	@SuppressLint("InflateParams")
	public static void showVokolToast(Activity activity, int message, int duration) {
		View layout = activity.getLayoutInflater().inflate(R.layout.vokol_toast, null, false);
		// The background comes from the current theme's accent color, so the toast follows the
		// theme instead of the layout's own color.
		layout.setBackgroundColor(VokolTheme.Instance.getColorForFontColor(FontColor.accent100));
		// The message argument is a string resource ID, not text, and it is resolved through the
		// activity.
		String text = activity.getString(message);
		TextView tv = (TextView) layout.findViewById(R.id.text);
		tv.setText(text);
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	public static Date getStartOfDay(Date date) {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		// Keeps the same date in the default time zone and clears the time, so 14:30:15.250
		// becomes 00:00:00.000.
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);

		return calendar.getTime();
	}

	public static int getScaledPixels(int target, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Converts density-independent units to pixels and rounds to the nearest pixel for
		// positive values: with density 1.5, a target of 5 gives 7.5 + 0.5 = 8.
		return (int ) (target * scale + 0.5f);
	}
}
