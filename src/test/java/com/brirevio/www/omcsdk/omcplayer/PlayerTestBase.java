/*
 * Sets up each player test: a local portal server started once per test class from the player's
 * data file, the SDK pointed at it with play paid, Robolectric's MediaPlayer fed from a table of
 * fake streams keyed by URL, and media players whose listeners append readable strings to events.
 * A test declares its media with stream or streams, runs SDK calls synchronously with fetch, gets
 * a recording player from newPlayer, then advances the main looper with await and playFor. The
 * stream table is static and cleared before each test, and every player handed out is released
 * after it.
 */
package com.brirevio.www.omcsdk.omcplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.OMCApiVod;
import com.brirevio.www.omcsdk.omcapi.PortalTestBase;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.Resolution;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.OMCMediaPlayerProvider;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.PortalServer;

/**
 * Test helper for the player: the portal and AAA stand-in with the player's data file, the SDK
 * pointed at it behind the licence check (key0 and portal key set as a passed check leaves them),
 * the device's media for Robolectric's MediaPlayer, and a player whose listeners note what they hear.
 */
public abstract class PlayerTestBase {
    /**
     * Seconds in one day; live and timeshift streams are given this length so that no playFor in a
     * test runs past their end.
     */
    protected static final int DAY = 86400;
    protected static PortalServer portal;
    /** The device's streams by URL without the query: the authorisation adds its own. */
    private static final Map<String, ShadowMediaPlayer.MediaInfo> STREAMS = new HashMap<>();
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every listener of a player from newPlayer appends here in the order heard, and tests compare
     * the list or count entries in it; the synchronised wrapper keeps appends and the polling in
     * await consistent.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every player newPlayer hands out, kept so releasePlayers can free it after the test.
     */
    private final List<IOMCMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startPortal() throws IOException {
        // The property holds only while the server starts and is cleared in finally, so a failed
        // start doesn't leave it set for other test classes.
        System.setProperty("standin.portal.data", "stubs/servers/standin/player.json");
        try {
            // Port 0 lets the system pick a free port; pointSdkAt reads the address back from
            // baseUrl().
            portal = PortalServer.start(0);
        } finally {
            System.clearProperty("standin.portal.data");
        }
    }

    /** Releases the test's players, so that the player count of single mode starts afresh. */
    @After
    public void releasePlayers() {
        for (IOMCMediaPlayer p : players) {
            // Players that no longer have a biz player are skipped instead of being released
            // again.
            if (p.getBizPlayer() != null) {
                p.release();
            }
        }
    }

    @AfterClass
    public static void stopPortal() {
        // Unlike PortalTestBase, which keeps one server for the whole JVM, each player test class
        // starts and stops its own server with its own data.
        portal.stop();
    }

    @Before
    public void pointSdkAtStandin() throws Exception {
        // Paid is true, so authorisation grants full play by default; the preview tests switch it
        // off with PortalServer.setPaid(false), and the next test's setup switches it back on.
        PortalTestBase.pointSdkAt(portal, true);
        // DataSource keeps its URL in a private field with no getter, so the lookup below reads it
        // through reflection.
        final Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        // Cleared before the provider is set, so streams declared by an earlier test don't leak
        // into this one.
        STREAMS.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                // The part of the URL before any '?' is the key, because authorisation appends its
                // own query: .../live/ch1/hd.m3u8?x=1 finds the entry stored for
                // .../live/ch1/hd.m3u8, and an unknown URL gives null.
                return STREAMS.get(((String) source.get(ds)).split("\\?")[0]);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Loads the portal's resolution list into the player settings before each test; the
        // bitrate tests read the choices back through the player.
        List<Resolution> resolutions = fetch(cb -> OMCApiCommon.getResolutions(cb));
        OMCPlayerSettings.getInstance().setPlayerBitrateResolutionsMap(resolutions);
    }

    /** The device has a stream of this many seconds at the URL. */
    protected static ShadowMediaPlayer.MediaInfo stream(String url, int seconds) {
        // MediaInfo takes milliseconds, so 30 seconds becomes 30000, with no preparation delay;
        // returning it lets a test schedule errors or underruns on the stream.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        STREAMS.put(url.split("\\?")[0], info);
        return info;
    }

