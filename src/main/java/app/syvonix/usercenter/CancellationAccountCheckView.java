/*
 * Callback receiving the code and message of the account check made before cancellation.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * 注销账号界面，data
 */
public interface CancellationAccountCheckView extends BaseView {

    void receiveUserCancellationAccountCheck(int code, String msg);
}
