/*
 * Runs the app from Splash inside a test, following each started activity until none has started
 * for four seconds, then reports the final screen. The loop keeps the current activity in screen
 * and resets the quiet timer each time a new one is built, so a chain of redirects is followed to
 * its end. Afterwards the decor view's visible texts are printed, with hints for empty fields, and
 * the view is drawn into a bitmap saved as a PNG. NATIVE graphics mode and the fixed screen
 * qualifiers give that drawing rendered pixels and a set size.
 */
package info.maintenance.waterbills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.maintenance.waterbills.activity.LoginActivity;
import info.maintenance.waterbills.activity.Splash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): Robolectric starts the launcher activity
 * Splash as Android would, follows each activity it opens, then prints the screen it reaches and
 * writes a screenshot to target/screen.png. TestApp has started the backend stand-in. With
 * -Dlogin=USER:PASSWORD the credentials are typed into the Login screen and Login is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        // The timer starts after Splash is set up, and each new activity resets it, so the loop
        // ends four seconds after the last one started.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
                // The property is read for each new screen but used only on LoginActivity when it
                // holds a colon. The part before the first colon is the user and the rest is the
                // password, so "a:b:c" gives user "a" and password "b:c".
                String login = System.getProperty("login", "");
                if (screen instanceof LoginActivity && login.contains(":")) {
                    ((LoginActivity) screen).usernameField.setText(login.substring(0, login.indexOf(':')));
                    ((LoginActivity) screen).passwordField.setText(login.substring(login.indexOf(':') + 1));
                    ((LoginActivity) screen).loginButton.performClick();
                }
            }
            // The sleep lets background work, such as server answers, arrive between idle rounds.
            Thread.sleep(10);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, about 720 by 1280 pixels for 360x640 dp
        // at xhdpi, which is a factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view returns before the child loop, so none of its children are printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView with text prints it; an empty one prints its hint in brackets, and one
            // with neither prints nothing.
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null) System.out.println("  [" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
