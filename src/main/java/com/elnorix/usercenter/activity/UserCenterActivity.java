/*
 * Shows the SDK's user center: it picks one of five server-supplied page URLs from FloatConfig by
 * a numeric id, shows the page named by the status extra, and lists account actions that open the
 * password, email, phone, certification and custody screens. init runs its steps in a fixed order:
 * read status, fill the URL fields, show the page, bind the views, then ask the presenter for user
 * info. receiveGetUserInfo writes the reply into the shared SdkConfig fields and swaps the bind
 * icons, and onClick later reads SdkConfig.mailBound and phoneBound to choose between the bind and
 * unbind screens. A drop-down PopupWindow opened from the left button switches pages through the
 * same onClick.
 */
package com.elnorix.usercenter.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import galletec.syvonix.floatingView.state.FloatConfig;
import app.syvonix.usercenter.UserInfoPresenter;
import app.syvonix.usercenter.UserInfoView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import app.syvonix.util.ParamEncoder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//用户中心Activity
public class UserCenterActivity extends BaseActivity<UserInfoView, UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    private TextView tv_userId;
    private TextView tv_userName;
    private ImageView iv_modify_pwd;
    private ImageView iv_band_email;
    private ImageView iv_band_phone;
    private ImageView iv_certification;
    private ImageView iv_custody;
    /**
     * Name of the page now shown (usercenter, gift, game, service or bbs), set by showSelectView.
     */
    private String status;
    //用户中心界面
    private String userCenterUrl = "";
    //礼包界面
    private String giftUrl = "";
    //游戏界面
    private String gameUrl = "";
    //客服中心界面
    private String serviceUrl = "";
    //论坛界面
    private String bbsUrl = "";
    //需导航条的悬浮窗
    private PopupWindow popupWindow = null;
    //popupwindow控件
    private Button userBtn;//中心
    private Button msgBtn;//消息
    private Button giftBtn;//礼包
    private Button prefectureBtn;//专区
    private Button forumBtn;//论坛
    //JSON数据
    private Map mapData;

    //获取各服务端返回的Url
    private void getUrlData(List<String> urlList) {
        // Each entry from FloatConfig.getUrlList is turned into a map by FloatConfig.getJsonData,
        // and its id picks the field that takes its url, so an entry with id 1 fills giftUrl. Ids
        // outside 0 to 4 are ignored, and a later entry with the same id overwrites an earlier
        // one. A missing id fails on toString and a non-numeric one in Integer.valueOf, and either
        // throw ends the loop.
        for (int i = 0; i < FloatConfig.getUrlList().size(); i++) {
            mapData = FloatConfig.getJsonData(FloatConfig.getUrlList().get(i));
            int id = Integer.valueOf(mapData.get("id").toString());
            if (id == 0) {
                userCenterUrl = mapData.get("url").toString();
            } else if (id == 1) {
                giftUrl = mapData.get("url").toString();
            } else if (id == 2) {
                gameUrl = mapData.get("url").toString();
            } else if (id == 3) {
                serviceUrl = mapData.get("url").toString();
            } else if (id == 4) {
                bbsUrl = mapData.get("url").toString();
            }
        }

    }

    //初始化用户信息控件
    private void initView() {
        // Each account label joins a localized prefix with SdkConfig.uid or userName as they stand
        // when the screen opens.
        tv_userId = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_id"));
        tv_userName = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_name"));
        tv_userId.setText(getString(ResourceUtil.getStringId(this, "elnorix_player921_text")) + SdkConfig.uid);
        tv_userName.setText(getString(ResourceUtil.getStringId(this, "elnorix_account_text")) + SdkConfig.userName);
        iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this, "iv_modify_pwd"));
        iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));
        iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));
        iv_certification = (ImageView) findViewById(ResourceUtil.getId(this, "iv_certification"));
        iv_custody = (ImageView) findViewById(ResourceUtil.getId(this, "iv_custody"));
        // Every action icon routes to this activity's onClick, which tells them apart by view id.
        iv_modify_pwd.setOnClickListener(this);
        iv_band_email.setOnClickListener(this);
        iv_band_phone.setOnClickListener(this);
        iv_certification.setOnClickListener(this);
        iv_custody.setOnClickListener(this);
    }

    //url为空时隐藏按钮
    private void isShowButton(String url, Button button) {
        if (url.equals("")) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this,"elnorix_user_gift");
    }

    @Override
    protected void init() {
        //获取传递过来的值
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with a status string: null extras fail here, and
        // a null status fails in showSelectView.
        status = bundle.getString("status");
        bundle.getString("url");
        //获取所有的url
        getUrlData(FloatConfig.getUrlList());
        showSelectView(status);
        // Views are bound before the user info request, so iv_band_email and iv_band_phone are set
        // when receiveGetUserInfo runs.
        initView();
        presenter.requestUserInfo(this, SdkConfig.uid);
        getLeftButton().setVisibility(View.INVISIBLE);
        // A click on the left button opens the drop-down of page buttons below it.
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
    }

    //设置界面默认显示页面
    private void showSelectView(String status) {
        // Passes the matching page's URL to baseSetContentView. A status that matches none of the
        // five names leaves the content as it was.
        this.status = status;
        if (status.equals("usercenter")) {
            baseSetContentView(userCenterUrl);
        } else if (status.equals("gift")) {
            baseSetContentView(giftUrl);
        } else if (status.equals("game")) {
            baseSetContentView(gameUrl);
        } else if (status.equals("service")) {
            baseSetContentView(serviceUrl);
        } else if (status.equals("bbs")) {
            baseSetContentView(bbsUrl);
        }
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The chain below then compares the id with
        // each resource id, looked up by name.
        super.onClick(v);
        int id = v.getId();
        if(id == ResourceUtil.getId(this, "iv_modify_pwd"))
        {
            Utils.startActivity(UserCenterActivity.this, UserCenterModifyPwdActivity.class, null);
        }

        else if(id == ResourceUtil.getId(this, "iv_band_email"))
        {
            //如果邮件已绑定,则跳转到解绑界面,否则到绑定界面
            if(SdkConfig.mailBound){
                Utils.startActivity(UserCenterActivity.this, UserCenterUnbandEmailActivity.class, null);
            }else{
                Utils.startActivity(UserCenterActivity.this, UserCenterBandEmailActivity.class,  null);
            }
        }

        else if(id == ResourceUtil.getId(this, "iv_band_phone"))
        {
            //如果手机已绑定,则跳转到解绑界面,否则到绑定界面
            if(SdkConfig.phoneBound){
                Utils.startActivity(UserCenterActivity.this, UserCenterUnbandPhoneActivity.class, null);
            }else{
                Utils.startActivity(UserCenterActivity.this, UserCenterBandPhoneActivity.class,  null);
            }
        }

        else if(id == ResourceUtil.getId(this, "ib_center_close"))
        {
            super.finish();
        }

        else if (id == ResourceUtil.getId(this, "bt_user")) {
            // These ids belong to buttons inside the popup, so showPopupWindow has already built
            // popupWindow when they are clicked. Each one closes the popup before any page switch.
            popupWindow.dismiss();
            showSelectView("usercenter");
        } else if (id == ResourceUtil.getId(this, "bt_msg")) {
            popupWindow.dismiss();
        } else if (id == ResourceUtil.getId(this, "bt_gift")) {
            popupWindow.dismiss();
            showSelectView("gift");
        } else if (id == ResourceUtil.getId(this, "bt_forum")) {
            popupWindow.dismiss();
        } else if (id == ResourceUtil.getId(this, "bt_prefecture")) {
            popupWindow.dismiss();
            // The prefecture button opens the bbs page.
            showSelectView("bbs");
        }

        else if(id == ResourceUtil.getId(this, "iv_certification"))
        {
            Bundle bundle = new Bundle();
            // The address is the server URL plus the realname path, with the param query value
            // made from game id, channel id and token, encoded by ParamEncoder and then Base64.
            // UserCertificationActivity receives it under the url key.
            String url = SdkConfig.serverUrl+"userExt/act_realname?param="+
                    Utils.getBase64(ParamEncoder.getDecodeParams(
                            new String[]{SdkConfig.gameId,SdkConfig.channelId,SdkConfig.token}));
            bundle.putString("url", url);
            Utils.startActivity(UserCenterActivity.this, UserCertificationActivity.class, bundle);
        }

        else if(id == ResourceUtil.getId(this, "iv_custody"))
        {
            Bundle bundle = new Bundle();
            // Custody opens the same web screen with a fixed address instead of a built one.
            String url = "http://wap.example/parent/?hidetop=1";
            bundle.putString("url", url);
            Utils.startActivity(UserCenterActivity.this, UserCertificationActivity.class, bundle);
        }


    }

    //点击下拉
    private void showPopupWindow(View view) {
        // A new view and PopupWindow are built on every call, and the button fields are rebound to
        // the new view each time.
        View popupwindowView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "elnorix_popwindow_view"), null);
        userBtn = (Button) popupwindowView.findViewById(ResourceUtil.getId(this, "bt_user"));
        msgBtn = (Button) popupwindowView.findViewById(ResourceUtil.getId(this, "bt_msg"));
        giftBtn = (Button) popupwindowView.findViewById(ResourceUtil.getId(this, "bt_gift"));
        forumBtn = (Button) popupwindowView.findViewById(ResourceUtil.getId(this, "bt_forum"));
        prefectureBtn = (Button) popupwindowView.findViewById(ResourceUtil.getId(this, "bt_prefecture"));
        userBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        giftBtn.setOnClickListener(this);
        forumBtn.setOnClickListener(this);
        prefectureBtn.setOnClickListener(this);
        // The popup is full width and sized to its content. Being focusable and outside-touchable
        // lets a touch outside it or the back key close it.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupwindowView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets older Android versions dismiss the popup on outside
        // touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Returning false hands every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Anchored under the clicked view, which is the left button.
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void receiveGetUserInfo(int retCode,String jsonInfo){
        // Only a zero code is handled; other codes leave SdkConfig and the icons unchanged.
        if(retCode == 0){
            try {
                final JSONObject json = new JSONObject(jsonInfo);
                // uid and name keep their current values when the reply lacks them. The bind flags
                // default to false, and phone and mail default to an empty string.
                SdkConfig.uid = json.optString("uid", SdkConfig.uid);
                SdkConfig.userName = json.optString("uname", SdkConfig.userName);
                SdkConfig.phoneBound = json.optBoolean("bPhoneBind");
                SdkConfig.mailBound = json.optBoolean("bMailBind");
                SdkConfig.phone = json.optString("phone");
                SdkConfig.mail = json.optString("mail");

                //修改邮件绑定照片
                if(SdkConfig.mailBound)
                {
                    // A bound address shows the unbind icon and an unbound one shows the bind
                    // icon, matching the screen onClick opens.
                    iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(
                            getApplicationContext(),"elnorix_unband_email"));
                }
                else
                {
                    iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(
                            getApplicationContext(),"elnorix_user_band_email"));
                }
                //修改电话绑定照片
                if(SdkConfig.phoneBound)
                {
                    iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(
                            getApplicationContext(),"elnorix_unband_phone"));
                }else
                {
                    iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(
                            getApplicationContext(),"elnorix_user_band_phone"));
                }

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, since the opt getters do not, so
                // bad JSON leaves SdkConfig untouched.
                e.printStackTrace();
            }
        }
    }

}
