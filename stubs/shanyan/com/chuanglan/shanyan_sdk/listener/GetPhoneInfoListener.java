// Stand-in for the ShanYan one-key login SDK's GetPhoneInfoListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
