/*
 * Shares one PNG from the app's share folder through the system chooser, passing a FileProvider
 * content URI with read access granted to the receiving app.
 */
package f.g.m;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.managers.Managers;

public class ShareUtil
{
    /**
     * Shares the file at relPath under the share folder through the app's FileProvider.
     */
    public static void shareImage(Activity activity, String relPath)
    {
        File file = new File(Managers.getMainObject().getShareFilePath(), relPath);
        // The authority must match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
