/*
 * Exercises OMCWebView's JavaScript bridge against one portal server shared by all tests in the
 * class. Before each test the SDK is pointed at that server and a new OMCWebView is built on a
 * fresh activity. page invokes the bridge's call method by reflection with a handler name, JSON
 * text and a new callback id. It then polls the WebView's last evaluated script until it is the
 * onWVJBResult call for that id, and parses the answer. Tests check portal data, login state held
 * in OMCPortalParameter, player URLs and the view intents the player starts. tearDown clears the
 * two keys so no test inherits them.
 */
package com.brirevio.www.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcapi.PortalTestBase;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.PortalServer;

/** The page's part: it calls the bridge's JavaScript interface as the page's script would. */
@RunWith(RobolectricTestRunner.class)
public class OMCWebViewTest {
    private static PortalServer server;
    private Activity activity;
    private OMCWebView web;
    /**
     * Each call gets a new id, so an answer left over from an earlier call never matches the
     * prefix of a later one.
     */
    private int ids;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // the stand-in, behind the licence check as a passed check leaves it
        PortalTestBase.pointSdkAt(server, false);
        activity = Robolectric.setupActivity(Activity.class);
        web = new OMCWebView(activity);
    }

    @After
    public void tearDown() {
        OMCPortalParameter.getInstance().setKey0(null);
        OMCPortalParameter.getInstance().setPortalKey(null);
    }

    /** Calls handler with the JSON text data (quotes written as ') and returns the answer. */
    private Object page(String handler, String data) throws Exception {
        String id = "cb" + (++ids);
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true); // the page's script reaches it through the WebView, not Java access
        call.invoke(bridge, handler, data.replace('\'', '"'), id);
        String prefix = "onWVJBResult(\"" + id + "\",";
        long end = System.currentTimeMillis() + 10000;
        String js = null;
        while (System.currentTimeMillis() < end) {
            // The bridge's answer is reached through the main looper, so it is idled before each
            // look at the last evaluated script.
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                // Example: "onWVJBResult(\"cb3\",{\"result\":1})" loses the prefix and the final
                // ")", leaving "{\"result\":1}". JSONTokener returns a JSONObject for that, or a
                // String for quoted text as in the setup test.
                return new JSONTokener(js.substring(prefix.length(), js.length() - 1)).nextValue();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from " + handler + ", last script: " + js);
    }

    private JSONObject answer(String handler, String data) throws Exception {
        return (JSONObject) page(handler, data);
    }

    @Test
    public void setupAnswersThePage() throws Exception {
        // SETUP answers any data with this fixed text.
        assertEquals("建立成功", page(OMCWebView.SETUP, "'hello'"));
    }

    @Test
    public void portalApiReqMethodsAndPathsGoThroughThePortal() throws Exception {
        String[] calls = {
                "{'method':'reqLocations'}",
                "{'method':'reqResolutions'}",
                "{'method':'reqLiveCategories'}",
                "{'method':'reqChannels','params':{'categoryID':'c3'}}",
                "{'method':'reqEPG','params':{'channelID':'ch2'}}",
                "{'method':'reqColumns'}",
                "{'method':'reqPrograms','params':{'columnID':'m2'}}",
                "{'method':'reqEpisodes','params':{'programID':'p3'}}"};
        for (String call : calls) {
            // Each method, with or without an ID parameter, must return a non-empty result array.
            assertTrue(call, answer(OMCWebView.PORTAL_API, call).getJSONArray("result").length() > 0);
        }
        JSONArray kids = answer(OMCWebView.PORTAL_API, calls[3]).getJSONArray("result");
        // Category c3 holds exactly one channel, so the categoryID filter is applied.
        assertEquals(1, kids.length());
        assertEquals("Bubbles", kids.getJSONObject(0).getString("channelName"));
        // any portal path answers its whole data
        JSONObject info = answer(OMCWebView.PORTAL_API, "{'path':'ptl_ipvp_vod_vod013','params':{'programID':'p2'}}");
        assertEquals("Road Home", info.getJSONObject("result").getJSONObject("programinfo").getString("programName"));
        // An unknown path gives an ERROR key. Data that is not a JSON object gives the fixed
        // JSON_ERROR text.
        assertTrue(answer(OMCWebView.PORTAL_API, "{'path':'ptl_ipvp_cmn_cmn999'}").has(OMCWebView.ERROR));
        assertEquals(OMCWebView.JSON_ERROR, answer(OMCWebView.PORTAL_API, "'not json'").getString(OMCWebView.ERROR));
    }

    @Test
    public void portalApiRegistersLogsInAndOut() throws Exception {
        // The first %s is the method and the second the password, so one template serves register
        // and both logins.
        String user = "{'method':'%s','params':{'user':'webuser','password':'%s'}}";
        assertTrue(answer(OMCWebView.PORTAL_API, String.format(user, "register", "secret1")).getBoolean("result"));
        assertTrue(answer(OMCWebView.PORTAL_API, String.format(user, "login", "wrong12")).has(OMCWebView.ERROR));
        JSONObject login = answer(OMCWebView.PORTAL_API, String.format(user, "login", "secret1")).getJSONObject("result");
        assertEquals("webuser", login.getString("userName"));
        // A successful login stores the returned token in OMCPortalParameter. Logout then restores
        // "freeuser", and a second logout with no one logged in returns false.
        assertEquals(login.getString("AAAtoken"), OMCPortalParameter.getInstance().getToken());
        assertTrue(answer(OMCWebView.PORTAL_API, "{'method':'logout'}").getBoolean("result"));
        assertEquals("freeuser", OMCPortalParameter.getInstance().getUser());
        assertFalse(answer(OMCWebView.PORTAL_API, "{'method':'logout'}").getBoolean("result"));
    }

    @Test
    public void portalConfigSetsParametersAndEchoesThem() throws Exception {
        JSONObject echo = answer(OMCWebView.PORTAL_CONFIG, "{'plocation':'110101','tenantId':'t9'}");
        assertEquals("110101", echo.getString("plocation"));
        assertEquals("t9", echo.getString("tenantId"));
        assertEquals("110101", OMCPortalParameter.getInstance().getLocation());
        // A JSON array instead of an object is rejected with JSON_ERROR.
        assertEquals(OMCWebView.JSON_ERROR, answer(OMCWebView.PORTAL_CONFIG, "[1]").getString(OMCWebView.ERROR));
    }

    private String url(String params) throws Exception {
        JSONObject a = answer(OMCWebView.PLAYER, "{'method':'getURL','params':" + params + "}");
        assertFalse(a.toString(), a.has(OMCWebView.ERROR));
        return a.getString("result");
    }

    /**
     * Formats the time the given number of seconds ago in the portal's date format, as the
     * player's playDate expects.
     */
    private static String ago(long seconds) {
        return DateUtil.getInstance().getPortalTypeTime(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void playerGetUrlAuthorisesLiveTimeshiftLookBackAndVod() throws Exception {
        String live = url("{'channelID':'ch1'}");
        assertTrue(live, live.startsWith("http://127.0.0.1:8090/live/ch1/index.m3u8?"));
        assertTrue(live, live.contains("a=16"));
        assertFalse(live, live.contains("offset="));
        String timeshift = url("{'channelID':'ch1','playDate':'" + ago(600) + "'}");
        // The offset may read 600 to 602 because a few seconds can pass between ago and the
        // server's computation.
        assertTrue(timeshift, timeshift.matches("http://127.0.0.1:8090/live/ch1/index.m3u8\\?offset=(600|601|602)&.*"));
        String lookBack = url("{'channelID':'ch1','playDate':'" + ago(86400) + "'}");
        // A play date a day back switches from the live path to lookback, with starttime beginning
        // with the play date's first eight characters.
        assertTrue(lookBack, lookBack.startsWith("http://127.0.0.1:8090/lookback/ch1/index.m3u8?"));
        assertTrue(lookBack, lookBack.contains("starttime=" + ago(86400).substring(0, 8)));
        // Episode 2 of program p3 maps to the address p3e2.
        String vod = url("{'columnID':'m2','programID':'p3','episodeID':'2'}");
        assertTrue(vod, vod.startsWith("http://127.0.0.1:8090/vod/p3e2.m3u8?"));
        assertEquals("无此频道", answer(OMCWebView.PLAYER, "{'method':'getURL','params':{'channelID':'none'}}")
                .getString(OMCWebView.ERROR));
    }

    @Test
    public void playerPlayStartsAViewerAndMissingParametersGetTheError() throws Exception {
        // play answers with the address and starts an ACTION_VIEW intent for exactly that address.
        String played = answer(OMCWebView.PLAYER, "{'method':'play','params':{'columnID':'m1','programID':'p1'}}")
                .getString("result");
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(played, viewer.getDataString());
        assertTrue(played, played.startsWith("http://127.0.0.1:8090/vod/p1.m3u8?"));
        // Without columnID, play gives this error and starts no activity.
        assertEquals("缺少必要的参数", answer(OMCWebView.PLAYER, "{'method':'play','params':{'programID':'p1'}}")
                .getString(OMCWebView.ERROR));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no app plays the address: the page still gets it, and the app goes on
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(answer(OMCWebView.PLAYER, "{'method':'play','params':{'columnID':'m1','programID':'p1'}}")
                .getString("result").startsWith("http://127.0.0.1:8090/vod/p1.m3u8?"));
    }
}
