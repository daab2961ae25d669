/*
 * Robolectric tests of the Firebase message service and of three fragments. A push's data bundle
 * is handed straight to MyFirebase.onMessageReceived, and the test checks which intent, if any, it
 * starts. Each fragment is hosted in a bare FragmentActivity, and its view is checked for its text
 * or for existing.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.talvorix.opvpnfree.ui.gallery.GalleryFragment;
import com.talvorix.opvpnfree.ui.home.HomeFragment;
import com.talvorix.opvpnfree.ui.slideshow.SlideshowFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushAndFragmentsTest extends AppTestBase {

    /**
     * Builds a RemoteMessage whose data holds a single string entry, the shape a data push takes.
     */
    public RemoteMessage message(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return new RemoteMessage(data);
    }

    @Test
    public void garrevoPushOpensTheInstagramProfileOrTheLinkAndOtherPushesNothing() {
        MyFirebase service = Robolectric.setupService(MyFirebase.class);
        // A customData JSON with a username yields a profile intent aimed at the Instagram
        // package. The following assertNull shows that exactly one intent was started.
        service.onMessageReceived(message("customData", "{\"username\":\"opvpn\"}"));
        Intent profile = next();
        assertEquals("http://instagram.com/_u/opvpn", profile.getDataString());
        assertEquals("com.instagram.android", profile.getPackage());
        assertNull(next());
        service.onMessageReceived(message("customData", "{\"link\":\"https://example.com/news\"}"));
        assertEquals("https://example.com/news", next().getDataString());
        assertNull(next());
        // The same JSON under a key other than customData starts nothing.
        service.onMessageReceived(message("title", "{\"link\":\"https://example.com/news\"}"));
        assertNull(next());
    }

    /**
     * commitNow runs the transaction synchronously, so getView already returns the inflated view.
     * Each call builds a new host activity.
     */
    public View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void fragmentsShowTheirTextOrLayout() {
        assertEquals("This is gallery fragment", ((TextView) show(new GalleryFragment()).findViewById(R.id.text_gallery)).getText().toString());
        assertEquals("This is slideshow fragment", ((TextView) show(new SlideshowFragment()).findViewById(R.id.text_slideshow)).getText().toString());
        // HomeFragment is only checked for producing a view.
        assertNotNull(show(new HomeFragment()));
    }
}
