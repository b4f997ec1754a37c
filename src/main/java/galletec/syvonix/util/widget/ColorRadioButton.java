package galletec.syvonix.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.syvonix.util.SdkConfig;

/**
 * 选项卡按钮，文字用服务端主色
 */
public class ColorRadioButton extends RadioButton {

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor(SdkConfig.primaryColor));
    }
}
