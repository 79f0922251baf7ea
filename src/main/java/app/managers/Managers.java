package app.managers;

import com.nf.ad.AdManager;

import cache.CacheManager;
import settings.AppSettings;
import store.ModelStore;

public class Managers
{
    public static AdManager adManager;
    public static CacheManager cacheManager;
    public static AppSettings mainObject;
    public static ModelStore modelStore;

    /**
     * Creates the shared AppSettings on the first call, and later calls return that same instance.
     * The fields are public, so assigning one elsewhere replaces what its getter returns.
     */
    public static AppSettings getMainObject() {
        if (mainObject == null) {
            synchronized(AppSettings.class) {
               mainObject = new AppSettings();
            }
        }

        return mainObject;
    }

    /**
     * Same lazy pattern as getMainObject, with the AdManager class as the lock.
     */
    public static AdManager getAdManager() {
        if (adManager == null) {
            synchronized(AdManager.class) {
                adManager = new AdManager();
            }
        }

        return adManager;
    }

    public static CacheManager getCacheManager() {
        if (cacheManager == null) {
            synchronized(CacheManager.class) {
                cacheManager = new CacheManager();
            }
        }

        return cacheManager;
    }

    public static ModelStore getModelStore() {
        if (modelStore == null) {
            synchronized(ModelStore.class) {
                modelStore = new ModelStore();
            }
        }

        return modelStore;
    }

    public static void init() {
    }
}
