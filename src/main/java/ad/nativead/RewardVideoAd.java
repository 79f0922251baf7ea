/*
 * Wraps a TradPlus TPReward rewarded ad and maps its callbacks to listener result codes,
 * trackRewardEvent analytics and manager state, using type code 4. initAd builds the TPReward and
 * registers two listeners: one for show, reward and close, and one for loading by layer that feeds
 * the cache count. loadAd and showAd need initAd to have run first. The rewarded flag is the only
 * state passed between callbacks: onAdReward sets it, and onAdClosed reads it to pick code 1 or 4
 * and then clears it. A video error reports code 2 once, through onShowNotReady.
 */
package ad.nativead;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import sdk.core.analytics.EventTracker;
import app.managers.Managers;
import sdk.core.util.AdLogger;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;
import app.sdk.util.ToastUtil;

public class RewardVideoAd extends AdInterface
{
	/**
	 * Stays null until initAd creates it and is set back to null by onDestroy; every use here is
	 * guarded by a null check.
	 */
	public TPReward rewardAd = null;
	/**
	 * Written by onAdReward and consumed by onAdClosed, which resets it after choosing the result
	 * code.
	 */
	public boolean rewarded = false;

	public RewardVideoAd(Activity activity, String unitId)
	{
		super(activity, unitId);
		// Type code 4 is passed with every OnVideoAdReward and sendAdInfo call in this class.
		mType = 4;
	}

	@Override
	public void onPause()
	{
	}

	// Reports result code 2 to the listener and shows a toast in debug mode.
	public final void onShowNotReady()
	{
		if (AdEventReporter.getAdListener() != null)
			AdEventReporter.getAdListener().OnVideoAdReward(mType, 2, this.mPlaceId, this.mUnitId, "", "");
		AdEventReporter.sendAdInfo(2, this.mType, this.mPlaceId, null, true);
		if (AdLogger.isDebug()) ToastUtil.show(mActivity, ResUtil.getResString(R.string.reward_ad_failed_tip));
	}

	@Override
	public boolean isReady(int type, String placeId)
	{
		// For type 1 the SDK answers; any other type tracks an ad_check event and answers from the
		// count kept by the layer-load and close/error callbacks.
		if (type == 1)
		{
			if (rewardAd != null) return rewardAd.isReady();
		}
		else
		{
			EventTracker.trackRewardEvent("nf_tp_lib", "ad_check", mPlaceId, "", "");
			if (this.getCacheCount() > 0) return true;
		}
		return false;
	}

	@Override
	public void initAd()
	{
		// A repeated call returns at once; with no activity the flag is reset, so initAd can be
		// called again later.
		if (mIsInit) return;
		mIsInit = true;
		//广告初始化
		if (mActivity == null)
		{
			mIsInit = false;
			return;
		}
		try
		{
			rewardAd = new TPReward(mActivity, mUnitId, true);
			rewardAd.setAdListener(new RewardAdListener()
			{
				@Override
				public void onAdReward(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdReward: 奖励项目：" + adinfo.rewardName + " ， 奖励数量：" + adinfo.rewardNumber);
					rewarded = true;
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_reward", RewardVideoAd.this.mPlaceId, "", "");
				}

				@Override
				public void onAdVideoStart(TPAdInfo adinfo)
				{
				}

				@Override
				public void onAdVideoEnd(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdVideoEnd: 广告" + adinfo.adSourceName);
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_video_end", mPlaceId, "", "");
				}

				@Override
				public void onAdClosed(TPAdInfo adinfo)
				{
					// Removing the closed ad first means the logged mLoadedCount already excludes
					// it.
					removeCacheCount(adinfo.adSourceId);
					AdLogger.log("nf_tp_lib", "AdReward onAdClosed: 广告" + adinfo.adSourceName + "被关闭；mLoadedCount=" + getCacheCount());
					if (AdEventReporter.getAdListener() != null)
					{
						// Example: a reward callback before the close gives rewarded true, so the
						// listener and sendAdInfo both receive 1; a close without one gives 4.
						// With no listener, neither report is made.
						int result = 4;
						if (!rewarded)
						{
							AdEventReporter.getAdListener().OnVideoAdReward(mType, 4, mPlaceId, mUnitId, "", "");
						}
						else
						{
							AdEventReporter.getAdListener().OnVideoAdReward(mType, 1, mPlaceId, mUnitId, "", "");
							result = 1;
						}
						AdEventReporter.sendAdInfo(result, mType, mPlaceId, adinfo, true);
					}
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
					// Reset so that a reward from this show cannot count for the next one.
					rewarded = false;
					AdEventReporter.logAdEvent("video_show", adinfo);
					// Posts SDK_CAN_LOAD to the manager 2000 ms after every close.
					TradPlusAdManager.getInstance().sendDelayedMessage(TradPlusAdManager.SDK_CAN_LOAD, 2000L);

					Managers.getModelStore().notifyAdClosed();
					// Pairs with the setAdPlaying(true) in showAd.
					Managers.getMainObject().setAdPlaying(false);
					OnSDKClose();
				}

				@Override
				public void onAdFailed(TPAdError adError)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdFailed: ");
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(adError.getErrorCode()));
				}

				@Override
				public void onAdLoaded(TPAdInfo adInfo)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdLoaded: 广告加载成功");
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
				}

				@Override
				public void onAdVideoError(TPAdInfo adinfo, TPAdError adError)
				{
					OnAdShowFailed();
					try
					{
						// The failed ad is taken out of the count, as it is on close.
						removeCacheCount(adinfo.adSourceId);

						onShowNotReady();
						Managers.getMainObject().setAdPlaying(false);
						AdLogger.logError("NFTradPlus AdReward onAdVideoError: " + adError.getErrorCode() + ",ErrorMsg" + adError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
					}
					catch (Error e)
					{
					}
				}

				@Override
				public void onAdImpression(TPAdInfo tpAdInfo)
				{
					OnAdImpression();
					Managers.getModelStore().notifyAdShown();
					// canLoad goes false at impression time.
					TradPlusAdManager.getInstance().canLoad = false;
					AdLogger.log("nf_tp_lib", "AdReward onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_impression", RewardVideoAd.this.mPlaceId, "", "");
					// Impressions report code 8 with the flag false; close and not-ready reports
					// pass true.
					AdEventReporter.sendAdInfo(8, mType, mPlaceId, tpAdInfo, false);
				}

				@Override
				public void onAdClicked(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdClicked: 广告" + adinfo.adSourceName + "被点击");
					EventTracker.trackRewardEvent("nf_tp_lib", "ad_sdk_clicked", RewardVideoAd.this.mPlaceId, "", "");
					AdEventReporter.logAdEvent("video_tap", adinfo);
				}
			});

			rewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener()
			{
				@Override
				public void onAdStartLoad(String adSourceId)
				{
				}

				@Override
				public void oneLayerLoadStart(TPAdInfo adinfo)
				{
				}

				@Override
				public void oneLayerLoaded(TPAdInfo adinfo)
				{
					// The count grows by one ad source id for each layer loaded, and isReady uses
					// it for types other than 1.
					RewardVideoAd.this.addCacheCount(adinfo.adSourceId);
					AdLogger.log("nf_tp_lib", "AdReward oneLayerLoaded:  广告" + adinfo.adSourceName + " 加载成功 mLoadedCount=" + getCacheCount());
				}

				@Override
				public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdReward oneLayerLoadFailed:  广告" + adinfo.adSourceName + " 加载失败，code :: " + tpAdError.getErrorCode() + " , Msg :: " + tpAdError.getErrorMsg());
				}

				@Override
				public void onBiddingStart(TPAdInfo adinfo)
				{
				}

				@Override
				public void onBiddingEnd(TPAdInfo adinfo, TPAdError tpAdError)
				{
				}

				@Override
				public void onAdAllLoaded(boolean isSuccess)
				{
					AdLogger.log("nf_tp_lib", "AdReward onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + isSuccess);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void loadAd()
	{
		// A no-op until initAd has created rewardAd and again after onDestroy.
		if (rewardAd != null) rewardAd.loadAd();
	}

	@Override
	public void onDestroy()
	{
		if (rewardAd != null)
		{
			// After this, isReady(1, ...) is false and a show runnable still queued does nothing.
			rewardAd.onDestroy();
			rewardAd = null;
		}
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void showAd(String placeId)
	{
		try
		{
			mPlaceId = placeId;
			// An empty id is tracked as the literal text "null".
			if (StringUtil.isEmpty(mPlaceId)) mPlaceId = "null";
			EventTracker.trackRewardEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
			// Resolved from the caller's placeId rather than the "null" substitute. The scenario
			// is entered even if the readiness check below then fails.
			final String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(placeId);
			if (rewardAd != null && !StringUtil.isEmpty(scenarioId)) rewardAd.entryAdScenario(scenarioId);
			if (isReady(1, mPlaceId))
			{
				Managers.getMainObject().setAdPlaying(true);

				EventTracker.trackRewardEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
				OnAdShowing();

				// The ad is shown later on the UI thread, so the rewardAd null check is repeated
				// inside in case onDestroy ran first.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (rewardAd != null) rewardAd.showAd(mActivity, scenarioId);
					}
				});
			}
			else
			{
				onShowNotReady();
			}
		}
		catch (Exception e)
		{
			// A failure anywhere above is reported to the listener as code 2, the same as a
			// not-ready ad.
			e.printStackTrace();
			onShowNotReady();
		}
	}
}
