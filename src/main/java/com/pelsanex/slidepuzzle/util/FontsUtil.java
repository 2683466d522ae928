/*
 * Applies one of two bundled fonts to text widgets and caches each Typeface in a static field. The
 * first call per font loads it from the app assets using the supplied context, and later calls
 * reuse that instance whatever context they pass. The Button variants behave the same as the
 * TextView ones, because Button is a TextView.
 */
package com.pelsanex.slidepuzzle.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class FontsUtil {

    /**
     * Both fields are null until first use and are never cleared, so each font asset is read at
     * most once per process.
     */
    private static Typeface tfAmericanTypeWriter;
    private static Typeface tfGillSans;


    public static void setTextViewFontTypeAmericanTypeWriter(TextView v, Context ctx){
        if (tfAmericanTypeWriter == null) {
            tfAmericanTypeWriter = Typeface.createFromAsset(ctx.getAssets(), "AmericanTypewriter.ttc");
        }
        v.setTypeface(tfAmericanTypeWriter);
    }

    public static void setButtonFontTypeAmericanTypeWriter(Button v, Context ctx){
        if (tfAmericanTypeWriter == null) {
            tfAmericanTypeWriter = Typeface.createFromAsset(ctx.getAssets(), "AmericanTypewriter.ttc");
        }
        v.setTypeface(tfAmericanTypeWriter);
    }
    
    public static void setTextViewFontTypeGillSans(TextView v, Context ctx){
        if (tfGillSans == null) {
            tfGillSans = Typeface.createFromAsset(ctx.getAssets(), "GillSans.ttc");
        }
        v.setTypeface(tfGillSans);
    }

    public static void setButtonFontTypeGillSans(Button v, Context ctx){
        if (tfGillSans == null) {
            tfGillSans = Typeface.createFromAsset(ctx.getAssets(), "GillSans.ttc");
        }
        v.setTypeface(tfGillSans);
    }    
}
