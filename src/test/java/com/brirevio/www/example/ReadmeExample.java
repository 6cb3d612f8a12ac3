/*
 * Walks through the SDK end to end under Robolectric against a local portal server and a local
 * licence server, both started on free ports. Each SDK call gets its own Reply, whose get() idles
 * the main looper until the callback arrives and throws if it was an error. The steps must run in
 * this order because each one feeds the next: the first category's id selects the channel list,
 * and the second channel supplies the EPG id and the play URL. init's refusal is printed, not
 * asserted, and the portal keys are then set by hand.
 */
package com.brirevio.www.example;

import android.content.Context;

import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.OMCApiUser;
import com.brirevio.www.omcsdk.omcapi.OMCServiceCallback;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.AuthType;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.LicenceServer;
import standin.PortalServer;

/**
 * The README's short example, as an app would use the SDK: configure it against the stand-ins,
 * see init refused by the licence stand-in, then, behind the licence check, list live categories,
 * channels and a channel's EPG, log in and authorise a play URL. It starts the stand-ins it needs:
 * mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the OS choose a free port; baseUrl() reports the one chosen.
        PortalServer portal = PortalServer.start(0);
        LicenceServer licence = new LicenceServer(0);
        Context context = RuntimeEnvironment.getApplication();

        OMCServiceConfig config = OMCServiceConfig.getInstance();
        // Portal and AAA requests go to the same server; only the auth base points at the licence
        // server that init contacts.
        config.setPortalBaseUrl(portal.baseUrl());
        config.setAAABaseUrl(portal.baseUrl());
        config.setAuthBaseUrl(licence.baseUrl());

        Reply<Void> init = new Reply<>();
        config.init(context, "example-sdk-id", "example-sdk-key", init);
        // await rather than get, since a refusal is the expected answer here and get would turn it
        // into an AssertionError.
        init.await();
        print(init.error == null ? "init passed" : "init refused by the licence server: "
                + init.error.getErrorCode() + " " + init.error.getErrorMsg());

        // Behind the licence check: what a passed check leaves (set here, in the example's own code).
        OMCPortalParameter.getInstance().setKey0("key0-set-by-example");
        OMCPortalParameter.getInstance().setPortalKey("portal-key-set-by-example");

        Reply<List<LiveCategory>> categories = new Reply<>();
        OMCApiLive.getLiveCategories(categories);
        print("live categories: " + categories.get());

        Reply<List<LiveChannel>> channels = new Reply<>();
        // Uses the first category, so the portal must return at least one; an empty list throws
        // IndexOutOfBoundsException.
        OMCApiLive.getChannelList(0, 9, OMCApiLive.ChannelListSortType.NAME, null, null, categories.get().get(0).getCategoryId(), channels);
        for (LiveChannel channel : channels.get()) {
            print("channel " + channel.getChannelId() + ": " + channel.getChannelName());
        }
        // The second channel, so the list must hold at least two.
        LiveChannel channel = channels.get().get(1);

        // "yyyyMMdd" plus "000000" and "235959" spans the whole local day as yyyyMMddHHmmss;
        // Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        Reply<List<Epg>> epgs = new Reply<>();
        OMCApiLive.getEpgs(channel.getChannelId(), today + "000000", today + "235959", epgs);
        for (Epg epg : epgs.get()) {
            print(channel.getChannelName() + " " + epg.getStartTime() + "-" + epg.getEndTime() + " " + epg.getEpgName());
        }

        Reply<LoginResult> login = new Reply<>();
        // The user name and password must be ones the portal server accepts.
        OMCApiUser.login("viewer", "viewer2026", login);
        print("logged in: " + login.get().getUsername() + ", token " + login.get().getTokenAAA());

        Reply<AuthResult> auth = new Reply<>();
        // The play URL is the "url" value of the channel's first URL-map entry.
        String url = channel.getChannelUrlMap().get(0).get("url");
        OMCApiAuth.auth(channel.getChannelId(), "cp1", url, AuthType.LIVE, auth);
        AuthResult result = auth.get();
        print("play authorised: preview " + result.isPreview() + " for " + result.getPreviewDuration()
                + " s, right " + result.getRight() + ", url " + result.getPlayUrl());

        // Stopped only after the last call has answered.
        licence.stop();
        portal.stop();
    }

    /** Waits for one callback, idling the main looper that the SDK posts it to. */
    static final class Reply<T> implements OMCApiCallback<T>, OMCServiceCallback {
        private T value;
        private OMCError error;
        /**
         * Set by every callback, so an answer with a null result still ends the wait.
         */
        private boolean done;

        @Override
        public void onResponse(T result) {
            value = result;
            done = true;
        }

        /**
         * The service callback that init answers through; it carries no value, so only done
         * changes.
         */
        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(OMCError omcError) {
            error = omcError;
            done = true;
        }

        /**
         * Polls against a 15 s wall-clock deadline; callbacks run only while idle() drains the
         * main looper.
         */
        Reply<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no answer within 15 s");
                }
                idle();
            }
            return this;
        }

        /**
         * Turns an error callback into an AssertionError with its code and message, so the example
         * stops at the first failed call.
         */
        T get() throws InterruptedException {
            await();
            if (error != null) {
                throw new AssertionError(error.getErrorCode() + " " + error.getErrorMsg());
            }
            return value;
        }
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // The 5 ms pause gives background threads time to post before the next drain.
        Thread.sleep(5);
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }
}
