package galletec.syvonix.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.syvonix.util.SdkConfig;

/**
 * 背景为服务端主色的标题栏
 */
public class ColorRelativeLayout extends RelativeLayout {

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor(SdkConfig.primaryColor));
    }
}
