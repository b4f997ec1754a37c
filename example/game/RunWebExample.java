package game;

import static game.RunExample.screenshot;
import static game.RunExample.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.sdk.SDKEntry;
import standin.KeyStoreStandIn;
import standin.StandInServer;

/**
 * Starts the example web game under Robolectric against the stand-in server: its page calls the bridge
 * to init and log in (the player agrees and registers), and what the bridge answers the page is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWebExample {

    @Test
    public void runWebGame() throws Exception {
        KeyStoreStandIn.install();
        StandInServer server = new StandInServer(8787, new File("stubs/server/data"));
        server.start();
        try {
            WebGameActivity game = Robolectric.buildActivity(WebGameActivity.class).setup().get();
            WebView page = (WebView) game.web.getView();
            System.out.println("[example] page: " + shadowOf(page).getLastLoadedUrl());
            Dialog privacy = ShadowDialog.getLatestDialog();
            privacy.findViewById(ResourceUtil.getId(game, "btn_privacy_confirm")).performClick();
            waitFor(() -> SDKEntry.getSdkInstance().initialized);
            game.bridge.a2();
            Dialog register = ShadowDialog.getLatestDialog();
            TextView account = (TextView) register.findViewById(ResourceUtil.getId(game, "et_input_account"));
            waitFor(() -> account.getText().length() > 0);
            register.findViewById(ResourceUtil.getId(game, "reg_compete_btn")).performClick();
            waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
            System.out.println("[example] to the page: " + shadowOf(page).getLastLoadedUrl());
            screenshot(game.getWindow().getDecorView(), "4-web-game");
        } finally {
            server.stop();
        }
    }

}
