/*
 * Filters log messages by a static severity threshold and passes the rest to a replaceable
 * printer, which by default writes to Android's Log. Each public level method checks for null and
 * checks the threshold. It may prefix the caller's file, line and method through processMsg, then
 * calls a per-level helper that ends in println. Filtered or null messages return -1 and printed
 * ones return 1. All settings are static, so setLevel, setDebug and setPrinter affect every
 * caller.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.internal.util.StackTraceUtil;

/**
 *  Log打印工具类
 *
 */
public class LogUtil {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int WTF = 6;
    public static final int NOTHING = 7;

    /**
     * Defaults to ERROR, so only e and wtf calls print until the level is lowered. A message
     * prints when level is at most its own constant, so NOTHING silences every method.
     */
    private static int level = ERROR;
    private static boolean debug = false;

    public static void setLevel(int l) {
        if(l < VERBOSE) {
            level = VERBOSE;
        }
        if(l > NOTHING) {
            level = NOTHING;
        }
        level = l;
    }

    /**
     * Turning debug on lowers the threshold to DEBUG; turning it off leaves the current level
     * unchanged.
     */
    public static void setDebug(boolean debugModule) {
        debug = debugModule;
        if(debug) {
            setLevel(DEBUG);
        }
    }

    public static boolean debug() {
        return debug;
    }

    /**
     * Only setPrinter replaces this, and it ignores null, so println can always call through it.
     */
    private static Printer sPrinter = new AndroidPrinter();

    public static void setPrinter(Printer printer) {
        if (printer != null) {
            sPrinter = printer;
        }
    }

    public static int v(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= VERBOSE ? vLog(tag, processMsg(msg)) : -1;
        }
    }

    /**
     * 用作打印一下及格外的信息
     */
    public static int v(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            // With isLogProcessMsg false the message is printed as given, without the caller
            // prefix.
            return level <= VERBOSE
                    ? (isLogProcessMsg ? vLog(tag, processMsg(msg)) : vLog(tag, msg))
                    : -1;
        }
    }

    public static int vLog(String tag, String msg) {
        return println(Log.VERBOSE, tag, msg);
    }

    public static int d(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= DEBUG ? dLog(tag, processMsg(msg)) : -1;
        }
    }

    public static int d(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= DEBUG
                    ? (isLogProcessMsg ? dLog(tag, processMsg(msg)) : dLog(tag, msg))
                    : -1;
        }
    }

    public static int dLog(String tag, String msg) {
        return println(Log.DEBUG, tag, msg);
    }
    
    public static int i(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= INFO ? iLog(tag, processMsg(msg)) : -1;
        }
    }

    public static int i(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= INFO
                    ? (isLogProcessMsg ? iLog(tag, processMsg(msg)) : iLog(tag, msg))
                    : -1;
        }
    }
    
    public static int iLog(String tag, String msg) {
        return println(Log.INFO, tag, msg);
    }
    
    public static int w(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= WARN ? wLog(tag, processMsg(msg)) : -1;
        }
    }

    public static int w(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= WARN
                    ? (isLogProcessMsg ? wLog(tag, processMsg(msg)) : wLog(tag, msg))
                    : -1;
        }
    }
    
    private static int wLog(String tag, String msg) {
        return println(Log.WARN, tag, msg);
    }

    public static int e(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= ERROR ? eLog(tag, processMsg(msg)) : -1;
        }
    }

    public static int e(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= ERROR
                    ? (isLogProcessMsg ? eLog(tag, processMsg(msg)) : eLog(tag, msg))
                    : -1;
        }
    }

    public static int eLog(String tag, String msg) {
        return println(Log.ERROR, tag, msg);
    }    

    /**
     * There is no null check on msg here. A null msg reaches processMsg, where TextUtils.isEmpty
     * treats it as empty, so only the caller prefix is printed before the stack trace.
     */
    public static int e(String tag, String msg, Throwable t) {
        return level <= ERROR ? eLog(tag, processMsg(msg), t) : -1;
    }

    public static int e(String tag, String msg, Throwable t, boolean isLogProcessMsg) {
        return level <= ERROR
                ? (isLogProcessMsg ? eLog(tag, processMsg(msg), t) : eLog(tag, msg, t))
                : -1;
    }


    public static int eLog(String tag, String msg, Throwable t) {
        // The stack trace follows the message on a new line, sent as one ERROR-priority println.
        return println(Log.ERROR, tag, msg + '\n' + StackTraceUtil.getStackTraceString(t));
    }

    public static int wtf(String tag, String msg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= WTF ? wtfLog(tag, processMsg(msg)) : -1;
        }
    }

    public static int wtf(String tag, String msg, boolean isLogProcessMsg) {
        if (msg == null) {
            return -1;
        } else {
            return level <= WTF
                    ? (isLogProcessMsg ? wtfLog(tag, processMsg(msg)) : wtfLog(tag, msg))
                    : -1;
        }
    }
    
    private static int wtfLog(String tag, String msg) {
        // wtf messages go out at ERROR priority, so a printer cannot tell them apart from e
        // messages.
        return println(Log.ERROR, tag, msg);
    }

    private static String processMsg(String message) {
        String msg;
        StringBuilder caller = new StringBuilder();
        // Index 4 picks the frame a fixed number of calls above this method. Every public level
        // method calls processMsg directly, so one index serves them all. Adding or removing a
        // call level in between would make the prefix name a different frame.
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[4];

        caller.append("[(")
                .append(targetStackTraceElement.getFileName())
                .append(":")
                .append(targetStackTraceElement.getLineNumber())
                .append(")#")
                .append(targetStackTraceElement.getMethodName())
                .append("]");

        if(TextUtils.isEmpty(message)) {
            msg = caller.toString();
        } else {
            msg = caller.append(message).toString();
        }
        return msg;
    }

    public static int println(int logLevel, String tag, String msg) {
        sPrinter.println(logLevel, tag, msg);
        // Returns 1 whatever the printer does, which lets callers tell a printed message from a
        // filtered one (-1).
        return 1;
    }

    /**
     * Implementations receive Android Log priorities such as Log.DEBUG, not this class's level
     * constants.
     */
    public interface Printer {
        void println(int logLevel, String tag, String msg);
    }

    static class AndroidPrinter implements Printer {

        @Override
        public void println(int logLevel, String tag, String msg) {
            Log.println(logLevel, tag, msg);
        }
    }
}
