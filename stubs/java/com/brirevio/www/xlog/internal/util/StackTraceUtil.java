/*
 * Stand-in for the XLog logging library's stack trace helper, which no registry serves:
 * the member that omcutils/LogUtil calls.
 */
package com.brirevio.www.xlog.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtil {

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
