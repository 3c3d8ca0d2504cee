/*
 * Forwards each Chartboost SDK delegate callback to the owning ChartboostProvider, tagging
 * interstitial events with mode 0 and rewarded-video events with mode 1 so the provider can handle
 * both formats through one set of methods. Rewarded completion and video display go to dedicated
 * provider methods instead, because they carry a reward amount or apply only to video. In-play
 * callbacks and click-recording failures are accepted but do nothing.
 */
package com.sylarix.advertising.version1;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/*
    ChartboostDelegate implementation
 */

class ChartboostDelegateAdapter extends ChartboostDelegate {

    /**
     * Set once at construction; every callback dereferences it, so the adapter cannot work without
     * a provider.
     */
    final ChartboostProvider provider;

    ChartboostDelegateAdapter(ChartboostProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // The provider's shouldRequest returns true for any input, so interstitial requests are
        // never blocked here.
        return provider.shouldRequest(0, location);
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        return provider.shouldDisplay(0, location);
    }

    @Override
    public void didCacheInterstitial(String location) {
        provider.onCache(0, location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        provider.onFailToLoad(0, location, error);
    }

    @Override
    public void didDismissInterstitial(String location) {
        provider.onDismiss(0, location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        provider.onClose(0, location);
    }

    @Override
    public void didClickInterstitial(String location) {
        provider.onClick(0, location);
    }

    @Override
    public void didDisplayInterstitial(String location) {
        provider.onDisplay(0, location);
    }

    /**
     * Click-recording failures are dropped; a click already reported through didClickInterstitial
     * still counts as linked.
     */
    @Override
    public void didFailToRecordClick(String location, CBError.CBClickError error) {

    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return provider.shouldDisplay(1, location);
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        provider.onCache(1, location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        provider.onFailToLoad(1, location, error);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        provider.onDismiss(1, location);
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        provider.onClose(1, location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        provider.onClick(1, location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount is passed on; the provider marks the show as finished, which turns the
        // later dismiss result into 2.
        provider.onCompleteRewardedVideo(location, reward);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        provider.onDisplay(1, location);
    }

    @Override
    public void willDisplayVideo(String location) {
        provider.onDisplayVideo(location);
    }

    /**
     * In-play cache and load events are not forwarded, so the provider never learns about them.
     */
    @Override
    public void didCacheInPlay(String location) {

    }

    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {

    }

    @Override
    public void didInitialize() {
        // Lets the provider leave its waiting state as soon as the SDK reports readiness, before
        // its own timeout fires.
        provider.onInitialize();
    }
}
