package galletec.syvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.syvonix.util.PwdCipher;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.floatingView.FloatingViewManager;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.SdkManager;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;
import standin.KeyStoreStandIn;
import standin.StandInServer;

/** Starts a game activity and the stand-in server the shipped syvonix.cnf points at, and drives the SDK as a player. */
public abstract class SdkTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;
    protected Activity activity;
    protected final List<String> events = new ArrayList<>();

    @Before
    public void resetSdk() throws Exception {
        KeyStoreStandIn.install();
        for (Class<?> type : new Class<?>[]{SDKEntry.class, SdkManager.class, DialogManager.class, FloatingViewManager.class,
                com.elnorix.sdk.SDKEntry.class, com.elnorix.third.sdk.ThirdSDK.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field floatWindows = FloatingViewManager.class.getDeclaredField("windowManager");
        floatWindows.setAccessible(true);
        floatWindows.set(null, null);
        FloatConfig.setController(null);
        SdkConfig.forceUpdate = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The stand-in on port 8787 with the shipped data, plus the given games.properties lines. */
    protected StandInServer startServer(String... extraLines) throws Exception {
        File data = folder.newFolder("data");
        Path shipped = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(shipped.relativize(file).toString());
                if (!Files.exists(copy)) {
                    Files.copy(file, copy);
                }
            }
        }
        String games = new String(Files.readAllBytes(Paths.get("stubs/server/data/games.properties")), StandardCharsets.UTF_8);
        Files.write(new File(data, "games.properties").toPath(), (games + String.join("\n", extraLines) + "\n").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(8787, data);
        server.start();
        return server;
    }

    protected void agreePrivacy() {
        activity.getSharedPreferences("independence_ns_sdk_privacy", 0).edit().putBoolean("agreed", true)
                .putBoolean("independence_ns_sdk_privacy_requested", true).commit();
    }

    protected InitCallback initCallback() {
        return new InitCallback() {
            public void onInitSuccess(int code, String msg) {
                events.add("initSuccess " + code + " " + msg);
            }

            public void onInitFailed(int code, String msg) {
                events.add("initFailed " + code + " " + msg);
            }

            public void onInitError(String msg) {
                events.add("initError " + msg);
            }
        };
    }

    /** Runs the main looper until the condition holds, as the SDK's HTTP answers arrive on it. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The SDK screen on top, as DialogManager keeps them. */
    protected BaseDialog topView() {
        DialogManager manager = DialogManager.getInstance();
        return manager.getDialogViewStackSize() == 0 ? null : manager.getLastDialogView();
    }

    protected void click(BaseDialog view, String idName) {
        click(view.getDialogView(), idName);
    }

    /** Starts the game's SDK against the stand-in with the given game settings and logs in as a game does. */
    protected void initAndLogin(String... gameSettings) throws Exception {
        startServer(gameSettings);
        agreePrivacy();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> SDKEntry.getSdkInstance().initialized);
        events.clear();
        SDKEntry.getSdkInstance().login(activity, loginCallback());
    }

    /** Registers the account the server names, as a first-time player does; returns its name. */
    protected String register() throws Exception {
        RegistView regist = waitForScreen(RegistView.class);
        waitUntil(() -> view(regist, "et_input_account").getText().toString().startsWith("sd"));
        assertEquals(7, view(regist, "reg_pwd_edit").getText().length());
        String name = view(regist, "et_input_account").getText().toString();
        click(regist, "reg_compete_btn");
        waitUntil(() -> SDKEntry.getSdkInstance().logined);
        return name;
    }

    /** Clicks a user center's certification icon: the page it opens is on the configured server and carries the game, channel and player's token. */
    protected String certificationUrl(Activity center, Class<?> page, String path) {
        center.findViewById(ResourceUtil.getId(center, "iv_certification")).performClick();
        Intent certification = shadowOf(center).getNextStartedActivity();
        assertEquals(page.getName(), certification.getComponent().getClassName());
        String url = certification.getStringExtra("url");
        assertTrue(url.startsWith("http://127.0.0.1:8787/" + path + "?param="));
        assertTrue(new String(Base64.decode(url.substring(url.indexOf('=') + 1), 0)).startsWith("1001,1," + SdkConfig.token + ","));
        return url;
    }

    /** The password the login screens keep, read back through PwdCipher: what is stored is not the password itself. */
    protected String savedPassword() {
        String stored = activity.getSharedPreferences("deepsea_self", 0).getString("password", "");
        String password = PwdCipher.open(stored);
        assertNotEquals(stored, password);
        return password;
    }

    /** Changes the password to newpass1 on a user center's modify screen; the new one is kept sealed. */
    protected void modifyPassword(Activity screen) throws Exception {
        for (String[] field : new String[][]{{"et_pwd_input", "1234567"}, {"et_new_pwd_input", "newpass1"}, {"et_confirm_new_pwd_input", "newpass1"}}) {
            ((TextView) screen.findViewById(ResourceUtil.getId(screen, field[0]))).setText(field[1]);
        }
        String before = activity.getSharedPreferences("deepsea_self", 0).getString("password", "");
        screen.findViewById(ResourceUtil.getId(screen, "iv_usercenter_commit")).performClick();
        waitUntil(() -> !before.equals(activity.getSharedPreferences("deepsea_self", 0).getString("password", "")));
        assertEquals("newpass1", savedPassword());
    }

    /** How many observers watch the SMS store, as the code-entry screens register them. */
    protected int smsObservers() {
        return shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms")).size();
    }

    /** The text of a string resource. */
    protected String text(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    protected LoginCallback loginCallback() {
        return new LoginCallback() {
            public void onLoginSuccess(int code, LoginResult result) {
                events.add("loginSuccess " + result.getUid() + " " + result.getToken());
            }

            public void onLoginFailed(int code, String msg) {
                events.add("loginFailed " + code + " " + msg);
            }

            public void onLoginError(String msg) {
                events.add("loginError " + msg);
            }
        };
    }

    protected TextView view(BaseDialog screen, String idName) {
        return (TextView) screen.getDialogView().findViewById(ResourceUtil.getId(activity, idName));
    }

    protected void type(BaseDialog screen, String idName, String text) {
        view(screen, idName).setText(text);
    }

    /** Waits until the SDK screen on top is of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends BaseDialog> T waitForScreen(Class<T> type) throws Exception {
        waitUntil(() -> type.isInstance(topView()));
        return (T) topView();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void click(Dialog dialog, String idName) {
        dialog.findViewById(ResourceUtil.getId(activity, idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message the loading dialog shown last reads now: each request sets its own before it shows. */
    protected String lastLoadingMessage() {
        int id = ResourceUtil.getId(activity, "id_tv_loadingmsg");
        String message = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                message = ((TextView) dialog.findViewById(id)).getText().toString();
            }
        }
        return message;
    }
}
