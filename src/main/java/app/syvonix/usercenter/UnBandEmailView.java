/*
 * Callback receiving the code and message after an email unbinding request.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface UnBandEmailView extends BaseView {

    void receiveUserUnBandEmail(int code, String msg);
}
