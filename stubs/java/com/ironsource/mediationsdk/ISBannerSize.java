// Stand-in for IronSource's ISBannerSize: the one size the project names.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}
