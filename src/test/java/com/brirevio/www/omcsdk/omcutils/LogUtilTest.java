/*
 * Checks that LogUtil with an XLogPrinter and level WARN drops debug messages and writes warnings
 * to the Android log, which is read back through Robolectric's ShadowLog. tearDown resets the
 * static debug flag and level to ERROR, so later tests start from the same settings.
 */
package com.brirevio.www.omcsdk.omcutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @After
    public void tearDown() {
        LogUtil.setDebug(false);
        LogUtil.setLevel(LogUtil.ERROR);
    }

    @Test
    public void xLogPrinterPrintsWhatTheLevelLetsThrough() {
        LogUtil.setPrinter(new XLogPrinter());
        LogUtil.setLevel(LogUtil.WARN);
        ShadowLog.clear();

        // LogUtil returns -1 for a message the level filters out and 1 for one it prints.
        assertEquals(-1, LogUtil.d("T", "hidden"));
        assertEquals(1, LogUtil.w("T", "shown"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        // Only the end of the message is checked, so any text the printer puts in front does not
        // matter.
        assertTrue(logs.get(0).msg.endsWith("shown"));
    }
}
