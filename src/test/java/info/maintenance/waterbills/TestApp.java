package info.maintenance.waterbills;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The host's part that Robolectric leaves out: Android would run FirebaseInitProvider before the
 * first activity, Robolectric creates no content providers, so Firebase is initialised here.
 */
public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
