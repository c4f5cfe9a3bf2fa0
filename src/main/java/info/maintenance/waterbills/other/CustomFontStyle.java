/*
 * Loads the two bundled fonts from the app's assets under fonts/, through the application context;
 * each call creates a new Typeface, and nothing is cached between calls.
 */
package info.maintenance.waterbills.other;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class CustomFontStyle {

    public Context _context;

    public CustomFontStyle(Context context) {
        this._context = context;
    }

    public Typeface getPhilosopherFont() {
        return Typeface.createFromAsset(_context.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "philosopher.ttf"));
    }

    public Typeface getNeuropolFont() {
        return Typeface.createFromAsset(_context.getApplicationContext().getAssets(), String.format(Locale.US, "fonts/%s", "neuropol.ttf"));
    }
}
