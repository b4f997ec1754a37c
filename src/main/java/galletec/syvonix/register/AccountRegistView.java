/*
 * Callbacks delivering result codes and response text for registration and random-account
 * requests.
 */
package galletec.syvonix.register;

import galletec.syvonix.base.BaseView;

public interface AccountRegistView extends BaseView {
	void receiveUserRegist(int code, String data);
	
	void receiveUserGetRandomRegistAccount(int code, String data);
}
