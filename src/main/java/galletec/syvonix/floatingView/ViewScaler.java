/*
 * Multiplies the padding, positive sizes and margins of a view and each of its descendants by one
 * scale factor, in place. relayoutViewWithScale scales the view itself first, then recurses into
 * the children it reads from ViewGroup's private mChildren array. scaleSingleView does the
 * arithmetic for each view, rounding with convertFloatToInt. MenuListView calls it once, after all
 * its items are added.
 */
package galletec.syvonix.floatingView;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class ViewScaler {
    public static void relayoutViewWithScale(View v, float cur_scale) //最外层的View，缩放的大小
    {
        // A null view ends the branch, which also covers null slots in the child array; if the
        // reflection fails, only v itself is scaled.
        if (v != null) {
            //先处理本身
            scaleSingleView(v, cur_scale);

            if (v instanceof ViewGroup) {
                //递归处理孩子
                View[] children = null;
                Field field = null;
                try {
                    field = ViewGroup.class.getDeclaredField("mChildren");
                    field.setAccessible(true);
                    children = (View[]) field.get(v);

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                if (children != null) {
                    for (View view : children) {
                        relayoutViewWithScale(view, cur_scale);
                    }
                }
            }
        }
    }

    private static void scaleSingleView(View v, float cur_scale) {
        //手动设置padding
        int paddingLeft, paddingTop, paddingRight, paddingBottom;

        // Positive products below 0.5 are raised to 1 and products from 0.5 up round half up, so a
        // positive padding stays at least 1 pixel: 1 x 0.4 gives 1, and 3 x 1.5 = 4.5 gives 5.
        if (v.getPaddingLeft() * cur_scale > 0 && v.getPaddingLeft() * cur_scale < 0.5) {
            paddingLeft = 1;
        } else {
            paddingLeft = convertFloatToInt(v.getPaddingLeft() * cur_scale);
        }

        if (v.getPaddingTop() * cur_scale > 0 && v.getPaddingTop() * cur_scale < 0.5) {
            paddingTop = 1;
        } else {
            paddingTop = convertFloatToInt(v.getPaddingTop() * cur_scale);
        }

        if (v.getPaddingRight() * cur_scale > 0 && v.getPaddingRight() * cur_scale < 0.5) {
            paddingRight = 1;
        } else {
            paddingRight = convertFloatToInt(v.getPaddingRight() * cur_scale);
        }

        if (v.getPaddingBottom() * cur_scale > 0 && v.getPaddingBottom() * cur_scale < 0.5) {
            paddingBottom = 1;
        } else {
            paddingBottom = convertFloatToInt(v.getPaddingBottom() * cur_scale);
        }


        // All four sides are computed from the current padding before any is set.
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        //手动设置控件大小
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null) {
            // Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative constants and
            // 0 stays 0. The params object is changed in place, without setLayoutParams.
            if (params.width > 0) {
                params.width = convertFloatToInt(params.width * cur_scale);
            }
            if (params.height > 0) {
                params.height = convertFloatToInt(params.height * cur_scale);
            }
            //手动设置margin
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                if (mp.leftMargin * cur_scale > 0 && mp.leftMargin * cur_scale < 0.5) {
                    mp.leftMargin = 1;
                } else {
                    mp.leftMargin = convertFloatToInt(mp.leftMargin * cur_scale);
                }

                if (mp.rightMargin * cur_scale > 0 && mp.rightMargin * cur_scale < 0.5) {
                    mp.rightMargin = 1;
                } else {
                    mp.rightMargin = convertFloatToInt(mp.rightMargin * cur_scale);
                }

                if (mp.topMargin * cur_scale > 0 && mp.topMargin * cur_scale < 0.5) {
                    mp.topMargin = 1;
                } else {
                    mp.topMargin = convertFloatToInt(mp.topMargin * cur_scale);
                }

                if (mp.bottomMargin * cur_scale > 0 && mp.bottomMargin * cur_scale < 0.5) {
                    mp.bottomMargin = 1;
                } else {
                    mp.bottomMargin = convertFloatToInt(mp.bottomMargin * cur_scale);
                }
            }


        }
    }

    //only use in this class
    private static int convertFloatToInt(float input) {
        // Rounds half away from zero through BigDecimal: 2.5 gives 3, 2.4 gives 2, -2.5 gives -3;
        // the callers' check for (0, 0.5) is what lifts small positive products to 1.
        BigDecimal bigDecimal = new BigDecimal(input);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
