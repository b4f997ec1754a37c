package galletec.syvonix.sdk;

import android.view.View;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.base.BaseActivity;
import galletec.syvonix.base.BasePresenter;

/**
 * 订单支付页：打开服务端给出的支付页面，关闭时结果为 2（未支付），由 SDKEntry.handleResult 通知游戏
 */
public class PayActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "independence_ns_pay_page");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        setResult(2);
        getTitleView().setText(ResourceUtil.getStringId(this, "independence_ns_pay_title"));
        baseSetContentView(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "ib_center_close")) {
            finish();
        }
    }
}
