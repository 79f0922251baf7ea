package f.g.e;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class AppDownloader
{
    private static AppDownloader instance;

    public static AppDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new AppDownloader();
        }
        return instance;
    }

    /**
     * Hands the URL to the system download manager, which shows a notification when it is done.
     */
    public void download(Activity activity, String url)
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
