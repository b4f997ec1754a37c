// Stand-in for the ShanYan one-key login SDK's ActionListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
