/*
 * Callbacks for two-step phone unbinding: the code request result, then the unbind result.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface UnBandPhoneView extends BaseView {

    void receiveUserUnBandPhoneGetCode(int code, String msg);

    void receiveUserUnBandPhone(int code, String msg);
}
