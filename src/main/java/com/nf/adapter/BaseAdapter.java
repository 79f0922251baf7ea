/*
 * Defines a base class whose lifecycle and setup hooks all do nothing, so a subclass overrides
 * only the hooks it needs. No method here sets the public activity field.
 */
package com.nf.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public class BaseAdapter {
    public Activity mActivity;
    public void init(Activity activity) {}
    public void initSdk(){}
    public void handlePushData(boolean isFromLaunch){}
    public void onNewIntent(Intent data) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void initApplication(Application app) {
    }

    public void onResume(Bundle savedInstanceState) {}
}
