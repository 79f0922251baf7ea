package sdk.ext.startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase by hand, for apps that turn its automatic start off.
 */
public class InitHelper
{
    public static void initialize(Context context)
    {
        if (FirebaseApp.getApps(context).isEmpty())
        {
            FirebaseApp.initializeApp(context);
        }
    }
}
