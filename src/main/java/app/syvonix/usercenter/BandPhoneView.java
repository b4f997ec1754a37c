/*
 * Callbacks for two-step phone binding: one for the verification-code request, one for the final
 * bind.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface BandPhoneView extends BaseView {

    void receiveUserBandPhoneGetCode(int code, String msg);

    void receiveUserBandPhone(int code, String msg);
}
