/*
 * Part of the replacement for the network diagnosis library (not served by any registry): shared
 * running of a probe on its own thread, with its result handed on on the main looper, so callbacks
 * of probes started together never run at once.
 */
package com.brirevio.www.qiniu.netdiag;

import android.os.Handler;
import android.os.Looper;

abstract class Diag implements Task, Runnable {
    volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    void begin(String name) {
        Thread t = new Thread(this, name);
        t.setDaemon(true);
        t.start();
    }

    static void deliver(Runnable complete) {
        new Handler(Looper.getMainLooper()).post(complete);
    }

    static String ms(double v) {
        return String.format(java.util.Locale.US, "%.3f", v);
    }
}
