/*
 * Rescales a view tree designed against a 480-pixel reference so it fits the current screen. The
 * constructor reads the display metrics once and derives the scale factors. resetViewWithScale
 * walks the tree depth-first, calling applyScale on each view before its children, and applyScale
 * rounds each scaled value through convertFloatToInt.
 */
package com.elnorix.redPacket;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class DisplayScaler {

	/**
	 * This is screenWidth divided by 480, so a 1080-pixel-wide screen gives 2.25; applyScale
	 * multiplies every padding, margin, width and height by this one factor.
	 */
	public float widthScale; 
	public float heightScale;
	
	//缩放以480为基准
	public int screenWidth;
	public int screenHeight;
	
	private DisplayMetrics metrics;
	
	private boolean scaled = false; 
	
	public DisplayScaler(Activity context){
		initScale(context);
	}
	
	private void initScale(Activity context){
		metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		heightScale = (float)screenHeight/(float)480;
		widthScale = (float)screenWidth/(float) 480;
	}
	
	/**
	 * Rounds half up, except that any value strictly between 0 and 1 returns 1, so a tiny positive
	 * size never collapses to 0; e.g. 0.3 gives 1, 2.5 gives 3 and 0 gives 0.
	 */
	public int convertFloatToInt(float value){
		BigDecimal bdCalc = new BigDecimal(value);
		if(value>0 && value<1){
			return 1;
		}
		return bdCalc.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	/**
	 * Each call multiplies the current values again, so a given tree should be passed only once; a
	 * second pass over the same tree scales its sizes twice.
	 */
	public void resetViewWithScale(View v) {
		if(v ==  null){
			return;
		}
		if (scaled == false) {
			scaled = true;			
		}

		applyScale(v);
		// 如果是ViewGroup类型,则取出它的子View分别进行操作
		if (v instanceof ViewGroup) {
			View[] mChildren = null;
			try {
				// Reads ViewGroup's private child array by reflection. If the field cannot be
				// found or read, the exception is printed and only v itself is scaled. Null slots
				// in the array end at the null check at the top of this method.
				Field mChildrenField = ViewGroup.class.getDeclaredField("mChildren");
				mChildrenField.setAccessible(true);
				mChildren = (View[]) mChildrenField.get(v);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (mChildren != null) {
				for (int i = 0, length = mChildren.length; i < length; ++i) {
					resetViewWithScale(mChildren[i]);
				}
			}
			
		}
	}

	private void applyScale(View v) {
		//设置padding
		v.setPadding(v.getPaddingLeft()*widthScale>0&&v.getPaddingLeft()*widthScale<0.5?1 : convertFloatToInt(v.getPaddingLeft() * widthScale), 
				v.getPaddingTop()*widthScale>0&&v.getPaddingTop()*widthScale<0.5?1 : convertFloatToInt(v.getPaddingTop() * widthScale), 
				v.getPaddingRight()*widthScale>0&&v.getPaddingRight()*widthScale<0.5?1 : convertFloatToInt(v.getPaddingRight() * widthScale),
				v.getPaddingBottom()*widthScale>0&&v.getPaddingBottom()*widthScale<0.5?1 : convertFloatToInt(v.getPaddingBottom() * widthScale));

		//设置高宽
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		if(layoutParams == null){
			return;
		}
		// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative
		// constants, stay as they are; e.g. width 101 at scale 1.5 gives 151.5, rounded to 152.
		// The params object is changed in place.
		if (layoutParams.width > 0) {
			layoutParams.width = convertFloatToInt(layoutParams.width * widthScale);
		}
		if (layoutParams.height > 0) {
			layoutParams.height = convertFloatToInt(layoutParams.height * widthScale);
		}

		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
			if (marginLayoutParams.leftMargin*widthScale>0 && marginLayoutParams.leftMargin*widthScale<0.5) {
				marginLayoutParams.leftMargin = 1;
			} else {
				marginLayoutParams.leftMargin = convertFloatToInt(marginLayoutParams.leftMargin * widthScale);
			}
			if (marginLayoutParams.rightMargin*widthScale>0 && marginLayoutParams.rightMargin*widthScale<0.5) {
				marginLayoutParams.rightMargin = 1;
			} else {
				marginLayoutParams.rightMargin = convertFloatToInt(marginLayoutParams.rightMargin * widthScale);
			}
			if (marginLayoutParams.topMargin*widthScale>0 && marginLayoutParams.topMargin*widthScale<0.5) {
				marginLayoutParams.topMargin = 1;
			} else {				
				marginLayoutParams.topMargin = convertFloatToInt(marginLayoutParams.topMargin * widthScale);
			}
			if (marginLayoutParams.bottomMargin*widthScale>0 && marginLayoutParams.bottomMargin*widthScale<0.5) {
				marginLayoutParams.bottomMargin = 1;
			} else {				
				marginLayoutParams.bottomMargin = convertFloatToInt(marginLayoutParams.bottomMargin * widthScale);
			}
		}
	}
	
}
