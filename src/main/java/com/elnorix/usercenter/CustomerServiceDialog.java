/*
 * Shows customer-service contact details taken from SdkConfig, each after a fixed label, with a
 * back button that closes the dialog. The service-account line can be tapped: it opens a chat deep
 * link when the required app package is installed, and shows a toast otherwise. No presenter is
 * created, and the logo is hidden when SDKSettings.isShowLogo is false.
 */
package com.elnorix.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.UserInfoPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import com.elnorix.util.SDKSettings;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.DialogHolder;

public class CustomerServiceDialog extends BaseDialog implements View.OnClickListener {
	private TextView phoneText;
	private TextView qqText;
	private TextView wxText;
	private TextView timeText;
	private Button backButton;

	public CustomerServiceDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "elnorix_dialog"));
	}

	 @Override
	 protected int getLayoutId() {
			return ResourceUtil.getLayoutId(getViewContext(), "elnorix_kf_dialog");
		}
	 
	    /**
	     * IDs are resolved by name on each click and compared in turn; clicks on any other view do
	     * nothing.
	     */
	    public void onClick(View v) {
	        int id = v.getId();
	        if (id== ResourceUtil.getId(getViewContext(), "bt_back")) {
	        	dismissDiglogView();
	        } else if (id == ResourceUtil.getId(getViewContext(), "tv_kf_QQ")) {
	        	// Without this package check, startActivity could fail because no activity handles
	        	// the custom URI scheme.
	        	if (Utils.checkApkExist(getViewContext(),"com.tencent.mobileqq")) {
	        		getViewContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+SdkConfig.serviceQQ+"&version=1")));
				}else {
					ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_uninstall_qq")));
				}
	        }
	    }

	@Override
	protected void convertView(DialogHolder holder) {
		phoneText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_phone"));
		// Each row is a label joined to the raw SdkConfig value; a null value would appear as the
		// text "null".
		phoneText.setText("玩家Q 群："+SdkConfig.playerQQGroup);
		qqText =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_QQ"));
		qqText.setText("客服Q Q："+SdkConfig.serviceQQ);
		qqText.setOnClickListener(this);
		wxText =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_WX"));
		wxText.setText("客服微信："+SdkConfig.serviceWeChat);
		timeText =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_time"));
		timeText.setText("服务时间："+SdkConfig.serviceTime);
		backButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "bt_back"));
		backButton.setOnClickListener(this);
		
		if(!SDKSettings.isShowLogo){
			holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
		}
	}

	/**
	 * Returning null means this dialog runs with no presenter.
	 */
	@Override
	protected UserInfoPresenter createPresenter() {
		return null;
	}

}
