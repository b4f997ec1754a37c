package app.syvonix.usercenter;

import galletec.syvonix.base.BasePresenter;

/**
 * userCenter -- presenter
 */
public class UserEmptyPresenterE extends BasePresenter<UserEmptyViewL> {

    public UserEmptyPresenterE() {
    }

}
