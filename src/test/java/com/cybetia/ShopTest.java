/*
 * Robolectric tests of shop labels, shop applications and the owner's shop list, each run against
 * a fresh MapServer. Before every test the server is started, located and screen positions are
 * cleared, the intro is marked as seen, and a shop owner is registered through LoginAuth and saved
 * as logged in; launch then builds MainActivity with or without a fix. Shops are seeded through
 * the program's own upload and apply calls, and the server's labels() and audit() read and change
 * what it stores. Callbacks arriving on background threads fill a one-element array that call
 * polls while pumping the main looper, and picture checks compare pixels within a per-channel
 * tolerance.
 */
package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

/**
 * NATIVE graphics gives the real pixels that drawMap, shows and storedColour read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /**
     * The same number is used to request the SMS code, to look that code up on the server, and as
     * the saved account.
     */
    private static final String MOBILE = "13912345678";
    /**
     * Opaque ARGB colours. A solid picture of each one lets a later check tell which uploaded
     * photo a view or stored file holds.
     */
    private static final int RED = 0xFFD03020, GREEN = 0xFF20A040, BLUE = 0xFF2040C0;

    /**
     * Unlike SearchTest's static server, this one is started for each test, so labels() begins
     * empty in every test.
     */
    private MapServer server;
    private Application app;
    private MainActivity main;
    /**
     * Set by register and copied into every seeded shop, so stored labels can be compared against
     * this owner.
     */
    private long uid;

    @Before
    public void start() throws InterruptedException {
        // The server has to be running before register, which calls it.
        server = MapServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Clears the static positions so that none from an earlier test reach this test's
        // activity.
        AppConfig.locatePosition = null;
        AppConfig.screenPosition = null;
        LoginSharedPreference.getInstance(app).setNavigationShowed(true);
        // Runs last, once the intro flag is set and the server is up.
        register();
    }

    /** The program started logged in, with the device's location fix (null: none). */
    private void launch(String fix) throws InterruptedException {
        if (fix == null) {
            // Clearing the property starts the activity with no fix at all.
            System.clearProperty("location.fix");
        } else {
            System.setProperty("location.fix", fix);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 5000 ms. Without a fix it does not wait for locatePosition, and it
        // always waits for the saved login to be read as logged in. A timeout returns silently.
        runUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible()
                && (fix == null || AppConfig.locatePosition != null) && LoginSharedPreference.getInstance(app).isLogin(), 5000);
    }

    @After
    public void stop() {
        // Puts back the default fix that SearchTest also sets, so a later test in the same JVM
        // starts from it.
        System.setProperty("location.fix", "30.2741,120.1551");
        server.stop();
    }

    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // Same loop as SearchTest's: 10 ms of real sleep, then 100 simulated ms of looper time per
        // round, checked before each round.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** What the program's call hands back: the result, or the error text. */
    private Object call(java.util.function.Consumer<Object[]> request) throws InterruptedException {
        // The request receives a one-element array that its callback fills. Polling stops at the
        // first non-null value or after 5000 ms, in which case null is returned. A caller that
        // casts the result gets a ClassCastException if the call handed back an error string
        // instead.
        Object[] got = new Object[1];
        request.accept(got);
        runUntil(() -> got[0] != null, 5000);
        return got[0];
    }

    /**
     * The callback stores either the response object or the error text in the same slot, so call
     * ends on whichever arrives first.
     */
    private static LoginAuth.Callback<Object> into(Object[] got) {
        return new LoginAuth.Callback<Object>() {
            public void onResponse(Object o) { got[0] = o; }
            public void onError(String e) { got[0] = e; }
        };
    }

    /** A shop owner registered on the server and saved as logged in, as the login screen leaves it. */
    private void register() throws InterruptedException {
        // The SMS code is requested first so that the server records one; register then reads it
        // back with lastSmsCode.
        call(got -> new LoginAuth("t").getSmsCode(MOBILE, false, into(got)));
        // The same password string is sent to register and saved on the local user.
        String pwd = "E10ADC3949BA59ABBE56E057F20F883E";
        // The response is cast to Long as the new user's id; an error string makes this cast throw
        // and ends the test during setup.
        uid = (Long) call(got -> new LoginAuth("t").register(MOBILE, server.lastSmsCode(MOBILE), "店主", pwd, into(got)));
        LoginUser user = new LoginUser();
        user.setId(uid);
        user.setAccount(MOBILE);
        user.setPassword(pwd);
        user.setLogin(true);
        // Saving the user as logged in is what launch's isLogin wait relies on.
        user.save(app);
    }

    private static Bitmap solid(int colour) {
        // A 96×96 picture of one colour, so any pixel sampled from it, or from a crop of it, has
        // that colour.
        Bitmap bmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(colour);
        return bmp;
    }

    /** A shop stored on the server through the program's own upload and apply calls. */
    private long shop(String name, double lat, double lng, int... colours) throws InterruptedException {
        // Every field of the entity is filled in, with empty strings for area, township and
        // description.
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
        // posX and posY are the point's level-18 coordinates, which matches the level set below.
        MapPoint p = new MapPoint(MapPoint.MODE.GPS, 18, lat, lng);
        e.setPosX(p.getXDouble());
        e.setPosY(p.getYDouble());
        e.setLevel(18);
        // Each colour is uploaded in turn and its returned path is stored in the matching logo
        // slot. The colours must not outnumber the slots of the array that getLogos returns.
        for (int i = 0; i < colours.length; i++) {
            int colour = colours[i];
            // The upload reply is cast to String as the stored path; an error message is stored in
            // the slot in the same way.
            e.getLogos()[i] = (String) call(got -> UploadImageManager.getInstance().uploadImage(solid(colour), 1, new AuthPhotoUpload.Callback() {
                public void onResponse(Object o) { got[0] = o; }
                public void onError(String msg) { got[0] = msg; }
            }));
        }
        // The licence reuses the first logo's path, so at least one colour must be passed in.
        e.setBusinessLicence(e.getLogos()[0]);
        // The apply reply is waited for but not checked; whether it worked is seen through
        // labels() below.
        call(got -> new ShopAuth().apply(app, e, new ShopAuth.Callback() {
            public void onResponse(Object o) { got[0] = o; }
            public void onError(String msg) { got[0] = msg; }
        }));
        List<Map<String, Object>> labels = server.labels();
        // The new shop's id is read from the last stored label, which relies on the server
        // appending new labels.
        return (Long) labels.get(labels.size() - 1).get("id");
    }

    private Bitmap drawMap(View mapView) {
        // The bitmap is the size of the view, so view coordinates from onScreen index it directly.
        Bitmap bmp = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bmp));
        return bmp;
    }

    /** Where a place shows in the map view now. */
    private static float[] onScreen(View mapView, double lat, double lng) {
        MapPoint c = MapControl.instance().copyPoint();
        // The place is built at the centre's level, so the two points' integer coordinates differ
        // in the same pixel space.
        MapPoint p = new MapPoint(MapPoint.MODE.GPS, c.getLevel(), lat, lng);
        float scale = MapControl.instance().getScale();
        // Half the view plus the level-pixel offset times the scale, kept as floats; callers cast
        // to int to sample a pixel.
        return new float[] {mapView.getWidth() / 2f + (p.getXInt() - c.getXInt()) * scale,
                mapView.getHeight() / 2f + (p.getYInt() - c.getYInt()) * scale};
    }

    /** Whether the picture shown is of the given colour (decoding may move a channel by a step). */
    private static boolean shows(ImageView iv, int colour) {
        // Anything other than a BitmapDrawable, such as a placeholder that has not been replaced
        // yet, counts as not showing the colour.
        return iv.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(10, 10), colour);
    }

    private static boolean near(int c, int colour) {
        // Checks blue (shift 0), green (8) and red (16) and ignores alpha. For example, 0xFFD52A20
        // against RED 0xFFD03020 differs by 5 in red and 6 in green, so it passes.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((c >> shift & 0xFF) - (colour >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    private int storedColour(String path) throws Exception {
        try (InputStream in = new URL(server.origin() + path).openStream()) {
            // Setting the alpha bits makes the sample opaque; near ignores alpha anyway.
            return BitmapFactory.decodeStream(in).getPixel(10, 10) | 0xFF000000;
        }
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps a photo slot, picks a picture of the colour in the gallery and crops it, as the device's apps answer. */
    private static void pick(Activity apply, View form, int layout, int slot, int colour) throws Exception {
        // The slot is a child of the photo layout picked by its index.
        ImageView iv = (ImageView) ((ViewGroup) form.findViewById(layout)).getChildAt(slot);
        iv.performClick();
        // The tv3 option of the chooser dialog held in ToolUtil.dialog leads to a gallery request,
        // as the next assertion checks.
        ToolUtil.dialog.findViewById(R.id.tv3).performClick();
        Intent gallery = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The file name comes from the colour's hex value, so each colour gets its own file in
        // DCIM.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + Integer.toHexString(colour) + ".png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            solid(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result carries the file's Uri; handling it makes the program start a crop
        // request.
        shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(apply).getNextStartedActivityForResult().intent;
        Bitmap source;
        // The crop source is read back from the path in the crop intent's data.
        try (InputStream in = new java.io.FileInputStream(crop.getData().getPath())) {
            source = BitmapFactory.decodeStream(in);
        }
        // The cropped picture is written where EXTRA_OUTPUT points, as a 64×64 square taken from
        // offset (8, 8) of the source, so it is still the one colour.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(source, 8, 8, 64, 64).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result has no data; the program reads the cropped picture from the output file.
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
        // The slot now shows the picked colour, within near's tolerance.
        assertTrue(shows(iv, colour));
    }

    /** The Settled tab, past its guide mask the first time. */
    private void settled() {
        // Opens the Settled tab; its guide mask is dismissed only when it is visible, so the
        // helper works both the first time and after that.
        main.findViewById(R.id.bottombar_settled).performClick();
        if (main.findViewById(R.id.settled_mask).getVisibility() == View.VISIBLE) {
            main.findViewById(R.id.settled_mask_btn).performClick();
        }
    }

    private static void confirm() {
        // Only the most recent alert dialog is answered. Idling afterwards lets the handling of
        // the button run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsDrawnFromLevel17AndTapOpensShopWithPhotosAndRoute() throws Exception {
        // Checks that shop labels appear only from level 17, that a tap on one opens the shop page
        // with its photos and route, and that details arriving before layout still fill the photo
        // slots.
        launch("30.2741,120.1551");
        // A shop beside the map centre (the location fix).
        MapPoint c = MapControl.instance().copyPoint();
        // The offset keeps the shop close enough to the centre to be on screen at levels 16 and
        // 17.
        double lat = c.getLatitude() + 0.0002, lng = c.getLongitude() + 0.0003;
        shop("湖滨茶社", lat, lng, GREEN, BLUE);
        View mapView = main.findViewById(R.id.main_fragment_mapview);
        // The reference colour is the label asset's pixel at (32, 16).
        int marker = BitmapFactory.decodeStream(app.getAssets().open("map_label_black.png")).getPixel(32, 16);
        // Below level 17 no labels.
        while (MapControl.instance().getMapLevel() > 16) main.findViewById(R.id.zoom_out).performClick();
        while (MapControl.instance().getMapLevel() < 16) main.findViewById(R.id.zoom_in).performClick();
        // Zooming out or in as far as needed leaves the map at exactly level 16, whatever level it
        // started from; the pump then gives any label fetch time to finish.
        runUntil(() -> false, 800);
        float[] at = onScreen(mapView, lat, lng);
        // At level 16 the pixel at the shop's position is not the label colour.
        assertNotEquals(marker, drawMap(mapView).getPixel((int) at[0], (int) at[1]));
        // Zoomed in to 17: the shops of the visible rectangle are fetched and drawn.
        main.findViewById(R.id.zoom_in).performClick();
        // The screen position is worked out again after zooming, because the scale has changed.
        float[] at17 = onScreen(mapView, lat, lng);
        runUntil(() -> drawMap(mapView).getPixel((int) at17[0], (int) at17[1]) == marker, 5000);
        assertEquals(marker, drawMap(mapView).getPixel((int) at17[0], (int) at17[1]));

        // Tapping the label opens the shop: name, photos, and a route to it.
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the label.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at17[0], at17[1], 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at17[0], at17[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The shop page is only recorded by Robolectric, so it is built here from the captured
        // intent.
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopGoActivity.class.getName(), go.getComponent().getClassName());
        ShopGoActivity page = Robolectric.buildActivity(ShopGoActivity.class, go).setup().get();
        View shown = page.getWindow().getDecorView();
        // The name field is filled when the detail reply arrives, which the test waits for.
        runUntil(() -> text(shown, R.id.shop_name).equals("湖滨茶社"), 5000);
        assertEquals("湖滨茶社路1号", text(shown, R.id.shop_address));
        ImageView logo = (ImageView) page.findViewById(R.id.shop_logo);
        runUntil(() -> shows(logo, GREEN), 5000);
        assertTrue(shows(logo, GREEN));
        // The second photo opens full screen.
        ((ViewGroup) page.findViewById(R.id.shop_photo)).getChildAt(1).performClick();
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The tip shows the photo's position out of the total, here the second of two.
        assertEquals("2/2", text(preview.getWindow().getDecorView(), R.id.photo_tip));
        ViewGroup pager = (ViewGroup) preview.findViewById(R.id.photo_viewpager);
        // The pager may hold more than one page as children, so every page's image is checked for
        // the blue photo.
        BooleanSupplier blue = () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView iv = (ImageView) pager.getChildAt(i).findViewById(R.id.photo_iv);
                if (shows(iv, BLUE)) return true;
            }
            return false;
        };
        runUntil(blue, 5000);
        assertTrue(blue.getAsBoolean());
        // The go-to button starts RouteActivity with the shop as the end point.
        page.findViewById(R.id.shop_goto).performClick();
        Intent route = shadowOf(page).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("湖滨茶社", RouteActivity.mEndPoint.getName());
        assertEquals(lat, RouteActivity.mEndPoint.getLat(), 1e-9);

        // The detail reply comes before the first layout: the photo slots still show the photos.
        ActivityController<ShopGoActivity> early = Robolectric.buildActivity(ShopGoActivity.class, go).create().start().resume();
        runUntil(() -> text(early.get().getWindow().getDecorView(), R.id.shop_name).equals("湖滨茶社"), 5000);
        // visible() attaches the window, so layout happens only after the details are already in.
        ViewGroup slots = (ViewGroup) early.visible().get().findViewById(R.id.shop_photo);
        // Four slots, with the green and blue photos in the first two.
        BooleanSupplier photos = () -> slots.getChildCount() == 4
                && shows((ImageView) slots.getChildAt(0), GREEN) && shows((ImageView) slots.getChildAt(1), BLUE);
        runUntil(photos, 5000);
        assertTrue(photos.getAsBoolean());
        // A width above zero shows that the slot was laid out after the photos were filled in.
        assertTrue(slots.getChildAt(1).getWidth() > 0);
    }

    @Test
    public void settledApplyWithCroppedPhotosIsStoredAndListedAndEmptyNameRefused() throws Exception {
        launch("30.2741,120.1551");
        settled();
        View bar = main.findViewById(R.id.topbar_settled_normal);
        TextView shownAddress = (TextView) main.findViewById(R.id.settled_address);
        // Waits until the top bar can be tapped and the centre's address has been looked up.
        runUntil(() -> bar.isClickable() && shownAddress.getText().length() > 0, 5000);
        String address = shownAddress.getText().toString();
        // The map centre is kept so it can be compared with the stored coordinates.
        MapPoint centre = MapControl.instance().copyPoint();
        bar.performClick();
        ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // first frame: the photo slots
        View form = apply.getWindow().getDecorView();
        // The form opens with the address shown on the Settled page.
        assertEquals(address, text(form, R.id.shop_address));
        // The slots have their size from the first frame, so a tap can reach them.
        View logo = ((ViewGroup) form.findViewById(R.id.shop_logo_layout)).getChildAt(0);
        View licence = ((ViewGroup) form.findViewById(R.id.business_licence_layout)).getChildAt(0);
        // A tap can only reach a slot that has a size, which the first frame gives it.
        assertTrue(logo.getWidth() > 0 && logo.getHeight() > 0 && licence.getWidth() > 0 && licence.getHeight() > 0);
        form.findViewById(R.id.company_type_layout).performClick();
        // The chosen type's icon shows its chosen state.
        Bitmap shown = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.company_type_image)).getDrawable().getCurrent()).getBitmap();
        // Compared with the checked mipmap within near's tolerance.
        assertTrue(near(shown.getPixel(10, 10), BitmapFactory.decodeResource(apply.getResources(), R.mipmap.checked).getPixel(10, 10)));
        // The chosen type reads darker than the other, not greyed out.
        assertTrue(Color.luminance(((TextView) form.findViewById(R.id.company_type_text)).getCurrentTextColor())
                < Color.luminance(((TextView) form.findViewById(R.id.persion_type_text)).getCurrentTextColor()));
        type(form, R.id.user_name, "李四");
        type(form, R.id.user_phone, "13800138000");
        type(form, R.id.shop_desc, "百年老店");
        pick(apply, form, R.id.shop_logo_layout, 0, RED);
        pick(apply, form, R.id.shop_logo_layout, 1, GREEN);
        pick(apply, form, R.id.business_licence_layout, 0, BLUE);

        // No name: asked first, then the form's message, nothing sent.
        apply.findViewById(R.id.shop_submit).performClick();
        assertEquals("确定提交申请吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // The empty-name message comes only after confirming, so the form's check runs after the
        // dialog.
        assertEquals("标注名称不能为空", ShadowToast.getTextOfLatestToast());
        runUntil(() -> false, 500);
        // Nothing was stored because of the empty name.
        assertTrue(server.labels().isEmpty());

        type(form, R.id.mark_name, "西湖书店");
        // Off line: said so, and the form is not left behind the waiting dialog.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device report that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        apply.findViewById(R.id.shop_submit).performClick();
        confirm();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        // The waiting dialog has been closed, not left showing over the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The earlier network info is put back before the real submit.
        shadowOf(cm).setActiveNetworkInfo(online);
        apply.findViewById(R.id.shop_submit).performClick();
        confirm();
        // The page finishing is the sign that the submit was accepted.
        runUntil(apply::isFinishing, 5000);
        assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.labels().get(0);
        assertEquals(uid, stored.get("uid"));
        // Joined into one string so a single assertion checks name, address, contact, phone,
        // description and type together; type 0 goes with the company type chosen above.
        assertEquals("西湖书店|" + address + "|李四|13800138000|百年老店|0", stored.get("name") + "|" + stored.get("addr") + "|"
                + stored.get("contacts") + "|" + stored.get("phone") + "|" + stored.get("desc") + "|" + stored.get("type"));
        // The stored position is the map centre at the time the page was opened, within 1e-6.
        assertEquals(centre.getLatitude(), (Double) stored.get("latitude"), 1e-6);
        assertEquals(centre.getLongitude(), (Double) stored.get("longitude"), 1e-6);
        List<?> logos = (List<?>) stored.get("logos");
        assertEquals(2, logos.size());
        // Each stored photo is fetched from the server and sampled, so this checks the uploaded
        // pixels and not just the paths.
        assertTrue(near(storedColour((String) logos.get(0)), RED));
        assertTrue(near(storedColour((String) logos.get(1)), GREEN));
        assertTrue(near(storedColour((String) stored.get("businessLicence")), BLUE));

        // Listed under my shops, waiting for audit.
        ShopManagerActivity mine = Robolectric.buildActivity(ShopManagerActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.shop_listview);
        runUntil(() -> list.getAdapter().getCount() == 1, 5000);
        View row = row(list, 0);
        assertEquals("西湖书店", text(row, R.id.shop_name));
        // The row shows the type as a company, matching the type chosen on the form.
        assertEquals("类型：企业", text(row, R.id.shop_type));
        // A new shop shows the awaiting-audit mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.shop_audit).getVisibility());
    }

    @Test
    public void myShopsByStateEditResubmitDeleteAndShowOnMap() throws Exception {
        launch("30.2741,120.1551");
        MapPoint c = MapControl.instance().copyPoint();
        // Each shop gets one photo of its own colour so its pictures can be told apart later.
        shop("等审茶馆", c.getLatitude(), c.getLongitude(), RED);
        long passed = shop("过审面馆", c.getLatitude() + 0.01, c.getLongitude() + 0.01, GREEN);
        long failed = shop("未过书店", c.getLatitude() - 0.01, c.getLongitude(), BLUE);
        // State 1 passes the shop; state 2 rejects it with the reason shown in the list.
        server.audit(passed, 1, null);
        server.audit(failed, 2, "照片不清晰");
        main.findViewById(R.id.bottombar_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // mine_setttled on the Mine tab opens the shop list.
        main.findViewById(R.id.mine_setttled).performClick();
        // The controller is kept so the list can be restarted later in the test.
        ActivityController<ShopManagerActivity> controller =
                Robolectric.buildActivity(ShopManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShopManagerActivity mine = controller.get();
        ListView list = (ListView) mine.findViewById(R.id.shop_listview);
        // The list opens on the awaiting tab, which holds the one unaudited shop.
        runUntil(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals("等审茶馆", text(row(list, 0), R.id.shop_name));
        // The tab whose list shows is marked from the start.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.auditing_img).getVisibility());
        // The selected tab's text colour differs from that of an unselected tab.
        assertNotEquals(((TextView) mine.findViewById(R.id.audit_success_text)).getCurrentTextColor(),
                ((TextView) mine.findViewById(R.id.auditing_text)).getCurrentTextColor());
        mine.findViewById(R.id.audit_success_layout).performClick();
        assertEquals("过审面馆", text(row(list, 0), R.id.shop_name));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.shop_audit_success).getVisibility());
        mine.findViewById(R.id.audit_failed_layout).performClick();
        View row = row(list, 0);
        // The rejection reason from audit is shown after a fixed prefix.
        assertEquals("未通过原因：照片不清晰", text(row, R.id.shop_error_msg));

        // Resubmitted under a new name: waiting again.
        row.findViewById(R.id.shop_submit).performClick();
        // Only create and start run here, so the shop's data can arrive before the form's first
        // layout.
        ActivityController<ShopEditActivity> editing = Robolectric.buildActivity(ShopEditActivity.class, shadowOf(mine).getNextStartedActivity()).create().start();
        ShopEditActivity edit = editing.get();
        View form = edit.getWindow().getDecorView();
        runUntil(() -> text(form, R.id.mark_name).equals("未过书店"), 5000);
        // The shop's data came before the form's first layout: its stored photo still shows.
        editing.resume().visible();
        ViewGroup logos = (ViewGroup) form.findViewById(R.id.shop_logo_layout), licence = (ViewGroup) form.findViewById(R.id.business_licence_layout);
        runUntil(() -> logos.getChildCount() > 0 && shows((ImageView) logos.getChildAt(0), BLUE)
                && shows((ImageView) licence.getChildAt(0), BLUE), 5000);
        assertTrue(shows((ImageView) logos.getChildAt(0), BLUE) && shows((ImageView) licence.getChildAt(0), BLUE));
        // Only the name is changed before the form is submitted again.
        type(form, R.id.mark_name, "重开书店");
        edit.findViewById(R.id.shop_submit).performClick();
        confirm();
        runUntil(edit::isFinishing, 5000);
        // Index 2 is the rejected shop. After resubmitting it holds the new name, state 0 and its
        // single photo, so the label was updated in place and not appended.
        Map<String, Object> stored = server.labels().get(2);
        assertEquals("重开书店|0|1", stored.get("name") + "|" + stored.get("state") + "|" + ((List<?>) stored.get("logos")).size());
        // A restart reloads the list; the rejected tab, which was still selected, is now empty.
        controller.pause().stop().restart().resume();
        runUntil(() -> mine.findViewById(R.id.empty_tip).getVisibility() == View.VISIBLE, 5000);
        mine.findViewById(R.id.auditing_layout).performClick();
        // The awaiting tab now holds both the original unaudited shop and the resubmitted one.
        assertEquals(2, list.getAdapter().getCount());

        // Deleted.
        row(list, 0).findViewById(R.id.shop_delete).performClick();
        confirm();
        runUntil(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals("重开书店", text(row(list, 0), R.id.shop_name));
        // The server removed the label too, leaving 2 of 3.
        assertEquals(2, server.labels().size());

        // Shown on the map.
        mine.findViewById(R.id.audit_success_layout).performClick();
        // Showing a shop on the map closes the list page and centres the main map on that shop.
        row(list, 0).findViewById(R.id.shop_show_map).performClick();
        assertTrue(mine.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The shop's point is built at level 18, the level it was seeded with.
        MapPoint shopAt = new MapPoint(MapPoint.MODE.GPS, 18, c.getLatitude() + 0.01, c.getLongitude() + 0.01);
        assertTrue(MapControl.instance().copyPoint().distanceTo(shopAt) < 5);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible());
    }

    @Test
    public void settledWithoutLocationFixStillAppliesAtTheMapCentre() throws Exception {
        // With no fix, the Settled page and the apply form still get an address from the map
        // centre.
        launch(null);
        settled();
        View bar = main.findViewById(R.id.topbar_settled_normal);
        TextView shownAddress = (TextView) main.findViewById(R.id.settled_address);
        runUntil(() -> bar.isClickable() && shownAddress.getText().length() > 0, 5000);
        bar.performClick();
        ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The form shows the same address as the Settled page.
        assertEquals(shownAddress.getText().toString(), text(apply.getWindow().getDecorView(), R.id.shop_address));
    }

    /** Apply opened before the map centre is looked up: an empty form, no crash. */
    @Test
    public void applyOpenedBeforeTheCentreIsLookedUpShowsAnEmptyForm() throws Exception {
        launch("30.2741,120.1551");
        // Cleared after launch so that the form opens without a looked-up centre.
        AppConfig.screenPosition = null;
        // Built without an intent, as if opened directly.
        ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class).setup().get();
        assertFalse(apply.isFinishing());
        assertEquals("", text(apply.getWindow().getDecorView(), R.id.shop_address));
    }

    /** A start without network keeps the saved login. */
    @Test
    public void savedLoginOutlivesAStartWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is off only while the activity starts, then put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(null);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The login saved by register is still there after a start without network.
        assertTrue(LoginSharedPreference.getInstance(app).isLogin());
    }

    /** A photo that fits the upload size only at quality 50 keeps its size. */
    @Test
    public void photoThatFitsOnlyAtQuality50KeepsItsSize() {
        // 1600x1000 at quality 90: re-encoded it is above 500 KB at quality 60 and below at 50.
        int[] px = new int[1600 * 1000];
        // A fixed seed makes the noise, and so the encoded size, the same on every run.
        java.util.Random r = new java.util.Random(1);
        for (int i = 0; i < px.length; i++) {
            // Random greys from 64 to 191 make the JPEG hard to compress, which is what puts the
            // re-encoded size near the limit.
            int g = 64 + r.nextInt(128);
            px[i] = 0xFF000000 | g << 16 | g << 8 | g;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(px, 1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // comressBitmap is given the encoded bytes; the photo's width and height must come through
        // unchanged.
        Bitmap sent = com.cybetia.cropphoto.BitmapUtil.comressBitmap(out.toByteArray());
        assertEquals(1600, sent.getWidth());
        assertEquals(1000, sent.getHeight());
    }
}
