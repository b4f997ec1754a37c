/*
 * Builds the horizontal strip of menu items shown beside the floating icon. The constructor taking
 * an Activity calls buildMenu, which sizes the strip and adds one item per entry in FloatConfig's
 * URL list through addMenuItem. It then scales the whole tree with ViewScaler. Each item opens
 * UserCenterActivity with a status string chosen by the entry's id, plus the entry's url. The
 * other constructors leave the strip empty.
 */
package galletec.syvonix.floatingView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import galletec.syvonix.usercenter.activity.UserCenterActivity;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import galletec.syvonix.floatingView.state.FloatConfig;

public class MenuListView extends LinearLayout {

	//用户信息
	private TextView userInfoIcon;

	//礼包
	private TextView giftIcon;

	//游戏专区
	private TextView zoneIcon;

	//客服信息
	private TextView msgIcon;

	//论坛
	private TextView bbsIcon;
	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuListView(Activity context, int iconHeight, final float scale, float screenWidth, WindowManager windowManager, WindowManager.LayoutParams menuWmParams, Side side, FloatingViewManager floatingViewManager) {
		super(context);
		buildMenu(context, iconHeight, scale, screenWidth, side, menuWmParams);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// postInvalidate asks for a redraw once the animation starts and may be called from any
		// thread.
		postInvalidate();
	}

	private void buildMenu(Activity context, int iconHeight, float scale, float screenWidth, Side side, WindowManager.LayoutParams menuWmParams) {

		// The height is divided by scale because ViewScaler multiplies it back: icon height 150
		// and scale 2.25 give (int) 66.67 = 66, scaled to 148.5 and rounded to 149, close to the
		// icon's own height.
		MenuListView.LayoutParams linLayoutParam = new MenuListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (iconHeight / scale));
		this.setLayoutParams(linLayoutParam);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(ResourceUtil.getDrawableId(context, "independence_ns_radius_rect_btn_white"));
		// One params object is shared by every item; its WRAP_CONTENT sizes and zero margins come
		// out of the scaler unchanged each time a child is scaled.
		LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Items are added in list order, each from the map getJsonData returns for that URL entry.
		for(int i = 0;i<FloatConfig.getUrlList().size();i++){
			addMenuItem(FloatConfig.getJsonData(FloatConfig.getUrlList().get(i)),context,iconLayoutParam);
		}
		// Scaling runs after every item is added so the recursion reaches each item as well as the
		// strip.
		ViewScaler.relayoutViewWithScale(this,scale);
	}
	private void addMenuItem(Map map ,Context context,LinearLayout.LayoutParams iconLayoutParam){
		// The map must hold id and url, since toString is called on them directly; id must parse
		// as an integer, and an id outside 0 to 4 adds no item.
		int id = Integer.valueOf(map.get("id").toString());
		final String url = map.get("url").toString();
		switch (id){
			case 0:
				userInfoIcon = menuItem(context, "independence_ns_float_user_info", "independence_ns_uc_menu_user");
				userInfoIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","usercenter");
						bundle.putString("url",url);
						// The cast holds on this path because buildMenu always passes an Activity.
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				userInfoIcon.setLayoutParams(iconLayoutParam);
				addView(userInfoIcon);
				break;
			case 1:
				giftIcon = menuItem(context, "independence_ns_float_user_gift", "independence_ns_uc_menu_gift");
				giftIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","gift");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				giftIcon.setLayoutParams(iconLayoutParam);
				addView(giftIcon);
				break;
			case 2:
				zoneIcon = menuItem(context, "independence_ns_float_user_zone", "independence_ns_uc_menu_prefecture");
				zoneIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","game");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				zoneIcon.setLayoutParams(iconLayoutParam);
				addView(zoneIcon);
				break;
			case 3:
				msgIcon = menuItem(context, "independence_ns_float_user_msg", "independence_ns_uc_menu_msg");
				msgIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","service");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				msgIcon.setLayoutParams(iconLayoutParam);
				addView(msgIcon);
				break;
			case 4:
				bbsIcon = menuItem(context, "independence_ns_float_user_bbs", "independence_ns_uc_menu_forum");
				bbsIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","bbs");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				bbsIcon.setLayoutParams(iconLayoutParam);
				addView(bbsIcon);
				break;
		}
	}

	//菜单项：写着名字的图形
	private TextView menuItem(Context context, String drawableName, String wordName) {
		// The drawable named by drawableName becomes the background, the string resource wordName
		// the label; size 10 is in scaled pixels, the TextView default unit.
		TextView item = new TextView(context);
		item.setBackgroundResource(ResourceUtil.getDrawableId(context, drawableName));
		item.setText(ResourceUtil.getStringId(context, wordName));
		item.setTextColor(Color.WHITE);
		item.setTextSize(10);
		item.setGravity(Gravity.CENTER);
		return item;
	}

	/**
	 * Which side of the icon the menu opens on; showLeftMenu passes LEFT and showRightMenu passes
	 * RIGHT.
	 */
	public static enum Side {LEFT, RIGHT}
}
