/*
 * Lazily creates and hands out one shared instance each of the app settings, ad, cache and model
 * store managers. Each getter uses double-checked locking on a volatile field: the unlocked null
 * check skips the lock once the instance exists, and the second check inside the lock stops two
 * threads that both saw null from building two instances.
 */
package app.managers;

import com.nf.ad.AdManager;

import cache.CacheManager;
import settings.AppSettings;
import store.ModelStore;

public class Managers
{
    public static volatile AdManager adManager;
    public static volatile CacheManager cacheManager;
    public static volatile AppSettings mainObject;
    public static volatile ModelStore modelStore;

    public static AppSettings getMainObject() {
        if (mainObject == null) {
            // Each getter locks on the class of the type it builds, so the four getters never
            // block one another.
            synchronized(AppSettings.class) {
                if (mainObject == null)
                    mainObject = new AppSettings();
            }
        }

        return mainObject;
    }

    public static AdManager getAdManager() {
        if (adManager == null) {
            synchronized(AdManager.class) {
                if (adManager == null)
                    adManager = new AdManager();
            }
        }

        return adManager;
    }

    public static CacheManager getCacheManager() {
        if (cacheManager == null) {
            synchronized(CacheManager.class) {
                if (cacheManager == null)
                    cacheManager = new CacheManager();
            }
        }

        return cacheManager;
    }

    public static ModelStore getModelStore() {
        if (modelStore == null) {
            synchronized(ModelStore.class) {
                if (modelStore == null)
                    modelStore = new ModelStore();
            }
        }

        return modelStore;
    }

    public static void init() {
    }
}
