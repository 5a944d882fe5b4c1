/*
 * Drives the account screens in Robolectric against a local MapServer that is started anew for
 * each test: phone entry, registration with an SMS code, setting or resetting a password, password
 * login, editing the profile with an album avatar, and logout. Before each test, static caches are
 * cleared as in a fresh process, the loading screen is launched, the main activity it starts is
 * built, and the drawer is opened. Server state that other devices would have created is set up
 * with direct form POSTs, and SMS codes are read back from the server instead of a phone. Network
 * work runs on real threads, so `runUntil` alternates real sleeps with advancing the paused main
 * looper until a condition holds or five seconds pass.
 */
package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.WebActivity;
import com.welralio.Controller.Login.LoginActivity;
import com.welralio.Controller.Login.RegisterRestPwdActivity;
import com.welralio.Controller.Login.WelcomeActivity;
import com.welralio.Controller.User.ClipActivity;
import com.welralio.Controller.User.PhotoDetailActivity;
import com.welralio.Controller.User.PhotoDirActivity;
import com.welralio.Controller.User.UserInfoActivity;
import com.welralio.Util.Md5Utils;
import com.welralio.Util.RouteDbHelper;
import com.welralio.Util.UserPrefs;
import com.welralio.Util.permission.PermissionManager;
import com.welralio.Util.permission.PermissionShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The number most tests register or log in with. Each test gets its own server from `start()`.
     */
    private static final String MOBILE = "13812345678";
    private MapServer server;
    /**
     * Kept so that `stop()` can take the main activity through the rest of its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = MapServer.start();
        controller = launch();
        main = controller.get();
    }

    /**
     * A new process (no cached fragments, no permission helper): the launcher, then the map it
     * opens, with the drawer opened from the search bar.
     */
    static ActivityController<MainActivity> launch() throws Exception {
        // This must come before any activity is built, so the screens do not pick up static state
        // left over from an earlier test.
        newProcess();
        System.setProperty("location.fix", "30.2741,120.1551");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Gives the loading screen 1600 ms of looper time to start its next screen. That screen is
        // then built from the recorded intent.
        idle(1600);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup();
        idle(500);
        // Tapping the search bar's menu view opens the drawer, whose header the tests tap next.
        main.get().getSearchBar().getMenuView().performClick();
        idle(300);
        return main;
    }

    /** As a new process starts: no cached fragments, permission helper or database session, bus the first mode. */
    static void newProcess() throws ReflectiveOperationException {
        // Reflection reaches three static fields. A field holding a `Map` is emptied in place; any
        // other field, including one that is already null, is set to null.
        for (Field f : new Field[]{FragmentFactory.class.getDeclaredField("fragments"),
                PermissionManager.class.getDeclaredField("instance"), RouteDbHelper.class.getDeclaredField("daoSession")}) {
            f.setAccessible(true);
            if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear();
            else f.set(null, null);
        }
        MainActivity.mapMode = 6;
    }

    @After
    public void stop() {
        // Steps the main activity down in lifecycle order before the server goes away.
        controller.pause().stop().destroy();
        server.stop();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in 100 ms steps until the condition holds (requests run on real threads). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is five seconds of wall-clock time. Each pass sleeps 10 ms of real time and
        // advances 100 ms of looper time. The final assert evaluates the condition once more, so a
        // timeout fails the test.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise it reads the text view with id
        // `text` inside the toast's view, so the toast must carry such a view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The screen that `from` started last, running. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // `getNextStartedActivity` consumes the recorded intent, so calling it again on the same
        // screen looks at the launch after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A tap on a disabled view fails the test instead of silently doing nothing. The 100 ms
        // idle then runs whatever work the click posted.
        assertTrue(view.isEnabled());
        view.performClick();
        idle(100);
    }

    /** The picture the next button shows. */
    static int nextPicture(Activity screen) {
        // `getCurrent()` resolves a state-dependent drawable to the one currently shown. The
        // shadow then reports the drawable resource it came from, which tells the enabled picture
        // from the disabled one.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_next)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A form POST straight to the server: what other devices did before this one. */
    private String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + path).openConnection();
        // `setDoOutput(true)` makes the request a POST. The form body is written in UTF-8, and the
        // whole response is read back as a UTF-8 string.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void registerOnServer(String mobile, String password) throws IOException {
        call("/sendVcode", "mobile=" + mobile);
        // The verification code is read from the server instead of an SMS, and the password is
        // sent as its MD5 hash.
        call("/register", "mobile=" + mobile + "&password=" + Md5Utils.md5(password) + "&vcode=" + server.lastSmsCode(mobile));
    }

    private boolean serverLogin(String mobile, String password) throws IOException {
        // A login counts as successful when the JSON response contains `"code":1`.
        return call("/login", "mobile=" + mobile + "&password=" + Md5Utils.md5(password)).contains("\"code\":1");
    }

    /** Drawer header (logged out) → phone entry: types the number and taps next. */
    private WelcomeActivity enterPhone(String number) throws InterruptedException {
        main.findViewById(R.id.ll_drawer_user).performClick();
        WelcomeActivity welcome = opened(main, WelcomeActivity.class);
        type(welcome, R.id.et_phone, number);
        tap(welcome, R.id.iv_next);
        // Peeking leaves the recorded intent in place, so the caller's `opened` can still take it.
        runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    /** Types the SMS code the server sent and the password, taps next; the screen closes logged in. */
    private void codeAndPassword(RegisterRestPwdActivity screen, String mobile, String password, String done)
            throws InterruptedException {
        type(screen, R.id.et_code, server.lastSmsCode(mobile));
        type(screen, R.id.et_password, password);
        // Checks that, with a code and password typed, the next button shows its enabled picture
        // before it is tapped.
        assertEquals(R.drawable.ic_login_login, nextPicture(screen)); // enabled looks enabled
        tap(screen, R.id.iv_next);
        // Waits for the toast given as `done`. The 1600 ms idle then lets the screen's delayed
        // finish run.
        runUntil(() -> done.equals(toast()));
        idle(1600);
        assertTrue(screen.isFinishing());
        assertLoggedIn(mobile);
    }

    private void assertLoggedIn(String mobile) {
        assertEquals(mobile, UserPrefs.getMobile());
        assertTrue(UserPrefs.getUserId() > 0);
        assertEquals(UserPrefs.getUserName(), text(main, R.id.tv_drawer_name));
    }

    @Test
    public void phoneEntryFormatsTheNumberAndItsStatusPicksTheNextScreen() throws Exception {
        main.findViewById(R.id.ll_drawer_user).performClick();
        WelcomeActivity welcome = opened(main, WelcomeActivity.class);
        // The agreement link opens a web screen whose page must be served by the test server.
        tap(welcome, R.id.tv_agreement);
        WebActivity agreement = opened(welcome, WebActivity.class);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.origin() + "/"));
        type(welcome, R.id.et_phone, "12345678901");
        // Eleven digits are shown in groups of three, four and four, separated by spaces. This
        // number is then rejected with a toast, and no screen opens.
        assertEquals("123 4567 8901", text(welcome, R.id.et_phone));
        tap(welcome, R.id.iv_next);
        assertEquals("请输入正确的手机号码", toast());

        // A new number: the server sends a code and registration opens.
        Thread.sleep(1001); // the next button ignores taps within a second
        type(welcome, R.id.et_phone, MOBILE);
        assertEquals("138 1234 5678", text(welcome, R.id.et_phone));
        tap(welcome, R.id.iv_next);
        runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        RegisterRestPwdActivity register = opened(welcome, RegisterRestPwdActivity.class);
        assertEquals(register.getString(R.string.phone_login), text(register, R.id.tv_title));
        // The new number's SMS code is four characters long.
        assertEquals(4, server.lastSmsCode(MOBILE).length());

        // Known without a password: a code is sent and the password is set.
        call("/getStatusByMobile", "mobile=13900000002");
        call("/updateUserInfo", "mobile=13900000002&nickname=Tom");
        RegisterRestPwdActivity set = opened(enterPhone("13900000002"), RegisterRestPwdActivity.class);
        assertEquals(set.getString(R.string.set_password), text(set, R.id.tv_title));
        assertNotNull(server.lastSmsCode("13900000002"));

        // With a password: straight to log in.
        registerOnServer("13900000003", "secret1");
        LoginActivity login = opened(enterPhone("13900000003"), LoginActivity.class);
        assertTrue(text(login, R.id.tv_phone_notice).contains("13900000003"));
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        RegisterRestPwdActivity register = opened(enterPhone(MOBILE), RegisterRestPwdActivity.class);
        // A wrong code: the server's message.
        type(register, R.id.et_code, "1234".equals(server.lastSmsCode(MOBILE)) ? "4321" : "1234");
        type(register, R.id.et_password, "secret1");
        tap(register, R.id.iv_next);
        runUntil(() -> "验证码错误".equals(toast()));
        Thread.sleep(1001); // the next button ignores taps within a second
        codeAndPassword(register, MOBILE, "secret1", "注册成功");
        assertTrue(serverLogin(MOBILE, "secret1"));
    }

    @Test
    public void setAFirstPasswordWithTheSmsCode() throws Exception {
        call("/getStatusByMobile", "mobile=" + MOBILE);
        call("/updateUserInfo", "mobile=" + MOBILE + "&nickname=Tom");
        RegisterRestPwdActivity set = opened(enterPhone(MOBILE), RegisterRestPwdActivity.class);
        codeAndPassword(set, MOBILE, "secret1", "修改密码成功");
        assertEquals("Tom", text(main, R.id.tv_drawer_name));
        assertTrue(serverLogin(MOBILE, "secret1"));
    }

    @Test
    public void logInWithThePasswordAWrongOneGetsTheServersMessage() throws Exception {
        registerOnServer(MOBILE, "secret1");
        LoginActivity login = opened(enterPhone(MOBILE), LoginActivity.class);
        type(login, R.id.et_password, "wrong");
        // A five-character password leaves the next button showing its disabled picture. The
        // seven-character one below switches it to the enabled picture.
        assertEquals(R.drawable.ic_login_login_disable, nextPicture(login));
        type(login, R.id.et_password, "wrong12");
        assertEquals(R.drawable.ic_login_login, nextPicture(login));
        tap(login, R.id.iv_next);
        runUntil(() -> "手机号或密码错误".equals(toast()));
        Thread.sleep(1001); // the next button ignores taps within a second
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.iv_next);
        // A successful login closes the login screen, so its finishing state is the signal to wait
        // for.
        runUntil(login::isFinishing);
        assertLoggedIn(MOBILE);
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
        registerOnServer(MOBILE, "secret1");
        LoginActivity login = opened(enterPhone(MOBILE), LoginActivity.class);
        // Forgotten password goes through the same code-and-password screen, titled for password
        // retrieval.
        tap(login, R.id.tv_forgot_password);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterRestPwdActivity reset = opened(login, RegisterRestPwdActivity.class);
        assertEquals(reset.getString(R.string.password_retrieval), text(reset, R.id.tv_title));
        codeAndPassword(reset, MOBILE, "secret2", "修改密码成功");
        assertTrue(serverLogin(MOBILE, "secret2"));
    }

    /** Logs in through the drawer with the password of a number registered before. */
    private void logIn(String mobile, String password) throws Exception {
        registerOnServer(mobile, password);
        LoginActivity login = opened(enterPhone(mobile), LoginActivity.class);
        type(login, R.id.et_password, password);
        tap(login, R.id.iv_next);
        runUntil(login::isFinishing);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root itself first, then each child in order. It
        // returns the first match, or null when no view of that type exists.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userInfoSavedWithAClippedAlbumAvatarThenLogOut() throws Exception {
        logIn(MOBILE, "secret1");
        // The phone's album holds one picture, and storage may be read.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/cat.png");
        picture.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The fake media provider answers every query with one row holding the picture's path.
        // `MatrixCursor.addRow` needs one value per column, so the query must ask for exactly one
        // column.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor album = new MatrixCursor(columns);
                album.addRow(new Object[]{picture.getPath()});
                return album;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // With both storage permissions granted, choosing the album goes straight to the folder
        // list instead of the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        main.findViewById(R.id.ll_drawer_user).performClick();
        UserInfoActivity info = opened(main, UserInfoActivity.class);
        type(info, R.id.et_name, "Alice");
        tap(info, R.id.rl_sex);
        // The most recently shown popup is the sex picker. One option is chosen and then
        // confirmed.
        popup().getContentView().findViewById(R.id.tv_sex_woman).performClick();
        popup().getContentView().findViewById(R.id.tv_comfirm).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        tap(info, R.id.rl_age);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date picker sits somewhere inside the dialog's view tree, so it is found by type.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, Calendar.JUNE, 15);
        picker.findViewById(R.id.tv_comfirm).performClick();
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - 1990;
        // The expected age is the year difference, minus one when today falls before 15 June. So
        // on the day before that birthday the age is one less than on the birthday itself. The
        // expected text also includes the star sign for that birthday.
        if (today.get(Calendar.MONTH) < Calendar.JUNE || today.get(Calendar.MONTH) == Calendar.JUNE && today.get(Calendar.DATE) < 15) age--;
        assertEquals(age + "岁 双子座", text(info, R.id.tv_age));

        // Avatar: album → folder → picture → clipped square.
        tap(info, R.id.rl_avatar);
        popup().getContentView().findViewById(R.id.tv_album).performClick();
        PhotoDirActivity folders = opened(info, PhotoDirActivity.class);
        ((ListView) folders.findViewById(R.id.list)).performItemClick(null, 0, 0);
        PhotoDetailActivity pictures = opened(folders, PhotoDetailActivity.class);
        ((GridView) pictures.findViewById(R.id.datalist)).performItemClick(null, 0, 0);
        ClipActivity clip = opened(pictures, ClipActivity.class);
        tap(clip, R.id.tv_comfirm);
        assertTrue(clip.isFinishing());

        tap(info, R.id.tv_save);
        runUntil(info::isFinishing);
        // Logging in straight to the server returns the stored user record, which the test checks
        // for the saved fields.
        String user = call("/login", "mobile=" + MOBILE + "&password=" + Md5Utils.md5("secret1"));
        assertTrue(user, user.contains("\"nickname\":\"Alice\"") && user.contains("\"sex\":2")
                && user.contains("\"age\":" + age) && user.contains("双子座"));
        String avatar = UserPrefs.getAvatar();
        // The uploaded avatar must have a URL on the test server under "/oss/ald-map/", and that
        // same URL must appear in the user record.
        assertTrue(avatar, avatar.startsWith(server.origin() + "/oss/ald-map/") && user.contains(avatar));
        assertEquals("Alice", text(main, R.id.tv_drawer_name));
        ImageView drawerAvatar = (ImageView) main.findViewById(R.id.iv_drawer_avatar);
        // Waits until the drawer's image view is a transition whose second layer was loaded by
        // Glide.
        runUntil(() -> drawerAvatar.getDrawable() instanceof TransitionDrawable // placeholder → picture
                && ((TransitionDrawable) drawerAvatar.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        // Drawn, as on a screen, the drawer finishes opening and its banner moves on every 2 s.
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        int page = main.bannerPager.getCurrentItem();
        // Compares against the page recorded before waiting, so the condition holds only once the
        // banner has moved on from it.
        runUntil(() -> main.drawerOpen && main.bannerPager.getCurrentItem() != page);

        // Renaming keeps the birthday and the avatar.
        main.findViewById(R.id.ll_drawer_user).performClick();
        info = opened(main, UserInfoActivity.class);
        type(info, R.id.et_name, "Alicia");
        tap(info, R.id.tv_save);
        runUntil(() -> "提交成功啦".equals(toast()));
        user = call("/login", "mobile=" + MOBILE + "&password=" + Md5Utils.md5("secret1"));
        // Saving only a new name must leave the age and the avatar URL unchanged on the server.
        assertTrue(user, user.contains("\"nickname\":\"Alicia\"") && user.contains("\"age\":" + age) && user.contains(avatar));

        main.findViewById(R.id.ll_drawer_user).performClick();
        tap(opened(main, UserInfoActivity.class), R.id.btn_exit);
        // Logging out sets the stored user id back to 0, and the drawer header shows the
        // not-logged-in text.
        assertEquals(0L, (long) UserPrefs.getUserId());
        assertEquals(main.getString(R.string.main_not_logged_in), text(main, R.id.tv_drawer_name));
    }

    @Test
    public void refusedStorageForTheAlbumOffersTheSettingsOrSaysItFailed() throws Exception {
        logIn(MOBILE, "secret1");
        main.findViewById(R.id.ll_drawer_user).performClick();
        UserInfoActivity info = opened(main, UserInfoActivity.class);
        // Two rounds: storage is refused both times, and the dialog that follows is first
        // dismissed with its negative button, then accepted with its positive button.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tap(info, R.id.rl_avatar);
            popup().getContentView().findViewById(R.id.tv_album).performClick();
            PermissionShadowActivity ask = opened(info, PermissionShadowActivity.class);
            String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
            // The test answers the permission request itself, with every requested permission
            // denied.
            ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(100);
        }
        // After both rounds, the failure toast and a settings screen must both have been produced.
        assertEquals("申请读写文件存储权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(info).getNextStartedActivity().getAction());
    }
}
