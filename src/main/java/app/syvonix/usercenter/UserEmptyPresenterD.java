package app.syvonix.usercenter;

import galletec.syvonix.base.BasePresenter;

/**
 * userCenter -- presenter
 */
public class UserEmptyPresenterD extends BasePresenter<UserEmptyViewK> {

    public UserEmptyPresenterD() {
    }

}
