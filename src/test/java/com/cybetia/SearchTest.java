/*
 * Robolectric UI tests that drive MainActivity's search, result pager, result list, favourites and
 * saved addresses against a local MapServer started once for the whole class, with the device fix
 * set as a system property. Every test calls launch first, which clears AppConfig's located state
 * and builds the activity; later steps click views by id and pump the main looper with runUntil so
 * that replies from background threads reach the UI. Helpers read views through the activity's
 * framework FragmentManager, convert result coordinates into map points, parse distance text into
 * metres and count marker-coloured pixels in a rendered map bitmap. The server, AppConfig and the
 * MapControl singleton are shared across tests, so state left by one test stays visible to the
 * next.
 */
package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.frame.SearchPagerAdapter;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.libmap.map2d.utils.CoordSysTransform;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.route.RouteActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import server.MapServer;

/**
 * NATIVE graphics mode makes Bitmap and Canvas draw real pixels, which markerPixels needs when it
 * reads colours back from the drawn map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    /**
     * Static and shared by every test in the class; it is started and stopped only once, so any
     * server-side state from an earlier test is still there in later ones.
     */
    private static MapServer server;
    /**
     * Kept so that a test can pause, stop and destroy the first activity before it calls launch
     * again.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by launch; shown, view and card all read from it, so they need launch to have run first.
     */
    private MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // Started before any activity is built, so the first network request of the first test
        // already has a server to reach.
        server = MapServer.start();
        // Hangzhou, beside 武林广场.
        System.setProperty("location.fix", "30.2741,120.1551");
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test in the class.
        server.stop();
    }

    /** Runs the main looper until the condition holds (or ms pass), letting background threads deliver. */
    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // t counts simulated milliseconds, not real time: each round sleeps 10 ms of real time so
        // worker threads can post, then advances the main looper by 100 ms. With ms = 3000 there
        // are at most 30 rounds and about 300 ms of real sleep. The condition is checked before
        // each round, so nothing is idled when it already holds. A timeout returns without
        // failing, which leaves the check to the caller.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the program from its launcher (intro already seen) and waits for the located map. */
    private void launch() throws InterruptedException {
        // A new process: nothing located, no addresses in memory.
        AppConfig.locatePosition = null;
        // loatePoint is cleared together with locatePosition, so neither one carries over from an
        // earlier test or launch.
        AppConfig.loatePoint = null;
        // Emptying addressList means that any favourite shown after launch must come from storage
        // and not from memory.
        AppConfig.addressList.clear();
        // The shadowed environment reports external storage as mounted during startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saved before the activity is built, so it is already in place when startup reads it.
        LoginSharedPreference.getInstance(RuntimeEnvironment.getApplication()).setNavigationShowed(true);
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist when the loop below starts polling.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits up to 5000 simulated ms for the main fragment and a located position. Only
        // visibility is asserted next, so a missing fix does not fail launch; it only uses up the
        // wait.
        runUntil(() -> shown(R.id.main_fragment) && AppConfig.locatePosition != null, 5000);
        assertTrue(shown(R.id.main_fragment));
    }

    /**
     * findFragmentById looks up the fragment in the given container. A null result, when nothing
     * is attached there, fails with a NullPointerException rather than returning false.
     */
    private boolean shown(int fragment) {
        return activity.getFragmentManager().findFragmentById(fragment).isVisible();
    }

    /**
     * Searches only inside the fragment's own view tree, so the same id can be found separately in
     * different fragments, as searchlist is in the main and search fragments.
     */
    private View view(int fragment, int id) {
        return activity.getFragmentManager().findFragmentById(fragment).getView().findViewById(id);
    }

    /**
     * Casts without checking, so the id must belong to a TextView or a subclass of it.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the map's top bar, types the keyword and presses search; waits for the result pager. */
    private void search(String key) throws InterruptedException {
        // Opens the search page from the map's top bar. Each later step waits for the fragment it
        // needs before it touches that fragment's views.
        view(R.id.main_fragment, R.id.topbar_search_normal).performClick();
        runUntil(() -> shown(R.id.search_fragment), 3000);
        ((EditText) view(R.id.search_fragment, R.id.search_filter)).setText(key);
        view(R.id.search_fragment, R.id.searchlist).performClick();
        // The return to the main fragment is the sign that the search finished. The assertion that
        // follows then checks that the result pager bar is showing.
        runUntil(() -> shown(R.id.main_fragment), 3000);
        // If the search found nothing, or timed out, this assertion fails, which stops a test that
        // would otherwise read an empty pager.
        assertEquals(View.VISIBLE, view(R.id.main_fragment, R.id.bottombar_searchpager).getVisibility());
    }

    /** The result card the pager shows now. */
    private View card() {
        // The pager and its adapter are fetched again on each call, so card always reflects the
        // page that is current at that moment.
        ViewPager pager = (ViewPager) view(R.id.main_fragment, R.id.bottombar_viewpager);
        // Uses the adapter's own getView(int), not a child of the pager, so the card returned
        // matches the current item index even if the pager has not laid it out.
        return ((SearchPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
    }

    /** A place of the search stand-in (GCJ-02) as the map shows it (WGS-84). */
    private static MapPoint place(double lat, double lng) {
        // The transform takes longitude first and returns the pair in the same order: wgs[1] is
        // the latitude and wgs[0] the longitude, matching MapPoint's latitude-then-longitude
        // arguments.
        double[] wgs = CoordSysTransform.gcj02ToWgs84(lng, lat);
        // The point is built at the map's current level. markerPixels later converts it to the
        // centre's level, which changes the point in place.
        return new MapPoint(MapPoint.MODE.GPS, MapControl.instance().getMapLevel(), wgs[1], wgs[0]);
    }

    private static float metres(String distance) {
        // Matches a number followed by either 米 or 千米, for example "730米" or "1.2千米". find()
        // returns the first match anywhere in the string, so text that follows it, such as " |
        // 文三路38号", is ignored.
        Matcher m = Pattern.compile("([\\d.]+)(千?米)").matcher(distance);
        assertTrue(distance, m.find());
        // A two-character unit is 千米 and is multiplied by 1000: "1.2千米" gives 1200 and "730米"
        // gives 730.
        return Float.parseFloat(m.group(1)) * (m.group(2).length() == 2 ? 1000 : 1);
    }

    /** Pixels of the asset marker's colour drawn in the 24 px square above where a place sits on the map view. */
    private int markerPixels(String asset, MapPoint at) throws Exception {
        // Takes the reference colour from the asset's pixel at (16, 16). Pixels are later compared
        // for exact ARGB equality, so any scaling or blending of the marker's edges is not
        // counted.
        int colour = BitmapFactory.decodeStream(activity.getAssets().open(asset)).getPixel(16, 16);
        MapView map = (MapView) view(R.id.main_fragment, R.id.main_fragment_mapview);
        Bitmap bmp = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole map view, with its overlays, into an off-screen bitmap the same size as
        // the view.
        map.draw(new Canvas(bmp));
        MapPoint centre = MapControl.instance().copyPoint();
        float scale = MapControl.instance().getScale();
        // toLevel changes the caller's point, so after this call the caller's MapPoint is at the
        // centre's level.
        at.toLevel(centre.getLevel());
        // Screen position is half the view plus the level-pixel offset from the centre times the
        // display scale. For example, a width of 480, an offset of 10 and a scale of 1.5 give x =
        // 240 + 15 = 255.
        int x = (int) (map.getWidth() / 2 + (at.getXInt() - centre.getXInt()) * scale);
        int y = (int) (map.getHeight() / 2 + (at.getYInt() - centre.getYInt()) * scale);
        int n = 0;
        // The window runs from x-12 to x+11 and from y-24 to y-1, clipped to the bitmap. Because
        // it sits above the point, it catches a pin drawn with its tip at the place; tests treat
        // more than 10 matching pixels as a marker being present.
        for (int i = Math.max(0, x - 12); i < Math.min(bmp.getWidth(), x + 12); i++)
            for (int j = Math.max(0, y - 24); j < Math.min(bmp.getHeight(), y); j++)
                if (bmp.getPixel(i, j) == colour) n++;
        return n;
    }

    /**
     * Covers the whole keyword flow: ordering and distance on the first card, marker colours,
     * paging, the history list, an empty keyword, and searching again from history.
     */
    @Test
    public void keywordSearchShowsNumberedMarkersPagerWithDistanceAndHistory() throws Exception {
        launch();
        search("超市");
        // The title bar above the results repeats the keyword that was typed.
        assertEquals("超市", ((TextView) view(R.id.main_fragment, R.id.searchlist_title)).getText().toString());
        // Nearest first: 物美超市 (文三路38号) some 730 m from the fix, then 华润万家 (type 超市).
        assertEquals("1.物美超市(文三路店)", text(card(), R.id.poi_search_l_name));
        // On the pager card the address field holds the distance followed by " | " and the street.
        String address = text(card(), R.id.poi_search_l_address);
        assertTrue(address, address.endsWith(" | 文三路38号"));
        // metres reads only the leading distance, so the street part does not affect the parsed
        // value.
        float d = metres(address);
        // Checked as a range around the expected distance of about 730 m, so small differences in
        // the computed distance still pass.
        assertTrue(address, d > 650 && d < 800);
        // Both results are turned into map points the same way the map places them, at the current
        // zoom level.
        MapPoint first = place(30.279, 120.150), second = place(30.263, 120.175);
        // Showing the first result has centred the map on it, within 5 as measured by
        // MapPoint.distanceTo.
        assertTrue(MapControl.instance().copyPoint().distanceTo(first) < 5);
        // Zoomed out, both show: the current result's marker blue, the other red.
        for (int i = 0; i < 4; i++) view(R.id.main_fragment, R.id.zoom_out).performClick();
        assertTrue(markerPixels("search_poi_blue.png", first) > 10);
        assertTrue(markerPixels("search_poi_red.png", second) > 10);

        // Paging on moves the map to the second result.
        ViewPager pager = (ViewPager) view(R.id.main_fragment, R.id.bottombar_viewpager);
        // Moving to the next page is what the test checks the map responds to in the assertions
        // below.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // A condition that never holds just pumps the looper for the full 300 simulated ms, which
        // is 3 rounds.
        runUntil(() -> false, 300);
        assertEquals("2.华润万家(庆春店)", text(card(), R.id.poi_search_l_name));
        // After paging, the map has moved its centre to the second result.
        assertTrue(MapControl.instance().copyPoint().distanceTo(second) < 5);
        assertTrue(markerPixels("search_poi_blue.png", second) > 10);

        // Back to the search page: the history lists the keyword; an empty keyword searches nothing.
        view(R.id.main_fragment, R.id.searchlist_back).performClick();
        LinearLayout history = (LinearLayout) view(R.id.search_fragment, R.id.search_records_list);
        // History rows are filled in asynchronously, so the test waits for at least one row before
        // reading it.
        runUntil(() -> history.getChildCount() > 0, 3000);
        assertTrue(shown(R.id.search_fragment));
        assertEquals("超市", text(history.getChildAt(0), R.id.tv_poi_name));
        // The row count is kept so that the test can show that an empty keyword adds no history
        // entry.
        int rows = history.getChildCount();
        ((EditText) view(R.id.search_fragment, R.id.search_filter)).setText("");
        view(R.id.search_fragment, R.id.searchlist).performClick();
        // One full second is pumped, so a search that did start would have had time to switch
        // fragments before the checks below.
        runUntil(() -> false, 1000);
        assertTrue(shown(R.id.search_fragment));
        assertEquals(rows, history.getChildCount());

        // A history row searches its keyword again, the cursor after it.
        history.getChildAt(0).performClick();
        EditText filter = (EditText) view(R.id.search_fragment, R.id.search_filter);
        // 2 is the length of the two-character keyword, so the cursor sits right after the text
        // that was filled in.
        assertEquals(2, filter.getSelectionStart());
        runUntil(() -> shown(R.id.main_fragment), 3000);
        assertEquals("1.物美超市(文三路店)", text(card(), R.id.poi_search_l_name));
    }

    @Test
    public void resultListShowsAllAndRowCentresMap() throws Exception {
        launch();
        search("停车场");
        // On the main fragment this id is the button that opens the list page. On the search
        // fragment the same id starts a search.
        view(R.id.main_fragment, R.id.searchlist).performClick();
        runUntil(() -> shown(R.id.searchlist_fragment), 2000);
        ListView list = (ListView) view(R.id.searchlist_fragment, R.id.poi_search_list);
        assertEquals("停车场", ((TextView) view(R.id.searchlist_fragment, R.id.title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Asking the adapter for a row with no convertView builds a fresh row view that does not
        // depend on the list's layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.湖滨银泰停车场", text(row, R.id.poi_search_l_name));
        assertEquals("延安路258号", text(row, R.id.poi_search_l_address));
        // On the list row the distance has its own field, unlike the pager card, where it shares
        // the address text.
        float d = metres(text(row, R.id.poi_search_l_distance));
        // 1700 to 2100 m is the range expected for the second parking result from the fix.
        assertTrue(d > 1700 && d < 2100);

        // The row's position button goes back to the map.
        row.findViewById(R.id.position_detail).performClick();
        runUntil(() -> shown(R.id.main_fragment), 2000);
        // The map centre is checked against the result's coordinates after they are converted by
        // place.
        assertTrue(MapControl.instance().copyPoint().distanceTo(place(30.2598, 120.1683)) < 5);
        // The pager is now showing the same result that was tapped in the list.
        assertEquals("2.湖滨银泰停车场", text(card(), R.id.poi_search_l_name));
    }

    @Test
    public void searchTappedWhileLocatingShowsResultsWithoutDistance() throws Exception {
        launch();
        // Tapping the search bar cancels the locate just started: no located point until the next.
        view(R.id.main_fragment, R.id.locate).performClick();
        // Over 4 km away: found by the search in the located city.
        search("杭州东站");
        assertEquals("1.杭州东站", text(card(), R.id.poi_search_l_name));
        assertEquals("天城路1号", text(card(), R.id.poi_search_l_address));
        // Distance is checked on the list row, where it has its own field to compare with an empty
        // string.
        view(R.id.main_fragment, R.id.searchlist).performClick();
        runUntil(() -> shown(R.id.searchlist_fragment), 2000);
        ListView list = (ListView) view(R.id.searchlist_fragment, R.id.poi_search_list);
        // An empty distance shows that no located point was used to measure one.
        assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.poi_search_l_distance));
    }

    @Test
    public void favouriteStarTurnsYellowAndSurvivesRestart() throws Exception {
        // The colour resource is read before launch, so the comparison value does not depend on
        // any activity's theme.
        int yellow = RuntimeEnvironment.getApplication().getResources().getColor(R.color.search_font_item_yellow);
        launch();
        search("加油站");
        assertEquals("1.中国石化加油站(天目山路)", text(card(), R.id.poi_search_l_name));
        card().findViewById(R.id.collection).performClick();
        // A short pump lets the tap's handling finish before the star colour is read.
        runUntil(() -> false, 300);
        assertEquals(yellow, ((TextView) card().findViewById(R.id.collection_title)).getCurrentTextColor());
        // The list page shows the same star yellow, the other result's not.
        view(R.id.main_fragment, R.id.searchlist).performClick();
        runUntil(() -> shown(R.id.searchlist_fragment), 2000);
        ListView list = (ListView) view(R.id.searchlist_fragment, R.id.poi_search_list);
        // Rows are built straight from the adapter, so the favourite state comes from the
        // adapter's own data.
        assertEquals(yellow, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.collection_text)).getCurrentTextColor());
        // The second result was never starred, so its star must not be yellow.
        assertTrue(yellow != ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.collection_text)).getCurrentTextColor());

        // After a restart the favourite comes back from the address database.
        controller.pause().stop().destroy();
        launch();
        search("加油站");
        // After the relaunch the star is yellow again, which can only come from stored data
        // because memory was cleared.
        assertEquals(yellow, ((TextView) card().findViewById(R.id.collection_title)).getCurrentTextColor());
        // Tapped again it is no favourite any more.
        card().findViewById(R.id.collection).performClick();
        // The short pump lets the removal finish before the colour is read.
        runUntil(() -> false, 300);
        assertTrue(yellow != ((TextView) card().findViewById(R.id.collection_title)).getCurrentTextColor());
    }

    /** On the saved-address page, a search typed in the search page, its first row tapped. */
    private void pick(Activity page, int opener, String key) throws InterruptedException {
        // The opener button on the address page opens the search page as a fragment.
        page.findViewById(opener).performClick();
        // Idling the looper lets the fragment transaction commit, so findFragmentByTag can find
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by a tag equal to the mine_address_search string, not by its
        // container id.
        View search = page.getFragmentManager().findFragmentByTag(page.getString(R.string.mine_address_search)).getView();
        ((EditText) search.findViewById(R.id.search_filter)).setText(key);
        search.findViewById(R.id.searchlist).performClick();
        // The results list inside the search fragment stays hidden until results arrive, so its
        // visibility is what the test waits for.
        ListView results = (ListView) search.findViewById(R.id.address);
        runUntil(() -> results.getVisibility() == View.VISIBLE, 3000);
        // Clicks position 0 with a null view and id 0, which reaches the list's item-click
        // listener without a laid-out row.
        results.performItemClick(null, 0, 0);
        // Lets the choice return to the address page before the next pick or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedAddressesSetListAndRoute() throws Exception {
        launch();
        activity.findViewById(R.id.bottombar_mine).performClick();
        view(R.id.mine_fragment, R.id.mine_address).performClick();
        // Robolectric only records a started activity, so the intent is taken from the shadow and
        // the address page is built by hand with it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The opener decides which slot the pick fills: home, company, or a new row in the list.
        pick(page, R.id.home, "西湖风景");
        pick(page, R.id.company, "杭州东站");
        pick(page, R.id.add, "灵隐寺");
        assertEquals(page.getString(R.string.mine_address), ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("龙井路1号", ((TextView) page.findViewById(R.id.home_addr)).getText().toString());
        assertEquals("天城路1号", ((TextView) page.findViewById(R.id.company_addr)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.address);
        // The list holds two rows; the extra address picked above is the second.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("灵隐寺", text(row, R.id.name));
        assertEquals("法云弄1号", text(row, R.id.address));

        // Tapping home starts a route from here to it.
        page.findViewById(R.id.home).performClick();
        // Tapping home starts RouteActivity; it is not built here, and only its component name is
        // checked.
        assertEquals(RouteActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The route's end point is stored in a static field on RouteActivity, so it can be read
        // without building that activity.
        assertEquals("西湖风景名胜区", RouteActivity.mEndPoint.getName());
        // The route starts from the current located position.
        assertEquals(AppConfig.locatePosition, RouteActivity.mStartPoint);
    }
}
