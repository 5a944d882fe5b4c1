/*
 * Runs the app in Robolectric against a local MapServer and walks the main screen from start to
 * finish: the welcome fragment, the intro pages returned as an activity result, the map centred on
 * a fixed location, tile download into the tile cache, the locate button, the city side menu and
 * the news fragment. A second test checks that the tile cache stores and returns a tile when
 * external storage is reported removed. The server is started once for the whole class, and the
 * location fix is set as a system property before either test builds anything. Server requests run
 * on real threads, so `run` alternates short real sleeps with advancing the paused main looper.
 */
package com.cybetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.vatu.TileDatabase;
import com.cybetia.welcome.navigation.ui.NavigationActivity;
import com.cybetia.widgets.CitySideMenuView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import server.MapServer;

/**
 * Native graphics mode lets `mapView.draw` and the `Bitmap`/`Canvas` pairs below render for real
 * instead of going through stub shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The fixed position handed to the app through the "location.fix" property. Later checks
     * compare the map centre against a GPS point built from these values, within a tolerance.
     */
    private static final double FIX_LAT = 30.2600;
    private static final double FIX_LNG = 120.1300;

    /**
     * Shared by both tests. It is started in `startServer` and stopped only once, after the last
     * test.
     */
    private static MapServer server;

    @BeforeClass
    public static void startServer() {
        server = MapServer.start();
        // Double-to-string concatenation drops trailing zeros, so the property reads
        // "30.26,120.13": latitude first, then longitude, separated by a comma.
        System.setProperty("location.fix", FIX_LAT + "," + FIX_LNG);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper for ms of clock time, letting background threads deliver. */
    private static void run(long ms) throws InterruptedException {
        // Each pass sleeps 10 ms of real time and then advances the looper clock by 100 ms. For
        // example, `run(1600)` makes 16 passes: about 160 ms of real time and 1600 ms of looper
        // time. The real sleep gives worker threads a chance to post their results before the
        // looper runs them.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static MapPoint gps(double lat, double lng) {
        // Uses the map's current level, so the distance checks compare points at the same level as
        // the map's own centre.
        return new MapPoint(MapPoint.MODE.GPS, MapControl.instance().getMapLevel(), lat, lng);
    }

    @Test
    public void welcomeIntroMapLocateTilesAndCityMenu() throws Exception {
        // The tile caches live on the SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // `setup()` has already driven create, start and resume. Idling then runs the work those
        // callbacks posted, so the fragment visibility checks see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.welcome_fragment).isVisible());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible());

        // First run: after the welcome delay the intro pages open; their last page closes them.
        run(1600);
        // The shadow only records the launch and starts nothing. The test therefore builds the
        // intro activity itself from the recorded intent and later feeds the result back by hand.
        ShadowActivity.IntentForResult intro = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(intro);
        assertEquals(NavigationActivity.class.getName(), intro.intent.getComponent().getClassName());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, intro.intent).setup().get();
        ViewPager pager = (ViewPager) nav.findViewById(R.id.view_pager);
        int pages = pager.getAdapter().getCount();
        // With four pages, the last index is 3. Clicking that page's view is what sets RESULT_OK.
        assertEquals(4, pages);
        ((View) pager.getAdapter().instantiateItem(pager, pages - 1)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());
        // Robolectric does not pass results between activities, so the result is delivered to the
        // main activity directly. The following `run(1000)` lets it switch fragments.
        shadowOf(activity).receiveResult(intro.intent, Activity.RESULT_OK, null);
        run(1000);

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.welcome_fragment).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar_normal).getVisibility());

        // The map is centred on the location fix (GCJ-02 from the locator, shown in WGS-84).
        MapPoint fix = gps(FIX_LAT, FIX_LNG);
        assertTrue(MapControl.instance().copyPoint().distanceTo(fix) < 1000);
        // `AppConfig.loatePoint` is checked as well as the map centre, so both must have taken the
        // fix.
        assertTrue(AppConfig.loatePoint.distanceTo(fix) < 1000);

        // Drawing the map fetches the tiles around the centre from the server and caches them.
        MapView mapView = (MapView) activity.findViewById(R.id.main_fragment_mapview);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        MapPoint center = MapControl.instance().copyPoint();
        // Tile column and row are the centre's pixel coordinates divided by 256 with integer
        // division. For example, an x of 1000 falls in column 3.
        String tile = TileDatabase.getName(center.getLevel(), center.getXInt() / 256, center.getYInt() / 256);
        byte[] data = null;
        // Up to 50 rounds of draw, then 200 ms of looper time, then a cache lookup. The loop stops
        // as soon as the tile's bytes are found, and the assert below fails if they never arrive.
        for (int i = 0; i < 50 && data == null; i++) {
            mapView.draw(canvas);
            run(200);
            data = TileDatabase.initialize(null, center.getLevel()).getTileData(tile, -1);
        }
        assertNotNull(data);

        // Panning away and pressing locate brings the map back to the fix.
        MapControl.instance().moveMapView(gps(FIX_LAT + 0.05, FIX_LNG + 0.05));
        activity.findViewById(R.id.locate).performClick();
        run(1000);
        assertTrue(MapControl.instance().copyPoint().distanceTo(fix) < 1000);

        // The city menu lists provinces and their cities; picking one moves the map there.
        activity.findViewById(R.id.citylist).performClick();
        ListView list = (ListView) activity.findViewById(R.id.side_navigation_listview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.side_navigation_menu).getVisibility());
        // `nanjing` stays -1 if the city is absent. `provinces` counts entries whose name equals
        // their province, which the test treats as province rows.
        int nanjing = -1, provinces = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CitySideMenuView.City city = CitySideMenuView.menuItems.get(i);
            if (city.name.equals(city.province)) provinces++;
            if ("南京".equals(city.name)) nanjing = i;
        }
        assertTrue(provinces > 1);
        // Requiring an index above 0 also rules out the city being the very first entry.
        assertTrue(nanjing > 0);
        assertEquals("江苏", CitySideMenuView.menuItems.get(nanjing).province);
        // The position is passed as both position and id. A null view is enough for the list's
        // click listener here.
        list.performItemClick(null, nanjing, nanjing);
        run(300);
        CitySideMenuView.City city = CitySideMenuView.menuItems.get(nanjing);
        // The tolerance is tighter than the one used for the fix, because the map should land on
        // the menu entry's own coordinates.
        assertTrue(MapControl.instance().copyPoint().distanceTo(gps(city.lat, city.lng)) < 10);
        assertEquals(View.GONE, activity.findViewById(R.id.side_navigation_menu).getVisibility());

        // The news page takes the map's place.
        activity.showNewsFragment();
        run(100);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.news_fragment).isVisible());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible());
    }

    @Test
    public void tileCacheWorksWithoutAnSdCard() {
        // With storage reported removed, the cache is initialised from the application context
        // instead of the null context used earlier.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TileDatabase cache = TileDatabase.initialize(RuntimeEnvironment.getApplication(), 1);
        cache.setTileData(1, new byte[] {1, 2, 3}, 1, 0, 0, 3);
        // The read uses `getName(1, 0, 0)` as its key, so the write above must land under that
        // same name for the bytes to round-trip.
        assertArrayEquals(new byte[] {1, 2, 3}, cache.getTileData(TileDatabase.getName(1, 0, 0), 1));
    }
}
