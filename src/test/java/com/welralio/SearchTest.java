/*
 * Robolectric tests that drive the app's search from the launcher through MainActivity against an
 * in-process MapServer, with the device fix taken from the "location.fix" property. Each test
 * calls launch() first, then works on whichever fragment sits in fl_fragment: it taps the search
 * bar, category icons, list rows and card buttons, and checks list rows, bar texts and map pins.
 * The helpers re-read page() and list() on every call, so they follow each fragment switch. Each
 * action is followed by idling the main looper, so work posted after a tap runs before the next
 * assertion. The server lives for the whole class, and the activity is torn down after each test.
 */
package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Controller.Search.PoiAroundFragment;
import com.welralio.Controller.Search.SearchDefaultPoiFragment;
import com.welralio.Controller.Search.SearchItemFragment;
import com.welralio.Controller.Search.SearchListFragment;
import com.welralio.Util.permission.PermissionShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Name, distance and address views of a search-list row; rows() joins their texts in this
     * order.
     */
    private static final int[] LIST_ROW = {R.id.tv_name, R.id.tv_distance, R.id.tv_loction};
    /**
     * The same three views in a place-around row, whose distance text carries a "距您 " prefix.
     */
    private static final int[] AROUND_ROW = {R.id.tv_poiaround_name, R.id.tv_poiaround_distance, R.id.tv_poiaround_address};
    /**
     * Started once in startServer and stopped in stopServer, so all tests share it.
     */
    private static MapServer server;
    /**
     * Set by launch(); close() uses it, so every test must call launch() before it ends.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = MapServer.start();
        // Hangzhou, beside 武林广场.
        System.setProperty("location.fix", "30.2741,120.1551");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void close() {
        // The activity goes through pause, stop and destroy so the next test starts fresh;
        // speech.words is set only by the microphone test and is cleared so it cannot reach the
        // others.
        controller.pause().stop().destroy();
        System.clearProperty("speech.words");
    }

    private static void idle(long ms) {
        // This advances the main looper's clock by ms and runs every task due by then; for example
        // idle(500) runs what a tap posted up to half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A new process (no cached fragments, no permission helper) from the launcher to the located map screen. */
    private void launch() throws Exception {
        AccountTest.newProcess();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // StartTest shows that nothing is started at 1000 ms and MainActivity is started by 1600
        // ms, so 1600 ms is enough to reach it.
        idle(1600);
        Intent next = shadowOf(loading).getNextStartedActivity();
        // Robolectric does not start the next activity itself, so the intent the loading screen
        // sent is fed to a new MainActivity controller.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        // Gives the map time to centre on the fix, as StartTest checks after the same 500 ms.
        idle(500);
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private RecyclerView list() {
        // The category page keeps its list under recycler, while the list and around pages use
        // xrecycler.
        return (RecyclerView) page().getView().findViewById(page() instanceof SearchDefaultPoiFragment ? R.id.recycler : R.id.xrecycler);
    }

    /** The shown texts of the given views, "|"-joined, of each row of the page's list. */
    private List<String> rows(int... ids) {
        List<String> out = new ArrayList<>();
        // Only attached children are counted, so rows scrolled out of the RecyclerView are not
        // returned.
        for (int i = 0; i < list().getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                View v = list().getChildAt(i).findViewById(id);
                // Views that are missing or hidden are skipped, and "|" goes only between texts; a
                // row showing "A" and "1km" with a hidden address gives "A|1km".
                if (v != null && v.isShown()) row.append(row.length() == 0 ? "" : "|").append(((TextView) v).getText());
            }
            // Rows with no shown view add nothing, so an empty list gives an empty result.
            if (row.length() > 0) out.add(row.toString());
        }
        return out;
    }

    /** Taps the view with the id in the list row whose name is the given one. */
    private void tap(String name, int id) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            // A row matches on either name view, so this works on both list and around pages.
            for (int nameId : new int[]{R.id.tv_name, R.id.tv_poiaround_name}) {
                if (row.findViewById(nameId) != null && name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                    // The click goes to the given view inside the row (root, ll_root or a button),
                    // not to the name.
                    row.findViewById(id).performClick();
                    idle(500);
                    return;
                }
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The map's result pins, as "lat,lng" (the location mark and route marks left out). */
    private List<String> pins() {
        List<String> out = new ArrayList<>();
        for (Marker m : main.mapView.getMap().getMapScreenMarkers()) {
            // Markers with no attached object are dropped; each position is formatted to four
            // decimals, so a latitude of 30.27851 gives "30.2785".
            if (m.getObject() != null) out.add(String.format("%.4f,%.4f", m.getPosition().latitude, m.getPosition().longitude));
        }
        return out;
    }

    private void tapSearchText() {
        // What the tap opens depends on the current page: from the map it opens categories, and
        // from categories it opens the list.
        main.getSearchBar().getContentTextView().performClick();
        idle(500);
    }

    /** The search text twice: the categories, then the list with the input field. */
    private void openList() {
        tapSearchText();
        tapSearchText();
        assertTrue(page() instanceof SearchListFragment);
        assertTrue(main.getSearchBar().getAutoTextView().isShown());
    }

    private void type(String text) {
        // The text is set directly, with no key events; the tests expect tips or history after the
        // idle, so the list reacts to the text change itself.
        main.getSearchBar().getAutoTextView().setText(text);
        idle(500);
    }

    private void pressSearch() {
        // Acts as the keyboard's search key on the input field.
        main.getSearchBar().getAutoTextView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
    }

    @Test
    public void categoryListsPlacesOfThatTypeAroundTheFixWithPins() throws Exception {
        launch();
        tapSearchText();
        assertTrue(page() instanceof SearchDefaultPoiFragment);
        assertEquals(List.of("美食", "酒店", "景点", "停车场", "加油站", "公交站", "水果店", "健身房", "超市"), rows(R.id.tv_name));

        list().getChildAt(4).findViewById(R.id.iv_icon).performClick();
        idle(500);
        assertTrue(page() instanceof PoiAroundFragment);
        assertEquals("加油站", main.getSearchBar().getContentTextView().getText().toString());
        // The two stations within 5 km, nearest first, and a pin on each.
        assertEquals(List.of("中国石化加油站(天目山路)|距您 1.6公里|天目山路160号", "中国石油加油站(莫干山路)|距您 2.4公里|莫干山路505号"), rows(AROUND_ROW));
        // Pins come in the same order as the rows above.
        assertEquals(List.of("30.2785,120.1390", "30.2960,120.1530"), pins());
    }

    @Test
    public void keywordShowsCityTipsAndSearchKeyTheResultListWithPins() throws Exception {
        launch();
        openList();
        type("如家酒店");
        // The located city's place first, then the other city's.
        assertEquals(List.of("如家酒店(武林广场店)|950米|体育场路218号", "如家酒店(王府井店)|1124公里|灯市口大街55号"), rows(LIST_ROW));

        // The search key turns the typed text into the bar's content and opens the around page
        // with the same places and pins.
        pressSearch();
        assertTrue(page() instanceof PoiAroundFragment);
        assertEquals("如家酒店", main.getSearchBar().getContentTextView().getText().toString());
        assertEquals(List.of("如家酒店(武林广场店)|距您 950米|体育场路218号", "如家酒店(王府井店)|距您 1124公里|灯市口大街55号"), rows(AROUND_ROW));
        assertEquals(List.of("30.2751,120.1651", "39.9180,116.4120"), pins());
    }

    @Test
    public void emptyTextShowsHistoryNewestFirstInsteadOfSearching() throws Exception {
        launch();
        openList();
        // A new process starts with no history, so the list is empty before anything is typed.
        assertEquals(List.of(), rows(LIST_ROW));
        for (String key : new String[]{"西湖风景", "灵隐"}) {
            type(key);
            // Tapping the first tip opens its detail card, which records the tip's name in the
            // history.
            tap(rows(R.id.tv_name).get(0), R.id.root);
            assertTrue(page() instanceof SearchItemFragment);
            openList();
        }
        // 灵隐 was searched last, so 灵隐寺 comes first.
        assertEquals(List.of("灵隐寺", "西湖风景名胜区"), rows(R.id.tv_name));
        // Typing lists tips; clearing the text brings the history back; the search key on an empty text searches nothing.
        type("灵隐");
        assertEquals(List.of("灵隐寺"), rows(R.id.tv_name));
        type("");
        assertEquals(List.of("灵隐寺", "西湖风景名胜区"), rows(R.id.tv_name));
        pressSearch();
        assertTrue(page() instanceof SearchListFragment);
        assertEquals(List.of("灵隐寺", "西湖风景名胜区"), rows(R.id.tv_name));
    }

    @Test
    public void tipsWithoutAPointAreListedOnceGeocoded() throws Exception {
        launch();
        openList();
        // AMap gives some tips no point; the list geocodes them by name and adds them when found.
        ((SearchListFragment) page()).onGetInputtips(List.of(
                new Tip("", "灵隐寺", "", "", "法云弄1号", new LatLonPoint(30.2408, 120.1017)),
                new Tip("", "雷峰塔景区", "", "", "南山路15号", null)), AMapException.CODE_AMAP_SUCCESS);
        // Lets the geocoding of the tip without a point finish before the rows are read.
        idle(500);
        // The tip that had a point keeps its place, and the geocoded one follows it.
        assertEquals(List.of("灵隐寺|6.3公里|法云弄1号", "雷峰塔景区|4.8公里|南山路15号"), rows(LIST_ROW));
    }

    @Test
    public void rowOpensDetailCardWithLocateSearchAroundAndRoute() throws Exception {
        launch();
        openList();
        type("灵隐寺");
        tap("灵隐寺", R.id.root);
        assertTrue(page() instanceof SearchItemFragment);
        View card = page().getView();
        assertEquals("灵隐寺", ((TextView) card.findViewById(R.id.tv_mark_name)).getText().toString());
        assertEquals("据您6.3公里", ((TextView) card.findViewById(R.id.tv_mark_distance)).getText().toString());
        assertEquals("法云弄1号", ((TextView) card.findViewById(R.id.tv_mark_address)).getText().toString());
        boolean marked = false;
        // Passes if any marker on screen has the place's name as its title.
        for (Marker m : main.mapView.getMap().getMapScreenMarkers()) marked |= "灵隐寺".equals(m.getTitle());
        assertTrue(marked);

        // The camera is moved away to the fix first, so only the card's locate button can bring it
        // to the place.
        main.moveToMyLocation();
        card.findViewById(R.id.iv_location).performClick();
        // The target is read without idling, so the camera must move within the click itself.
        LatLng target = main.mapView.getMap().getCameraPosition().target;
        assertEquals(30.2408, target.latitude, 1e-4);
        assertEquals(120.1017, target.longitude, 1e-4);

        // Around this place, not the fix: the one restaurant within 5 km of it.
        card.findViewById(R.id.btn_searcharound).performClick();
        idle(500);
        assertTrue(page() instanceof SearchDefaultPoiFragment);
        // Child 0 is the first category, 美食.
        list().getChildAt(0).findViewById(R.id.iv_icon).performClick();
        idle(500);
        assertEquals(List.of("楼外楼(孤山路店)|距您 4.6公里|孤山路30号"), rows(AROUND_ROW));
        assertEquals(List.of("30.2556,120.1466"), pins());

        // Route to here: the route head with this place as the destination.
        tap("楼外楼(孤山路店)", R.id.ll_root);
        page().getView().findViewById(R.id.btn_start_navigation).performClick();
        // The trip's end is marked at once, at this place.
        assertTrue(main.mapView.getMap().getMapScreenMarkers().stream().anyMatch(m -> m.getTitle() == null
                && Math.abs(m.getPosition().latitude - 30.2556) < 1e-4));
        idle(500);
        // The route head goes into extra_container, not fl_fragment, so page() does not see it.
        Fragment head = main.getSupportFragmentManager().findFragmentById(R.id.extra_container);
        assertTrue(head instanceof NavigationFragment);
        assertEquals("楼外楼(孤山路店)", ((TextView) head.getView().findViewById(R.id.tv_aimlocation)).getText().toString());
        // aimPoint is static, so the destination is read from the class rather than the fragment.
        assertEquals(30.2556, NavigationFragment.aimPoint.getPoint().getLatitude(), 1e-4);
    }

    @Test
    public void phoneButtonAsksCallPermissionThenDialsThePlace() throws Exception {
        launch();
        tapSearchText();
        // Child 6 is the 水果店 category.
        list().getChildAt(6).findViewById(R.id.iv_icon).performClick();
        idle(500);
        assertEquals("百果园(文三路店)", rows(R.id.tv_poiaround_name).get(1));
        tap("鲜丰水果(湖墅南路店)", R.id.btn_phone);
        // Refused: the dialog's cancel says the phone permission failed.
        Robolectric.buildActivity(PermissionShadowActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get().onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("申请电话权限失败", ShadowToast.getTextOfLatestToast());
        // A second tap starts a new request, since the refused one has ended.
        tap("鲜丰水果(湖墅南路店)", R.id.btn_phone);

        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionShadowActivity.class.getName(), ask.getComponent().getClassName());
        PermissionShadowActivity asking = Robolectric.buildActivity(PermissionShadowActivity.class, ask).setup().get();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        // Granted before the result is delivered, so a permission check made on the result
        // succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The call intent comes from MainActivity, not from the permission screen.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88375566", call.getData().toString());
    }

    @Test
    public void microphoneFillsTheBarWithTheSpokenWordsAndOpensTheList() throws Exception {
        launch();
        // Sets the words the test expects to find in the bar after listening.
        System.setProperty("speech.words", "灵隐寺");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.getSearchBar().getSpeechView().performClick();
        Dialog listening = ShadowDialog.getLatestDialog();
        assertTrue(listening.isShowing());
        // Within 600 ms the dialog closes and the words fill the bar.
        idle(600);
        assertFalse(listening.isShowing());
        assertEquals("灵隐寺", main.getSearchBar().getAutoTextView().getText().toString());
        assertTrue(main.getSearchBar().getAutoTextView().isShown());
        assertTrue(page() instanceof SearchListFragment);

        pressSearch();
        assertTrue(page() instanceof PoiAroundFragment);
        assertEquals(List.of("灵隐寺|距您 6.3公里|法云弄1号"), rows(AROUND_ROW));
        assertEquals(List.of("30.2408,120.1017"), pins());
    }
}
