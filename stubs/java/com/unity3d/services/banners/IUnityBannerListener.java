// Stand-in for Unity Ads' IUnityBannerListener: nothing calls it here.
package com.unity3d.services.banners;

public interface IUnityBannerListener {
}
