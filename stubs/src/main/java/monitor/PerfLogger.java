// Stand-in for the mPaaS monitor SDK (performance log upload): there is no monitor server, so entries go to the Android log.
package monitor;

import android.util.Log;

public class PerfLogger {
    public static void log(PerfLogEntry entry) {
        Log.i("PerfLogger", entry.toString());
    }
}
