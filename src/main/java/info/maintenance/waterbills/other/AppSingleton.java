package info.maintenance.waterbills.other;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue, built from the application context so that it outlives
 * the screens that add to it.
 */
public class AppSingleton {

    //Variable
    private static AppSingleton appSingletonInstance;
    private RequestQueue requestQueue;

    private AppSingleton(Context context)
    {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context)
    {
        if (appSingletonInstance == null)
        {
            appSingletonInstance = new AppSingleton(context);
        }
        return appSingletonInstance;
    }

    public <T> void addToRequestQueue(Request<T> request)
    {
        requestQueue.add(request);
    }
}
