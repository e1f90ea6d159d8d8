// Stand-in for the IOC framework's application object (com.android.pc.ioc.app.Ioc):
// only the singleton and its debug logger, Ioc.getIoc().getLogger().d(obj).
package com.android.pc.ioc.app;

import android.util.Log;

public class Ioc {
    private static final Ioc ioc = new Ioc();
    private final Logger logger = new Logger();

    public static Ioc getIoc() {
        return ioc;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Debug logger: writes the object's text to the Android log under the tag "Ioc". */
    public static class Logger {
        public void d(Object obj) {
            Log.d("Ioc", String.valueOf(obj));
        }
    }
}
