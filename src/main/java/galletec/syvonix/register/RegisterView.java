/*
 * Callbacks receiving code and response text for the pin, verify, phone-register and login
 * requests.
 */
package galletec.syvonix.register;

import galletec.syvonix.base.BaseView;

public interface RegisterView extends BaseView {
	void receiveUserGetRegistCode(int code, String data);
	
	void receiveUserPhoneRegist(int code, String data);
	
	void receiveUserPhoneSetPwd(int code, String data);
	
	void receiveUserLogin(int code, String data);
}
