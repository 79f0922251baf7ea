/*
 * Wraps a TradPlus TPReward rewarded ad and turns its callbacks into result codes for the app's ad
 * listener, analytics events and manager state. initAd must run first: it builds the TPReward and
 * attaches two listeners. One handles each load layer and feeds the cache count; the other handles
 * show, reward and close. loadAd and showAd then work through the same rewardAd field. The
 * rewarded flag carries a reward seen in onAdReward over to onAdClosed, which reads it and then
 * clears it. Every analytics event here goes through trackRewardIntEvent.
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

public class RewardIntAd extends AdInterface
{
	/**
	 * Null until initAd succeeds and again after onDestroy; each method here that touches it
	 * checks for null first.
	 */
	public TPReward rewardAd = null;
	/**
	 * Set by onAdReward and read, then reset, in onAdClosed, so a close with no reward callback
	 * before it reports code 4 instead of 1.
	 */
	public boolean rewarded = false;

	public RewardIntAd(Activity activity, String unitId)
	{
		super(activity, unitId);
		// Type code 12 goes with every OnVideoAdReward and sendAdInfo call this class makes.
		mType = 12;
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
		// Type 1 asks the SDK directly; any other type records an ad_check event and relies on the
		// count raised in oneLayerLoaded and lowered on close or video error.
		if (type == 1)
		{
			if (rewardAd != null) return rewardAd.isReady();
		}
		else
		{
			EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_check", mPlaceId, "", "");
			if (this.getCacheCount() > 0) return true;
		}
		return false;
	}

	@Override
	public void initAd()
	{
		// The flag is set before the work so a repeated call returns at once, and it is cleared
		// again when there is no activity so that a later call can retry.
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
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdReward: 奖励项目：" + adinfo.rewardName + " ， 奖励数量：" + adinfo.rewardNumber);
					rewarded = true;
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_reward", RewardIntAd.this.mPlaceId, "", "");
				}

				@Override
				public void onAdVideoStart(TPAdInfo adinfo)
				{
				}

				@Override
				public void onAdVideoEnd(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdVideoEnd: 广告" + adinfo.adSourceName);
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_video_end", mPlaceId, "", "");
				}

				@Override
				public void onAdClosed(TPAdInfo adinfo)
				{
					// The shown ad leaves the count first, so the logged mLoadedCount and later
					// isReady checks with a type other than 1 see only what is left.
					removeCacheCount(adinfo.adSourceId);
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdClosed: 广告" + adinfo.adSourceName + "被关闭；mLoadedCount=" + getCacheCount());
					if (AdEventReporter.getAdListener() != null)
					{
						// Example: if onAdReward ran before this close, rewarded is true and both
						// the listener and sendAdInfo get 1; otherwise both get 4. Neither is sent
						// when no listener is registered.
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
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");

					// Cleared here so the next show starts out unrewarded.
					rewarded = false;
					AdEventReporter.logAdEvent("video_show", adinfo);
					// Every close posts SDK_CAN_LOAD to the manager with a 2000 ms delay.
					TradPlusAdManager.getInstance().sendDelayedMessage(TradPlusAdManager.SDK_CAN_LOAD, 2000L);

					Managers.getModelStore().notifyAdClosed();
					// Undoes the setAdPlaying(true) made in showAd before the ad was shown.
					Managers.getMainObject().setAdPlaying(false);
					OnSDKClose();
				}

				@Override
				public void onAdFailed(TPAdError adError)
				{
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdFailed: ");
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(adError.getErrorCode()));
				}

				@Override
				public void onAdLoaded(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdLoaded: 广告加载成功");
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
				}

				@Override
				public void onAdVideoError(TPAdInfo adinfo, TPAdError adError)
				{
					OnAdShowFailed();
					try
					{
						// The failed ad leaves the count the same way a closed one does.
						removeCacheCount(adinfo.adSourceId);

						AdEventReporter.sendAdInfo(2, mType, mPlaceId, null, false);
						// onShowNotReady sends a second code-2 sendAdInfo report, with the flag true,
						// after the one above that was sent with false.
						onShowNotReady();

						Managers.getMainObject().setAdPlaying(false);
						AdLogger.logError("NFTradPlus AdRewardInt onAdVideoError: " + adError.getErrorCode() + ",ErrorMsg" + adError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
						// Unlike RewardVideoAd, this class tracks ad_sdk_imp_fail, with the error
						// text for the code.
						EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", TradPlusAdManager.getInstance().getErrorCodeText(adError.getErrorCode()));
					}
					catch (Error e)
					{
					}
				}

				@Override
				public void onAdImpression(TPAdInfo adinfo)
				{
					OnAdImpression();
					Managers.getModelStore().notifyAdShown();
					// canLoad is switched off from the moment the ad is on screen.
					TradPlusAdManager.getInstance().canLoad = false;
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdImpression: 广告" + adinfo.adSourceName + "展示");
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_impression", RewardIntAd.this.mPlaceId, "", "");
					// Code 8 marks the impression and goes out with the flag false, while the
					// close and not-ready reports use true.
					AdEventReporter.sendAdInfo(8, mType, mPlaceId, adinfo, false);
				}

				@Override
				public void onAdClicked(TPAdInfo adinfo)
				{
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdClicked: 广告" + adinfo.adSourceName + "被点击");
					EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_sdk_clicked", RewardIntAd.this.mPlaceId, "", "");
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
					// Each layer that finishes loading adds its ad source id to the count that
					// isReady reads for types other than 1.
					RewardIntAd.this.addCacheCount(adinfo.adSourceId);
					AdLogger.log("nf_tp_lib", "AdRewardInt oneLayerLoaded:  广告" + adinfo.adSourceName + " 加载成功 mLoadedCount=" + getCacheCount());
				}

				@Override
				public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo adinfo)
				{
					AdLogger.logWarning("nf_tp_lib", "AdRewardInt oneLayerLoadFailed:  广告" + adinfo.adSourceName + " 加载失败，code :: " + tpAdError.getErrorCode() + " , Msg :: " + tpAdError.getErrorMsg());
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
					AdLogger.log("nf_tp_lib", "AdRewardInt onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + isSuccess);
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
		// Does nothing before initAd or after onDestroy, since rewardAd is null then.
		if (rewardAd != null) rewardAd.loadAd();
	}

	@Override
	public void onDestroy()
	{
		if (rewardAd != null)
		{
			// With the field nulled, isReady(1, ...) returns false and a show runnable that is
			// still pending skips its call.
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
			// Blank ids are reported under the literal text "null".
			if (StringUtil.isEmpty(mPlaceId)) mPlaceId = "null";
			EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
			// The scene id is resolved from the raw placeId, not from the "null" replacement.
			// entryAdScenario runs before the readiness check, so it is called even when the show
			// is then refused.
			final String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(placeId);
			if (rewardAd != null && !StringUtil.isEmpty(scenarioId)) rewardAd.entryAdScenario(scenarioId);
			// Type 1 takes readiness from TPReward.isReady rather than from the cache count.
			if (isReady(1, mPlaceId))
			{
				Managers.getMainObject().setAdPlaying(true);

				EventTracker.trackRewardIntEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
				OnAdShowing();

				// The show is posted to the UI thread, so showAd returns before the ad appears.
				// The null check inside covers an onDestroy that runs in between.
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
			e.printStackTrace();
			onShowNotReady();
		}
	}
}
