// Stand-in for the ShanYan one-key login SDK's AuthenticationExecuteListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

public interface AuthenticationExecuteListener {
    void authenticationRespond(int code, String result);
}
