/*
 * Lets the phone presenter return the reply codes and messages for code requests and bind requests
 * to its dialog.
 */
package galletec.syvonix.certification;

import galletec.syvonix.base.BaseView;

public interface PhoneCertificationViewContract extends BaseView {
    void receiveGetCertificationCode(int status, String msg);

    void receiveReqCertification(int status, String msg);
}
