package com.elnorix.usercenter;

import com.elnorix.base.BaseView;

public interface UserInfoView extends BaseView {
    void receiveGetUserInfo(int resultCode, String resultStr);
}
