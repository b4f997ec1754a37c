// Stand-in for the ShanYan one-key login SDK's OnClickPrivacyListener, which no registry serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.listener;

/** Only stored by the SDK core; no method of it is called in this repository. */
public interface OnClickPrivacyListener {
}
