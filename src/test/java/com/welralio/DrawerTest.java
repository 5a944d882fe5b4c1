/*
 * Robolectric tests drive each item of the main screen's drawer menu against a local MapServer,
 * then check the toasts, lists, web pages, map camera and stored settings that result. For every
 * test, start() brings up a fresh server and launches MainActivity through the helpers imported
 * from AccountTest, and stop() shuts the activity down before the server. Menu activities are
 * reached by clicking a drawer entry and then calling opened(). row() and hasText() find a list
 * row by an exact text match anywhere inside it. loadedUrl() reads what a WebViewActivity was
 * asked to load.
 */
package com.welralio;

import static com.welralio.AccountTest.idle;
import static com.welralio.AccountTest.launch;
import static com.welralio.AccountTest.opened;
import static com.welralio.AccountTest.runUntil;
import static com.welralio.AccountTest.tap;
import static com.welralio.AccountTest.text;
import static com.welralio.AccountTest.toast;
import static com.welralio.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.welralio.Controller.Menu.ChooseCityActivity;
import com.welralio.Controller.Menu.CollectRouteActivity;
import com.welralio.Controller.Menu.FeedbackActivity;
import com.welralio.Controller.Menu.LifeServiceActivity;
import com.welralio.Controller.Menu.ServiceActivity;
import com.welralio.Controller.Menu.SettingActivity;
import com.welralio.Controller.Menu.ShowCollectActivity;
import com.welralio.Controller.Menu.WebViewActivity;
import com.welralio.Model.RouteModel;
import com.welralio.Util.RouteDbHelper;
import com.welralio.View.ToggleWidget;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * A new server is made for each test and is stopped in stop(), so state recorded by one test,
     * such as the feedback it receives, does not carry into the next.
     */
    private MapServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server is started before the activity is launched, so it is already listening when
        // the launched screen makes its first requests.
        server = MapServer.start();
        controller = launch();
        main = controller.get();
    }

    @After
    public void stop() {
        // The activity is taken through pause, stop and destroy first; only then is the server
        // stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** The row of a list that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Only children currently attached to the list are searched, so a row scrolled out of a
        // RecyclerView is not found and the method fails.
        idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        // Throwing AssertionError makes the test fail with the missing text in its message,
        // instead of handing a null row to the caller.
        throw new AssertionError("no row " + text);
    }

    /**
     * The search is depth first and stops at the first TextView whose whole text equals the given
     * text. A view that only contains the text as part of a longer string does not match.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof check in the loop condition means a view that is not a ViewGroup, and did
        // not match above, has no children to search and falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String loadedUrl(WebViewActivity web) {
        // This is the URL recorded by Robolectric's WebView shadow; the page itself is not fetched
        // here.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void feedbackChecksTheTextAndPhoneThenSendsIt() throws Exception {
        main.findViewById(R.id.tv_menu_feedback).performClick();
        FeedbackActivity feedback = opened(main, FeedbackActivity.class);
        tap(feedback, R.id.btn_submit);
        assertEquals("内容不能为空", toast());
        type(feedback, R.id.et_content, "太慢");
        tap(feedback, R.id.btn_submit);
        assertEquals("请输入5～300字的内容", toast());
        type(feedback, R.id.et_content, "公交到站时间不准");
        type(feedback, R.id.et_phone, "12345");
        tap(feedback, R.id.btn_submit);
        assertEquals("请输入正确的手机号", toast());
        type(feedback, R.id.et_phone, "13812345678");
        tap(feedback, R.id.btn_submit);
        // The success toast follows the server's reply, so the test polls for it instead of
        // asserting at once.
        runUntil(() -> "发送成功".equals(toast()));
        assertTrue(feedback.isFinishing());
        // The first entry the server received must carry the content and mobile values typed last.
        Map<String, Object> sent = server.feedback().get(0);
        assertEquals("公交到站时间不准", sent.get("content"));
        assertEquals("13812345678", sent.get("mobile"));
    }

    @Test
    public void chooseCityFromTheServersListMovesTheMap() throws Exception {
        LatLng before = main.mapView.getMap().getCameraPosition().target;
        main.findViewById(R.id.tv_menu_city).performClick();
        ChooseCityActivity city = opened(main, ChooseCityActivity.class);
        // Back without a choice leaves the map where it was.
        tap(city, R.id.back);
        // Robolectric does not pass a result between activities on its own, so the city screen's
        // result code and intent are handed to main by hand.
        shadowOf(main).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals(before, main.mapView.getMap().getCameraPosition().target);
        main.findViewById(R.id.tv_menu_city).performClick();
        city = opened(main, ChooseCityActivity.class);
        RecyclerView list = (RecyclerView) city.findViewById(R.id.rv_city);
        // The list is filled from the server's response, so the test waits until it holds all 8
        // cities.
        runUntil(() -> list.getAdapter().getItemCount() == 8);
        // 杭州市 shows as selected when the list opens, before any tap.
        assertTrue(row(list, "杭州市").findViewById(R.id.city_name).isSelected());
        row(list, "北京市").performClick();
        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        LatLng centre = main.mapView.getMap().getCameraPosition().target;
        // A tolerance of 1e-4 degrees lets the camera target differ slightly from the exact city
        // coordinates.
        assertEquals(39.9042, centre.latitude, 1e-4);
        assertEquals(116.4074, centre.longitude, 1e-4);
    }

    @Test
    public void collectedRoutesAreListedOpenedAndDeleted() throws Exception {
        // Two drives saved from the route screen earlier.
        for (String end : new String[]{"西湖", "灵隐寺"}) {
            // Both routes share the same start, coordinates, time and distance. Only the end
            // differs, so a row is told apart by its "start —— end" text alone.
            RouteModel route = RouteDbHelper.createRouteModel("12分钟", "5.1公里", "杭州东站", end,
                    30.2906, 120.2126, 30.2590, 120.1388, null);
            route.setType(1);
            RouteDbHelper.insertRoute(route);
        }
        main.findViewById(R.id.tv_menu_collect).performClick();
        CollectRouteActivity collect = opened(main, CollectRouteActivity.class);
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.list_collect);
        assertEquals(2, list.getAdapter().getItemCount());
        // A tap on the row's right_container opens ShowCollectActivity, not the row view itself.
        row(list, "杭州东站 —— 西湖").findViewById(R.id.right_container).performClick();
        ShowCollectActivity shown = opened(collect, ShowCollectActivity.class);
        assertEquals("杭州东站 —— 西湖", text(shown, R.id.start_end));
        assertEquals("5.1公里 > 12分钟", text(shown, R.id.distance_time));

        // tv_complete switches the list between viewing and editing: it reads 完成 while editing and
        // goes back to 管理 when tapped again.
        tap(collect, R.id.tv_complete);
        assertEquals("完成", text(collect, R.id.tv_complete));
        View check = row(list, "杭州东站 —— 西湖").findViewById(R.id.route_check);
        assertTrue(check.isShown());
        check.performClick();
        tap(collect, R.id.delete);
        idle(100);
        // Deleting the checked 西湖 row leaves 1 item in the adapter. The database check below
        // confirms the 灵隐寺 route is the one kept.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(collect, R.id.tv_complete);
        assertEquals("管理", text(collect, R.id.tv_complete));
        assertEquals("杭州东站 —— 灵隐寺", RouteDbHelper.loadAllRoutes().get(0).getStartEnd());
        assertEquals(1, RouteDbHelper.loadAllRoutes().size());
    }

    @Test
    public void lifeServicesAndBannersFromTheServerOpenTheirPages() throws Exception {
        main.findViewById(R.id.tv_menu_life).performClick();
        // The test polls until a start is queued, so it passes whether the life-service screen
        // starts at the click or only after a reply.
        runUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        LifeServiceActivity life = opened(main, LifeServiceActivity.class);
        RecyclerView grid = (RecyclerView) life.findViewById(R.id.rv_life_service);
        assertEquals(3 + 6, grid.getAdapter().getItemCount());
        row(grid, "公交查询").performClick();
        WebViewActivity web = opened(life, WebViewActivity.class);
        assertEquals("公交查询", text(web, R.id.tv_title));
        // The page URL is built from the server's origin plus the service's page path, so it
        // points at the local server.
        assertEquals(server.origin() + "/pages/service/102.html", loadedUrl(web));

        // Banners: [last, 1, 2, 3, first]; a tap opens the page of the banner shown.
        ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
        runUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 5);
        // Page 1 is the first real banner. Page 0 is the copy of the last banner that sits before
        // it, so its page is banner 3, as the layout comment above shows.
        for (int page : new int[]{1, 0}) {
            banners.setCurrentItem(page, false);
            idle(100);
            for (int i = 0; i < banners.getChildCount(); i++) {
                // The child whose left edge equals the pager's scroll offset is the page in view,
                // and only that page is clicked.
                if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                    banners.getChildAt(i).performClick();
                }
            }
            web = opened(main, WebViewActivity.class);
            assertEquals(page == 1 ? "城市三维地图上线" : "生活服务一站通", text(web, R.id.tv_title));
            assertTrue(loadedUrl(web).endsWith(page == 1 ? "/pages/banner/1.html" : "/pages/banner/3.html"));
        }
    }

    @Test
    public void termsPageAndSettingsStoredAndReadBack() throws Exception {
        main.findViewById(R.id.tv_menu_service).performClick();
        ServiceActivity terms = opened(main, ServiceActivity.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.origin() + "/"));
        // The terms URL is fetched for real from the local server, and its HTML must contain the
        // 服务条款 heading.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>服务条款</h1>"));
        }

        main.findViewById(R.id.tv_menu_setting).performClick();
        SettingActivity settings = opened(main, SettingActivity.class);
        ToggleWidget screen = (ToggleWidget) settings.findViewById(R.id.toggle_screen);
        ToggleWidget colour = (ToggleWidget) settings.findViewById(R.id.toggle_color_bind);
        ToggleWidget textSize = (ToggleWidget) settings.findViewById(R.id.toggle_map_text_size);
        // Before any tap, the keep-screen toggle starts on and the colour toggle starts off.
        assertTrue(screen.getCurrentState());
        assertFalse(colour.getCurrentState());
        screen.performClick();
        colour.performClick();
        textSize.performClick();
        assertFalse(screen.getCurrentState());
        assertTrue(colour.getCurrentState());
        assertTrue(textSize.getCurrentState());
        // Turning the colour toggle on switches the main map to the night map type.
        assertEquals(AMap.MAP_TYPE_NIGHT, main.mapView.getMap().getMapType());
        settings.findViewById(R.id.avoid_cost).performClick();
        settings.findViewById(R.id.high_speed).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.avoid_cost)).isChecked());

        // A new settings screen reads the states back, which shows the taps were stored and not
        // only shown.
        main.findViewById(R.id.tv_menu_setting).performClick();
        settings = opened(main, SettingActivity.class);
        assertFalse(((ToggleWidget) settings.findViewById(R.id.toggle_screen)).getCurrentState());
        // With the screen toggle off, the settings window no longer carries FLAG_KEEP_SCREEN_ON.
        assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(((ToggleWidget) settings.findViewById(R.id.toggle_color_bind)).getCurrentState());
        assertTrue(((CheckBox) settings.findViewById(R.id.high_speed)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.avoid_cost)).isChecked());
        assertNotNull(text(settings, R.id.version));
    }
}
