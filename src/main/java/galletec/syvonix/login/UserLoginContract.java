/*
 * Login view callback with the same shape as LoginViewContract: a code and a raw reply.
 */
package galletec.syvonix.login;

import galletec.syvonix.base.BaseView;

public interface UserLoginContract extends BaseView {

    void receiveUserLogin(int code,String result);
}
