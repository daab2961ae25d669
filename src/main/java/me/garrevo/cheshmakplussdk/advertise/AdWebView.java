/*
 * Abstract WebView base for ad pages. Both constructors store the ad target, the event listener,
 * the banner flag and, in the second one, the host container. They then call setupWebView, which
 * makes the view transparent, parent-filling, hidden and unfocusable, turns on JavaScript and DOM
 * storage, and exposes a WebViewHandler built from those fields to page scripts. fitToScreen
 * separately resizes the view to the display's pixel size.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AdWebView extends WebView {
    public Handler handler;
    public Object adObject;
    public AdEventListener eventListener;
    public Boolean isBanner;
    public AdContainer hostContainer;

    /**
     * Leaves hostContainer null, so the WebViewHandler built in setupWebView gets no container and
     * its close() does nothing.
     */
    public AdWebView(final Context context, AttributeSet attrs, Object target, AdEventListener listener, Boolean isBanner) {
        super(context, attrs, 0);
        adObject = target;
        eventListener = listener;
        this.isBanner = isBanner;
        // Must run after the field assignments, because setupWebView passes these fields to the
        // WebViewHandler; if it ran earlier, the handler would get nulls.
        setupWebView();
    }

    public AdWebView(Context context, Object target, AdEventListener listener, AdContainer container, Boolean isBanner) {
        super(context, null, 0);
        adObject = target;
        eventListener = listener;
        hostContainer = container;
        this.isBanner = isBanner;
        setupWebView();
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. For a 1080x1920
     * display the layout params become 1080 by 1920.
     */
    public final void fitToScreen() {
        Display dis = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        dis.getSize(point);

        int width = point.x;
        int height = point.y;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Minimum width and height are set only when layout params already existed; freshly
        // created params get just the size.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            setMinimumHeight(height);
            setMinimumWidth(width);
        }

        setLayoutParams(layoutParams);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi"})
    public final void setupWebView() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        this.setBackgroundColor(Color.TRANSPARENT);
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        setLayoutParams(layoutParams);
        setPadding(0, 0, 0, 0);

        // Starts hidden; nothing in this class makes it visible again.
        setVisibility(View.GONE);

        getSettings().setSupportZoom(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // No keyboard focus
        setFocusable(false);

        // Page scripts reach the handler's @JavascriptInterface methods through the global object
        // Garrevo.
        this.addJavascriptInterface(new WebViewHandler(getContext(), this, adObject, eventListener, hostContainer, isBanner), "Garrevo");
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        setWebChromeClient(new WebChromeClient());

        // Web content can be inspected only in a debuggable build of the app.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Assigned last; anything posted through it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }
}
