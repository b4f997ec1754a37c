package galletec.syvonix.util.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ButtonDrawables {

    /**
     * 圆角纯色按钮背景
     */
    public static Drawable generateButtonShape(int radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
