/*
 * Checks OMCApiAuth.auth against the portal server that PortalTestBase prepares. An unpaid live
 * play gets only a preview right, a preview duration and a rewritten play URL that keeps the
 * original query. A logged-in user's paid VOD play gets a full right with the user in the URL. Bad
 * arguments are refused locally, and a token the server rejects ends in a server error. Result
 * holds the callback's outcome: ok() gives the value and failed() gives the error.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.AuthType;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCApiAuthTest extends PortalTestBase {
    /**
     * The play URL carries its own query, quality=hd, which the rewritten URL must keep alongside
     * the added parameters.
     */
    private static final String URL = "http://127.0.0.1:9/live/ch1/index.m3u8?quality=hd";

    @Test
    public void unpaidPlayGetsThePreviewRightOnly() throws Exception {
        Result<AuthResult> auth = new Result<>();
        OMCApiAuth.auth("ch1", "cp1", URL, AuthType.LIVE, auth);
        AuthResult result = auth.ok();
        assertTrue(result.isPreview());
        assertEquals("16", result.getRight());
        assertEquals("300", result.getPreviewDuration());
        assertTrue(result.getPlayUrl().startsWith("http://127.0.0.1:9/live/ch1/index.m3u8?"));
        // The granted right, 16 here, is also written into the play URL as a=16.
        assertTrue(result.getPlayUrl().contains("a=16"));
        assertTrue(result.getPlayUrl().contains("quality=hd"));
        // The token field is the t entry of the raw response map.
        assertEquals(result.getResponse().get("t"), result.getToken());
    }

    @Test
    public void paidPlayOfALoggedInUser() throws Exception {
        Result<LoginResult> login = new Result<>();
        OMCApiUser.login("viewer", "viewer2026", login);
        login.ok();
        // Logging in first puts the user into the rewritten URL as u=viewer; setPaid makes the
        // server grant the paid right, a=15 instead of the preview's 16.
        PortalServer.setPaid(true);

        Result<AuthResult> auth = new Result<>();
        OMCApiAuth.auth("p1", "cp1", URL, AuthType.VOD, auth);
        AuthResult result = auth.ok();
        assertFalse(result.isPreview());
        assertTrue(result.getPlayUrl().contains("u=viewer"));
        assertTrue(result.getPlayUrl().contains("a=15"));
    }

    @Test
    public void badParametersAndABadTokenAreErrors() throws Exception {
        Result<AuthResult> media = new Result<>();
        // An invalid media type is rejected before any request: auth returns null and the callback
        // receives -2001.
        assertNull(OMCApiAuth.auth("ch1", "cp1", URL, 9, media));
        assertEquals(-2001, media.error.getErrorCode());
        Result<AuthResult> mix = new Result<>();
        // The longer overload with MIX and a null argument is refused in the same way, with the
        // same -2001.
        assertNull(OMCApiAuth.auth("ch1", "cp1", OMCApiAuth.AuthType.MIX, null, URL,
                OMCApiAuth.Operation.PLAY, AuthType.LIVE, mix));
        assertEquals(-2001, mix.error.getErrorCode());

        // Setting a user without logging in leaves a token the server refuses, and that refusal
        // reaches the callback as -30004.
        OMCPortalParameter.getInstance().setUser("viewer");
        Result<AuthResult> token = new Result<>();
        OMCApiAuth.auth("ch1", "cp1", URL, AuthType.LIVE, token);
        OMCError error = token.failed();
        assertEquals(-30004, error.getErrorCode());
    }
}
