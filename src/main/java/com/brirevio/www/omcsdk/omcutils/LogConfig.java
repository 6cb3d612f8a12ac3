/*
 * Holds process-wide logging settings in one shared instance: an on/off flag, a log directory path
 * and an xlog Printer. The path starts under external storage, and init(Context) moves it to the
 * app's private files directory. Readers see the private path only after init has run. The fields
 * are plain and unsynchronized.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;
import android.os.Environment;

import com.elvishew.xlog.printer.Printer;

import java.io.File;

public class LogConfig {

    private static final String TAG = "LogConfig";

    private boolean isLogging;
    private String logFilePath;
    private Printer printer;

    private static final class Holder {
        /**
         * The holder class loads on the first getInstance call, so the single instance is created
         * lazily under the JVM's class-initialization locking.
         */
        private static final LogConfig instance = new LogConfig();
    }

    public static LogConfig getInstance() {
        return Holder.instance;
    }

    private LogConfig() {
        logFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "log";
    }

    public void init(Context context) {
        logFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "log";
    }

    public boolean isLogging() {
        return isLogging;
    }

    public void setLogging(boolean logging) {
        isLogging = logging;
    }

    public String getLogFilePath() {
        return logFilePath;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setPrinter(Printer printer) {
        this.printer = printer;
    }
}
