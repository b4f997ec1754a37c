package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface UserInfoView extends BaseView {

    void receiveGetUserInfo(int code, String msg);
}
