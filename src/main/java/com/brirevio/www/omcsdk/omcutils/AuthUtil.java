/*
 * Tests permission bit masks. Each check returns true when the given acl has that single bit set,
 * so one int can grant several modules; for example, 0x09 passes checkLiveAcl and checkVodAcl and
 * fails the rest.
 */
package com.brirevio.www.omcsdk.omcutils;

/**
 * <p>
 * <p>
 * 1、判断启动对应模块对应频道的权限
 */

public final class AuthUtil {

    static final int LIVE_MASK = 0x01;

    static final int TIME_SHIFT_MASK = 0x02;

    static final int LOOK_BACK_MASK = 0x04;

    static final int VOD_MASK = 0x08;

    static final int PREVIEW_MASK = 0x10;

    static boolean checkAcl(int acl, int aclMask) {
        return (aclMask & acl) > 0;
    }

    public static boolean checkLiveAcl(int acl) {
        return checkAcl(acl, LIVE_MASK);
    }

    public static boolean checkVodAcl(int acl) {
        return checkAcl(acl, VOD_MASK);
    }

    public static boolean checkTimeShiftAcl(int acl) {
        return checkAcl(acl, TIME_SHIFT_MASK);
    }

    public static boolean checkLookBackAcl(int acl) {
        return checkAcl(acl, LOOK_BACK_MASK);
    }

    public static boolean checkPreviewAcl(int acl) {
        return checkAcl(acl, PREVIEW_MASK);
    }
}
