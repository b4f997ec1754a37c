/*
 * Lets the ID presenter hand the server's status code and message back to its dialog.
 */
package galletec.syvonix.certification;

import galletec.syvonix.base.BaseView;

public interface IdCertificationViewContract extends BaseView {
    void receiveUserReqCertification(int status, String msg);
}
