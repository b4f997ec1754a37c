// Stand-in for the ShanYan one-key login SDK's AuthPageActionListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

public interface AuthPageActionListener {
    void setAuthPageActionListener(int type, int code, String message);
}
