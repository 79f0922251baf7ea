/*
 * Loads settings from Firebase Remote Config and hands them to a shared ConfigCallback. init sets
 * the fetch settings, installs defaults from an XML resource, can pre-load ad JSON from that same
 * XML, and then starts fetchConfig. fetchConfig retries failed fetches and then calls applyConfig.
 * applyConfig sends each key containing _ad_json to the AdManager and packs the other keys into a
 * ModelList of ConfigItem for the callback. The activity field must be set before init, because
 * the fetch listener and the XML loader both read it.
 */
package firebase.config;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import app.managers.Managers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nf.firebase.R;
import com.nf.notification.NFNotification;

import callback.ConfigCallback;
import model.ConfigItem;
import model.ModelList;
import remote.RemoteConfigBase;
import sdk.core.util.AdLogger;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FirebaseRemoteConfig extends RemoteConfigBase {
   /**
    * Stays null until init runs; getDouble and fetchConfig check it, so before init they return
    * 0.0 or do nothing.
    */
   public com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = null;
   public Activity activity;
   /**
    * Static, so all instances share one callback; while it is null, applyConfig delivers nothing
    * and pushes no notification.
    */
   public static ConfigCallback callback;
   public int retryCount = 0;

   public static int incrementRetryCount(FirebaseRemoteConfig firebaseRemoteConfig) {
      return firebaseRemoteConfig.retryCount++;
   }

   public static int getRetryCount(FirebaseRemoteConfig firebaseRemoteConfig) {
      return firebaseRemoteConfig.retryCount;
   }

   public static void finishFetch(FirebaseRemoteConfig firebaseRemoteConfig) {
      firebaseRemoteConfig.applyConfig();
   }

   @Override
   public double getDouble(String key) {
      return this.remoteConfig != null ? this.remoteConfig.getDouble(key) : 0.0D;
   }

   public void fetchConfig() {
      if (this.remoteConfig != null) {
         // Passing the activity scopes the listener to it, so Play services removes the listener
         // when that activity stops.
         this.remoteConfig.fetchAndActivate().addOnCompleteListener(this.activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
               if (task.isSuccessful()) {
                  AdLogger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: " + task.getResult().booleanValue());
                  FirebaseRemoteConfig.finishFetch(FirebaseRemoteConfig.this);
               } else {
                  FirebaseRemoteConfig.incrementRetryCount(FirebaseRemoteConfig.this);
                  // retryCount counts failures over the object's whole life. Failures 1 to 3 start
                  // another fetch at once. The fourth failure (count 4) stops retrying and applies
                  // whatever values are already active, defaults included.
                  if (FirebaseRemoteConfig.getRetryCount(FirebaseRemoteConfig.this) > 3) {
                     AdLogger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed");
                     FirebaseRemoteConfig.finishFetch(FirebaseRemoteConfig.this);
                  } else {
                     FirebaseRemoteConfig.this.fetchConfig();
                     AdLogger.log("nf_firebase_lib", "FBRemoteConfig Config params updated: Fetch failed reconnect times " + FirebaseRemoteConfig.getRetryCount(FirebaseRemoteConfig.this));
                  }

               }
            }
         });
      }

   }

   public void fetchAuthToken() {
      // Forces a token refresh; the result is only logged and never stored.
      FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
         @Override
         public void onComplete(@NonNull Task<InstallationTokenResult> task) {
            if (task.isSuccessful() && task.getResult() != null) {
               AdLogger.log("nf_firebase_lib", "FBRemoteConfig Installation auth token received");
            } else {
               AdLogger.log("nf_firebase_lib", "FBRemoteConfig Unable to get Installation auth token");
            }

         }
      });
   }

   public final void applyConfig() {
      if (callback != null) {
         ModelList<ConfigItem> items = null;
         // When the collect_remote_config resource is false, items stays null and the callback
         // receives null, so no remote ad JSON is forwarded either.
         if (ResUtil.getBool(R.bool.collect_remote_config)) {
            items = new ModelList<>();
            Map<String, FirebaseRemoteConfigValue> values = this.remoteConfig.getAll();
            if (AdLogger.isDebug()) {
               AdLogger.log("nf_firebase_lib", "FirebaseRemoteConfigValue:" + com.alibaba.fastjson.JSON.toJSONString(values));
            }

            Iterator<String> keys = values.keySet().iterator();

            while(keys.hasNext()) {
               String key = keys.next();
               // Ad JSON keys go to the AdManager and stay out of the list. Every other key adds
               // one ConfigItem with its trimmed key and its value.
               if (key.contains("_ad_json")) {
                    FirebaseRemoteConfigValue value = values.get(key);
                    if (value != null) {
                      Managers.getAdManager().AddAdObject(value.asString());
                    }
                  
               } else {
                  ConfigItem item = new ConfigItem();
                  FirebaseRemoteConfigValue value = values.get(key);
                  if (value != null) {
                     item.key = StringUtil.format(key);
                     item.value = value.asString();
                  }

                  items.add(item);
               }
            }

         }

         // The GooglePlayCore notification is pushed after every delivery, whether or not the
         // fetch succeeded.
         callback.onConfigLoaded(items);
         NFNotification.Push("GooglePlayCore_customMethod", "appUpdate");
      }
   }

   public final void loadXmlAds(@XmlRes int xmlResId) {
      // Runs only when AppSettings enables local ad config, and reads the same XML resource that
      // init installs as the Remote Config defaults.
      if (Managers.getMainObject().useLocalAdConfig) {
         XmlResourceParser xmlParser = this.activity.getResources().getXml(xmlResId);
         try {
            StringBuilder values = new StringBuilder("");

            // Each pair is flattened, e.g. "a_ad_json===X&&&", so keys and values must not
            // contain either delimiter.
            for(int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
               if (eventType == XmlPullParser.START_TAG) {
                  String tagName = xmlParser.getName();
                  if (tagName.equals("key")) {
                      values.append(xmlParser.nextText() + "===");
                  }

                  if (tagName.equals("value")) {
                     values.append(xmlParser.nextText() + "&&&");
                  }
               }
            }

            // Splitting reverses the flattening. For example, "a_ad_json===X&&&b===Y&&&" becomes
            // ["a_ad_json===X", "b===Y"], and then ["a_ad_json", "X"] sends X to AdManager while b
            // is skipped. A key with an empty value splits into a single element and is dropped by
            // the length check.
            String[] dataStrings = values.toString().split("&&&");

            for(int i = 0; i < dataStrings.length; ++i) {
               String[] kv = dataStrings[i].split("===");
               if (kv.length >= 2) {
                  String key = kv[0];
                  String value = kv[1];
                  if (key.contains("_ad_json") && !TextUtils.isEmpty(value)) {
                     Managers.getAdManager().AddAdObject(value);
                  }
               }
            }
         } catch (XmlPullParserException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            // The parser is closed whether parsing succeeds or throws. A parse or IO error leaves
            // AdManager untouched, because splitting starts only after the whole document has been
            // read.
            xmlParser.close();
         }

      }
   }

   public void init(@XmlRes int xmlResId, boolean initFirebaseInstallations, int cacheExpiredSeconds) {
      try {
         this.remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
         FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
         if (AdLogger.isDebug()) {
            configSettingsBuilder.setFetchTimeoutInSeconds(10L);
         }

         // cacheExpiredSeconds sets how long fetched values are reused before fetchAndActivate
         // contacts the server again.
         configSettingsBuilder.setMinimumFetchIntervalInSeconds(cacheExpiredSeconds);
         FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
         // Settings and defaults are requested before the first fetch, and loadXmlAds runs before
         // fetchConfig, so local ad JSON is registered before any fetched ad JSON is applied.
         this.remoteConfig.setConfigSettingsAsync(configSettings);
         this.remoteConfig.setDefaultsAsync(xmlResId);
         this.loadXmlAds(xmlResId);
         this.fetchConfig();
         if (initFirebaseInstallations) {
            this.fetchAuthToken();
         }
      } catch (Throwable e) {
         // Any failure during setup is logged and pushed to Firebase_Data_Log instead of reaching
         // the caller.
         AdLogger.logWarning("mFirebaseRemoteConfig==" + this.remoteConfig);
         NFNotification.Push("Firebase_Data_Log", "LogException", e);
         e.printStackTrace();
      }

   }
}
