package app.syvonix.usercenter;

import galletec.syvonix.base.BasePresenter;

/**
 * userCenter -- presenter
 */
public class CancellationResultPresenter extends BasePresenter<ICancellationResultView> {

    public CancellationResultPresenter() {
    }

}
