package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.iflytek.cloud.SpeechSynthesizer;
import com.welralio.Controller.BusLine.BusLineActivity;
import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.Menu.CollectRouteActivity;
import com.welralio.Controller.Navigation.RouteNaviActivity;
import com.welralio.Util.RouteDbHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

/** Route planning from the home page's route button; the start is the fix beside 武林广场, Hangzhou. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /** 雷峰塔景区 is 4.8 km from the fix; 故宫 (北京) is too far for a ride. */
    private static final LatLng LEIFENG = new LatLng(30.2312, 120.1487), GUGONG = new LatLng(39.9163, 116.3972);
    private static MapServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = MapServer.start();
        System.setProperty("location.fix", "30.2741,120.1551");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() throws ReflectiveOperationException {
        AccountTest.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(1600);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
        main = controller.get();
        idle(500);
        main.findViewById(R.id.iv_route).performClick();
        idle(500);
    }

    @After
    public void close() throws ReflectiveOperationException {
        controller.pause().stop().destroy();
        AccountTest.newProcess();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void runUntil(BooleanSupplier done) {
        for (int t = 0; t < 60 && !done.getAsBoolean(); t++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The visible texts of the activity's window, in layout order. */
    private static String screen(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    /** The text of the latest toast (the program's toasts carry their own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The end typed into the search bar, the first tip taken. */
    private void typeEnd(String keyword, String place) {
        type(R.id.tv_aimlocation, keyword, place);
    }

    private void type(int field, String keyword, String place) {
        main.findViewById(field).performClick();
        idle(500);
        main.getSearchBar().getContentTextView().performClick();
        idle(500);
        main.getSearchBar().getAutoTextView().setText(keyword);
        runUntil(() -> screen(main).contains(place));
        ((RecyclerView) main.findViewById(R.id.xrecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
    }

    /** The end picked on the map: the map moved under the centre pin, then confirmed. */
    private void pickEndOnMap(LatLng point) {
        pickOnMap(R.id.tv_aimlocation, "选择目的地", point);
    }

    private void pickOnMap(int field, String title, LatLng point) {
        main.findViewById(field).performClick();
        idle(500);
        main.findViewById(R.id.select_location).performClick();
        idle(500);
        assertEquals(title, text(R.id.tv_title));
        main.mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(point));
        main.findViewById(R.id.btn_select_confirm).performClick();
        idle(300);
    }

    private TabLayout.Tab tab(int position) {
        return ((TabLayout) main.findViewById(R.id.navigation_tablayout)).getTabAt(position);
    }

    /** Plans by bus at once; rows: line · time · 4.8 km · walk · fare, and each line's next bus at its stop. */
    @Test
    @Config(qualifiers = "h640dp")
    public void busPlansShowArrivalsAndStrategyReplans() {
        typeEnd("雷峰塔", "雷峰塔景区");
        runUntil(() -> screen(main).contains("-武林广场站"));
        assertEquals("雷峰塔景区", text(R.id.tv_aimlocation));
        String rows = screen(main);
        assertTrue(rows, rows.matches("(\\d+路\\|\\d+分 · 4\\.8km · 步行\\d+m · 2元\\|\\d+路\\|-(\\d+分)?\\|-武林广场站\\|){3}您的位置\\|雷峰塔景区\\|推荐路线"));
        assertTrue(rows, rows.contains("步行400m") && rows.contains("步行700m") && rows.contains("步行1000m"));
        // The first plan shows below the route head.
        int[] plan = new int[2], head = new int[2];
        ((RecyclerView) main.findViewById(R.id.bus_result_recyclerview1)).getChildAt(0).getLocationInWindow(plan);
        main.findViewById(R.id.extra_container).getLocationInWindow(head);
        assertTrue(plan[1] + " " + head[1], plan[1] >= head[1] + main.findViewById(R.id.extra_container).getHeight());

        main.findViewById(R.id.ll_navigation_bus_strategy).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView strategies = (ListView) popup.getContentView().findViewById(R.id.lv_pop);
        strategies.getAdapter().getView(2, null, strategies).findViewById(R.id.ll_pop).performClick();
        idle(500);
        assertFalse(popup.isShowing());
        runUntil(() -> screen(main).endsWith("|最少步行"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.bus_result_recyclerview1)).getItemDecorationCount());

        // An end picked on the map 300 m away: too short for a bus.
        pickEndOnMap(new LatLng(30.2768, 120.1551));
        runUntil(() -> "距离较短建议步行".equals(toast()));

        // After the home screen's route button is left unplanned, a route by bus from a place's
        // card or the keyword results shows its plans too.
        for (int way = 1; way < 3; way++) {
            main.findViewById(R.id.ib_navigation_back).performClick();
            idle(500);
            main.findViewById(R.id.iv_route).performClick();
            idle(500);
            routeToZhiweiguan(way);
            runUntil(() -> main.findViewById(R.id.bus_result_recyclerview1) != null
                    && ((RecyclerView) main.findViewById(R.id.bus_result_recyclerview1)).getAdapter() != null);
            assertEquals(3, ((RecyclerView) main.findViewById(R.id.bus_result_recyclerview1)).getAdapter().getItemCount());
            assertTrue(main.findViewById(R.id.bus_result_recyclerview1).isShown());
        }
    }

    /** A plan opens its steps; the bus card shows the line's first/last bus, its stations and next buses from the server. */
    @Test
    public void busPlanOpensLineWithStationsAndArrivals() {
        typeEnd("雷峰塔", "雷峰塔景区");
        runUntil(() -> screen(main).contains("-武林广场站"));
        RecyclerView plans = (RecyclerView) main.findViewById(R.id.bus_result_recyclerview1);
        String line = ((TextView) plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_bus_name)).getText().toString();
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_bus_result).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLineActivity.class.getName(), intent.getComponent().getClassName());

        BusLineActivity busLine = Robolectric.buildActivity(BusLineActivity.class, intent).setup().get();
        runUntil(() -> screen(busLine).contains("首班 05:"));
        String steps = screen(busLine);
        assertTrue(steps, steps.matches(".*我的位置\\|步行约\\d+米\\|约\\d+分\\|" + line + " \\(开往雷峰塔景区方向\\)\\|武林广场站\\|首班 05:\\d\\d\\|末班 2\\d:\\d\\d\\|\\d+站\\|雷峰塔景区站\\|收藏"));

        busLine.findViewById(R.id.ll_arrow).performClick();
        idle(500);
        String detail = screen(busLine);
        assertTrue(detail, detail.matches(".*(约(\\d+分)?\\|){3}.*"));
        RecyclerView stations = (RecyclerView) busLine.findViewById(R.id.rcv_bus);
        assertTrue(stations.getAdapter().getItemCount() >= 10);

        // Collected, the plan reopens from the drawer's collected routes with the same figures.
        String info = ((TextView) busLine.findViewById(R.id.tv_busline_info)).getText().toString();
        busLine.findViewById(R.id.collection).performClick();
        runUntil(() -> RouteDbHelper.loadAllRoutes().size() == 1);
        // The main screen's route moves to another end; the reopened plan names its own end.
        typeEnd("外婆家", "外婆家(湖滨店)");
        main.findViewById(R.id.tv_menu_collect).performClick();
        CollectRouteActivity collected = Robolectric.buildActivity(CollectRouteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(500);
        ((RecyclerView) collected.findViewById(R.id.list_collect)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.right_container).performClick();
        BusLineActivity reopened = Robolectric.buildActivity(BusLineActivity.class,
                shadowOf(collected).getNextStartedActivity()).setup().get();
        assertEquals(info, ((TextView) reopened.findViewById(R.id.tv_busline_info)).getText().toString());
        ListView reopenedSteps = (ListView) reopened.findViewById(R.id.lv_road_detail);
        reopenedSteps.setSelection(reopenedSteps.getCount() - 1);
        idle(100);
        assertTrue(screen(reopened), screen(reopened).endsWith("|雷峰塔景区"));
        assertEquals("外婆家(湖滨店)", text(R.id.tv_aimlocation));
    }

    /** Drive: three routes in tabs, the chosen one drawn with its steps; the preferences re-plan. */
    @Test
    public void driveShowsThreeRoutesWithStepsAndPreferencesReplan() {
        pickEndOnMap(LEIFENG);
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        idle(1000);
        String panel = screen(main);
        assertTrue(panel, panel.matches(".*推荐\\|\\d+分\\|4\\.8公里\\|方案二\\|\\d+分\\|4\\.9公里\\|方案三\\|\\d+分\\|5\\.2公里\\|(\\d+分)\\(4\\.8公里\\)\\|您的位置\\|直行2\\.4公里后到.+\\|到达目的地2\\.4公里后到.+\\|到达终点\\|.*"));
        assertFalse(main.mapView.getMap().getPolylines().isEmpty());

        main.findViewById(R.id.mode2).performClick();
        idle(500);
        assertTrue(screen(main), screen(main).contains("(4.9公里)|您的位置|"));

        // The 推荐 drive starred, then swapped: the swapped drive shows as not starred, as it is saved.
        main.findViewById(R.id.mode1).performClick();
        idle(500);
        star();
        main.findViewById(R.id.ib_navigation_changelocation).performClick();
        runUntil(() -> "雷峰塔景区".equals(text(R.id.tv_nowlocation)));
        idle(1000);
        RecyclerView steps = (RecyclerView) main.findViewById(R.id.lv_road_detail);
        steps.scrollToPosition(steps.getAdapter().getItemCount());
        idle(100);
        assertEquals("收藏", text(R.id.tv_msg));

        main.pianhaoIcon.performClick();
        idle(500);
        main.findViewById(R.id.cb_no_high_speed).performClick();
        main.findViewById(R.id.tv_strategy_confirm).performClick();
        runUntil(() -> screen(main).contains("方案三"));
        assertTrue(com.welralio.Util.PreferenceUtils.getBooleanPref("no_high_speed", false));
    }

    /** A stored strategy, confirmed on a new screen without a tap on its boxes, stays stored. */
    @Test
    public void strategyConfirmedUntouchedKeepsTheStoredFlags() {
        com.welralio.Util.PreferenceUtils.putBooleanPref("no_high_speed", true);
        typeEnd("雷峰塔", "雷峰塔景区");
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        main.pianhaoIcon.performClick();
        idle(500);
        main.findViewById(R.id.tv_strategy_confirm).performClick();
        runUntil(() -> screen(main).contains("方案三"));
        assertTrue(com.welralio.Util.PreferenceUtils.getBooleanPref("no_high_speed", false));
    }

    /** Ride: the path and its steps; swapped it plans back; an end in 北京 is too far. */
    @Test
    public void rideShowsStepsSwapsAndRefusesTooFar() {
        typeEnd("雷峰塔", "雷峰塔景区");
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        tab(2).select();
        runUntil(() -> screen(main).contains("骑行"));
        String panel = screen(main);
        assertTrue(panel, panel.matches(".*\\d+分\\(4\\.8公里\\)\\|您的位置\\|沿.+骑行\\d+米\\|沿.+骑行\\d+米到达目的地\\|到达终点\\|收藏.*"));
        assertFalse(main.mapView.getMap().getPolylines().isEmpty());
        star();

        main.findViewById(R.id.ib_navigation_changelocation).performClick();
        idle(1000);
        assertEquals("雷峰塔景区", text(R.id.tv_nowlocation));
        assertEquals("您的位置", text(R.id.tv_aimlocation));
        assertTrue(screen(main).contains("(4.8公里)"));

        // A start picked on the map: its ride's time and length head the steps.
        pickOnMap(R.id.tv_nowlocation, "选择起始地", new LatLng(30.2512, 120.1487));
        runUntil(() -> screen(main).matches("(.*\\|)?\\d+分\\(2\\.6公里\\)\\|.*"));

        pickEndOnMap(GUGONG);
        idle(500);
        assertEquals("距离过远,无法进行路线规划", toast());
        // Starred, then swapped and re-planned, the ride showed as not starred when left: none is saved.
        assertTrue(RouteDbHelper.loadAllRoutes().isEmpty());
    }

    /** The star of a drive or ride route saves it once, when the route is left; the drawer's collected routes list it. */
    @Test
    public void favouriteRouteIsSavedAndListed() {
        typeEnd("雷峰塔", "雷峰塔景区");
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        idle(1000);
        star();
        main.findViewById(R.id.ib_navigation_back).performClick();
        idle(500);

        main.findViewById(R.id.tv_menu_collect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CollectRouteActivity collected = Robolectric.buildActivity(CollectRouteActivity.class, intent).setup().get();
        idle(500);
        String list = screen(collected);
        assertTrue(list, list.matches(".*雷峰塔景区.*4\\.8公里.*"));

        // A starred ride is saved once: leaving later rides, not starred, adds no row.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.iv_route).performClick();
            idle(500);
            typeEnd("雷峰塔", "雷峰塔景区");
            tab(2).select();
            runUntil(() -> screen(main).contains("骑行"));
            if (i == 0) star();
            main.findViewById(R.id.ib_navigation_back).performClick();
            idle(500);
        }
        assertEquals(2, RouteDbHelper.loadAllRoutes().size());
    }

    /** Taps the star at the foot of the route's steps. */
    private void star() {
        RecyclerView steps = (RecyclerView) main.findViewById(R.id.lv_road_detail);
        steps.scrollToPosition(steps.getAdapter().getItemCount()); // the footer, after the list's header row
        idle(100);
        View footer = main.findViewById(R.id.tv_msg);
        while (footer.getParent() != steps) footer = (View) footer.getParent();
        footer.performClick();
        idle(300);
        assertEquals("已添加至收藏路线", toast());
        assertEquals("已收藏", ((TextView) main.findViewById(R.id.tv_msg)).getText().toString());
    }

    /** Start navigation: drive runs on the chosen route, ride plans its own; both speak through the synthesis. */
    @Test
    public void navigationSpeaksInstructions() {
        typeEnd("雷峰塔", "雷峰塔景区");
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        idle(1000);
        main.findViewById(R.id.btn_start_navigation).performClick();
        Intent drive = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), drive.getComponent().getClassName());
        int spoken = SpeechSynthesizer.spokenTexts().size();
        ActivityController<RouteNaviActivity> navi = Robolectric.buildActivity(RouteNaviActivity.class, drive).setup();
        idle(2000);
        List<String> said = SpeechSynthesizer.spokenTexts().subList(spoken, SpeechSynthesizer.spokenTexts().size());
        assertTrue(said.toString(), said.get(0).startsWith("开始导航，全程4.8公里"));
        navi.pause().stop().destroy();

        tab(2).select();
        runUntil(() -> screen(main).contains("到达终点"));
        main.findViewById(R.id.btn_start_navigation).performClick();
        Intent ride = shadowOf(main).getNextStartedActivity();
        spoken = SpeechSynthesizer.spokenTexts().size();
        Robolectric.buildActivity(RouteNaviActivity.class, ride).setup();
        idle(2000);
        said = SpeechSynthesizer.spokenTexts().subList(spoken, SpeechSynthesizer.spokenTexts().size());
        assertTrue(said.toString(), said.get(0).startsWith("开始导航，全程4.8公里，大约需要20分钟"));
    }

    /** The taxi button: "--" until the fare comes, then DiDi's estimate for the trip (10 + 2 per km); it opens DiDi's page. */
    @Test
    public void taxiShowsTheFareEstimate() {
        assertEquals("约--元", text(R.id.btn_taxi));
        typeEnd("雷峰塔", "雷峰塔景区");
        tab(0).select();
        runUntil(() -> screen(main).contains("方案三"));
        assertEquals("约19元", text(R.id.btn_taxi));
        main.findViewById(R.id.btn_taxi).performClick();
        String trip = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(trip, trip.contains("toaddr: 雷峰塔景区") && trip.contains("fromaddr: 您的位置"));

        // A start typed: the fare is for the new trip (5.4 km), not from the old start to the new one.
        type(R.id.tv_nowlocation, "乐刻", "乐刻运动(文三路店)");
        runUntil(() -> "约20元".equals(text(R.id.btn_taxi)));

        // An end picked on the map: the fare follows the new trip (1.0 km).
        pickEndOnMap(new LatLng(30.2841, 120.1551));
        runUntil(() -> "约12元".equals(text(R.id.btn_taxi)));

        // Back home after a typed start, a route from a search row, its card or the search's results:
        // the trip, its head and its fare start at the fix (2.2 km).
        for (int way = 0; way < 3; way++) {
            if (way > 0) type(R.id.tv_nowlocation, "乐刻", "乐刻运动(文三路店)");
            routeToZhiweiguan(way);
            runUntil(() -> "约14元".equals(text(R.id.btn_taxi)));
            assertEquals("您的位置", text(R.id.tv_nowlocation));
            assertEquals("知味观(湖滨店)", text(R.id.tv_aimlocation));
        }

        // The route screen opened again from home: a start with no end is no trip to price.
        main.findViewById(R.id.ib_navigation_back).performClick();
        idle(500);
        main.findViewById(R.id.iv_route).performClick();
        idle(500);
        type(R.id.tv_nowlocation, "乐刻", "乐刻运动(文三路店)");
        idle(1000);
        assertEquals("约--元", text(R.id.btn_taxi));
    }

    /** Back home, 知味观 searched and routed to by its row's 路线 (way 0), its card (1) or the keyword results (2). */
    private void routeToZhiweiguan(int way) {
        main.findViewById(R.id.ib_navigation_back).performClick();
        idle(500);
        main.getSearchBar().getContentTextView().performClick();
        idle(500);
        main.getSearchBar().getContentTextView().performClick();
        idle(500);
        main.getSearchBar().getAutoTextView().setText("知味观");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xrecycler);
        runUntil(() -> list.findViewHolderForAdapterPosition(0) != null && "知味观(湖滨店)".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString()));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        if (way == 0) {
            row.findViewById(R.id.btn_item_route).performClick();
        } else if (way == 1) {
            row.findViewById(R.id.root).performClick();
            idle(500);
            main.findViewById(R.id.btn_start_navigation).performClick();
        } else {
            main.getSearchBar().getAutoTextView().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            idle(500);
            main.findViewById(R.id.btn_route).performClick();
        }
    }

    /** With no end yet, nothing is planned and swapping asks for an address. */
    @Test
    public void routeWithoutEndAsksForIt() {
        assertEquals("您的位置", text(R.id.tv_nowlocation));
        assertEquals("", text(R.id.tv_aimlocation));
        main.findViewById(R.id.ib_navigation_changelocation).performClick();
        assertEquals("请选择地址", toast());
        tab(0).select();
        idle(1000);
        assertFalse(screen(main).contains("方案"));
        assertEquals("您的位置", text(R.id.tv_nowlocation));

        // A start typed or picked on the map, still no end: no trip, so no fare.
        type(R.id.tv_nowlocation, "乐刻", "乐刻运动(文三路店)");
        idle(1000);
        assertEquals("乐刻运动(文三路店)", text(R.id.tv_nowlocation));
        assertEquals("约--元", text(R.id.btn_taxi));
        pickOnMap(R.id.tv_nowlocation, "选择起始地", LEIFENG);
        idle(1000);
        assertEquals("约--元", text(R.id.btn_taxi));
    }
}
