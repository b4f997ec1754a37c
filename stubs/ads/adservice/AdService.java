/*
 * Stand-in for the ad network the SDK hands ad requests to, which is not rebuilt: it "plays" the ad of
 * each position the game asked for and reports it.
 */
package adservice;

import android.app.Activity;

import com.elnorix.videoadvertise.AdVideoCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

    public static void play(Activity activity, String type, String position, AdVideoCallback callback) {
        try {
            callback.onPlaySuccess(0, new JSONObject().put("type", type).put("pos", position).toString());
        } catch (JSONException e) {
            callback.onPlayFail(-1, e.getMessage());
        }
    }
}
