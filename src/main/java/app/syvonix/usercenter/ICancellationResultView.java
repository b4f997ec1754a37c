package app.syvonix.usercenter;

import galletec.syvonix.base.BaseView;

/**
 * userCenter -- view
 */
public interface ICancellationResultView extends BaseView {

}
