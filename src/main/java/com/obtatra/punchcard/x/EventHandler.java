/*
 * Turns Controller property changes into dialogs on the current Activity. The shared instance
 * registers with Controller in open and leaves in close. modified dispatches on the property code,
 * reads the int stored under that same code, and hands it to a log line, a warning, tooltip or
 * message dialog, or the forgot-password flow. Dialogs are built only while setActivity has
 * supplied a screen; otherwise each path logs and returns. Warning codes become text through a
 * static code-to-resource table, though pending text under string property 2000 takes precedence.
 */
package com.obtatra.punchcard.x;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.Home;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Receiver;

import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers the Integer-keyed HashMap below; the private constructor makes
 * instance the only object.
 */
@SuppressLint("UseSparseArrays")
public class EventHandler implements Receiver {

	public final static EventHandler instance = new EventHandler();

	/**
	 * Context for every dialog; set by setActivity and cleared by close, so it must be set again
	 * after each close before dialogs can appear.
	 */
	private Activity screen;

	/**
	 * Shared handler that only dismisses, reused by every button that takes no further action.
	 */
	private final OnClickListener oklistener = new OnClickListener() {
		@Override
		public void onClick (DialogInterface di, int buttonindx) {
			di.dismiss();
		}
	};

	// maps warning codes to their message resources
	private final static Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	static {
		// Code 2 is routed to locationwarning; any other code with no entry, such as 17, makes
		// standardwarning log and show nothing.
		map.put (1, R.string.xalertnointernetbody);
		map.put (2, R.string.XERROR_LOCATION_NOTENABLED);
		map.put (3, R.string.XERROR_NEEDS_LOGIN);
		map.put (4, R.string.XERROR_LOGIN_FAILED);
		map.put (5, R.string.XERROR_REGISTER_BADEMAIL);
		map.put (6, R.string.XERROR_REGISTER_BADNUMBER);
		map.put (7, R.string.XERROR_REGISTER_BADPASSWORD);
		map.put (8, R.string.XERROR_REGISTER_BADNAME);
		map.put (9, R.string.XERROR_REGISTER_BADDOB);
		map.put (10, R.string.XERROR_REGISTER_BADGENDER);
		map.put (11, R.string.XERROR_REGISTER_BADIMAGE);
		map.put (12, R.string.XERROR_CAMERA_UNAVAILABLE);
		map.put (13, R.string.XERROR_CAMERA_FAILEDSETUP);
		map.put (14, R.string.XERROR_PUNCHIT_PICTURE_FAILURE);
		map.put (15, R.string.XERROR_PUNCHIT_PICTURE_EXCEEDLIMIT);
		map.put (16, R.string.XERROR_PUNCHIT_PICTURE_UPLOADFAILURE);
	}
	
	void open() {
		Controller.instance.register (this);
	}
	
	public void setActivity (Activity activity) {
		screen = activity;
	}

	@Override
	public void modified (final int property) {
		// Each case reads the value stored under the same code that changed; for example a change
		// to 4 reads int property 4 and passes it to warning. Other codes are ignored.
		switch (property) {
		case 3:
			error (Controller.queryINT (3));
			break;
		case 4:
			warning (Controller.queryINT (4));
			break;
		case 5:
			tooltip (Controller.queryINT (5));
			break;
		case 7:
			message (Controller.queryINT (7));
			break;
		case 203:
			forgotpassword();
			break;
		}
	}
	
	/**
	 * With screen null, every dialog path falls back to logging until setActivity is called again.
	 */
	void close() {
		Controller.instance.unregister (this);
		screen = null;
	}

	private static void error (final int error) {
		DBG.m ("*");
		DBG.m ("* WARNING: ERROR EVENT " + error);
		DBG.m ("*");
	}
	
	private void warning (final int error) {

		// Code 0 means no warning and is dropped.
		switch (error) {
		case 0:
			break;
		case 2:
			locationwarning (error);
			break;
		default:
			standardwarning (error);
			break;
		}

	}

	private EventHandler() {}
	
	private void standardwarning (final int error) {
		try {
			// The pending text is read and cleared before any early return, so it is consumed once
			// even when no dialog can be shown.
			final String responsemessage = Controller.querySTRING (2000);
			Controller.instance.requestSTRING (2000, null);

			final Integer resId = map.get (error);
			if (screen == null || resId == null) {
				DBG.m ("WARNING: UNHANDLED ERROR MESSAGE " + error);
				return;
			}

			final Builder builder = new Builder (screen);

			// Server text wins over the mapped resource, but the code must still be mapped to get
			// this far.
			if (responsemessage != null) {
				builder.setMessage (responsemessage);
			} else {
				builder.setMessage (resId.intValue());
			}

			final OnClickListener actionlistener = new OnClickListener() {

				@Override
				public void onClick (DialogInterface di, int buttonindx) {
					// Only code 16 does more than dismiss: it writes Home's class name to string
					// property 1 first.
					if (error == 16) {
						final String classname = Home.class.getName();
						Controller.instance.requestSTRING (1, classname);
					}
					di.dismiss();
				}

			};

			builder.setPositiveButton (R.string.xok, actionlistener);
			builder.setTitle ("");
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}
	}

