/*
 * Shows one of several web-backed sections next to icons for account settings. init reads the
 * wanted section from the intent's status extra, fills the per-section URLs from FloatConfig,
 * shows that section, wires the icons and asks the presenter for the user's info.
 * receiveGetUserInfo stores the reply in SdkConfig and swaps the email and phone artwork, and the
 * bound flags it writes decide on later clicks whether the bind or the unbind screen opens. The
 * left button's listener opens a dropdown whose buttons switch sections through the same onClick.
 */
package galletec.syvonix.usercenter.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseActivity;
import galletec.syvonix.floatingView.state.FloatConfig;
import app.syvonix.usercenter.UserInfoPresenter;
import app.syvonix.usercenter.UserInfoView;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;

public class UserCenterActivity extends BaseActivity<UserInfoView, UserInfoPresenter> implements
		View.OnClickListener, UserInfoView{
	private String status;

	/**
	 * Each URL starts empty and is filled by loadUrls from the entry whose id is 0 to 4; a section
	 * with no entry keeps the empty string.
	 */
	private String usercenterUrl = "";
	private String giftUrl = "";
	private String gameUrl = "";
	private String serviceUrl = "";
	private String bbsUrl = "";
	private Map urlData;
	private Button userButton;
	private Button msgButton;
	private Button giftButton;
	private Button forumButton;
	private Button prefectureButton;

	private ImageView emailIcon,phoneIcon;
	
	/**
	 * Null until showPopupWindow runs; each open replaces it with a new window, and the dropdown
	 * branches in onClick dismiss whichever one is current.
	 */
	private PopupWindow popupWindow = null;
	
	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(this, "independence_ns_user_gift");
	}

	@Override
	protected UserInfoPresenter createPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	protected void init() {
		Bundle extras = getIntent().getExtras();
		// The extras must exist and hold status, otherwise this line or switchTab throws on null.
		status = extras.getString("status");
		extras.getString("url");
		// URLs are loaded before switchTab because it reads them.
		loadUrls(FloatConfig.getUrlList());
		switchTab(status);
		emailIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));
		phoneIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));
		for (String icon : new String[]{"iv_modify_pwd", "iv_band_email", "iv_band_phone", "iv_certification", "iv_custody"}) {
			findViewById(ResourceUtil.getId(this, icon)).setOnClickListener(this);
		}
		presenter.requestUserInfo(this, SdkConfig.uid);
		getLeftButton().setVisibility(View.INVISIBLE);
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);				
			}
		});
		
		
		
	}

	// 加载url
	private void loadUrls(List<String> urls) {
		// Each list entry is parsed by FloatConfig.getJsonData into a map whose id picks the
		// field, so an entry with id 2 fills gameUrl, ids outside 0 to 4 are skipped, and a later
		// entry with the same id overwrites an earlier one; a missing or non-numeric id throws.
		for (int i = 0; i < FloatConfig.getUrlList().size(); i++) {
			urlData = FloatConfig.getJsonData(FloatConfig.getUrlList().get(i));
			int urlId = Integer.valueOf(urlData.get("id").toString());
			if (urlId == 0) {
				usercenterUrl = urlData.get("url").toString();
			}else if(urlId == 1){
				giftUrl = urlData.get("url").toString();
			}else if(urlId == 2){
				gameUrl = urlData.get("url").toString();
			}else if(urlId == 3){
				serviceUrl = urlData.get("url").toString();
			}else if(urlId == 4){
				bbsUrl = urlData.get("url").toString();
			}
		}
	}

	private void switchTab(String status) {
		this.status = status;
		// An unknown status is still recorded in status but leaves the content unchanged.
		if (status.equals("usercenter")) {
			baseSetContentView(usercenterUrl);
		}else if(status.equals("gift")){
			baseSetContentView(giftUrl);
		}else if(status.equals("game")){
			baseSetContentView(gameUrl);
		}else if(status.equals("service")){
			baseSetContentView(serviceUrl);
		}else if(status.equals("bbs")){
			baseSetContentView(bbsUrl);
		}
	}

	// 获取用户信息视图层回调
	@Override
	public void receiveGetUserInfo(int result, String data) {
		try {
			// Only a zero result is applied; any other code is dropped without feedback.
			if (result == 0) {
				JSONObject object = new JSONObject(data);
				// uid and uname fall back to the current SdkConfig values when absent, while the
				// bound flags default to false and phone and mail to empty strings.
				SdkConfig.uid = object.optString("uid",
						SdkConfig.uid);
				SdkConfig.userName = object.optString(
						"uname", SdkConfig.userName);

				SdkConfig.phoneBound = object.optBoolean("bPhoneBind");
				SdkConfig.mailBound = object.optBoolean("bMailBind");
				SdkConfig.phone = object.optString("phone");
				SdkConfig.mail= object.optString("mail");
				// A bound address gets the unbind artwork and an unbound one the bind artwork,
				// matching the screen a click will open.
				if(SdkConfig.mailBound){
					emailIcon.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "independence_ns_unband_email"));
				}else{
					emailIcon.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "independence_ns_user_band_email"));
				}
				if(SdkConfig.phoneBound){
					phoneIcon.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "independence_ns_unband_phone"));
				}else{
					phoneIcon.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "independence_ns_user_band_phone"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		// Passes the click to the base class before dispatching by id here.
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getId(this, "iv_modify_pwd")) {
			Utils.startActivity(this, UserCenterModifyPwdActivity.class, null);
		} else if (id == ResourceUtil.getId(this, "iv_band_email")){
			// The choice follows the flag receiveGetUserInfo stores, or whatever SdkConfig held
			// before a reply arrived.
			if(SdkConfig.mailBound){
				Utils.startActivity(this, UserCenterUnbandEmailActivity.class, null);
			}else{
				Utils.startActivity(this, UserCenterBandEmailActivity.class, null);
			}
		}else if(id == ResourceUtil.getId(this, "iv_band_phone")){
			if(SdkConfig.phoneBound){
				Utils.startActivity(this, UserCenterUnbandPhoneActivity.class, null);
			}else{
				Utils.startActivity(this, UserCenterBandPhoneActivity.class, null);
			}
		}else if (id == ResourceUtil.getId(this, "ib_center_close")) {
			super.finish();
		}else if(id == ResourceUtil.getId(this, "bt_user")){
			// Dropdown buttons close the window before acting; the message and forum buttons do
			// nothing else.
			popupWindow.dismiss();
			switchTab("usercenter");
		}else if(id == ResourceUtil.getId(this, "bt_msg")){
			popupWindow.dismiss();
		}else if(id == ResourceUtil.getId(this, "bt_gift")){
			popupWindow.dismiss();
			switchTab("gift");
		}else if(id == ResourceUtil.getId(this, "bt_forum")){
			popupWindow.dismiss();
		}else if(id == ResourceUtil.getId(this, "bt_prefecture")){
			popupWindow.dismiss();
			switchTab("bbs");
		}else if(id == ResourceUtil.getId(this, "iv_certification")){
			Bundle bundle = new Bundle();
			
			// The game id, channel id and token go, in that order, through ParamEncoder and then
			// Base64, and the result becomes the param query value of the real-name page.
			String param = Utils.getBase64(ParamEncoder.getDecodeParams(new String[]{SdkConfig.gameId,SdkConfig.channelId,SdkConfig.token}));
			
			bundle.putString("url",
					SdkConfig.serverUrl+"userExt/realname?param="+param+"");
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
		}else if(id == ResourceUtil.getId(this,"iv_custody")){
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://portal.example/parent/?hidetop=1");
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
		}
	}
	
	private void showPopupWindow(View parent) {
		View view = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "independence_ns_popwindow_view"), null);
		userButton = (Button)view.findViewById(ResourceUtil.getId(this, "bt_user"));
		msgButton = (Button)view.findViewById(ResourceUtil.getId(this, "bt_msg"));
		giftButton = (Button)view.findViewById(ResourceUtil.getId(this, "bt_gift"));
		forumButton = (Button)view.findViewById(ResourceUtil.getId(this, "bt_forum"));
		prefectureButton = (Button)view.findViewById(ResourceUtil.getId(this, "bt_prefecture"));
		userButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		forumButton.setOnClickListener(this);
		prefectureButton.setOnClickListener(this);
		// A fresh window is built on every open, so the button fields always point at the latest
		// dropdown.
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		// 设置弹框的宽度为整个布局的宽度
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹框的高度为包裹内容
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable set together with outside-touch lets a tap outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Anchored below the clicked view at full width.
		popupWindow.showAsDropDown(parent);
	}
}
