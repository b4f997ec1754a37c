/*
 * EditText for the real name. Its input connection refuses committed text unless the text is made
 * up entirely of CJK characters, and shows a hint toast instead. Each call to
 * onCreateInputConnection wraps the new connection from the keyboard, so the check applies to
 * whichever keyboard is attached.
 */
package galletec.syvonix.certification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;

public class LimitEditText extends EditText {
    private Context context;

    public LimitEditText(Context context) {
        super(context);
        this.context = context;
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection con = super.onCreateInputConnection(outAttrs);
        // The wrapper is built as non-mutable, so its target connection is fixed once it is
        // constructed.
        return new RealNameInputConnection(con, false);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    class RealNameInputConnection extends InputConnectionWrapper implements InputConnection {

        public RealNameInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // only CJK characters are accepted for the real name
            if (!text.toString().matches("[\u4e00-\u9fa5]+")){
                ToastUtil2.show(context,context.getString(ResourceUtil.getStringId(context,"independence_ns_input_realname_tip")));
               return false;
            }
            return super.commitText(text, newCursorPosition);
        }

        /**
         * Only commitText is checked in this wrapper; key events and selection changes reach the
         * target unchanged.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }

    }
}
