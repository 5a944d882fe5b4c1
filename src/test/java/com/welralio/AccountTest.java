package com.welralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welralio.Controller.LoadingActivity;
import com.welralio.Controller.Login.LoginActivity;
import com.welralio.Controller.Login.RegisterRestPwdActivity;
import com.welralio.Controller.Login.WelcomeActivity;
import com.welralio.Util.Md5Utils;
import com.welralio.Util.UserPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String MOBILE = "13812345678";
    private MapServer server;
    private MainActivity main;

    @Before
    public void start() {
        server = MapServer.start();
        System.setProperty("location.fix", "30.2741,120.1551");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(1600);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        idle(500);
        main.getSearchBar().getMenuView().performClick();
        idle(300);
    }

    @After
    public void stop() {
        server.stop();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in 100 ms steps until the condition holds (requests run on real threads). */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The screen that from started last, running. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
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
        assertTrue(view.isEnabled());
        view.performClick();
        idle(100);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A form POST straight to the server: what other devices did before this one. */
    private String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + path).openConnection();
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
        call("/register", "mobile=" + mobile + "&password=" + Md5Utils.md5(password) + "&vcode=" + server.lastSmsCode(mobile));
    }

    private boolean serverLogin(String mobile, String password) throws IOException {
        return call("/login", "mobile=" + mobile + "&password=" + Md5Utils.md5(password)).contains("\"code\":1");
    }

    /** Drawer header (logged out) → phone entry: types the number and taps next. */
    private WelcomeActivity enterPhone(String number) throws InterruptedException {
        main.findViewById(R.id.ll_drawer_user).performClick();
        WelcomeActivity welcome = opened(main, WelcomeActivity.class);
        type(welcome, R.id.et_phone, number);
        tap(welcome, R.id.iv_next);
        runUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    /** Types the SMS code the server sent and the password, taps next; the screen closes logged in. */
    private void codeAndPassword(RegisterRestPwdActivity screen, String mobile, String password, String done)
            throws InterruptedException {
        type(screen, R.id.et_code, server.lastSmsCode(mobile));
        type(screen, R.id.et_password, password);
        tap(screen, R.id.iv_next);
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
        type(welcome, R.id.et_phone, "12345678901");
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
        type(login, R.id.et_password, "wrong12");
        tap(login, R.id.iv_next);
        runUntil(() -> "手机号或密码错误".equals(toast()));
        Thread.sleep(1001); // the next button ignores taps within a second
        type(login, R.id.et_password, "secret1");
        tap(login, R.id.iv_next);
        runUntil(login::isFinishing);
        assertLoggedIn(MOBILE);
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCode() throws Exception {
        registerOnServer(MOBILE, "secret1");
        LoginActivity login = opened(enterPhone(MOBILE), LoginActivity.class);
        tap(login, R.id.tv_forgot_password);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterRestPwdActivity reset = opened(login, RegisterRestPwdActivity.class);
        assertEquals(reset.getString(R.string.password_retrieval), text(reset, R.id.tv_title));
        codeAndPassword(reset, MOBILE, "secret2", "修改密码成功");
        assertTrue(serverLogin(MOBILE, "secret2"));
    }
}
