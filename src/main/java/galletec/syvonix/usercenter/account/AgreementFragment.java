/*
 * Shows an agreement-style text screen with no presenter and the header turned off. Its title and
 * body come from SdkConfig.lbTitle and SdkConfig.lbContent. The single back button swaps in the
 * screen built from the "independence_ns_login_ui_second" layout through FragmentHelper.
 */
package galletec.syvonix.usercenter.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.util.widget.ColorButton;

public class AgreementFragment extends BaseFragment implements View.OnClickListener {

    private ColorButton backButton;
    private TextView titleText;
    private TextView contentText;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed because this screen only shows configured text and navigates
        // back.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_lb_content_dialog");
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        backButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_back"));
        // Passes false to isShowHead, so the base fragment's header is not requested for this
        // screen.
        isShowHead(false);
        backButton.setOnClickListener(this);
        titleText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_lb_title"));
        titleText.setText(SdkConfig.lbTitle);
        contentText = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_lb_content"));
        contentText.setText(SdkConfig.lbContent);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime through ResourceUtil rather than through a
        // generated R class, so the comparison is against the id resolved for "bt_back".
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_back")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        }
    }
}
