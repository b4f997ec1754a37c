package galletec.syvonix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.file.Files;

import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.sdk.SDKEntry;

@RunWith(RobolectricTestRunner.class)
public class GameUpdaterTest extends SdkTestSupport {

    private PackageInstaller installer() {
        return activity.getPackageManager().getPackageInstaller();
    }

    @Test
    public void aForcedUpdateDownloadsThePackageHandsItToTheInstallerAndBlocksLogin() throws Exception {
        startServer("1001.update_package=game-2.apk");
        File packages = new File(folder.getRoot(), "data/packages");
        packages.mkdirs();
        Files.write(new File(packages, "game-2.apk").toPath(), "the new game".getBytes());
        agreePrivacy();

        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> installer().getAllSessions().size() == 1);
        assertTrue(SdkConfig.forceUpdate);
        assertEquals("http://127.0.0.1:8787/packages/game-2.apk", SdkConfig.updateUrl);

        int requests = server.received.size();
        SDKEntry.getSdkInstance().login(activity, null);
        Thread.sleep(200);
        assertEquals(requests, server.received.size());
    }

    @Test
    public void theInstallersConfirmScreenOpensWhenItAsksTheUser() throws Exception {
        startServer();
        UpdateInfo info = new UpdateInfo();
        info.setUrl("http://127.0.0.1:8787/terms/privacy.html");
        byte[] page = Files.readAllBytes(new File("stubs/server/data/terms/privacy.html").toPath());
        info.setMd5(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(page))));
        new GameUpdater(activity, info).updateGame(success -> events.add("update " + success));
        waitUntil(() -> !events.isEmpty());
        assertEquals("[update true]", events.toString());

        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".updateInstalled").setPackage(activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(confirm.getAction(), started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aPackageWhoseMd5DiffersIsNotInstalled() throws Exception {
        startServer();
        UpdateInfo info = new UpdateInfo();
        info.setUrl("http://127.0.0.1:8787/terms/privacy.html");
        info.setMd5("0123456789abcdef0123456789abcdef");
        new GameUpdater(activity, info).updateGame(success -> events.add("update " + success));
        waitUntil(() -> !events.isEmpty());
        assertEquals("[update false]", events.toString());
        assertTrue(installer().getAllSessions().isEmpty());
    }
}
