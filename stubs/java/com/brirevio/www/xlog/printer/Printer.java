/*
 * Stand-in for the XLog logging library's printer type, which no registry serves: a printer
 * that omcutils/LogConfig holds.
 */
package com.brirevio.www.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
