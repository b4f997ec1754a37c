package com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.client.sdk.GameClientSDK;
import com.client.util.GameClientUtil;
import com.client.util.GameRoundDialog;
import com.client.util.ProgressDialogUtils;
import com.client.util.QrCodeShareUtil;
import com.elnorix.usercenter.CancellationResultDialog;
import com.elnorix.usercenter.CustomerServiceDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.sdk.PayActivity;
import galletec.syvonix.sdk.SDKEntry;
import game.WebGameActivity;

/** The web game's calls through GameClientSDK, as the page makes them, and the answers the page gets. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends SdkTestSupport {
    private WebGameActivity game;
    private GameClientSDK bridge;

    private String lastScript() {
        return shadowOf((android.webkit.WebView) bridge.getWeb().getView()).getLastLoadedUrl();
    }

    private Callable<Boolean> scriptStartsWith(String prefix) {
        return () -> lastScript() != null && lastScript().startsWith(prefix);
    }

    /** The page loads, the bridge inits, and the player logs in on the SDK's register screen. */
    private void pageLogsIn(String... gameSettings) throws Exception {
        startServer(gameSettings);
        agreePrivacy();
        game = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        activity = game;
        bridge = GameClientSDK.getIntance();
        waitUntil(() -> SDKEntry.getSdkInstance().initialized);
        bridge.a2();
        register();
        waitUntil(scriptStartsWith("javascript:loginCallback("));
    }

    @Test
    public void initAndLoginAnswerThePageWithUidAndToken() throws Exception {
        pageLogsIn();
        assertTrue(GameClientUtil.GetGameClientPath(game).startsWith("http://127.0.0.1:8787/game/index.html?param="));
        JSONObject login = new JSONObject(lastScript().substring("javascript:loginCallback(".length(), lastScript().length() - 1));
        assertEquals("10001", login.getString("uid"));
        assertEquals(SdkConfig.token, login.getString("token"));
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        pageLogsIn();
        bridge.a4("{\"type\":\"CreateRoleInfo\",\"serverId\":3,\"serverName\":\"三区\",\"roleName\":\"勇者\",\"roleId\":\"r9\","
                + "\"roleLevel\":\"1\",\"hasGold\":\"0\",\"vipLevel\":\"0\"}");
        waitUntil(() -> server.roles.containsKey("10001"));
        bridge.a4("{\"type\":\"RoleUpdateLevel\",\"serverId\":3,\"serverName\":\"三区\",\"roleName\":\"勇者\",\"roleId\":\"r9\","
                + "\"roleLevel\":\"20\",\"hasGold\":\"0\",\"vipLevel\":\"0\"}");
        waitUntil(() -> "3|勇者|20".equals(server.roles.get("10001").get("r9")));
    }

    @Test
    public void payingAndClosingThePayPageAnswersFail() throws Exception {
        pageLogsIn();
        bridge.a5("{\"uid\":\"10001\",\"pay_money\":\"6\",\"product_name\":\"月卡\",\"game_no\":\"G-1\"}");
        ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (page[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        assertEquals(PayActivity.class.getName(), page[0].intent.getComponent().getClassName());
        shadowOf(game).receiveResult(page[0].intent, 2, null);
        waitUntil(scriptStartsWith("javascript:paymentCallback("));
        assertTrue(lastScript().contains("\\\"ret\\\":\\\"fail\\\""));

        bridge.a5("{\"uid\":\"10001\",\"pay_money\":\"-1\"}");
        waitUntil(() -> lastScript().contains("订单金额错误"));
    }

    /** The device's media store as it takes a picture's file path, which Robolectric's own store refuses. */
    public static class MediaStoreOnDevice extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingAnInviteMakesAQrImageAndOtherLinksShareTheDownloadedImage() throws Exception {
        Robolectric.setupContentProvider(MediaStoreOnDevice.class, "media");
        pageLogsIn();
        bridge.a6("{\"title\":\"t\",\"link\":\"http://127.0.0.1:8787/game/index.html?yqm_code=AB12\"}");
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(game).getNextStartedActivity()) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/png", share.getType());
        // the QR code is drawn in the middle of the share picture
        Bitmap qr = QrCodeShareUtil.createQRCodeWithLogo("http://127.0.0.1:8787/game/index.html?yqm_code=AB12", 250, BitmapFactory.decodeStream(game.getAssets().open("elnorix_share_logo.png")));
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Boohee").listFiles()[0]));
        for (int y = 0; y < 250; y++) {
            for (int x = 0; x < 250; x++) {
                assertEquals(qr.getPixel(x, y), picture.getPixel((picture.getWidth() - 250) / 2 + x, (picture.getHeight() - 250) / 2 + y));
            }
        }

        bridge.a6("{\"title\":\"t\",\"link\":\"http://127.0.0.1:8787/game/index.html\",\"imgUrl\":\"http://127.0.0.1:8787/game/share.png\"}");
        waitUntil(() -> (chooser[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
    }

    @Test
    public void logoutExitCustomerServiceAdsAndShopAnswerOrOpenTheirScreens() throws Exception {
        pageLogsIn("1001.kf_qq=800123");
        bridge.a3("{\"appid\":\"wx0000000000example\",\"scope\":\"snsapi_userinfo\",\"state\":\"s\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // no WeChat app on this device: the WeChat SDK refuses the SendAuth request
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));

        // each a10 request is answered once, for its own position; one that asks none fails
        for (String request : new String[]{"{\"type\":\"video\",\"pos\":\"reward-1\"}", "{\"type\":\"banner\",\"pos\":\"bottom-2\"}", "{\"type\":\"video\",\"pos\":\"\"}"}) {
            bridge.a10(request);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> ads = ShadowLog.getLogsForTag("SHLog").stream().map(log -> log.msg).filter(msg -> msg.startsWith("ad回调url = javascript:adCallback(")).collect(Collectors.toList());
        assertEquals(3, ads.size());
        assertTrue(ads.get(0).contains("success") && ads.get(0).contains("reward-1"));
        assertTrue(ads.get(1).contains("success") && ads.get(1).contains("bottom-2"));
        assertTrue(ads.get(2).contains("fail"));
        assertEquals(ads.get(2), "ad回调url = " + lastScript());

        bridge.a9();
        assertTrue(topView() instanceof CustomerServiceDialog);
        bridge.a11("{\"serverId\":3,\"serverName\":\"三区\",\"roleName\":\"勇者\",\"roleId\":\"r9\",\"roleLevel\":\"20\",\"hasGold\":\"0\",\"vipLevel\":\"0\"}");
        Intent shop = shadowOf(game).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8787/pay/shop.html?server_id=3&role_id=r9", shop.getStringExtra("url"));

        bridge.a8();
        assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).isShowing());

        bridge.a7();
        waitUntil(scriptStartsWith("javascript:logoutCallback("));
    }

    @Test
    public void theCancellationResultLogsTheAccountOut() throws Exception {
        pageLogsIn();
        Bundle result = new Bundle();
        result.putString("result", "账号注销成功");
        CancellationResultDialog dialog = new CancellationResultDialog(game, result);
        click(dialog, "confirm_cancellation");
        waitUntil(scriptStartsWith("javascript:logoutCallback("));
    }

    @Test
    public void theSplashAndTheLoadingDialogShow() {
        GameRoundDialog splash = new GameRoundDialog(activity);
        splash.show();
        ImageView image = (ImageView) splash.findViewById(ResourceUtil.getId(activity, "iv_show_bg"));
        assertNotNull(image.getDrawable());
        splash.onSplashStop();
        assertTrue(!splash.isShowing());

        ProgressDialogUtils.show(activity, "加载中");
        Dialog loading = latestDialog();
        assertTrue(loading.isShowing());
        ProgressDialogUtils.dismiss();
        assertTrue(!loading.isShowing());
    }
}
