package screens;

import android.util.Log;

/** A screen host and its logger. */
public final class ScreenHost {

    public final Logger logger = new Logger();

    public static final class Logger {

        public void debug(String message) {
            Log.d("ScreenHost", message);
        }
    }
}
