package com.gl.reonlinegame.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.gl.reonlinegame.ReOnLineGame;
import com.gl.reonlinegame.statistics.manager.StatisticsManager;
import com.unity3d.player.UnityPlayerActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.StatisticsServer;
import server.StatisticsServer.Event;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static final String KEY = "app-key";

    private StatisticsServer server;
    private Application app;
    private final ReOnLineGame game = new ReOnLineGame();

    @Before
    public void startHost() throws Exception {
        // Key and token live in static fields; this reset makes each test start with neither.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "mKey", null);
        ReflectionHelpers.setStaticField(StatisticsManager.class, "mToken", null);
        // Clearing the held prefs makes the module pick up this test's application prefs.
        PrefsHolder.sharedPreferences = null;
        server = new StatisticsServer(0, KEY);
        pointAt(server.url());
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void pointAt(String url) {
        System.setProperty("gl.statistics.url", url);
        // ApiClient keeps its service; nulling it makes the next request build one against the new
        // url.
        ApiClient.apiService = null;
    }

    /**
     * Polls every 20 ms for up to 10 s; null and Boolean.FALSE both mean "not yet".
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("GlMobile", Context.MODE_PRIVATE);
    }

    private void addAccount(String uid, String type) {
        shadowOf(AccountManager.get(app)).addAccount(new Account(uid, type));
    }

    /**
     * The server keys tokens by the encrypted uid and the package name, so the lookup encrypts the
     * uid the same way.
     */
    private String issuedFor(String uid) throws Exception {
        return server.issuedTokens().get(AesEncryptor.encrypt(uid) + "/" + app.getPackageName());
    }

    @Test
    public void initStatisticsFetchesTheTaskTokenOfTheAppTypesAccount() throws Exception {
        // These are two accounts of different types, and the second argument of init picks which
        // type is looked up (0 for the first, 1 for the second).
        addAccount("big-user", "com." + "bi" + "gbi" + "g.Ac" + "count");
        addAccount("day-user", "com." + "day" + "day" + ".Ac" + "count");
        game.init(true, 0);
        game.initStatistics(KEY);

        String token = await(StatisticsManager.getInstance()::getToken);
        assertEquals(issuedFor("big-user"), token);
        assertEquals(token, prefs().getString("token_key", null));
        assertTrue(game.getHasToken());

        // Both the in-memory token and the saved prefs are cleared, or initStatistics would reuse
        // the first token.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "mToken", null);
        game.init(true, 1);
        prefs().edit().clear().commit();
        game.initStatistics(KEY);
        assertEquals(await(StatisticsManager.getInstance()::getToken), issuedFor("day-user"));
    }

    /** The companion app's provider of older SDKs: one row whose user column holds its own name. */
    public static class CompanionProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"bi" + "gbig" + "user", "uid"});
            cursor.addRow(new Object[] {"bi" + "gbig" + "user", "provider-user"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void olderSdksReadTheUidFromTheCompanionProvider() throws Exception {
        // The provider is registered at type 0's authority, matching init(true, 0) below.
        Robolectric.setupContentProvider(CompanionProvider.class,
                Uri.parse("content://" + ProviderConfig.getProviderAuthority(0)).getAuthority());
        int sdk = Build.VERSION.SDK_INT;
        // SDK 29 takes the provider path instead of AccountManager; the finally block restores the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            game.init(true, 0);
            game.initStatistics(KEY);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(await(StatisticsManager.getInstance()::getToken), issuedFor("provider-user"));
    }

    @Test
    public void initStatisticsRestoresTheSavedToken() {
        prefs().edit().putString("token_key", "saved-token").commit();
        game.init(true, 0);
        game.initStatistics(KEY);

        // A saved token is returned with "key :" and the key appended; for example, "saved-token"
        // becomes "saved-tokenkey :app-key". No new token is fetched.
        assertEquals("saved-tokenkey :" + KEY, game.getToken());
        assertTrue(server.issuedTokens().isEmpty());
    }

    @Test
    public void gameEventsReachTheServerSigned() throws Exception {
        game.init(true, 0);
        game.setToken("event-token");
        game.initStatistics(KEY);
        game.updateLevel(7);
        game.updateLuckWheel();
        game.watchAdVideo();
        // updateLevel(7) arrives as type 2 with num 7; the other three calls each send num 1.
        StatisticsManager.getInstance().RecordNews();

        await(() -> server.events().size() == 4);
        // containsAll is used because the requests may arrive in any order.
        assertTrue(server.events().containsAll(List.of(new Event("event-token", 2, 7),
                new Event("event-token", 4, 1), new Event("event-token", 5, 1), new Event("event-token", 3, 1))));
    }

    @Test
    public void nothingIsSentWithoutKeyOrToken() {
        game.init(true, 0);
        game.setToken("event-token");
        // There is no key yet, so this update is not sent.
        game.updateLevel(1);
        ReflectionHelpers.setStaticField(StatisticsManager.class, "mToken", null);
        // Now there is a key but no token, so this update is not sent either.
        StatisticsManager.start().setKey(KEY);
        game.updateLevel(2);

        // A null apiService shows that no request was ever built.
        assertNull("no request was built", ApiClient.apiService);
    }

    @Test
    public void appSessionLooksTheAccountUpOnResumeAndReportsOnStop() throws Exception {
        // Installs ProcessLifecycleOwner so that app start and stop reach the module.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        game.init(true, 0);
        game.initStatistics(KEY);
        shadowOf(Looper.getMainLooper()).idle();
        // No account exists yet, so init fetches no token.
        assertNull(StatisticsManager.getInstance().getToken());

        addAccount("session-user", "com." + "bi" + "gbi" + "g.Ac" + "count");
        // Resuming the activity runs the account lookup again, and this time it finds
        // session-user.
        ActivityController<UnityPlayerActivity> unity =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        String token = await(StatisticsManager.getInstance()::getToken);
        assertEquals(issuedFor("session-user"), token);

        unity.pause().stop();
        // ProcessLifecycleOwner waits 700 ms before it reports the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Event event = await(() -> server.events().isEmpty() ? null : server.events().get(0));
        assertEquals(token, event.token());
        // The stop report is event type 1 and carries the session's token.
        assertEquals(1, event.eventType());
    }

    @Test
    public void failedReportIsCachedThenResentOnCreate() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        game.init(true, 0);
        game.setToken("cached-token");
        game.initStatistics(KEY);
        shadowOf(Looper.getMainLooper()).idle();
        int closedPort;
        // The socket is bound and then closed to get a port that nothing listens on, so the
        // request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt("http://127.0.0.1:" + closedPort);

        game.updateLevel(9);
        // The failed update is cached rather than dropped.
        List<?> cached = await(() -> ErrorCache.loadRequestErrors().isEmpty() ? null : ErrorCache.loadRequestErrors());
        assertEquals(1, cached.size());
        assertEquals(9, ErrorCache.loadRequestErrors().get(0).getNum());

        pointAt(server.url());
        // After pointing back at the server, running initStatistics again resends the cached
        // event.
        game.initStatistics(KEY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new Event("cached-token", 2, 9), await(() -> server.events().isEmpty() ? null : server.events().get(0)));
        // The cache empties once the resend succeeds.
        await(() -> ErrorCache.loadRequestErrors().isEmpty());
        // The key itself stays in prefs after the cache empties.
        assertNotNull(prefs().getString("error_key", null));
    }
}
