// Stand-in for Unity Ads' UnityBanners: keeps the listener and position, shows nothing.
package com.unity3d.services.banners;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    public static IUnityBannerListener listener;
    public static BannerPosition position;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        position = bannerPosition;
    }
}
