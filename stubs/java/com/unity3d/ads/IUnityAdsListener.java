// Stand-in for Unity Ads' IUnityAdsListener: the project's listener declares no methods.
package com.unity3d.ads;

public interface IUnityAdsListener {
}
