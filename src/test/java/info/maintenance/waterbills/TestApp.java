package info.maintenance.waterbills;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import info.maintenance.waterbills.stub.BackendStub;

/**
 * The host's part that Robolectric leaves out: Android would run FirebaseInitProvider before the
 * first activity, Robolectric creates no content providers, so Firebase is initialised here. It
 * also starts the backend stand-in and points the app at it, before any screen reads Const.
 */
public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        try {
            BackendStub.start();
        } catch (Exception e) {
            throw new IllegalStateException("The backend stand-in did not start", e);
        }
    }
}
