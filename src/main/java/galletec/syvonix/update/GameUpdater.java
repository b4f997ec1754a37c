package galletec.syvonix.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import app.syvonix.util.LogUtil;

/**
 * 强制更新：下载新包，校验 md5，交给系统安装器
 */
public class GameUpdater {
    private final Activity activity;
    private final UpdateInfo updateInfo;

    public GameUpdater(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    public void updateGame(final UpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = downloadAndInstall();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(success);
                    }
                });
            }
        }).start();
    }

    private boolean downloadAndInstall() {
        PackageInstaller.Session session = null;
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(updateInfo.getUrl()).openConnection();
            PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = installer.openSession(sessionId);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new DigestInputStream(connection.getInputStream(), digest);
            out = session.openWrite("update.apk", 0, -1);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            session.fsync(out);
            out.close();
            in.close();
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            if (!md5.equalsIgnoreCase(updateInfo.getMd5())) {
                LogUtil.e("update md5 mismatch: " + md5);
                session.abandon();
                return false;
            }
            Intent intent = new Intent(activity.getPackageName() + ".updateInstalled").setPackage(activity.getPackageName());
            activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent status) {
                    // 系统要求用户确认安装时，打开安装器的确认界面
                    if (status.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        context.startActivity(((Intent) status.getParcelableExtra(Intent.EXTRA_INTENT)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else if (status.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) != PackageInstaller.STATUS_SUCCESS) {
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(intent.getAction()));
            session.commit(PendingIntent.getBroadcast(activity, sessionId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0).getIntentSender());
            return true;
        } catch (Exception e) {
            LogUtil.e("update failed: " + e.getMessage());
            if (session != null) {
                session.abandon();
            }
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
