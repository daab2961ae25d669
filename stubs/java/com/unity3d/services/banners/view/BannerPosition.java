// Stand-in for Unity Ads' BannerPosition: the one position the project uses.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
