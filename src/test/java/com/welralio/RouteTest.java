package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.Navigation.NavigationFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private static MapServer server;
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

    private static void runUntil(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The launcher, then the route button of the home page. */
    private void openRoute() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(1600);
        Intent next = shadowOf(loading).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        main.findViewById(R.id.iv_route).performClick();
        idle(500);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private String screen() {
        List<String> out = new ArrayList<>();
        texts(main.getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    @Test
    public void busPlansWithArrivals() {
        openRoute();
        System.out.println("A " + screen());
        main.findViewById(R.id.tv_aimlocation).performClick();
        idle(500);
        System.out.println("B " + screen());
        main.getSearchBar().getContentTextView().performClick();
        idle(500);
        main.getSearchBar().getAutoTextView().setText("雷峰塔");
        runUntil(() -> screen().contains("雷峰塔景区"), 3000);
        System.out.println("C " + screen());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.xrecycler);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> screen().contains("分钟"), 5000);
        idle(1000);
        System.out.println("D " + screen());
        System.out.println("T " + ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_navigation_bus_strategy).performClick();
        idle(300);
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView lv = (android.widget.ListView) pop.getContentView().findViewById(R.id.lv_pop);
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_pop).performClick();
        runUntil(() -> screen().contains("最少步行") && screen().contains("-武林"), 5000);
        System.out.println("E " + screen());
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) main.findViewById(R.id.navigation_tablayout);
        tabs.getTabAt(0).select();
        runUntil(() -> screen().contains("方案二"), 5000);
        idle(1000);
        System.out.println("F " + screen());
        main.findViewById(R.id.btn_taxi).performClick();
        idle(500);
        System.out.println("G " + screen());
        tabs.getTabAt(2).select();
        runUntil(() -> screen().contains("骑行"), 5000);
        idle(1000);
        System.out.println("H " + screen());
    }
}
