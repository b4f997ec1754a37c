/*
 * Keeps floating view state in static fields with plain getters and setters, so every caller
 * shares the same controller, flags and URL list until a setter replaces them. getJsonData is a
 * separate helper that turns a JSON text into a string map.
 */
package galletec.syvonix.floatingView.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.floatingView.FloatingViewManager;

public class FloatConfig {
	private static FloatingViewManager controller;
	private static int isOnFloat;
	private static boolean isOpenFloat;  //是否开启浮标
	private static List<String> urlList;
	
	public static FloatingViewManager getController() {
		return controller;
	}
	public static void setController(FloatingViewManager controller) {
		FloatConfig.controller = controller;
	}
	public static int getIsOnFloat() {
		return isOnFloat;
	}
	public static void setIsOnFloat(int isOnFloat) {
		FloatConfig.isOnFloat = isOnFloat;
	}
	public static boolean getIsOpenFloat() {
		return isOpenFloat;
	}
	public static void setIsOpenFloat(boolean isOpenFloat) {
		FloatConfig.isOpenFloat = isOpenFloat;
	}
	
	public static List<String> getUrlList() {
		return urlList;
	}
	public static void setUrlList(List<String> urlList) {
		FloatConfig.urlList = urlList;
	}
	
	
	/**
	 * The map gets the keys title, id and url, each set to an empty string when the JSON lacks it.
	 * If the text is not valid JSON, the exception is printed and the map comes back empty.
	 */
	public static Map<String, String> getJsonData(String appInfo) {
		Map<String, String> map = new HashMap<String, String>();

		try {
			JSONObject data = new JSONObject(appInfo);
			String title = data.optString("title");
			String id = data.optString("id");
			String url = data.optString("url");
			map.put("title", title);
			map.put("id", id);
			map.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
