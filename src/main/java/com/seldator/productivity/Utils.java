/*
 * Static helpers with no shared state. They run pattern checks on numbers, emails and phone
 * numbers, test network reachability, read a tablet flag from resources, and read a stream or text
 * file into one string. For null or failing input, most of them return false, null or a status
 * code rather than throwing.
 */
package com.seldator.productivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Either a plus followed by at least seven digits or at least ten plain digits, matched
	 * against the whole string: "+1234567" passes, "123456789" fails.
	 */
	private static final String PHONE_PATTERN = "((\\+\\d{7,})|(\\d{10,}))";

	public static boolean isNumber(String value) {
		boolean result = false;

		try {
			// Anything Double accepts counts, so "1e3" and "NaN" give true; null throws inside the
			// try and gives false.
			Double.parseDouble(value);
			result = true;
		} catch (Exception e) {
			// if here just means it is not a number and so we send back false value;
		}

		return result;
	}

	public static boolean isNaN(float x) {
		// according to IEEE NaN is not equal to itself
		return !(x == x);
	}

	public static boolean isNetworkAvailable(Context context) {

		boolean result = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns -1 with no connected network. Returns 1 when the request went through a proxy or the
	 * first byte read is positive. Returns 0 when that byte is zero, the stream is at its end, or
	 * any step throws.
	 */
	public static int isInternetAvailableWithConnectivity(Context context) {
		if (isNetworkAvailable(context)) {
			try {

				URL url = new URL("http://www.google.com/");
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				try {

					InputStream in = new BufferedInputStream(urlConnection.getInputStream());

					if (urlConnection.usingProxy()) {
						urlConnection.disconnect();
						return 1;
					}

					// Only one byte is read; end of stream returns -1, which also yields 0.
					int con = in.read();
					if (con > 0) {
						Log.e("Conn", "Read is > 0");
						urlConnection.disconnect();
						return 1;
					} else {
						Log.e("Con", "Con == 0");
						urlConnection.disconnect();
						return 0;
					}

				} catch (Exception e) {
					e.printStackTrace();
					urlConnection.disconnect();
					return 0;
				}

			} catch (Exception e) {
				return 0;
			}
		} else {
			return -1;
		}
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		if (email != null) {
			Pattern pattern = Pattern.compile(EMAIL_PATTERN);
			Matcher matcher = pattern.matcher(email);
			isValid = matcher.matches();
		}

		return isValid;
	}

	public static boolean isEmailCorrect(CharSequence target) {

		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static boolean isPhoneValid(String phone) {
		boolean isValid = false;

		if (phone != null) {
			Pattern pattern = Pattern.compile(PHONE_PATTERN);
			Matcher matcher = pattern.matcher(phone);
			isValid = matcher.matches();
		}

		return isValid;
	}

	public static boolean isTablet(Context context) {

		boolean result = false;

		if (context != null) {
			try {
				// The flag comes from a boolean resource, so resource qualifiers decide it per
				// device; a missing resource is printed and gives false.
				result = context.getResources().getBoolean(R.bool.isTablet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String convertStreamToString(InputStream is) {
		// The \A delimiter matches only at the start of input, so one next() returns the whole
		// stream; an empty stream gives "".
		Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	public static String openTxtDocument(File file) {
		if (file == null) {
			return null;
		} else {
			BufferedReader br = null;

			StringBuilder text = new StringBuilder();

			try {
				br = new BufferedReader(new FileReader(file));
				String line;

				// A newline follows every line, so the result ends with one even when the file
				// does not.
				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}

			} catch (Exception e) {
				// A failure while opening or reading is printed, and the text read before it is
				// still returned.
				e.printStackTrace();
			} finally {

				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return text.toString();
		}
	}

}
