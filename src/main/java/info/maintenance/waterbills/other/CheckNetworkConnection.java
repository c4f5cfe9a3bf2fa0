/*
 * Reports whether the device's active network is connected and available, through the connectivity
 * service of the stored context.
 */
package info.maintenance.waterbills.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {

    //Variable
    public Context context;

    public CheckNetworkConnection(Context context)
    {
        this.context = context;
    }

    public boolean isConnectionAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is only connecting fails here, since isConnected must also be true; a
            // missing service or no active network returns false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable())
            {
                return true;
            }
        }
        return false;
    }
}
