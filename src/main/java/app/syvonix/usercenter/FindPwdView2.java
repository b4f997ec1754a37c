/*
 * Callback receiving the server's code and message for a password recovery request.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface FindPwdView2 extends BaseView {

    void receiveUserFindPwd(int code, String msg);

}
