/*
 * Forwards LogUtil output to XLog, initializing XLog with its defaults on construction.
 */
package com.brirevio.www.omcsdk.omcutils;

import com.elvishew.xlog.XLog;

/**
 * 使用XLog打印
 */

public class XLogPrinter implements LogUtil.Printer {
    public XLogPrinter() {
        XLog.init();
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        XLog.tag(tag).log(logLevel, msg);
    }
}
