/*
 * Reads the display size and derives scale factors against a 480-pixel design width.
 * FloatingViewManager uses screenWidth, screenHeight and the smaller of the two scales.
 * resetViewWithScale can also rescale the padding, positive sizes and margins of a view tree by
 * widthScale, walking the children through ViewGroup's private child array.
 */
package galletec.syvonix.floatingView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.math.BigDecimal;

//通过计算屏幕的宽度来确定view的缩放比例
public class ScreenAdapter {

	private final float designWidth = 480F;
	public float heightScale;
	public float widthScale;
	public int screenWidth;
	public int screenHeight;
	private DisplayMetrics dm;

	private boolean scaled = false; // WHETHER SCALED

	public ScreenAdapter(Activity activity) {
		initMetrics(activity);
	}

	private void initMetrics(Activity activity) {
		dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;//长度
		screenHeight = dm.heightPixels;
		// Both scales divide by the same design width: a 1080x1920 display gives widthScale 2.25
		// and heightScale 4.0.
		heightScale = screenHeight / designWidth;
		widthScale = screenWidth / designWidth;
	}

	public void resetViewWithScale(View v) {
		if (v != null) {
			if (!scaled) scaled = true;
			//先处理本身
			scaleView(v);

			if (v instanceof ViewGroup) {
				//递归处理孩子
				View[] children = null;
				Field field = null;
				try {
					// Reads the child array by reflection; if that fails only v itself is scaled,
					// and null entries in the array end their recursion at the v != null check.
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
						resetViewWithScale(view);
					}
				}
			}
		}
	}

	/**
	 * Any value strictly between 0 and 1 becomes 1 so a small positive size never vanishes; others
	 * round half away from zero: 2.5 gives 3, -2.5 gives -3, 0 stays 0.
	 */
	public int convertFloatToInt(float input) {
		BigDecimal bigDecimal = new BigDecimal(input);
		if (input > 0 && input < 1) {
			return 1;
		} else {
			int result = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			return result;
		}
	}

	private void scaleView(View v) {
		//手动设置padding
		int paddingLeft, paddingTop, paddingRight, paddingBottom;
		//widthscale
		if (v.getPaddingLeft() * widthScale > 0 && v.getPaddingLeft() * widthScale < 0.5) {
			paddingLeft = 1;
		} else {
			paddingLeft = convertFloatToInt(v.getPaddingLeft() * widthScale);
		}

		if (v.getPaddingRight() * widthScale > 0 && v.getPaddingRight() * widthScale < 0.5) {
			paddingRight = 1;
		} else {
			paddingRight = convertFloatToInt(v.getPaddingRight() * widthScale);
		}

		if (v.getPaddingTop() * widthScale > 0 && v.getPaddingTop() * widthScale < 0.5) {
			paddingTop = 1;
		} else {
			paddingTop = convertFloatToInt(v.getPaddingTop() * widthScale);
		}

		if (v.getPaddingBottom() * widthScale > 0 && v.getPaddingBottom() * widthScale < 0.5) {
			paddingBottom = 1;
		} else {
			paddingBottom = convertFloatToInt(v.getPaddingBottom() * widthScale);
		}
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		//手动设置控件大小
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params != null) {
			// Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 are kept; the
			// params object is changed in place.
			if (params.width > 0) {
				params.width = convertFloatToInt(widthScale * params.width);
			}
			if (params.height > 0) {
				params.height = convertFloatToInt(widthScale * params.height);
			}

			//手动设置margin
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
				if (mp.leftMargin * widthScale > 0 && mp.leftMargin * widthScale < 0.5) {
					mp.leftMargin = 1;
				} else {
					mp.leftMargin = convertFloatToInt(mp.leftMargin * widthScale);
				}

				if (mp.rightMargin * widthScale > 0 && mp.rightMargin * widthScale < 0.5) {
					mp.rightMargin = 1;
				} else {
					mp.rightMargin = convertFloatToInt(mp.rightMargin * widthScale);
				}

				if (mp.topMargin * widthScale > 0 && mp.topMargin * widthScale < 0.5) {
					mp.topMargin = 1;
				} else {
					mp.topMargin = convertFloatToInt(mp.topMargin * widthScale);
				}

				if (mp.bottomMargin * widthScale > 0 && mp.bottomMargin * widthScale < 0.5) {
					mp.bottomMargin = 1;
				} else {
					mp.bottomMargin = convertFloatToInt(mp.bottomMargin * widthScale);
				}
			}


		}
	}

}
