/*
 * Stand-in for singlewolf.logtofile.Log, a one-argument logger of unknown origin (not on Maven):
 * each call hands its message on to android.util.Log under the tag "logtofile".
 */
package singlewolf.logtofile;

public class Log {

	private static final String TAG = "logtofile";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
