/*
 * Callback receiving the code and message of the final account cancellation request.
 */
package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * 注销账号界面，data
 */
public interface CancellationConfirmView extends BaseView {

    void receiveUserCancellationConfirm(int code, String msg);
}
