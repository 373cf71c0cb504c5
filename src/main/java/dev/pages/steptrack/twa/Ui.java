/*
 * Builds views in code for the activity: vertical columns, full-width layout params with scaled
 * margins, styled text, rounded buttons and spacers. Every dp value is converted to pixels with
 * the screen density.
 */
package dev.pages.steptrack.twa;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Small, self-contained layout and theme helpers. */
public final class Ui {
    private Ui() {}

    public static float dp(Activity a, float v) {
        // Example: 16 at density 2.75 gives 44.0. Callers cast the result to int, which drops any
        // fraction.
        return v * a.getResources().getDisplayMetrics().density;
    }

    public static LinearLayout column(Activity a) {
        LinearLayout l = new LinearLayout(a);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    public static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams wrapM(Activity a, int v) {
        LinearLayout.LayoutParams lp = wrap();
        int m = (int) dp(a, v);
        // Example: v = 4 at density 2.0 gives m = 8, which means 8 px left and right and 4 px top
        // and bottom. When m is odd, integer division drops the half pixel from the vertical
        // margins.
        lp.setMargins(m, m / 2, m, m / 2);
        return lp;
    }

    public static TextView tv(Activity a, String t, float sp, int color, boolean bold) {
        TextView x = new TextView(a);
        x.setText(t);
        // This single-argument overload takes the size in sp, so the text follows the user's font
        // scale.
        x.setTextSize(sp);
        x.setTextColor(color);
        if (bold) x.setTypeface(Typeface.DEFAULT_BOLD);
        return x;
    }

    public static Button btn(Activity a, String t, int bg, int fg) {
        Button b = new Button(a);
        b.setText(t);
        b.setTextColor(fg);
        b.setTextSize(15);
        b.setAllCaps(false);
        // A new drawable for each button replaces the platform background with a flat fill and 10
        // dp rounded corners.
        GradientDrawable d = new GradientDrawable();
        d.setColor(bg);
        d.setCornerRadius(dp(a, 10));
        b.setBackground(d);
        b.setPadding((int)dp(a,14),(int)dp(a,10),(int)dp(a,14),(int)dp(a,10));
        return b;
    }

    public static View gap(Activity a, int h) {
        View v = new View(a);
        // The width is 1 px; only the height, given in dp, sets the spacing in a vertical column.
        v.setLayoutParams(new LinearLayout.LayoutParams(1, (int) dp(a, h)));
        return v;
    }

    public static void center(TextView t) {
        t.setGravity(Gravity.CENTER);
    }

    public static int col(String hex) {
        // Throws IllegalArgumentException for any string that Color.parseColor cannot read.
        return Color.parseColor(hex);
    }
}
