// Stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
