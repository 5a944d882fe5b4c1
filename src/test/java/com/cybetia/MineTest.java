/*
 * Robolectric tests for the pages the Mine tab opens: offline maps, map settings and settings.
 * Before each test a MapServer is started, the position is fixed by a system property and
 * MainActivity is built with the intro marked as seen. Setup waits until the main fragment shows
 * and a position is located, then switches to the Mine tab. Each test opens a page from a Mine
 * entry by building the activity from the intent the click recorded, then drives it with clicks,
 * touch taps and dialog confirms. While background work completes, the paused main looper is
 * pumped with runUntil or deliverUntil.
 */
package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.libmap.MapManager;
import com.cybetia.libmap.collect.AddrCollect;
import com.cybetia.libmap.collect.Address;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.vatu.MapsOffline;
import com.cybetia.libmap.search.SearchRecod;
import com.cybetia.libmap.search.structs.PositionBase;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.mine.MapOfflineActivity;
import com.cybetia.mine.MapSettingsActivity;
import com.cybetia.mine.MineFragment;
import com.cybetia.mine.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.MapServer;

/**
 * Native graphics mode lets the map views run their real drawing code during the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    /**
     * A separate server for each test, started in start and stopped in stop.
     */
    private MapServer server;
    /**
     * Built anew in start; the helpers find fragments and recorded start intents through it.
     */
    private MainActivity main;

    @Before
    public void start() throws InterruptedException {
        // Started before the activity is built, so requests made while it sets up have something
        // to answer them.
        server = MapServer.start();
        // The position is given as "lat,lng"; setup waits for AppConfig.locatePosition to become
        // non-null after this.
        System.setProperty("location.fix", "30.2741,120.1551");
        // Mounted storage lets the app place its files on the SD card, where the map settings test
        // later reads mapsettings.properties.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new process, intro already seen: nothing located, no weather fetched yet.
        AppConfig.locatePosition = null;
        // The field is private and static, so reflection is needed to reach it, and without the
        // reset it would keep whatever an earlier test in this process left.
        ReflectionHelpers.setStaticField(MineFragment.class, "lastGetWeather", false);
        LoginSharedPreference.getInstance(RuntimeEnvironment.getApplication()).setNavigationShowed(true);
        // setup runs create, start and resume, so the fragments exist by the time runUntil polls
        // them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 5 s of real time; if the condition never holds the loop just ends, and later
        // steps fail on their own checks.
        runUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible()
                && AppConfig.locatePosition != null, 5000);
        // The click posts the tab change; idle runs it so mine() can find mine_fragment.
        main.findViewById(R.id.bottombar_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper in 100 ms steps until the condition holds or ms of real time pass. */
    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's fake clock, and the condition is
        // checked before each step, so it returns at once if it already holds; with about 10 ms
        // per step, 5000 ms allows roughly 500 steps, moving the fake clock up to about 50 s.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            // The real sleep gives background threads time to post their results before the looper
            // runs.
            Thread.sleep(10);
            // Advancing the paused clock by 100 ms also fires delayed posts and animation frames
            // due in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the network threads deliver with the clock stopped (no map frames drawn meanwhile). */
    private static void deliverUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Same wall-clock deadline as runUntil, but idle runs only tasks already due without
        // moving the clock, so timed animations stand still while callbacks posted from other
        // threads still run.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            // A short 2 ms sleep keeps polling often, since only arrivals from other threads move
            // anything forward.
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View mine(int id) {
        // Requires the Mine fragment's view to exist, which the tab click in start ensures.
        return main.getFragmentManager().findFragmentById(R.id.mine_fragment).getView().findViewById(id);
    }

    /** Taps a Mine page entry and runs the screen it opens. */
    private <T extends android.app.Activity> T open(int entry, Class<T> type) {
        // The click only records the start intent in the shadow activity; nothing runs until the
        // activity is built from it below.
        mine(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails unless the click started something, and then unless it is exactly the expected
        // screen class.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built on its own from the recorded intent, outside main.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Aims at the centre of the view, e.g. (540, 800) on a 1080 by 1600 view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Down and up at the same point, 50 ms apart, make one short tap rather than a drag or
        // long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms of fake time lets the click handling and short animations run, since callers read
        // the tap's effect right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Rows of the search history, as the search page reads them. */
    private int history() throws InterruptedException {
        // Carries the callback's list out of the anonymous class; it stays null until the callback
        // fires.
        AtomicReference<List<SearchRecod.Node>> rows = new AtomicReference<>();
        SearchRecod.instance(main).get(new SearchRecod.ICallBack<List<SearchRecod.Node>>() {
            @Override
            public void onReponse(List<SearchRecod.Node> list) {
                rows.set(list);
            }
        });
        runUntil(() -> rows.get() != null, 3000);
        // Throws NullPointerException if no answer arrives within 3 s.
        return rows.get().size();
    }

    private static void confirm() {
        // Takes the newest alert dialog shown, so call this straight after the click that opens
        // one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void minePageShowsWeatherAndRestrictionOnceLocated() throws Exception {
        // Weather is read only after restrict has text, and is expected to be filled by then too.
        TextView weather = (TextView) mine(R.id.weather), restrict = (TextView) mine(R.id.restrict);
        runUntil(() -> restrict.length() > 0, 5000);
        // Expects low and high temperatures such as "-3/12℃"; the text doubles as the failure
        // message.
        assertTrue(weather.getText().toString(), weather.getText().toString().matches("-?\\d+/-?\\d+℃"));
        // Accepts either "今日限行 尾号3和8" or "今日限行 不限行".
        assertTrue(restrict.getText().toString(), restrict.getText().toString().matches("今日限行 (尾号\\d和\\d|不限行)"));
    }

    @Test
    public void offlineBlockDownloadsPausesCompletesAndDeletes() throws Exception {
        // The page first shows a loading view and hides it once its data is ready.
        MapOfflineActivity offline = open(R.id.mine_mapoffline, MapOfflineActivity.class);
        runUntil(() -> offline.findViewById(R.id.mapoffline_loading).getVisibility() == View.GONE, 5000);
        // The page puts the map at the offline block level, so the centre point below is in that
        // level's pixels.
        assertEquals(MapsOffline.MAP_LEVEL, MapControl.instance().getMapLevel());
        MapPoint c = MapControl.instance().copyPoint();
        // Pixel coordinates divided by the 256-pixel tile size give the block under the map
        // centre, e.g. x 3,407,872 gives column 13,312.
        int col = c.getXInt() / 256, row = c.getYInt() / 256;
        MapsOffline maps = MapsOffline.instance(null);
        View map = offline.findViewById(R.id.mine_mapoffline_mapview);

        // A tap starts the block under it: progress "city n/total" over the map.
        tap(map);
        // String.valueOf turns a null progress into "null", so the match fails instead of
        // throwing; state 2 is what the block reaches after the first tap.
        runUntil(() -> maps.getAnimation(col, row).state == 2 && String.valueOf(maps.getProgress()).matches("杭州市 [1-9]\\d*/341"), 5000);
        assertTrue(maps.getProgress(), maps.getProgress().matches("杭州市 [1-9]\\d*/341"));
        // Tapped again it pauses, part done; once more it carries on to the end.
        tap(map);
        // Read right after the second tap, before any delivery, so value is the part already
        // loaded, strictly between 0 and 1.
        MapsOffline.Animation paused = maps.getAnimation(col, row);
        assertEquals(1, paused.state);
        assertTrue(paused.value > 0 && paused.value < 1);
        tap(map);
        // The clock stays still while the rest downloads, for up to 60 s of real time; state 0 is
        // what the block shows when done.
        deliverUntil(() -> maps.getAnimation(col, row).state == 0, 60000);
        assertEquals(0, maps.getAnimation(col, row).state);
        // The city counts one block once the download has finished.
        assertEquals(1, maps.getCityTilesCount("杭州市"));
        // The other test queries the same col and row at level 14, so times 16 plus 15 is the last
        // of the 16 by 16 level-18 tiles under the block; e.g. column 13,312 gives 213,007.
        assertNotNull(maps.getTileData(18, col * 16 + 15, row * 16 + 15));

        // Delete mode: a tap removes the block.
        offline.findViewById(R.id.mapoffline_delete).performClick();
        // With delete mode on, the same tap removes the block instead of loading it.
        tap(map);
        // State 3 is what a removed block reports; its city count and tiles go with it.
        runUntil(() -> maps.getAnimation(col, row).state == 3, 5000);
        assertEquals(3, maps.getAnimation(col, row).state);
        assertEquals(0, maps.getCityTilesCount("杭州市"));
        assertEquals(null, maps.getTileData(18, col * 16 + 15, row * 16 + 15));
        offline.findViewById(R.id.mapoffline_download).performClick();
    }

    @Test
    public void mapSettingsToggleAndClearMapsHistoryAddresses() throws Exception {
        // Data to clear: an offline block part loaded, a search, a favourite.
        MapOfflineActivity offline = open(R.id.mine_mapoffline, MapOfflineActivity.class);
        // A first tap starts the block and a second, after some progress, pauses it, leaving it
        // part loaded in state 1.
        runUntil(() -> offline.findViewById(R.id.mapoffline_loading).getVisibility() == View.GONE, 5000);
        MapPoint c = MapControl.instance().copyPoint();
        int col = c.getXInt() / 256, row = c.getYInt() / 256;
        MapsOffline maps = MapsOffline.instance(null);
        tap(offline.findViewById(R.id.mine_mapoffline_mapview));
        runUntil(() -> maps.getAnimation(col, row).value > 0, 5000);
        tap(offline.findViewById(R.id.mine_mapoffline_mapview));
        // The shared MapsOffline state outlives the finished page, for the settings page to clear.
        offline.finish();
        // One search record, so the history is not empty before the clear.
        SearchRecod.instance(main).add("超市", "文三路38号");
        // A favourite starred on a search result (kept in memory as the search pages read it).
        PositionBase pos = new PositionBase();
        pos.setName("公司");
        pos.setAddress("文三路38号");
        pos.setCity("杭州市");
        Address addr = new Address();
        addr.setType(AddrCollect.Type.custom);
        addr.setPosition(pos);
        // Stored under the position's key, the same key the containsKey check below uses.
        AppConfig.addressList.put(pos.getKey(), addr);
        assertTrue(history() > 0);
        assertEquals(1, maps.getAnimation(col, row).state);
        assertTrue(AppConfig.addressList.containsKey(pos.getKey()));

        MapSettingsActivity settings = open(R.id.mine_mapsettings, MapSettingsActivity.class);
        ImageView wifi = (ImageView) settings.findViewById(R.id.mine_mapsettings_wifi_image);
        ImageView oneHand = (ImageView) settings.findViewById(R.id.mine_mapsettings_onehand_image);
        // Starting state: Wi-Fi auto download unchecked, one-hand mode checked, judged by the
        // resource each image was created from.
        assertEquals(R.mipmap.unchecked, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.checked, shadowOf(oneHand.getDrawable()).getCreatedFromResId());
        // Each click flips its setting and its image at once, as the next checks show.
        settings.findViewById(R.id.mine_mapsettings_wifi).performClick();
        settings.findViewById(R.id.mine_mapsettings_onehand).performClick();
        assertEquals(R.mipmap.checked, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.unchecked, shadowOf(oneHand.getDrawable()).getCreatedFromResId());
        // welralio/mapsettings.properties on the SD card (as the process's first start placed it)
        String file = ReflectionHelpers.getField(MapManager.instance(null).getMapSettings(), "file");
        // The settings object's private field file holds the path it writes to.
        String saved = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
        // Settings are saved as key=value with 1 or 0, so after both flips the file must hold
        // isWifiAutoDown=1 and isOneHand=0.
        assertTrue(saved, saved.contains("isWifiAutoDown=1") && saved.contains("isOneHand=0"));
        // Wi-Fi only: no tile downloads off Wi-Fi.
        MapControl.instance().setWifiNet(false);
        // With the Wi-Fi setting at 1 and no Wi-Fi, tile downloads are refused.
        assertFalse(MapControl.instance().isCanDownTile());
        // Clicking both entries again restores the starting values, after which downloads are
        // allowed without Wi-Fi.
        settings.findViewById(R.id.mine_mapsettings_wifi).performClick();
        settings.findViewById(R.id.mine_mapsettings_onehand).performClick();
        assertTrue(MapControl.instance().isCanDownTile());

        // Shown while a clear runs and hidden when it ends.
        View loading = settings.findViewById(R.id.mapoffline_loading);
        // Clears offline maps, search history and saved addresses in turn, each behind a confirm
        // dialog.
        for (int entry : new int[]{R.id.mine_mapsettings_removemaps, R.id.mine_mapsettings_removesearch,
                R.id.mine_mapsettings_removeaddress}) {
            settings.findViewById(entry).performClick();
            confirm();
            // Checked straight after confirm, before the looper runs further, so the clear is
            // still in progress.
            assertEquals(View.VISIBLE, loading.getVisibility());
            runUntil(() -> loading.getVisibility() == View.GONE, 5000);
        }
        // The part-loaded block now reports state 3, like a deleted one, and its tile at level 14
        // is gone.
        assertEquals(3, MapsOffline.instance(null).getAnimation(col, row).state);
        assertEquals(null, MapsOffline.instance(null).getTileData(14, col, row));
        // history() reads the records again through the same callback used before the clear.
        assertEquals(0, history());
        assertTrue(AppConfig.addressList.isEmpty());
    }

    @Test
    public void settingsShowProtocolAndAboutPages() throws Exception {
        // Settings is started for a result, so its intent comes from the started-for-result
        // record.
        mine(R.id.mine_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView title = (TextView) settings.findViewById(R.id.title);
        assertEquals("设置", title.getText().toString());
        // The agreement opens inside the same activity and changes the shared title view.
        settings.findViewById(R.id.tv_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户协议", title.getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.tv_content)).getText().toString().startsWith("欢迎使用"));
        // Back leaves the agreement and restores the settings title.
        settings.onBackPressed();
        assertEquals("设置", title.getText().toString());
        settings.findViewById(R.id.version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("关于", title.getText().toString());
        // The about page is a fragment tagged "关于", looked up by that tag to reach its own version
        // view.
        TextView version = (TextView) settings.getFragmentManager().findFragmentByTag("关于").getView().findViewById(R.id.version);
        // The text is built from the build's version name.
        assertEquals("版本 " + BuildConfig.VERSION_NAME, version.getText().toString());
        // The first back leaves the about page and the second finishes the activity.
        settings.onBackPressed();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
