/*
 * Callback receiving the server's code and message for a password change request.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface ModifyPwdView2 extends BaseView {

    void receiveUserModifyPwd(int code, String msg);
}
