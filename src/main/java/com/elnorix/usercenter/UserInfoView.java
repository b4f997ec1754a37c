/*
 * Declares one callback that delivers a user-info result code and string.
 */
package com.elnorix.usercenter;

import galletec.syvonix.base.BaseView;

public interface UserInfoView extends BaseView {
    void receiveGetUserInfo(int resultCode, String resultStr);
}
