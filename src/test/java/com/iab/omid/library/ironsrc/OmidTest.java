/*
 * Robolectric tests on three pieces of the library's Android code. The first checks where
 * ScriptInjector places a script tag in various HTML strings. The other two compare calls on d and
 * d$1 with expected results, using a laid-out view tree and a WebView.
 */
package com.iab.omid.library.ironsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iab.omid.library.ironsrc.b.d$1;
import com.iab.omid.library.ironsrc.b2.a;
import com.iab.omid.library.ironsrc.b2.d;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OmidTest {
    /**
     * The exact tag expected for the script text "js"; each case builds its expected string by
     * splicing S in.
     */
    static final String S = "<script type=\"text/javascript\">js</script>";

    static String inject(String html) {
        return ScriptInjector.injectScriptContentIntoHtml("js", html);
    }

    @Test
    public void injectsAfterTheFirstTagFound() {
        // A <head> is chosen over the <html> before it, and the tag's attributes stay ahead of the
        // script.
        assertEquals("<html><head a=1>" + S + "<title/></head><body></body></html>",
                inject("<html><head a=1><title/></head><body></body></html>"));
        // A self-closing <head/> becomes an open and close pair around the script.
        assertEquals("<html><head>" + S + "</head><body></body></html>", inject("<html><head/><body></body></html>"));
        // <header> does not count as <head>, so the script follows <body>.
        assertEquals("<header></header><body>" + S + "x</body>", inject("<header></header><body>x</body>"));
        // A tag inside a comment is passed over and matching ignores case, so the script lands
        // after <HTML>.
        assertEquals("<!-- <head> --><HTML>" + S + "x</HTML>", inject("<!-- <head> --><HTML>x</HTML>"));
        // With no html, head or body tag, the script follows the doctype.
        assertEquals("<!DOCTYPE html>" + S + "text", inject("<!DOCTYPE html>text"));
        // With no usable tag, even one inside an unclosed comment, the script goes first.
        assertEquals(S + "plain <!-- <body>", inject("plain <!-- <body>"));
        // Empty HTML must throw, with exactly this message.
        try {
            inject("");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("HTML is null or empty", e.getMessage());
        }
    }

    @Test
    public void viewStateGivesRectangleAndVisitsChildrenByZ() throws Exception {
        d processor = new d();
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        FrameLayout group = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.leftMargin = 10;
        params.topMargin = 20;
        root.addView(group, params);
        activity.setContentView(root);
        // Runs the pending layout so positions and sizes are real before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        JSONObject rect = processor.a(group);
        // Expected x and y are root's screen origin plus the margins, and width and height come
        // from the layout params; an origin of (0,0) gives "10,20,100,50".
        assertEquals((origin[0] + 10) + "," + (origin[1] + 20) + ",100,50", rect.getInt("x") + "," + rect.getInt("y") + "," + rect.getInt("width") + "," + rect.getInt("height"));
        assertEquals(0, processor.a((View) null).getInt("width"));

        // Children get Z 2, 0, 1 and tags 0, 1, 2 in adding order.
        float[] zs = {2f, 0f, 1f};
        for (int i = 0; i < zs.length; i++) {
            View child = new View(activity);
            child.setZ(zs[i]);
            child.setTag(i);
            group.addView(child);
        }
        final List<Object> visited = new ArrayList<>();
        a.a_2 callback = new a.a_2() {
            @Override
            public void a(View child, a p, JSONObject json) {
                visited.add(child.getTag());
            }
        };
        // With true the expected visit order is by ascending Z (tags 1, 2, 0); with false it is
        // adding order (0, 1, 2); one list records both runs.
        processor.a(group, rect, callback, true);
        processor.a(group, rect, callback, false);
        assertEquals("[1, 2, 0, 0, 1, 2]", visited.toString());
    }

    @Test
    public void loadUrlRunnableLoadsItsUrl() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The runnable is run directly, so no looper step is needed before the check.
        new d$1(webView, "http://127.0.0.1/x").run();
        assertEquals("http://127.0.0.1/x", shadowOf(webView).getLastLoadedUrl());
    }
}
