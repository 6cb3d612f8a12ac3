/*
 * Stand-in for the XLog logging library, which no registry serves: only the members that
 * omcutils/XLogPrinter calls. It prints through android.util.Log.
 */
package com.brirevio.www.xlog;

import android.util.Log;

public class XLog {

    public static void init() {
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void log(int level, String msg) {
            Log.println(level, tag, msg);
        }
    }
}
