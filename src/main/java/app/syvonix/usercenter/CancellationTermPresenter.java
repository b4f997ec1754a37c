package app.syvonix.usercenter;

import galletec.syvonix.base.BasePresenter;

/**
 * userCenter -- presenter
 */
public class CancellationTermPresenter extends BasePresenter<ICancellationTermView> {

    public CancellationTermPresenter() {
    }

}
