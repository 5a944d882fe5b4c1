/*
 * Robolectric tests that drive the account flows through the real screens: registering with an SMS
 * code, logging out and back in, starting the program again, and resetting a password. Before each
 * test a local MapServer starts, the saved login data is cleared, MainActivity opens, and the Mine
 * tab is selected. The server supplies the SMS codes and the published version. The login and
 * settings screens are started for a result, so the helpers build them from the intent that
 * MainActivity recorded and then hand their results back by hand with receiveResult. runUntil
 * pumps the main looper while the tests wait for network replies.
 */
package com.cybetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetia.common.ToolUtil;
import com.cybetia.frame.AppConfig;
import com.cybetia.frame.MainActivity;
import com.cybetia.login.LoginActivity;
import com.cybetia.login.LoginSharedPreference;
import com.cybetia.mine.settings.SettingsActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MapServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /**
     * The one account number used in every test; the server's SMS codes are looked up under it.
     */
    private static final String MOBILE = "13812345678";
    private MapServer server;
    private MainActivity main;

    @Before
    public void start() throws InterruptedException {
        // A fresh server for each test, stopped in stop, so no account carries over from one test
        // to another.
        server = MapServer.start();
        System.setProperty("location.fix", "30.2741,120.1551");
        // A new process on a phone where nobody has logged in yet (intro already seen).
        AppConfig.locatePosition = null;
        LoginSharedPreference prefs = LoginSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.clearData();
        prefs.setNavigationShowed(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main fragment is visible before the Mine tab is tapped.
        runUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_fragment).isVisible(), 5000);
        main.findViewById(R.id.bottombar_mine).performClick();
        // Gives the tab switch 300 ms of looper time before any test looks up mine_fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper in 100 ms steps until the condition holds or ms of real time pass. */
    private static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // The limit is real time, while each step advances the looper clock by 100 ms. A 5000 ms
        // limit with 10 ms sleeps allows up to about 500 steps, or roughly 50 s of looper time.
        // The sleep gives background threads a chance to deliver replies.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private View mine(int id) {
        // Looks the view up anew on each call, so it reflects the Mine fragment as it is now.
        return main.getFragmentManager().findFragmentById(R.id.mine_fragment).getView().findViewById(id);
    }

    private TextView nickname() {
        return (TextView) mine(R.id.nickname);
    }

    /** The activity the Mine page opened for a result, running. */
    private <T extends Activity> T opened(Class<T> type, ShadowActivity.IntentForResult[] started) {
        // Takes the next recorded start from the queue; started[0] keeps its intent so that
        // receiveResult can answer it later.
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started[0]);
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        // The screen is built as a separate activity from the recorded intent; its result reaches
        // main only through receiveResult.
        return Robolectric.buildActivity(type, started[0].intent).setup().get();
    }

    /** A view of the login screen's page with this title. */
    private static View page(Activity login, int title, int id) {
        // The login screen's pages are found by a tag equal to their title text.
        Fragment f = login.getFragmentManager().findFragmentByTag(login.getString(title));
        assertNotNull(f);
        return f.getView().findViewById(id);
    }

    private static void type(Activity login, int title, int id, String text) {
        ((EditText) page(login, title, id)).setText(text);
    }

    private static void tap(Activity login, int title, int id) {
        View v = page(login, title, id);
        // A disabled view would ignore the click without failing, so this makes that visible.
        assertTrue(v.isEnabled());
        v.performClick();
        // Runs the work that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the SMS code on the register / find-password page and types the code the server sent. */
    private void smsCode(Activity login, int title) throws InterruptedException {
        type(login, title, R.id.account, MOBILE);
        tap(login, title, R.id.sms);
        // The code is sent asynchronously, so the test waits until the server has recorded one.
        runUntil(() -> server.lastSmsCode(MOBILE) != null, 5000);
        type(login, title, R.id.code, server.lastSmsCode(MOBILE));
        tap(login, title, R.id.next);
    }

    /** Mine → 登录 → 注册: code, nickname and password; the screen closes logged in. */
    private void register(String nick, String password) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        nickname().performClick();
        LoginActivity login = opened(LoginActivity.class, started);
        tap(login, R.string.mine_login_login, R.id.register);
        smsCode(login, R.string.mine_login_register);
        // The set-password page appears only after the server accepts the code.
        runUntil(() -> login.getFragmentManager().findFragmentByTag(login.getString(R.string.mine_login_set_password)) != null, 5000);
        type(login, R.string.mine_login_set_password, R.id.name, nick);
        type(login, R.string.mine_login_set_password, R.id.password, password);
        // The page starts as its flags do, the password shown; the first tap on the eye hides it.
        EditText field = (EditText) page(login, R.string.mine_login_set_password, R.id.password);
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login, R.string.mine_login_set_password, R.id.mask1);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.string.mine_login_set_password, R.id.password_confirm, password);
        tap(login, R.string.mine_login_set_password, R.id.submit);
        // The login screen closes itself on success; its result code is checked, then passed to
        // main so the Mine page refreshes.
        runUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, null);
    }

    /** Mine → 设置 → 退出登录: the Mine page shows the login button and opens the login screen. */
    private LoginActivity logout(ShadowActivity.IntentForResult[] started) {
        mine(R.id.mine_settings).performClick();
        SettingsActivity settings = opened(SettingsActivity.class, started);
        settings.findViewById(R.id.btn_exit).performClick();
        assertTrue(settings.isFinishing());
        // Settings sends back RESULT_CANCELED, which the Mine page receives.
        shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_CANCELED, null);
        assertEquals("登录", nickname().getText().toString());
        // Reuses the same array, so started[0] now holds the login screen's intent, which login
        // answers later.
        return opened(LoginActivity.class, started);
    }

    private void login(LoginActivity login, String password, ShadowActivity.IntentForResult started)
            throws InterruptedException {
        type(login, R.string.mine_login_login, R.id.account, MOBILE);
        type(login, R.string.mine_login_login, R.id.password, password);
        tap(login, R.string.mine_login_login, R.id.login);
        runUntil(login::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void registerWithSmsCodeLogsInAndMineShowsNickname() throws Exception {
        // Before any login, the nickname field shows the login label.
        assertEquals("登录", nickname().getText().toString());
        register("小杭", "secret1");
        assertEquals("小杭", nickname().getText().toString());
        // The logged-in state is read from the saved preferences, not from the screen.
        assertTrue(LoginSharedPreference.getInstance(main).isLogin());
    }

    @Test
    public void logoutThenWrongPasswordShowsServerMessageThenLogIn() throws Exception {
        register("西湖", "secret1");
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        LoginActivity login = logout(started);
        assertFalse(LoginSharedPreference.getInstance(main).isLogin());

        // Five characters keep the button off; a wrong password gets the server's message.
        type(login, R.string.mine_login_login, R.id.account, MOBILE);
        type(login, R.string.mine_login_login, R.id.password, "secre");
        // Five characters keep the button disabled.
        assertFalse(page(login, R.string.mine_login_login, R.id.login).isEnabled());
        type(login, R.string.mine_login_login, R.id.password, "secret2");
        tap(login, R.string.mine_login_login, R.id.login);
        // Waits for the toast, because the server's reply arrives asynchronously.
        runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the screen open for another try.
        assertFalse(login.isFinishing());

        // started[0] still holds the intent from logout, so the result reaches main.
        login(login, "secret1", started[0]);
        assertEquals("西湖", nickname().getText().toString());
        View head = mine(R.id.header);
        // The logged-in header is expected to be 90 dp wide, converted to pixels for the test
        // device.
        assertEquals(ToolUtil.dp2px(main, 90), head.getLayoutParams().width);
    }

    @Test
    public void nextStartLogsInAgainAndOffersNewVersion() throws Exception {
        register("断桥", "secret1");
        // Publishes version 2 of the package, with a download address on this server.
        server.publish("com.welralio", 2, server.origin() + "/v/com.welralio-2.apk");
        // The program started again: the welcome page logs in with the saved account, then checks the version.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // The update offer appears as a dialog once the version check answers.
        assertEquals("发现新版本，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(LoginSharedPreference.getInstance(main).isLogin());
        // Selects the Mine tab on the new activity before its nickname is read.
        main.findViewById(R.id.bottombar_mine).performClick();
        assertEquals("断桥", nickname().getText().toString());
    }

    @Test
    public void forgotPasswordSetsNewOneForLogin() throws Exception {
        register("钱塘", "secret1");
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        LoginActivity login = logout(started);

        // Opens the find-password page from the login page.
        tap(login, R.string.mine_login_login, R.id.forget);
        smsCode(login, R.string.mine_login_find_password);
        runUntil(() -> login.getFragmentManager().findFragmentByTag(login.getString(R.string.mine_login_reset_password)) != null, 5000);
        type(login, R.string.mine_login_reset_password, R.id.password, "newpass");
        type(login, R.string.mine_login_reset_password, R.id.password_confirm, "newpass");
        tap(login, R.string.mine_login_reset_password, R.id.submit);
        // Back on the login page, which takes the new password.
        runUntil(() -> login.getFragmentManager().getBackStackEntryCount() == 1, 5000);
        // The screen's title reads 登录 again, which shows that the login page is the one displayed.
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
        // Logs in with the new password; the result goes back through the intent recorded at
        // logout.
        login(login, "newpass", started[0]);
        assertEquals("钱塘", nickname().getText().toString());
    }
}