	/**
	 * Cancel only dismisses; the positive button dismisses and opens the system location source
	 * settings, logging any failure to start it.
	 */
	private void locationwarning (final int error) {
		try {
			final Integer resId = map.get (error);
			if (screen == null || resId == null) {
				DBG.m ("WARNING: UNHANDLED ERROR MESSAGE " + error);
				return;
			}

			final Builder builder = new Builder (screen);

			final OnClickListener actionlistener = new OnClickListener() {

				@Override
				public void onClick (DialogInterface di, int buttonindx) {
					di.dismiss();
					try {
						final Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						screen.startActivity (intent);
					} catch (Exception x) {
						DBG.m (x);
					}
				}

			};

			builder.setTitle ("").setMessage (resId.intValue());
			builder.setNegativeButton (R.string.xcancel, oklistener);
			builder.setPositiveButton (R.string.xactionenablelocation, actionlistener);
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}
	}

	/**
	 * The value is used directly as a string resource id, not looked up in the code table; the
	 * share button sets boolean property 801 to true before dismissing.
	 */
	private void tooltip (final int tooltipid) {

		try {
			if (screen == null) {
				DBG.m ("WARNING: UNHANDLED TOOLTIP " + tooltipid);
				return;
			}

			final Builder builder = new Builder (screen);

			builder.setMessage (tooltipid);
			builder.setPositiveButton (R.string.xok, oklistener);

			final OnClickListener actionlistener = new OnClickListener() {

				@Override
				public void onClick (DialogInterface di, int buttonindx) {
					try {
						Controller.instance.requestBOOL (801, true);
					} catch (Exception x) {
						DBG.m (x);
					}
					di.dismiss();
				}

			};

			builder.setNegativeButton (R.string.xtooltip_share, actionlistener);
			builder.setTitle ("");
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}

	}

	/**
	 * As with tooltip, the value is itself a string resource id.
	 */
	private void message (final int messageid) {

		try {
			if (screen == null) {
				DBG.m ("WARNING: UNHANDLED MESSAGE " + messageid);
				return;
			}

			final Builder builder = new Builder (screen);

			builder.setMessage (messageid);
			builder.setPositiveButton (R.string.xok, oklistener);
			builder.setTitle ("");
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}

	}

	/**
	 * Chooses from the text in string property 201: empty or null asks for a number; ten-digit
	 * phone-shaped text warns first and runs the task only on Continue, then shows the result
	 * dialog; anything else runs the task at once.
	 */
	private void forgotpassword() {
		if (screen == null) {
			return;
		}

		try {
			final Builder builder = new Builder (screen);
			builder.setTitle (R.string.XALERT_FORGOT_HEADER);
			final String mobilenumber = Controller.querySTRING (201);
			// Built up front so the Continue listener can capture it; the empty-input branch never
			// executes it.
			final ForgotPasswordAsyncTask task = new ForgotPasswordAsyncTask (mobilenumber);
			if (mobilenumber == null || mobilenumber.length() < 1) {
				builder.setMessage (R.string.XALERT_FORGOT_NEEDS_NUMBER);
				builder.setPositiveButton (R.string.xok, oklistener);
			} else if (isMobileNumber (mobilenumber)) {
				builder.setMessage (R.string.XALERT_FORGOT_WIRELESS_CHARGE);
				builder.setNegativeButton (R.string.XALERT_FORGOT_ACTIONGOBACK, oklistener);

				final OnClickListener actionlistener = new OnClickListener() {

					@Override
					public void onClick (DialogInterface di, int buttonindx) {
						try {
							task.execute();
							di.dismiss();
							forgotpasswordresult();
						} catch (Exception x) {
							DBG.m (x);
							di.dismiss();
						}
					}

				};

				builder.setPositiveButton (R.string.XALERT_FORGOT_ACTIONCONTINUE, actionlistener);
			} else {
				task.execute();
				builder.setMessage (R.string.XALERT_FORGOT_EMAILRESULT);
				builder.setPositiveButton (R.string.xok, oklistener);
			}
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}
	}

	private void forgotpasswordresult() {
		try {
			final Builder builder = new Builder (screen);
			builder.setMessage (R.string.XALERT_FORGOT_RESULT);
			builder.setPositiveButton (R.string.xok, oklistener);
			builder.show();
		} catch (Exception x) {
			DBG.m (x);
		}
	}

	// true when the text holds only digits, parentheses, dashes and spaces, with exactly ten digits
	private static boolean isMobileNumber (final String text) {
		boolean ismobile = true;
		int digits = 0;
		for (int i = 0; i < text.length(); ++i) {
			final char c = text.charAt (i);
			final boolean isdigit = Character.isDigit (c);
			if (isdigit) {
				++digits;
			}
			if (isdigit || c == '(' || c == ')' || c == '-' || c == ' ') {
				continue;
			}
			ismobile = false;
			break;
		}
		// Example: "(12) 345-6789 0" has ten digits and only allowed marks, so true; "12345" fails
		// the count, and "12.3" fails at the dot.
		if (ismobile == true) {
			if (digits == 10) {
				ismobile = true;
			} else {
				ismobile = false;
			}
		}
		return ismobile;
	}
}
