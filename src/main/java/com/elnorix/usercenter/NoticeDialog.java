/*
 * Shows a notice whose title and body come from SdkConfig.lbTitle and SdkConfig.lbContent, and
 * closes when either the back button or the close icon is tapped. It needs no presenter, so
 * createPresenter returns null.
 */
package com.elnorix.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.base.BasePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.util.widget.DialogHolder;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private Button backButton;

	public NoticeDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "elnorix_dialog"));
	}

	@Override
	protected void convertView(DialogHolder holder) {
		titleText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_lb_title"));
		// A null title or body leaves the TextView empty, because TextView treats null text as
		// empty.
		titleText.setText(SdkConfig.lbTitle);
		contentText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_lb_content"));
		contentText.setText(SdkConfig.lbContent);
		backButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "bt_back"));
		backButton.setOnClickListener(this);
		ImageView iv_close = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
		iv_close.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), "elnorix_lb_content_dialog");
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        // Back and close both dismiss; ids are resolved by name on each click, and any other view
        // id is ignored.
        if (id== ResourceUtil.getId(getViewContext(), "bt_back")) {
        	dismissDiglogView();
        }else if(id== ResourceUtil.getId(getViewContext(), "iv_close")){
        	dismissDiglogView();
        }
	}

}
