/*
 * Checks user registration, login and logout, and the checks that stop a call early.
 * OMCPortalParameter holds the current user and token: login replaces them with the account and
 * its AAA token, and logout sets them back to freeuser and the serial number. Names or passwords
 * that are too short are refused locally; an existing name, a wrong password or a logout without a
 * login are refused by the server with -30004.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMCApiUserTest extends PortalTestBase {

    @Test
    public void registerLoginLogout() throws Exception {
        // nanoTime modulo 1000000000 gives at most nine digits, so each run registers a fresh name
        // such as user123456789 instead of one that is already taken.
        String name = "user" + System.nanoTime() % 1000000000L;
        Result<Object> registered = new Result<>();
        // Only the name, an e-mail and the password are given; the other fields are null.
        OMCApiUser.register(name, null, "a@b.c", "secret12", null, null, null, null, registered);
        registered.ok();

        Result<LoginResult> login = new Result<>();
        OMCApiUser.login(name, "secret12", login);
        assertEquals(name, login.ok().getUsername());
        OMCPortalParameter parameter = OMCPortalParameter.getInstance();
        assertEquals(name, parameter.getUser());
        // The login's AAA token becomes the portal token used by later calls.
        assertEquals(login.value.getTokenAAA(), parameter.getToken());

        Result<Object> logout = new Result<>();
        OMCApiUser.logout(logout);
        logout.ok();
        // After logout the user is freeuser again, and the token falls back to the device serial
        // number.
        assertEquals("freeuser", parameter.getUser());
        assertEquals(parameter.getSerialNumber(), parameter.getToken());
    }

    @Test
    public void localChecksAndServerRefusals() throws Exception {
        Result<LoginResult> shortName = new Result<>();
        // A three-letter name fails the local check: login returns null and the callback receives
        // the username error.
        assertNull(OMCApiUser.login("abc", "secret12", shortName));
        assertEquals(OMCError.getUsernameError().getErrorCode(), shortName.error.getErrorCode());
        Result<Object> shortPassword = new Result<>();
        // The four-letter name passes the name check, so the five-character password is what fails
        // here, while the eight-character passwords above pass.
        assertNull(OMCApiUser.register("abcd", null, null, "12345", null, null, null, null, shortPassword));
        assertEquals(OMCError.getPasswordError().getErrorCode(), shortPassword.error.getErrorCode());

        Result<Object> taken = new Result<>();
        // The name viewer already exists, so the server refuses the registration.
        OMCApiUser.register("viewer", null, null, "whatever1", null, null, null, null, taken);
        assertEquals(-30004, taken.failed().getErrorCode());

        Result<LoginResult> wrong = new Result<>();
        OMCApiUser.login("viewer", "not-the-password", wrong);
        assertEquals(-30004, wrong.failed().getErrorCode());
        // A failed login leaves the local user as freeuser.
        assertEquals("freeuser", OMCPortalParameter.getInstance().getUser());

        // not logged in: the server refuses and the local user stays as it was
        Result<Object> logout = new Result<>();
        OMCApiUser.logout(logout);
        assertEquals(-30004, logout.failed().getErrorCode());
    }
}
