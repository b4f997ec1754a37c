/*
 * Shows a draggable icon in a window over the activity. A tap either toggles a row of menu items
 * beside the icon or, when FloatConfig's float flag is off, opens UserCenterActivity. After a
 * delay the icon is tucked against the nearest side edge. init builds the icon window and its
 * touch and click listeners, and restores the last position from the activity's preferences. Touch
 * events update windowX and windowY, which updateWindowPosition turns into window coordinates. A
 * Handler runs hideRunnable hideDelay milliseconds after the last interaction to close the menu,
 * switch to a half icon and save the position. The static windowManager marks whether the icon is
 * shown, and removeAllWindow resets it together with the singleton so a later getSdkInstance and
 * init start over.
 */
package galletec.syvonix.floatingView;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import galletec.syvonix.usercenter.activity.UserCenterActivity;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import galletec.syvonix.floatingView.state.FloatConfig;

public class FloatingViewManager {

	/**
	 * Last touch point in raw screen pixels with the status bar height subtracted, or the saved
	 * position; updateWindowPosition subtracts the touch offsets from it to place the window.
	 */
	private float windowY;
	private float windowX;
	/**
	 * Static, so the smaller of the two screen scales is computed by the first init and reused by
	 * every later instance, even after removeAllWindow.
	 */
	private static float scale = 0.0f;
	private SharedPreferences prefs;
	/**
	 * volatile, so the double-checked locking in getSdkInstance never publishes a partly built
	 * instance.
	 */
	private static volatile FloatingViewManager instance = null;
	/**
	 * Milliseconds passed to postDelayed; each press or click cancels the pending hide and a later
	 * step posts it again.
	 */
	private int hideDelay = 4000; //自动回缩的时间
	private Activity activity;
	/**
	 * Static and shared by all instances; non-null means the icon window has been added, which is
	 * what init checks, and removeAllWindow sets it back to null.
	 */
	private static WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;  //float view'swindow params
	private WindowManager.LayoutParams menuLayoutParams;  //menuView's window params
	private LinearLayout menuContainer;
	private ImageView floatIcon;
	private int[] iconLocation = new int[]{0, 0};
	private MenuListView menuView = null;
	/**
	 * Window x of the icon at the last click; whether it is past half the screen width decides
	 * which side the menu opens on.
	 */
	private int lastX;
	private int screenWidth = 0;
	private int scaledSize = 0;
	/**
	 * Finger position inside the icon at ACTION_DOWN, subtracted from windowX and windowY so the
	 * icon does not jump under the finger while dragging; init presets 60 for use before the first
	 * touch.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * Position at ACTION_DOWN in the same coordinates as windowX and windowY; any difference at
	 * move or release marks a drag rather than a tap.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * Cached by getStatusBarHeight; 0 means not read yet, not found, or fullscreen.
	 */
	private int statusBarHeight;
	private int floatDrawable;
	private int halfRightDrawable;
	private int halfLeftDrawable;
	private int pressedDrawable;

	//单例模式
	public static FloatingViewManager getSdkInstance(Activity activity) {
		// The activity argument matters only on the call that creates the instance; later calls
		// return the existing one whatever they pass, until removeAllWindow clears it.
		if (instance == null) {
			synchronized (FloatingViewManager.class) {
				if (instance == null) {
					instance = new FloatingViewManager(activity);
				}
			}
		}

		return instance;
	}

	public FloatingViewManager(Activity activity) {
		this.activity = activity;
	}

