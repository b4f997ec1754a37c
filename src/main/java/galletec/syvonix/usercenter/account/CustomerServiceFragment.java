/*
 * Shows support contact details read from SdkConfig: a player group number, a support number, a
 * messenger ID and service hours. The header is hidden and there is no presenter. The enter button
 * returns to the "independence_ns_login_ui_second" layout. Tapping the support number line tries
 * to open a chat in an installed messenger app and shows a toast when the app check fails.
 */
package galletec.syvonix.usercenter.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.util.widget.ColorButton;

/**
 * @Description:客服中心
 */

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {

   private ColorButton enterButton;
    private TextView phoneText;
    private TextView wxText;
    private TextView qqText;
    private TextView timeText;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_kf");
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        enterButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        isShowHead(false);
        enterButton.setOnClickListener(this);
        phoneText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_phone"));
        // Each label is a fixed Chinese prefix joined to the configured value, not a string
        // resource; an empty config value leaves only the prefix.
        phoneText.setText("玩家Q 群："+SdkConfig.playerQQGroup);
        qqText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_QQ"));
        qqText.setText("客服Q Q："+SdkConfig.serviceQQ);
        // Only this line is clickable; the group, messenger-ID and time lines are display-only.
        qqText.setOnClickListener(this);
        wxText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_WX"));
        wxText.setText("客服微信："+SdkConfig.serviceWeChat);
        timeText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_kf_time"));
        timeText.setText("服务时间："+SdkConfig.serviceTime);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        } else if (id == ResourceUtil.getId(getActivity(), "tv_kf_QQ")) {
            // The VIEW intent starts only when Utils.checkApkExist reports that the messenger
            // package is present; otherwise the uninstall toast is shown instead.
            if (Utils.checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                getActivity()
                        .startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+ SdkConfig.serviceQQ+"&version=1")));
            } else {
                ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_uninstall_qq")));
            }

        }
    }
}
