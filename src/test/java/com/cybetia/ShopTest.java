package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybetia.common.ToolUtil;
import com.cybetia.cropphoto.AuthPhotoUpload;
import com.cybetia.cropphoto.UploadImageManager;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.libmap.map2d.MapPoint;
import com.cybetia.libmap.map2d.control.MapControl;
import com.cybetia.login.LoginAuth;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.login.LoginUser;
import com.cybetia.route.RouteActivity;
import com.cybetia.shop.ShopApplyActivity;
import com.cybetia.shop.ShopApplyEntity;
import com.cybetia.shop.ShopAuth;
import com.cybetia.shop.ShopEditActivity;
import com.cybetia.shop.PhotoPreviewActivity;
import com.cybetia.shop.ShopGoActivity;
import com.cybetia.shop.ShopManagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    private static final String MOBILE = "13912345678";
    private static final int RED = 0xFFD03020, GREEN = 0xFF20A040, BLUE = 0xFF2040C0;

    private MapServer server;
    private Application app;
    private MainActivity main;
    private long uid;

    @Before
    public void start() throws InterruptedException {
        server = MapServer.start();
        System.setProperty("location.fix", "30.2741,120.1551");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        AppConfig.locatePosition = null;
        LoginSharedPreference.getInstance(app).setNavigationShowed(true);
        register();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible()
                && AppConfig.locatePosition != null && LoginSharedPreference.getInstance(app).isLogin(), 5000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** What the program's call hands back: the result, or the error text. */
    private Object call(java.util.function.Consumer<Object[]> request) throws InterruptedException {
        Object[] got = new Object[1];
        request.accept(got);
        runUntil(() -> got[0] != null, 5000);
        return got[0];
    }

    private static LoginAuth.Callback<Object> into(Object[] got) {
        return new LoginAuth.Callback<Object>() {
            public void onResponse(Object o) { got[0] = o; }
            public void onError(String e) { got[0] = e; }
        };
    }

    /** A shop owner registered on the server and saved as logged in, as the login screen leaves it. */
    private void register() throws InterruptedException {
        call(got -> new LoginAuth("t").getSmsCode(MOBILE, false, into(got)));
        String pwd = "E10ADC3949BA59ABBE56E057F20F883E";
        uid = (Long) call(got -> new LoginAuth("t").register(MOBILE, server.lastSmsCode(MOBILE), "店主", pwd, into(got)));
        LoginUser user = new LoginUser();
        user.setId(uid);
        user.setAccount(MOBILE);
        user.setPassword(pwd);
        user.setLogin(true);
        user.save(app);
    }

    private static Bitmap solid(int colour) {
        Bitmap bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(colour);
        return bmp;
    }

    /** A shop stored on the server through the program's own upload and apply calls. */
    private long shop(String name, double lat, double lng, int... colours) throws InterruptedException {
        ShopApplyEntity e = new ShopApplyEntity();
        e.setUid(uid);
        e.setName(name);
        e.setAddr(name + "路1号");
        e.setProvince("浙江省");
        e.setCity("杭州市");
        e.setArea("");
        e.setTownShip("");
        e.setContacts("王");
        e.setPhone("13800000000");
        e.setDesc("");
        e.setLatitude(lat);
        e.setLongitude(lng);
        MapPoint p = new MapPoint(MapPoint.MODE.GPS, 18, lat, lng);
        e.setPosX(p.getXDouble());
        e.setPosY(p.getYDouble());
        e.setLevel(18);
        for (int i = 0; i < colours.length; i++) {
            int colour = colours[i];
            e.getLogos()[i] = (String) call(got -> UploadImageManager.getInstance().uploadImage(solid(colour), 1, new AuthPhotoUpload.Callback() {
                public void onResponse(Object o) { got[0] = o; }
                public void onError(String msg) { got[0] = msg; }
            }));
        }
        e.setBusinessLicence(e.getLogos()[0]);
        call(got -> new ShopAuth().apply(app, e, new ShopAuth.Callback() {
            public void onResponse(Object o) { got[0] = o; }
            public void onError(String msg) { got[0] = msg; }
        }));
        List<Map<String, Object>> labels = server.labels();
        return (Long) labels.get(labels.size() - 1).get("id");
    }

    private Bitmap drawMap(View mapView) {
        Bitmap bmp = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bmp));
        return bmp;
    }

    /** Where a place shows in the map view now. */
    private static float[] onScreen(View mapView, double lat, double lng) {
        MapPoint c = MapControl.instance().copyPoint();
        MapPoint p = new MapPoint(MapPoint.MODE.GPS, c.getLevel(), lat, lng);
        float scale = MapControl.instance().getScale();
        return new float[] {mapView.getWidth() / 2f + (p.getXInt() - c.getXInt()) * scale,
                mapView.getHeight() / 2f + (p.getYInt() - c.getYInt()) * scale};
    }

    /** Whether the picture shown is of the given colour (decoding may move a channel by a step). */
    private static boolean shows(ImageView iv, int colour) {
        int c = ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(10, 10);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((c >> shift & 0xFF) - (colour >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    private int storedColour(String path) throws Exception {
        try (InputStream in = new URL(server.origin() + path).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(10, 10);
        }
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsDrawnFromLevel17AndTapOpensShopWithPhotosAndRoute() throws Exception {
        // A shop beside the map centre (the location fix).
        MapPoint c = MapControl.instance().copyPoint();
        double lat = c.getLatitude() + 0.0002, lng = c.getLongitude() + 0.0003;
        shop("湖滨茶社", lat, lng, GREEN, BLUE);
        View mapView = main.findViewById(R.id.main_fragment_mapview);
        int marker = BitmapFactory.decodeStream(app.getAssets().open("map_label_black.png")).getPixel(32, 16);
        // Below level 17 no labels.
        while (MapControl.instance().getMapLevel() > 16) main.findViewById(R.id.zoom_out).performClick();
        while (MapControl.instance().getMapLevel() < 16) main.findViewById(R.id.zoom_in).performClick();
        runUntil(() -> false, 800);
        float[] at = onScreen(mapView, lat, lng);
        assertNotEquals(marker, drawMap(mapView).getPixel((int) at[0], (int) at[1]));
        // Zoomed in to 17: the shops of the visible rectangle are fetched and drawn.
        main.findViewById(R.id.zoom_in).performClick();
        float[] at17 = onScreen(mapView, lat, lng);
        runUntil(() -> drawMap(mapView).getPixel((int) at17[0], (int) at17[1]) == marker, 5000);
        assertEquals(marker, drawMap(mapView).getPixel((int) at17[0], (int) at17[1]));

        // Tapping the label opens the shop: name, photos, and a route to it.
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at17[0], at17[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at17[0], at17[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopGoActivity.class.getName(), go.getComponent().getClassName());
        ShopGoActivity page = Robolectric.buildActivity(ShopGoActivity.class, go).setup().get();
        View shown = page.getWindow().getDecorView();
        runUntil(() -> text(shown, R.id.shop_name).equals("湖滨茶社"), 5000);
        assertEquals("湖滨茶社路1号", text(shown, R.id.shop_address));
        ImageView logo = (ImageView) page.findViewById(R.id.shop_logo);
        runUntil(() -> logo.getDrawable() instanceof BitmapDrawable, 5000);
        assertTrue(shows(logo, GREEN));
        // The second photo opens full screen.
        ((ViewGroup) page.findViewById(R.id.shop_photo)).getChildAt(1).performClick();
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.photo_tip));
        ImageView big = (ImageView) ((ViewGroup) preview.findViewById(R.id.photo_viewpager)).getChildAt(1).findViewById(R.id.photo_iv);
        runUntil(() -> big.getDrawable() != null, 5000);
        assertTrue(shows(big, BLUE));
        page.findViewById(R.id.shop_goto).performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("湖滨茶社", RouteActivity.mEndPoint.getName());
        assertEquals(lat, RouteActivity.mEndPoint.getLat(), 1e-9);
    }
}