	//初始化方法：创建float容器，添加悬浮按钮
	public void init() {
		if (null == windowManager) { //if windowManager is null, that means you did not create floatview
			halfRightDrawable = ResourceUtil.getDrawableId(activity, "independence_ns_user_float_half_right_view");
			halfLeftDrawable = ResourceUtil.getDrawableId(activity, "independence_ns_user_float_half_left_view");
			floatDrawable = ResourceUtil.getDrawableId(activity, "independence_ns_user_float_view");
			pressedDrawable = ResourceUtil.getDrawableId(activity, "independence_ns_user_float_view");
			windowManager = activity.getWindowManager();
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;    //这里是左上角为起点
			floatIcon = new ImageView(activity);
			screenWidth = new ScreenAdapter(activity).screenWidth;
			// Takes the smaller scale: a 1080x1920 screen gives widthScale 1080/480 = 2.25 and
			// heightScale 1920/480 = 4.0, so scale becomes 2.25.
			if (scale == 0.0f) {
				if (new ScreenAdapter(activity).heightScale < new ScreenAdapter(activity).widthScale) {
					scale = new ScreenAdapter(activity).heightScale;
				} else {
					scale = new ScreenAdapter(activity).widthScale;
				}
			}
			scaledSize = (int) (256.0f * scale);
			floatIcon.setImageResource(floatDrawable);
			floatIcon.getLocationOnScreen(iconLocation);
			lastX = layoutParams.x;
			floatIcon.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					// Returning false for down, move and an unmoved release lets the view's own
					// touch handling run too, which is what fires onClick for a tap.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// A new press cancels the pending auto-hide so the icon is not tucked
							// away mid-drag.
							handler.removeCallbacks(hideRunnable);
							floatIcon.setImageResource(pressedDrawable);
							touchOffsetX = event.getX(); //touchOffset是相对控件自身左上角的偏移
							touchOffsetY = event.getY(); //y轴偏移
							downRawX = event.getRawX();
							// The same status bar subtraction is used here and in ACTION_MOVE, so
							// an unmoved finger compares equal at release.
							downRawY = event.getRawY() - getStatusBarHeight();
							windowX = event.getRawX();
							windowY = event.getRawY() - getStatusBarHeight();
							Log.e("test", windowX + "down" + windowY);
							Log.e("SHLog", "yInScreen=" + windowY);
							Log.e("SHLog", "yInView=" + touchOffsetY);
							break;

						case MotionEvent.ACTION_MOVE:
							windowX = event.getRawX();
							windowY = event.getRawY() - getStatusBarHeight();
							// Any movement away from the down point closes an open menu; the
							// window follows the finger but nothing is saved until release.
							if (windowX != downRawX || windowY != downRawY) {
								hideMenu();
							}
							updateWindowPosition(false);
							break;

						case MotionEvent.ACTION_UP:
							handler.postDelayed(hideRunnable, hideDelay);
							if (windowX != downRawX || windowY != downRawY) {
								// Snaps to the nearer side by the last x: with screenWidth 1080
								// the integer half is 540, so 700 becomes 1080 and 400 becomes 0.
								if (windowX > screenWidth / 2) {
									windowX = screenWidth;
								} else {
									windowX = 0;
								}
								//y轴处理
								int minHeight = floatIcon.getHeight() + getStatusBarHeight();
								// Keeps the icon off the top: with icon height 150 and status bar
								// 60, a release above raw y 210 sets windowY to 150, from which
								// updateWindowPosition subtracts touchOffsetY.
								if (event.getRawY() < minHeight) {
									windowY = floatIcon.getHeight();
								}
								updateWindowPosition(true);
								// Consuming the release of a drag keeps the view's own handling
								// from turning it into a click.
								result = true;
							}
							break;
					}
					return result;
				}
			});

			floatIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(FloatConfig.getIsOpenFloat()) {
						handler.removeCallbacks(hideRunnable);
						floatIcon.setImageResource(pressedDrawable);
						floatIcon.getLocationOnScreen(iconLocation);
						LogUtil.i("location-x:" + iconLocation[0] + "--Y:" + iconLocation[1]);
						lastX = layoutParams.x;
						// An icon whose window x is past the middle sits on the right, so the menu
						// opens to its left.
						if (lastX > screenWidth / 2) {
							showLeftMenu();
						} else {
							showRightMenu();
						}
					}
					else {
						Bundle bundle = new Bundle();
						bundle.putString("status","gift");
						Utils.startActivityForResult(activity,UserCenterActivity.class,bundle,0,101);
					}
				}
			});
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			// Activity.getPreferences keeps a file per activity class; without saved values the
			// icon starts at the right edge, halfway down the screen.
			prefs = activity.getPreferences(Context.MODE_PRIVATE);
			windowX = prefs.getFloat("x", (new ScreenAdapter(activity)).screenWidth);
			windowY = prefs.getFloat("y", (new ScreenAdapter(activity)).screenHeight / 2);
			// Defaults used by updateWindowPosition and hideRunnable until a touch records real
			// offsets.
			touchOffsetX = 60;
			touchOffsetY = 60;
			layoutParams.x = (int) windowX;
			layoutParams.y = (int) windowY;
			windowManager.addView(floatIcon, layoutParams);
			// The first tuck happens hideDelay after the icon appears, even with no touch.
			handler.postDelayed(hideRunnable, hideDelay);
		}
	}

	// 显示左侧菜单
	protected void showLeftMenu() {
		// Both menu fields null means no menu is open; otherwise this call closes it, so a second
		// tap toggles the menu off.
		if (menuLayoutParams == null && menuView == null) {
			// menuWmParams is null and menuview is null, means have not initialized
			windowManager = activity.getWindowManager();
			menuLayoutParams = new WindowManager.LayoutParams();
			menuLayoutParams.format = PixelFormat.RGBA_8888;
			menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Puts the menu's left edge so its estimated width, 0.86 icon widths per item, ends
			// one icon width from the right edge: width 1080, icon 150 and 5 items give 1080 - 645
			// - 150 = 285.
			menuLayoutParams.x = (int) (screenWidth-floatIcon.getWidth()* FloatConfig.getUrlList().size()*0.86-floatIcon.getWidth());
			menuLayoutParams.y = layoutParams.y;

			menuLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			menuLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			menuView = new MenuListView(activity, floatIcon.getHeight(), scale, screenWidth, windowManager, menuLayoutParams, MenuListView.Side.LEFT, this);
			menuContainer = new LinearLayout(activity);
			menuContainer.addView(menuView);
			windowManager.addView(menuContainer, menuLayoutParams);
		} else {
			// menuWmParam is not null and menuview is not null, hide the menu
			hideMenu();
		}
		// 开启自动隐藏
		handler.postDelayed(hideRunnable, hideDelay);
	}

	// 显示右侧菜单
	protected void showRightMenu() {
		// Same toggle as showLeftMenu, but the menu's left edge is one icon width from the
		// screen's left edge, beside an icon on the left half.
		if (menuLayoutParams == null && menuView == null) {
			// menuWmParams is null and menuview is null, means have not initialized
			windowManager = activity.getWindowManager();
			menuLayoutParams = new WindowManager.LayoutParams();
			menuLayoutParams.format = PixelFormat.RGBA_8888;
			menuLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			menuLayoutParams.x = floatIcon.getWidth();
			menuLayoutParams.y = layoutParams.y;
			menuLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			menuLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			menuView = new MenuListView(activity, floatIcon.getHeight(), scale, screenWidth, windowManager, menuLayoutParams, MenuListView.Side.RIGHT, this);
			menuContainer = new LinearLayout(activity);
			menuContainer.addView(menuView);
			windowManager.addView(menuContainer, menuLayoutParams);
		} else {
			// menuWmParam is not null and menuview is not null, hide the menu
			hideMenu();
		}
		// 开启自动隐藏
		handler.postDelayed(hideRunnable, hideDelay);
	}

	// 隐藏菜单
	protected void hideMenu() {
		// Does nothing when no menu is open; nulling both fields is what lets the next show call
		// build a fresh menu.
		if (null != windowManager && null != menuView && null != menuLayoutParams) {
			windowManager.removeView(menuContainer);
			menuLayoutParams = null;
			menuView = null;
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the manager; every auto-hide post and
	 * removal goes through this one handler, so removeCallbacks reaches them all.
	 */
	Handler handler = new Handler();

	// 隐藏菜单并收起悬浮按钮
	Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			// Relies on prefs, which init sets before the first post.
			hideMenu();
			SharedPreferences.Editor editor = prefs.edit();
			// The half image follows the side: windowX 1080 on a 1080-wide screen shows
			// halfLeftDrawable, windowX 0 shows halfRightDrawable.
			if (windowX < screenWidth / 2) {
				floatIcon.setImageResource(halfRightDrawable);
			} else {
				floatIcon.setImageResource(halfLeftDrawable);
			}
			// The saved x is snapped to 0 or screenWidth, while the window x is windowX on the
			// right and windowX - touchOffsetX on the left, for example 0 - 60 = -60.
			if (windowX > screenWidth / 2) {
				editor.putFloat("x", screenWidth);
				layoutParams.x = (int) windowX;
			} else {
				editor.putFloat("x", 0);
				layoutParams.x = (int) (windowX - touchOffsetX);
			}
			if (windowManager != null) {
				windowManager.updateViewLayout(floatIcon, layoutParams);
			}
			editor.putFloat("y", windowY);
			// commit writes synchronously, so the position is stored when the runnable returns.
			editor.commit();
		}
	};

	//移除window
	public void removeAllWindow() {
		// Acts only while the icon is shown; clearing the static windowManager and the instance
		// lets a new getSdkInstance(...).init() add the icon again.
		if (null != floatIcon && null != windowManager) {
			hideMenu();
			windowManager.removeView(floatIcon);
			windowManager = null;
			activity = null;
			instance = null;
		}
	}

	//获得手机状态栏高度
	private int getStatusBarHeight() {
		// A found height is cached; its resource id is read by reflection from the platform's
		// internal R.dimen class, and any reflection failure leaves 0.
		if (statusBarHeight == 0) {
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object obj = clazz.newInstance();
				Field field = clazz.getField("status_bar_height");
				int statusBarHeightId = field.getInt(obj);
				statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		// Fullscreen windows get 0, which also clears the cache, so a later call outside
		// fullscreen reads the height again.
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			statusBarHeight = 0;
		}
		Log.e("SHLog", "statusBarHeight=" + statusBarHeight);
		return statusBarHeight;
	}

	//更新参数
	private void updateWindowPosition(boolean isSave) {
		// Subtracting the offsets keeps the grabbed point under the finger: raw (500, 860), status
		// bar 60 and offsets (40, 30) give a window at (460, 770).
		layoutParams.x = (int) (windowX - touchOffsetX);
		layoutParams.y = (int) (windowY - touchOffsetY);
		Log.e("SHLog", "wmParams.y=" + layoutParams.y);
		windowManager.updateViewLayout(floatIcon, layoutParams);
		// Only releases save; x is cut to an int before being stored as a float.
		if (isSave) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat("x", (int) windowX);
			editor.putFloat("y", windowY);
			editor.commit();
		}
	}

}
