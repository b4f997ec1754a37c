/*
 * Contract a presenter's view fulfils: supplying a Context and showing progress indicators and
 * toasts.
 */
package galletec.syvonix.base;

import android.content.Context;

public interface BaseView {
    Context getViewContext();

    void showProgressDialog();

    void dismissProgressDialog();

    void showProgressDialog(String progressMsg);

    void showToast(String toast);

    void showToastRes(String toastRes);
}
