/*
 * Robolectric tests for route planning, sharing one MapServer across the class. routeTo drives the
 * app from launch through a keyword search to the route screen, as a user gets there. The drive,
 * bus and walk tabs are checked through their list rows: distance and time texts are parsed into
 * metres and minutes and compared with the straight distance between the route's ends, which
 * straight() reads from RouteActivity's static fields. The map tab is checked by counting pixels
 * of given colours in a fresh drawing, and route cards by reading the texts of the detail page
 * they open. Results arrive asynchronously, so runUntil pumps the main looper until each expected
 * state appears.
 */
package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.utils.DrawingTool;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.mine.address.AddressActivity;
import com.cybetia.route.RouteActivity;
import com.cybetia.route.RouteDetailActivity;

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

import server.MapServer;

/**
 * Native graphics mode makes the drawn map yield real pixels for pixels() to count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest {
    /**
     * Static, so one server serves every test of the class, started and stopped once.
     */
    private static MapServer server;
    private MainActivity main;
    /**
     * Kept so tests can drive the route screen's lifecycle later, as in pause and resume or
     * destroy.
     */
    private ActivityController<RouteActivity> controller;
    private RouteActivity route;

    @BeforeClass
    public static void startServer() {
        // Started before any activity is built, so the first requests have something to answer
        // them.
        server = MapServer.start();
        // Hangzhou, beside 武林广场.
        System.setProperty("location.fix", "30.2741,120.1551");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Unlike MineTest's version, the limit counts fake time at 100 ms a step, so 5000 ms means
        // at most 50 steps, each also sleeping 10 ms of real time for background threads.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** From the launcher: located, the keyword searched, "to here" tapped on the first result. */
    private void routeTo(String key) throws InterruptedException {
        // Cleared so the wait below sees a new location rather than one left by an earlier test.
        AppConfig.locatePosition = null;
        LoginSharedPreference.getInstance(RuntimeEnvironment.getApplication()).setNavigationShowed(true);
        // A new MainActivity on each call, so every test starts its route from scratch.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> fragment(main, R.id.main_fragment).isVisible() && AppConfig.locatePosition != null, 5000);
        // The main fragment's search bar opens the search fragment.
        view(main, R.id.main_fragment, R.id.topbar_search_normal).performClick();
        runUntil(() -> fragment(main, R.id.search_fragment).isVisible(), 3000);
        ((EditText) view(main, R.id.search_fragment, R.id.search_filter)).setText(key);
        // The search runs from a click on the search list; the wait below expects the main
        // fragment to come back with the results.
        view(main, R.id.search_fragment, R.id.searchlist).performClick();
        runUntil(() -> fragment(main, R.id.main_fragment).isVisible(), 3000);
        // The current pager page is the first result, and its "to here" button starts
        // RouteActivity.
        ViewPager pager = (ViewPager) view(main, R.id.main_fragment, R.id.bottombar_viewpager);
        ((com.cybetia.frame.SearchPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem()).findViewById(R.id.tohere).performClick();
        // Builds the route screen from the intent that click recorded; the controller is kept for
        // lifecycle calls.
        controller = Robolectric.buildActivity(RouteActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        route = controller.get();
    }

    private static Fragment fragment(Activity a, int id) {
        return a.getFragmentManager().findFragmentById(id);
    }

    private static View view(Activity a, int fragment, int id) {
        // Throws NullPointerException while the fragment or its view is missing, so call it only
        // once the fragment is attached.
        return fragment(a, fragment).getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list of a route tab once it holds n rows. */
    private ListView rows(int fragment, int n) throws InterruptedException {
        ListView list = (ListView) view(route, fragment, R.id.list);
        // Waits for exactly n rows, then asserts the count, so a wrong count fails here and not in
        // a later row lookup.
        runUntil(() -> list.getAdapter().getCount() == n, 5000);
        assertEquals(n, list.getAdapter().getCount());
        return list;
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row from the adapter with no recycled view, so its texts reflect the
        // adapter's current data.
        return list.getAdapter().getView(i, null, list);
    }

    private static float metres(String distance) {
        // Takes the first number with its unit: "1.5公里" gives 1500 and "850米" gives 850.
        Matcher m = Pattern.compile("([\\d.]+)(公里|米)").matcher(distance);
        assertTrue(distance, m.find());
        return Float.parseFloat(m.group(1)) * (m.group(2).equals("公里") ? 1000 : 1);
    }

    private static int minutes(String time) {
        // Accepts "25 分钟 " or "1 小时 5 分钟 ", trailing space included; the second gives 65.
        Matcher m = Pattern.compile("^(?:(\\d+) 小时 )?(\\d+) 分钟 $").matcher(time);
        assertTrue(time, m.find());
        return (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 60) + Integer.parseInt(m.group(2));
    }

    /** Pixels of the given colour in the route map as drawn now. */
    private int pixels(int colour) {
        // Draws the map view into a new bitmap of its current size and counts exact ARGB matches,
        // so blended edge pixels do not count.
        View map = view(route, R.id.route_map_fragment, R.id.main_fragment_mapview);
        // Needs a laid-out map, since createBitmap throws on a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bmp));
        int n = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                n += bmp.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    /** Taps the card the pager shows and opens the detail page it starts. */
    private Activity openCard(int pagerId) {
        ViewPager pager = (ViewPager) view(route, R.id.route_map_fragment, pagerId);
        // Clicks the pager's first child view; the detail intent must carry the pager's current
        // item as item_position, read as -1 if absent.
        pager.getChildAt(0).performClick();
        Intent detail = shadowOf(route).getNextStartedActivity();
        assertEquals(pager.getCurrentItem(), detail.getIntExtra("item_position", -1));
        // The detail page is built from that intent, and idle lets it fill its rows.
        Activity page = Robolectric.buildActivity(RouteDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The texts of the detail page's rows, one a line. */
    private static String steps(Activity page) {
        // view_content holds the step rows; their texts are gathered in order, one per line.
        LinearLayout content = (LinearLayout) page.findViewById(R.id.view_content);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            collect(content.getChildAt(i), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only visible TextViews are taken and groups are walked depth first; a group's own
        // visibility is not checked, only each TextView's.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Straight distance between the route's ends, as the program measures it. */
    private static double straight() {
        // Read from RouteActivity's static fields, so the value follows whatever ends the screen
        // uses now, including after a swap or a newly picked end.
        MapPoint a = new MapPoint(MapPoint.MODE.GPS, 18, RouteActivity.mStartPoint.getLat(), RouteActivity.mStartPoint.getLng());
        return a.distanceTo(new MapPoint(MapPoint.MODE.GPS, 18, RouteActivity.mEndPoint.getLat(), RouteActivity.mEndPoint.getLng()));
    }

    @Test
    public void driveOpensOverTwoHundredMetresWithVariantsSwapAndPickedEnd() throws Exception {
        routeTo("杭州东站");
        // Over 200 m the screen opens on the drive tab, as the next check expects.
        assertTrue(RouteActivity.mDistance > 200);
        assertTrue(fragment(route, R.id.route_drive_fragment).isVisible());
        ListView list = rows(R.id.route_drive_fragment, 3);
        View tab = fragment(route, R.id.route_drive_fragment).getView();
        // The start shows the located position's name and the end the searched keyword.
        assertEquals(AppConfig.locatePosition.getName(), text(tab, R.id.dangqian_tv));
        assertEquals("杭州东站", text(tab, R.id.mudidi_tv));
        // Shortest goes straight; the others turn once, east then north or north then east; 30 km/h.
        String[] modes = {"推荐路线", "最短路程", "少走高速"};
        String[] first = {"东向道路1", "东向道路1", "北向道路1"};
        // For each row, minutes must match metres / 500 within one (30 km/h is 500 m a minute, so
        // 6 km reads about 12 minutes); the shortest must lie within 1% of the straight distance,
        // and the others must exceed it by more than 10%.
        for (int i = 0; i < 3; i++) {
            View r = row(list, i);
            float m = metres(text(r, R.id.distance_tv));
            assertEquals(modes[i], text(r, R.id.mode_tv));
            assertEquals(first[i], text(r, R.id.name1));
            assertEquals(m / 500, minutes(text(r, R.id.time_tv)), 1);
            assertTrue(i == 1 ? Math.abs(m - straight()) < straight() * 0.01 : m > straight() * 1.1);
        }
        // Swapped, the routes run back west and south.
        tab.findViewById(R.id.right_icon_rl).performClick();
        // Swapped, the searched station becomes the start; the list reloads, so the wait checks
        // the first row's first road name.
        assertEquals("杭州东站", text(tab, R.id.dangqian_tv));
        runUntil(() -> list.getAdapter().getCount() == 3 && text(row(list, 0), R.id.name1).equals("西向道路1"), 5000);
        assertEquals("南向道路2", text(row(list, 0), R.id.name2));
        // A new end picked in the address search: the routes now end at 杭州站.
        tab.findViewById(R.id.mudidi_tv).performClick();
        // Tapping the end opens AddressActivity for a result; its intent is kept so the reply can
        // be fed back.
        Intent pick = shadowOf(route).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        // The picker's search fragment is found by a tag equal to its title string.
        View search = picker.getFragmentManager().findFragmentByTag(picker.getString(R.string.mine_address_search)).getView();
        ((EditText) search.findViewById(R.id.search_filter)).setText("杭州站");
        search.findViewById(R.id.searchlist).performClick();
        ListView results = (ListView) search.findViewById(R.id.address);
        runUntil(() -> results.getVisibility() == View.VISIBLE, 3000);
        // Picks the first search result, after which the picker must report RESULT_OK.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a route point leaves no waiting dialog up over the closed picker.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult hands the picker's reply
        // to the route screen.
        shadowOf(route).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The shortest route must again match the straight distance within 1%, now measured to the
        // new end.
        runUntil(() -> list.getAdapter().getCount() == 3 && Math.abs(metres(text(row(list, 1), R.id.distance_tv)) - straight()) < straight() * 0.01, 5000);
        assertEquals(straight(), metres(text(row(list, 1), R.id.distance_tv)), straight() * 0.01);
        // A pause and resume show that the picked end survives a lifecycle pass.
        controller.pause().resume();
        assertEquals("杭州站", text(tab, R.id.mudidi_tv));
    }

    @Test
    public void busShowsItsModesWithLinesStopsAndTimes() throws Exception {
        routeTo("杭州东站");
        // Switches to the bus tab; idle runs the fragment change.
        route.findViewById(R.id.gongjiao_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(route, R.id.route_bus_fragment).isVisible());
        ListView list = rows(R.id.route_bus_fragment, 2);
        // Fewest transfers first: one line, then a change halfway.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bus_name_2).getVisibility());
        // With no change of line the second name stays gone; the row with a change shows it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.bus_name_2).getVisibility());
        for (int i = 0; i < 2; i++) {
            // The bottom text splits on " | " into a time, a stop count and a distance; the time
            // part must still end in "分钟 " for minutes() to match.
            String[] parts = text(row(list, i), R.id.bottom_text).split(" \\| ");
            assertTrue(text(row(list, i), R.id.bus_name_1), text(row(list, i), R.id.bus_name_1).matches("\\d+路"));
            assertTrue(parts[1], parts[1].matches("\\d+站"));
            float m = metres(parts[2]);
            // Bus routes cannot be shorter than the straight line, allowing 1% for rounding.
            assertTrue(m > straight() * 0.99);
            // Walk 4.3 km/h, bus 18 km/h.
            int min = minutes(parts[0]);
            // At 4.3 km/h walking and 18 km/h by bus, minutes must lie between m/300 − 1 and m/200
            // + 1; e.g. 6,000 m needs more than 19 and fewer than 31.
            assertTrue(parts[0], min > m / 300 - 1 && min < m / 200 + 1);
        }
        // Shortcuts puts the change first.
        view(route, R.id.route_bus_fragment, R.id.rl_shortcuts).performClick();
        // After Shortcuts the route with a change of line must come first.
        runUntil(() -> list.getAdapter().getCount() == 2 && row(list, 0).findViewById(R.id.bus_name_2).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.bus_name_2).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.bus_name_2).getVisibility());
        // Left while a search is out, the screen takes its late answer (no network) quietly.
        String origin = System.getProperty(MapServer.ORIGIN_PROPERTY);
        // Port 1 on the loopback address takes no connection, so the search started below gets no
        // server answer.
        System.setProperty(MapServer.ORIGIN_PROPERTY, "http://127.0.0.1:1");
        try {
            view(route, R.id.route_bus_fragment, R.id.rl_less_walk).performClick();
            // The screen is destroyed while that search is pending; the 2 s wait lets its failure
            // arrive, and nothing may throw.
            controller.pause().stop().destroy();
            // A condition that never holds runs the full 20 steps of 100 ms.
            runUntil(() -> false, 2000);
        } finally {
            // Restored in finally so later tests reach the server even if this part fails.
            System.setProperty(MapServer.ORIGIN_PROPERTY, origin);
        }
    }

    @Test
    public void walkOpensWithinTwoHundredMetres() throws Exception {
        // 120 m north of 武林广场(公交站).
        System.setProperty("location.fix", "30.27208,120.163");
        // The changed location applies only to this routeTo; finally restores the usual point for
        // later tests.
        try {
            routeTo("公交站");
        } finally {
            System.setProperty("location.fix", "30.2741,120.1551");
        }
        // Within 200 m the screen opens on the walk tab instead.
        assertTrue(RouteActivity.mDistance <= 200);
        assertTrue(fragment(route, R.id.route_walk_fragment).isVisible());
        ListView list = rows(R.id.route_walk_fragment, 1);
        View r = row(list, 0);
        float m = metres(text(r, R.id.distance_tv));
        // The walk must match the straight distance within 10 m.
        assertEquals(straight(), m, 10);
        assertEquals("南向步行道1", text(r, R.id.name1));
        // 1.2 m/s
        assertEquals(m / 72, minutes(text(r, R.id.time_tv)), 1);
        // Its path on the map, its card, its steps.
        list.performItemClick(null, 0, 0);
        // Clicking the row switches to the map tab with the walk pager showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(route, R.id.route_map_fragment, R.id.bottom_walk_viewpager).getVisibility());
        // More than 20 pixels of exactly the walk line colour must be drawn.
        assertTrue(pixels(0xFF7ECEF4) > 20);
        // The card's lines joined by | give the start, the road with its rounded metres, and the
        // end named after the picked result.
        assertEquals("起点（我的位置）|南向步行道1 直行 " + Math.round(m) + " 米|终点武林广场(公交站)",
                steps(openCard(R.id.bottom_walk_viewpager)).trim().replace('\n', '|'));
    }

    @Test
    public void arrowsPointAlongTheLine() {
        // Map pixels grow downward, so angles run clockwise from up.
        MapPoint o = new MapPoint(MapPoint.MODE.MAP, 18, 1000, 1000);
        // A point 100 pixels above gives 0 degrees.
        assertEquals(0, DrawingTool.rotateangle(o, new MapPoint(MapPoint.MODE.MAP, 18, 1000, 900)), 0.01);
        // A point 100 pixels to the right gives 90.
        assertEquals(90, DrawingTool.rotateangle(o, new MapPoint(MapPoint.MODE.MAP, 18, 1100, 1000)), 0.01);
        // Right and down by 100 each gives 135.
        assertEquals(135, DrawingTool.rotateangle(o, new MapPoint(MapPoint.MODE.MAP, 18, 1100, 1100)), 0.01);
    }

    @Test
    public void routeRowShowsMapLineAndPagerAndCardShowsSteps() throws Exception {
        routeTo("杭州东站");
        ListView list = rows(R.id.route_drive_fragment, 3);
        // The first row opens the map tab, with one card per drive route in the pager.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(route, R.id.route_map_fragment).isVisible());
        ViewPager pager = (ViewPager) view(route, R.id.route_map_fragment, R.id.bottom_drive_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // One card for each of the three drive routes.
        assertEquals(3, pager.getAdapter().getCount());
        // The green line and the arrows on it.
        assertTrue(pixels(0xFF1AC078) > 100);
        // The arrow colour is sampled at pixel (8, 8) of the arrow image in the assets, then
        // counted on the map.
        assertTrue(pixels(BitmapFactory.decodeStream(route.getAssets().open("line_arrow.png")).getPixel(8, 8)) > 100);
        // The recommended route's card: east, then left to the north, metres adding up to the route's.
        String[] steps = steps(openCard(R.id.bottom_drive_viewpager)).split("\n");
        // The first line is the start, the last is the end, and the two legs lie in between.
        assertEquals("起点（我的位置）", steps[0]);
        Matcher east = Pattern.compile("^东向道路1 直行 (\\d+) 米$").matcher(steps[1]);
        Matcher north = Pattern.compile("^北向道路2 左转 (\\d+) 米$").matcher(steps[2]);
        assertTrue(steps[1], east.find());
        assertTrue(steps[2], north.find());
        // The two legs' metres must add up to the row's distance within 2.
        assertEquals(metres(text(row(list, 0), R.id.distance_tv)), Integer.parseInt(east.group(1)) + Integer.parseInt(north.group(1)), 2);
        assertEquals("终点杭州东站", steps[3]);
        // Bus on the map: the card lists the walks, lines and stops.
        route.findViewById(R.id.gongjiao_rl).performClick();
        // Switching to bus while the map tab is shown fills the bus pager.
        ViewPager bus = (ViewPager) view(route, R.id.route_map_fragment, R.id.bottom_bus_viewpager);
        // Waits for the cards of both bus routes before opening one.
        runUntil(() -> bus.getAdapter().getCount() == 2, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        steps = steps(openCard(R.id.bottom_bus_viewpager)).split("\n");
        // The bus card reads: start, walk, a stop named like 北<number>东<number>站, the line, a stop
        // count, the alighting stop, walk, end.
        assertTrue(String.join("|", steps), String.join("|", steps).matches(
                "起点（我的位置）\\|步行\\d+米\\|北[\\d.]+东[\\d.]+站\\|\\d+路\\|\\d+站\\|北[\\d.]+东[\\d.]+站\\|步行\\d+米\\|终点杭州东站"));
    }
}
