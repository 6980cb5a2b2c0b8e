/*
 * Converts a dp size to pixels for the current screen, first doubling it on extra-large screens.
 * Those screens are detected by calling Configuration.isLayoutSizeAtLeast through reflection.
 */
package com.alvalix.four;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class Utils {
	

	/**
	 * Example: 24 dp on an xlarge screen becomes 48 dp, and with a display density of 2.0
	 * applyDimension returns 96 pixels.
	 */
	public static float getSizeDp(float sizeInDip , Context context) {
		
		float tapSizeInDip = sizeInDip;
		//check for tablet device and double the default sizeInDp..
		if(isTabletDevice(context)) {
			tapSizeInDip = sizeInDip*2;
		}
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				tapSizeInDip, metrics);
	}

	/**
	 * Returns false below Honeycomb and whenever the reflective lookup or call throws. Only
	 * screens at least SCREENLAYOUT_SIZE_XLARGE count, so smaller tablets also return false.
	 */
	public static boolean isTabletDevice(Context context) {
		boolean tabletSize = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			try {
				Configuration con = context.getResources().getConfiguration();
		        Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
			    tabletSize = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
		        } catch (Exception x) {
		            x.printStackTrace();
		        }
		}
		return tabletSize;
		
	}
}
