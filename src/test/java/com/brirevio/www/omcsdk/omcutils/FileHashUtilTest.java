/*
 * Checks that FileHashUtil.getSHAChecksum returns the expected lowercase hex digest for a
 * zero-byte temp file when it is given a ProgressDialog built on the Robolectric application.
 */
package com.brirevio.www.omcsdk.omcutils;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHashUtilTest {

    @Test
    public void anEmptyFileHashesWithAProgressDialog() throws Exception {
        File empty = File.createTempFile("empty", ".bin");
        empty.deleteOnExit();
        ProgressDialog dialog = new ProgressDialog(RuntimeEnvironment.getApplication());
        // An empty file gives the dialog no bytes to report, and hashing must still finish and
        // return the digest.
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", FileHashUtil.getSHAChecksum(empty.getPath(), dialog));
    }
}