    protected static void streams(List<Map<String, String>> urls, int seconds) {
        for (Map<String, String> m : urls) {
            // Only the first value of each map is registered, so a map is assumed to hold one URL
            // and any further entries get no stream.
            stream(m.values().iterator().next(), seconds);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T fetch(Consumer<OMCApiCallback<T>> call) throws InterruptedException {
        // Holds either the result or the OMCError, so one null check tells whether the callback
        // has come.
        final AtomicReference<Object> out = new AtomicReference<>();
        call.accept(new OMCApiCallback<T>() {
            @Override
            public void onResponse(T result) {
                out.set(result);
            }

            @Override
            public void onError(OMCError omcError) {
                out.set(omcError);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Answers posted to the main looper run only when Robolectric idles it, so it is idled
        // between short sleeps until an answer arrives or 10 s pass.
        while (out.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("no answer", out.get() != null);
        // An error answer fails the test with its text, so callers only ever get a real result; a
        // null result can't be told from no answer and also fails.
        assertFalse(String.valueOf(out.get()), out.get() instanceof OMCError);
        return (T) out.get();
    }

    protected static LiveChannel channel(String id) throws InterruptedException {
        // Asks for the channel list in STB order with arguments 0 and 9 and no filters, then
        // searches it by id; a channel not in that answer fails as missing.
        List<LiveChannel> list = fetch(cb -> OMCApiLive.getChannelList(0, 9, OMCApiLive.ChannelListSortType.STB,
                null, null, null, cb));
        for (LiveChannel ch : list) {
            if (id.equals(ch.getChannelId())) {
                return ch;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    protected static VodProgramItem episode() throws InterruptedException {
        List<VodProgramItem> items = fetch(cb -> OMCApiVod.getVodEpisodes("p1", "a1", "prov", cb));
        // The movie length arrives as a string of seconds and becomes the fake stream's length,
        // e.g. 6120 gives the 6120 s duration the VOD tests expect.
        streams(items.get(0).getMovieUrl(), Integer.parseInt(items.get(0).getMovieLength()));
        return items.get(0);
    }

    /** Waits, idling the main looper, until the event has been heard this many times. */
    protected void await(String event, int times) throws InterruptedException {
        // Counts matching entries, so await("prepared", 2) waits for the prepare after a reset
        // even though the first one is already in the list.
        await(() -> Collections.frequency(events, event) >= times);
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each idle, so a timeout fails with the events heard
            // so far.
            assertTrue("not yet: " + events, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Lets the media play on for this many seconds of the device's clock. */
    protected static void playFor(int seconds) {
        // Advances the main looper's fake clock, which drives the shadow MediaPlayer's position
        // and completion, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Shared by every prepare in a test; a failure carries its message, so tests can await the
     * exact text.
     */
    protected final IOMCMediaPlayer.OMCMediaPlayerPreparedCallback prepared =
            new IOMCMediaPlayer.OMCMediaPlayerPreparedCallback() {
                @Override
                public void onPrepareSuccess(IOMCMediaPlayer player, int width, int height) {
                    events.add("prepared");
                }

                @Override
                public void onPrepareFailed(IOMCMediaPlayer player, String message) {
                    events.add("failed " + message);
                }
            };

    /** A media player from its public entry, with every listener noting what it hears. */
    protected IOMCMediaPlayer newPlayer() {
        // Obtained through the provider, so single mode and the player class setting apply as they
        // would in an app.
        IOMCMediaPlayer player = OMCMediaPlayerProvider.getOmcMediaPlayer(context);
        players.add(player);
        player.setOnMediaPlayerStatusListener((p, state, data) -> events.add("state " + state));
        player.setOnMediaPlayerInfoListener((p, what, data) -> events.add("info " + what));
        player.setOnMediaPlayerErrorListener((p, what, data) -> events.add("error " + what));
        player.setOnMediaPlayerLoadingListener(new IOMCMediaPlayer.OnMediaPlayerLoadingListener() {
            @Override
            public void onBeginLoading(IOMCMediaPlayer p) {
                events.add("loading");
            }

            @Override
            public void onEndLoading(IOMCMediaPlayer p) {
                events.add("loaded");
            }
        });
        player.setOnMediaPlayerPreviewListener(new IOMCMediaPlayer.OnMediaPlayerPreviewListener() {
            @Override
            public void onPreviewStart(int duration) {
                events.add("preview " + duration);
            }

            @Override
            public void onPreviewDone(boolean nextMedia) {
                events.add("preview done " + nextMedia);
            }
        });
        // Only the text form is recorded, as "progress current/total"; the duration and value
        // callbacks are left empty and add no events.
        player.setOnMediaPlayerProgressUpdateListener(new IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener() {
            @Override
            public void onProgressDurationChange(int durationSec) {
            }

            @Override
            public void onProgressTextChange(String current, String total) {
                events.add("progress " + current + "/" + total);
            }

            @Override
            public void onProgressValueChange(float value, int buffer) {
            }
        });
        return player;
    }
}
