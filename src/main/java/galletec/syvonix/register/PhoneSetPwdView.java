/*
 * Callback receiving the code and response text of a phone registration request.
 */
package galletec.syvonix.register;

import galletec.syvonix.base.BaseView;

public interface PhoneSetPwdView extends BaseView {
	void receiveUserPhoneSetPwd(int code, String data);

}
