/*
 * Shows a splash screen with a styled app name and a progress bar that fills over about 2.5
 * seconds. It then opens LoginActivity or MainActivity depending on the login flag in preferences.
 * The wait and the choice run on a background thread started in onCreate, so the main thread keeps
 * drawing the screen.
 */
package info.maintenance.waterbills.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import info.maintenance.waterbills.R;
import info.maintenance.waterbills.other.CustomFontStyle;
import info.maintenance.waterbills.other.MyPreferenceManager;

public class Splash extends AppCompatActivity {

    public TextView txt_app_name;
    public MyPreferenceManager preferenceManager;
    public CustomFontStyle customFontStyle;
    public ProgressBar mProgress;

    /**
     * Passes activity_message "no" to MainActivity and finishes the splash so Back cannot return
     * to it.
     */
    private void goMainActivity() {
        Intent intent = new Intent(Splash.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activity_message","no");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void goLoginActivity() {
        startActivity(new Intent(Splash.this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Runs 50 steps (progress 0, 2, ..., 98) with a 50 ms sleep each, about 2.5 s in all; it runs
     * off the main thread because Thread.sleep would otherwise block the UI.
     */
    private void doWork() {
        for (int progress = 0; progress < 100; progress += 2) {
            try {
                Thread.sleep(50);
                mProgress.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        preferenceManager = new MyPreferenceManager(this);
        customFontStyle = new CustomFontStyle(this);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        txt_app_name=(TextView) findViewById(R.id.splash_screen_txt_app_name);
        txt_app_name.setTypeface(customFontStyle.getPhilosopherFont());

        mProgress = (ProgressBar) findViewById(R.id.splash_screen_progress_bar);
        new Thread(new Runnable() {
            @Override
            public void run() {
                doWork();
                // Checked after the wait, so the login state stored at that moment decides which
                // screen opens.
                if(!preferenceManager.isLogin()) {
                    goLoginActivity();
                } else {
                    goMainActivity();
                }
            }
        }).start();
    }
}
