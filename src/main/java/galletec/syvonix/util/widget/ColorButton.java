package galletec.syvonix.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.syvonix.util.SdkConfig;

/**
 * 使用服务端主色 SdkConfig.primaryColor 的圆角按钮
 */
public class ColorButton extends Button {

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(context, 2.0F), SdkConfig.primaryColor));
    }
}
