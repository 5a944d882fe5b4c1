/*
 * Checks the start of the app: the loading screen waits between one and 1.6 seconds, then starts
 * MainActivity and finishes. MainActivity saves the fix from "location.fix" as the loc_lat and
 * loc_lng settings, centres the map on it, and shows the search head, bottom bar and route button.
 * The search bar's menu then opens the drawer with its six labelled rows. The server and the fix
 * are set once for the class.
 */
package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.Search.SearchHeadFragment;
import com.welralio.Controller.home.HomepageBottomFragment;
import com.welralio.Util.PreferenceUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Written to location.fix as "30.2741,120.1551", then compared with the stored settings and
     * the camera centre to within 1e-4.
     */
    private static final double FIX_LAT = 30.2741;
    private static final double FIX_LNG = 120.1551;

    @BeforeClass
    public static void startServer() {
        MapServer.start();
        System.setProperty("location.fix", FIX_LAT + "," + FIX_LNG);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadingOpensTheMapOnTheFixWithSearchHeadBottomBarAndDrawer() throws Exception {
        AccountTest.newProcess();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(1000);
        // Nothing is started after 1000 ms, so the loading screen's wait is longer than that.
        assertNull(shadowOf(loading).getNextStartedActivity());
        idle(600);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // By 1600 ms MainActivity has been started and the loading screen is closing.
        assertTrue(loading.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);

        // The fix is stored as the location settings and the map is centred on it.
        assertEquals(FIX_LAT, PreferenceUtils.getFloatPref("loc_lat"), 1e-4);
        // The settings are stored as floats, so they are compared with a tolerance rather than
        // exactly.
        assertEquals(FIX_LNG, PreferenceUtils.getFloatPref("loc_lng"), 1e-4);
        LatLng centre = main.mapView.getMap().getCameraPosition().target;
        assertEquals(FIX_LAT, centre.latitude, 1e-4);
        assertEquals(FIX_LNG, centre.longitude, 1e-4);

        // The search head and the bottom bar are shown over the map.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_head) instanceof SearchHeadFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof HomepageBottomFragment);
        assertTrue(main.getSearchBar().isShown());
        assertTrue(main.findViewById(R.id.iv_route).isShown());

        // The search bar's menu opens the drawer with its rows. The drawer slides in as the window
        // is drawn (no frames are drawn here on their own); the first frames show it.
        main.getSearchBar().getMenuView().performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // One bitmap the size of the drawer serves as the target for all three frame draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            // Each round advances the clock by about one frame and then draws the window, which
            // moves the drawer's slide along.
            idle(16);
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        // A right edge above zero means the drawer panel has moved on screen.
        assertTrue(main.findViewById(R.id.ll_drawer).getRight() > 0);
        // Each row id pairs by index with its expected label in texts.
        int[] rows = {R.id.tv_menu_city, R.id.tv_menu_collect, R.id.tv_menu_life, R.id.tv_menu_feedback,
                R.id.tv_menu_setting, R.id.tv_menu_service};
        String[] texts = {"城市选择", "收藏路线", "生活服务", "意见反馈", "设置", "服务条款"};
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) main.findViewById(rows[i]);
            assertTrue(row.isShown());
            assertEquals(texts[i], row.getText().toString());
        }
    }
}
