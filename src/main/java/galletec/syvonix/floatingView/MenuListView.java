package galletec.syvonix.floatingView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

import galletec.syvonix.usercenter.activity.UserCenterActivity;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import galletec.syvonix.floatingView.state.FloatConfig;

public class MenuListView extends LinearLayout {

	//用户信息
	private ImageView userInfoIcon;

	//礼包
	private ImageView giftIcon;

	//游戏专区
	private ImageView zoneIcon;

	//客服信息
	private ImageView msgIcon;

	//论坛
	private ImageView bbsIcon;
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
		postInvalidate();
	}

	private void buildMenu(Activity context, int iconHeight, float scale, float screenWidth, Side side, WindowManager.LayoutParams menuWmParams) {

		MenuListView.LayoutParams linLayoutParam = new MenuListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (iconHeight / scale));
		this.setLayoutParams(linLayoutParam);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(ResourceUtil.getDrawableId(context, "independence_ns_radius_rect_btn_white"));
		LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for(int i = 0;i<FloatConfig.getUrlList().size();i++){
			addMenuItem(FloatConfig.getJsonData(FloatConfig.getUrlList().get(i)),context,iconLayoutParam);
		}
		ViewScaler.relayoutViewWithScale(this,scale);
	}
	private void addMenuItem(Map map ,Context context,LinearLayout.LayoutParams iconLayoutParam){
		int id = Integer.valueOf(map.get("id").toString());
		final String url = map.get("url").toString();
		switch (id){
			case 0:
				userInfoIcon = new ImageView(context);
				userInfoIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","usercenter");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				userInfoIcon.setImageResource(ResourceUtil.getDrawableId(context, "independence_ns_float_user_info"));
				userInfoIcon.setLayoutParams(iconLayoutParam);
				addView(userInfoIcon);
				break;
			case 1:
				giftIcon = new ImageView(context);
				giftIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","gift");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				giftIcon.setImageResource(ResourceUtil.getDrawableId(context, "independence_ns_float_user_gift"));
				giftIcon.setLayoutParams(iconLayoutParam);
				addView(giftIcon);
				break;
			case 2:
				zoneIcon = new ImageView(context);
				zoneIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","game");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				zoneIcon.setImageResource(ResourceUtil.getDrawableId(context, "independence_ns_float_user_zone"));
				zoneIcon.setLayoutParams(iconLayoutParam);
				addView(zoneIcon);
				break;
			case 3:
				msgIcon = new ImageView(context);
				msgIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","service");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				msgIcon.setImageResource(ResourceUtil.getDrawableId(context, "independence_ns_float_user_msg"));
				msgIcon.setLayoutParams(iconLayoutParam);
				addView(msgIcon);
				break;
			case 4:
				bbsIcon = new ImageView(context);
				bbsIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("status","bbs");
						bundle.putString("url",url);
						Utils.startActivityForResult((Activity)context,UserCenterActivity.class,bundle,0,101);
					}
				});
				bbsIcon.setImageResource(ResourceUtil.getDrawableId(context, "independence_ns_float_user_bbs"));
				bbsIcon.setLayoutParams(iconLayoutParam);
				addView(bbsIcon);
				break;
		}
	}

	public static enum Side {LEFT, RIGHT}
}
