/*
 * Stand-in for support-compat's ActivityCompat, which is served only as an AAR that Maven
 * can't put on a class path: the member that omcutils/DeviceIdUtils calls, handed on to the
 * framework's own permission check.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
