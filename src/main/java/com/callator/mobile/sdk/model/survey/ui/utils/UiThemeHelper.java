package com.callator.mobile.sdk.model.survey.ui.utils;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.Locale;

/**
 * Reads a theme's colours, sizes and alignments.
 */
public class UiThemeHelper {

    /** "#rrggbb" (or "#aarrggbb") as a colour. */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    /** "12dp", "12sp", "12px" or "12" (pixels) in whole pixels. */
    public static int getPixelDimension(String dimension, DisplayMetrics metrics) {
        String value = dimension.trim().toLowerCase(Locale.US);
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (value.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        } else if (value.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        }
        if (value.endsWith("dp") || value.endsWith("sp") || value.endsWith("px")) {
            value = value.substring(0, value.length() - 2).trim();
        }
        return Math.round(TypedValue.applyDimension(unit, Float.parseFloat(value), metrics));
    }

    /** left, center or right as a gravity; anything else is left. */
    public static int getGravityValue(String alignment) {
        switch (alignment.toLowerCase(Locale.US)) {
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.END | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.START | Gravity.CENTER_VERTICAL;
        }
    }
}
