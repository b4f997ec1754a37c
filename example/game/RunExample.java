package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.sdk.SDKEntry;
import standin.KeyStoreStandIn;
import standin.StandInServer;

/**
 * Starts the example games under Robolectric against the stand-in server, as a player does:
 * the privacy dialog shows, the player agrees, the SDK initialises, the player registers and is
 * logged in. Every SDK callback is printed, and each screen is saved as a PNG under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    @Test
    public void run() throws Exception {
        KeyStoreStandIn.install();
        StandInServer server = new StandInServer(8787, new File("stubs/server/data"));
        server.start();
        try {
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            screenshot(privacy.getWindow().getDecorView(), "1-privacy");
            privacy.findViewById(ResourceUtil.getId(game, "btn_privacy_confirm")).performClick();
            waitFor(() -> SDKEntry.getSdkInstance().initialized);
            screenshot(game.getWindow().getDecorView(), "2-game");

            ((ExampleGameActivity) game).login();
            Dialog register = ShadowDialog.getLatestDialog();
            TextView account = (TextView) register.findViewById(ResourceUtil.getId(game, "et_input_account"));
            waitFor(() -> account.getText().length() > 0);
            screenshot(register.getWindow().getDecorView(), "3-register");
            register.findViewById(ResourceUtil.getId(game, "reg_compete_btn")).performClick();
            waitFor(() -> SDKEntry.getSdkInstance().logined);
        } finally {
            server.stop();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void screenshot(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/example/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] screen saved: " + file);
    }
}
