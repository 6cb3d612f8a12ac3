/*
 * Drives ReportManager and the report API classes against a local HTTP report server that records
 * each JSON body it receives. setUp points ReportParameter's base URL and the IP lookup URL at
 * that server. Most tests then call init, which blocks until the prepared callback fires. The
 * tests then use await to poll server counts, the crash database or singleton state, idling the
 * main looper between polls so work posted there runs. Failure cases point the base URL at
 * loopback port 1, so requests are refused, and restore it before checking what is resent.
 * tearDown unregisters the network receiver that init registers and stops the server.
 */
package com.brirevio.www.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brirevio.www.report.api.ApiApp;
import com.brirevio.www.report.api.ApiCollection;
import com.brirevio.www.report.api.ApiCrash;
import com.brirevio.www.report.api.ReportCallBack;
import com.brirevio.www.report.bean.ReportBean;
import com.brirevio.www.report.database.DBManager;
import com.brirevio.www.report.util.DataUtil;
import com.brirevio.www.report.util.IpInfoUtil;
import com.brirevio.www.report.util.MessageUtil;
import com.brirevio.www.report.util.NetworkChangeReceiver;
import standin.ReportServer;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private ReportServer server;
    private Application app;

    /** Collects the outcome of a ReportCallBack. */
    static class Result implements ReportCallBack {
        /**
         * The fields are volatile so a write from whichever thread runs the callback is seen by
         * await's polling on the test thread.
         */
        volatile JSONObject body;
        volatile Integer code;

        public void onSuccess(JSONObject b) {
            body = b;
        }

        public void onError(int c, String e) {
            // Only the code is kept; the tests assert on the code alone, so the message is
            // dropped.
            code = c;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ReportServer(0);
        app = RuntimeEnvironment.getApplication();
        ReportParameter.getInstance().setBaseUrl(server.baseUrl());
        IpInfoUtil.setUrl(server.ipUrl());
    }

    @After
    public void tearDown() {
        ReportManager.getInstance().unregisterReceiver();
        server.stop();
    }

    /**
     * Checks the condition, then the 30-second deadline, then idles the main looper and sleeps 20
     * ms. A condition that never holds fails with "timed out" rather than hanging.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void init() throws Exception {
        init(app);
    }

    private void init(Context context) throws Exception {
        // A one-element array is used because a lambda can only capture effectively final locals,
        // but it may change their contents.
        final boolean[] prepared = {false};
        // "ott" is the system type that later shows up as systemType in startup reports.
        ReportManager.getInstance().init(context, "ott", "http://127.0.0.1:" + portOf(server) + "/", () -> prepared[0] = true);
        await(() -> prepared[0]);
    }

    private static int portOf(ReportServer s) {
        return Integer.parseInt(s.baseUrl().split(":")[2].split("/")[0]);
    }

    private JsonObject last(String api) {
        JsonObject found = null;
        // Keeps overwriting the match, so the result is the most recent body with that api name,
        // or null if there is none.
        for (JsonObject o : server.received()) if (api.equals(o.get("api").getAsString())) found = o;
        return found;
    }

    @Test
    public void initKeepsTimesLooksUpIpResendsStoredCrashAndRegistersReceiver() throws Exception {
        // A crash row is stored before init so that init's resend of stored crashes can be
        // observed.
        DBManager.init(app);
        DBManager.add(new ReportBean("http://portal/x", "100", "-1000;stored"));
        DataUtil.getInstance().init(app);
        DataUtil.getInstance().setThisOnlineTime(120L);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        init(activity.get());
        // init moved the 120 seconds from this session's online time into the last online time.
        assertEquals(120L, DataUtil.getInstance().getLastOnlineTime());
        activity.start();
        // With 2500 ms of looper time while the activity was started, the recorded online time is
        // 2, a whole number of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        activity.stop();
        assertEquals(2L, DataUtil.getInstance().getThisOnlineTime());
        assertEquals(1, server.count("ip"));
        // The stored crash is resent with isRealTime "0", and its row is removed once it is sent.
        // Its ipInfo comes from the single IP lookup made during init.
        await(() -> DBManager.queryAll().isEmpty());
        JsonObject crash = last("crash");
        assertEquals("-1000;stored", crash.getAsJsonObject("privateParam").get("networkError").getAsString());
        assertEquals("0", crash.getAsJsonObject("privateParam").get("isRealTime").getAsString());
        assertEquals("127.0.0.1", crash.getAsJsonObject("ipInfo").get("ip").getAsString());
        assertEquals("Testland", crash.getAsJsonObject("ipInfo").get("country").getAsString());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkChangeReceiver));
    }

    @Test
    public void markStartUpSendsStartupAndUpdateOnlyWhenVersionChanges() throws Exception {
        init();
        ReportManager.getInstance().markStartUp();
        // The first markStartUp sends both startup and update and then stores the current version
        // name. The second sends only startup because that name now matches.
        await(() -> server.count("startup") == 1 && server.count("update") == 1);
        await(() -> MessageUtil.getVersionName(app).equals(DataUtil.getInstance().getLastVersionName()));
        assertTrue(DataUtil.getInstance().getInstallTime() > 0);
        ReportManager.getInstance().markStartUp();
        await(() -> server.count("startup") == 2);
        assertEquals(1, server.count("update"));
        assertEquals("ott", last("startup").get("systemType").getAsString());
    }

    @Test
    public void reportSendsCrashWithClientAndServerDiagnosis() throws Exception {
        init();
        ReportManager.getInstance().report("http://127.0.0.1/api", "100", "404;Not Found");
        // A live report is sent with isRealTime "1" and server diagnosis attached: the resolved
        // address, a five-probe ping, a TCP ping and a trace, all run against the host of the
        // reported URL.
        await(() -> server.count("crash") == 1 && last("crash") != null);
        JsonObject p = last("crash").getAsJsonObject("privateParam");
        assertEquals("1", p.get("isRealTime").getAsString());
        assertEquals("404;Not Found", p.get("networkError").getAsString());
        JsonObject s = p.getAsJsonObject("crashServerInfo");
        assertEquals("127.0.0.1", s.get("cServerResolution").getAsString());
        assertTrue(s.get("cServerPing").getAsString(), s.get("cServerPing").getAsString().contains("5 packets transmitted"));
        assertTrue(s.get("cServerTCPPing").getAsString(), s.get("cServerTCPPing").getAsString().contains("5 ok"));
        assertTrue(s.get("cServerTrace").getAsString(), s.get("cServerTrace").getAsString().contains("127.0.0.1"));
        assertTrue(p.getAsJsonObject("crashClientInfo").has("cClientNetworkType"));
    }

    @Test
    public void crashStoredWhenSendingFailsAndResentOnNextInit() throws Exception {
        init();
        // Port 1 on loopback refuses the connection, so the crash is written to the database
        // instead of reaching the server.
        ReportParameter.getInstance().setBaseUrl("http://127.0.0.1:1/report/v2/");
        ReportManager.getInstance().report("http://127.0.0.1/api", "100", "-1000;refused");
        await(() -> DBManager.queryAll().size() == 1);
        assertEquals(0, server.count("crash"));
        ReportParameter.getInstance().setBaseUrl(server.baseUrl());
        // Unregistering first lets the second init run like a fresh start, which resends the
        // stored row and empties the table.
        ReportManager.getInstance().unregisterReceiver();
        init();
        await(() -> DBManager.queryAll().isEmpty());
        assertEquals("-1000;refused", last("crash").getAsJsonObject("privateParam").get("networkError").getAsString());
        assertEquals(1, server.count("crash"));
    }

    @Test
    public void feedbackIsSentAndEmptySuggestionFailsLocally() throws Exception {
        init();
        Result ok = new Result();
        new ApiCollection().feedback(ApiCollection.FeedbackType.ADVISE, "me@example.org", "too slow", ok);
        await(() -> ok.body != null);
        assertEquals(0, ok.body.getInt("code"));
        assertEquals("TYPE_ADVISE", last("feedback").getAsJsonObject("privateParam").get("feedbackType").getAsString());
        Result empty = new Result();
        new ApiCollection().feedback(ApiCollection.FeedbackType.UNKNOWN, "", "", empty);
        // The empty suggestion is rejected with -1 before any request. It is asserted without
        // await, and the server count stays at one.
        assertEquals(Integer.valueOf(-1), empty.code);
        assertEquals(1, server.count("feedback"));
    }

    @Test
    public void apiAppAndApiCrashCalledDirectly() throws Exception {
        init();
        Result update = new Result();
        Result crash = new Result();
        Result negative = new Result();
        // Traced: Date(60000) becomes updateTime "1970-01-01T00:01Z", and the empty last version
        // name is sent as "unknown".
        new ApiApp().update(new Date(0), new Date(60000), "", update);
        new ApiCrash().crash("2026-01-01T00:00Z", true, "http://x/y", "100", "500;boom", crash);
        new ApiApp().startup(0L, -1L, 0L, negative);
        // A negative time gives -1 at once, and no startup request is made, as the count of 0
        // below shows.
        assertEquals(Integer.valueOf(-1), negative.code);
        await(() -> update.body != null && crash.body != null);
        JsonObject u = last("update").getAsJsonObject("privateParam");
        assertEquals("1970-01-01T00:01Z", u.get("updateTime").getAsString());
        assertEquals("unknown", u.get("lastVersionName").getAsString());
        assertEquals("500;boom", last("crash").getAsJsonObject("privateParam").get("networkError").getAsString());
        assertEquals(0, server.count("startup"));
    }

    @Test
    public void networkChangeLooksUpIpAgainForLaterReports() throws Exception {
        init();
        ReportParameter.getInstance().setIpInfo(null);
        int before = server.count("ip");
        // the receiver skips the first broadcast it ever gets (the one sent on registration)
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.count("ip") > before);
        // Waits until the lookup after the second broadcast has put ipInfo back into the common
        // body, before sending the feedback that should carry it.
        await(() -> "127.0.0.1".equals(ReportParameter.getInstance().addPubBody(new JSONObject())
                .getJSONObject("ipInfo").getString("ip")));
        Result ok = new Result();
        new ApiCollection().feedback(ApiCollection.FeedbackType.ADVISE, "", "x", ok);
        await(() -> ok.body != null);
        assertEquals("127.0.0.1", last("feedback").getAsJsonObject("ipInfo").get("ip").getAsString());
    }

    @Test
    public void failedIpLookupStillPreparesAndResendsWithUnknownIp() throws Exception {
        // A refused IP lookup does not block preparation, and the resent crash carries "unknown"
        // as its ip.
        IpInfoUtil.setUrl("http://127.0.0.1:1/ip");
        ReportParameter.getInstance().setIpInfo(null);
        DBManager.init(app);
        DBManager.add(new ReportBean("http://portal/x", "100", "-1000;stored"));
        init();
        await(() -> DBManager.queryAll().isEmpty());
        assertEquals("unknown", last("crash").getAsJsonObject("ipInfo").get("ip").getAsString());
    }

    @Test
    public void failedUpdateReportIsSentAgainOnNextStartUp() throws Exception {
        init();
        ReportParameter.getInstance().setBaseUrl("http://127.0.0.1:1/report/v2/");
        ReportManager.getInstance().markStartUp();
        // Nothing signals the failed update, so a fixed sleep and idle give it time to finish. The
        // last version name staying empty is what makes the next markStartUp send update again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", DataUtil.getInstance().getLastVersionName());
        ReportParameter.getInstance().setBaseUrl(server.baseUrl());
        ReportManager.getInstance().markStartUp();
        await(() -> server.count("update") == 1 && server.count("startup") == 1);
    }

    @Test
    public void initOutsideMainProcessDoesNothing() throws Exception {
        // The process list names this pid as the ":remote" process, so init treats it as outside
        // the main process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        final boolean[] prepared = {false};
        ReportManager.getInstance().init(app, "ott", "http://127.0.0.1:1/", () -> prepared[0] = true);
        // Sleeping gives any background work time to run before asserting that prepared never
        // fired and no IP lookup was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, prepared[0]);
        assertEquals(0, server.count("ip"));
    }
}
