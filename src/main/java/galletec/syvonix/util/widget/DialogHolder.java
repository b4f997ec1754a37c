package galletec.syvonix.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * SDK 弹窗的载体：加载布局、查找并缓存控件
 */
public class DialogHolder extends Dialog {
    private final SparseArray<View> views = new SparseArray<View>();

    public interface OnConvertListener {
        void onConvert(Context context, DialogHolder dialog);
    }

    public DialogHolder(Context context) {
        super(context);
    }

    public DialogHolder(Context context, int style) {
        super(context, style);
    }

    public Dialog setDialogView(Context context, int layoutId, OnConvertListener listener) {
        views.clear();
        setContentView(layoutId);
        if (listener != null) {
            listener.onConvert(context, this);
        }
        return this;
    }

    public Dialog showDialogView(Context context, int layoutId, OnConvertListener listener) {
        setDialogView(context, layoutId, listener);
        show();
        return this;
    }

    public void dismissDialogView() {
        if (isShowing()) {
            dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setInVisible(int viewId) {
        getView(viewId).setVisibility(View.INVISIBLE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
