/*
 * Robolectric tests of ServerActivity. One test loads the three served servers, checks each row's
 * city, flag and signal drawables, filters by city and taps a row to switch the connection. The
 * switch stores the new config and requests a stop, which Home carries out on its next UI tick.
 * The other test makes the server details call fail, checks the retry limit and the reload layout,
 * then restores the data and reloads.
 */
package com.talvorix.opvpnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.opvpnfree.adapter.ServerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import de.blinkt.openvpn.core.App;
import de.blinkt.openvpn.core.VpnStatus;

public class ServerListTest extends AppTestBase {

    /**
     * The RecyclerView only creates and binds view holders during layout. Measuring and laying out
     * at 1080×1920 first lets findViewHolderForAdapterPosition return a holder instead of null.
     * The call repeats layout each time because filtering changes the rows.
     */
    public ServerAdapter.ServerViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (ServerAdapter.ServerViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void serverListShowsRowsFiltersByCityAndATapSwitchesTheServer() throws Exception {
        // Marks the rating as done so the rating dialog does not open during this connect.
        app.getSharedPreferences("settings_data", Context.MODE_PRIVATE).edit().putString("rate", "true").commit();
        connect();
        home.get().mainServersNav.performClick();
        ServerActivity servers = started(ServerActivity.class).get();
        settle();
        // Three servers are served. Row 0 shows Frankfurt with a full signal circle, and row 1
        // shows an empty one.
        assertEquals(3, servers.adapter.getItemCount());
        ServerAdapter.ServerViewHolder first = row(servers.recyclerView, 0);
        assertEquals("Frankfurt", first.cityText.getText().toString());
        assertEquals(R.drawable.ic_flag_germany, shadowOf(first.flagImage.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.circle_full, shadowOf(first.signalImage.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.circle_empty, shadowOf(row(servers.recyclerView, 1).signalImage.getBackground()).getCreatedFromResId());

        // a phone filters on a worker thread (Robolectric in place): that part must leave the rows alone
        ReflectionHelpers.callInstanceMethod(servers.adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "AMS"));
        assertEquals(3, servers.adapter.getItemCount());
        servers.adapter.getFilter().filter("AMS");
        // Filtering publishes its results asynchronously. The loop polls up to 100 times at 20 ms,
        // about 2 s, until one row remains.
        for (int i = 0; i < 100 && servers.adapter.getItemCount() != 1; i++) {
            Thread.sleep(20);
            idleFor(0);
        }
        assertEquals(1, servers.adapter.getItemCount());
        // Tapping the single remaining Amsterdam row finishes the list, flags a stop of the
        // running connection, and stores that server's config in base64 under connection_data.
        row(servers.recyclerView, 0).itemLayout.performClick();
        assertTrue(servers.isFinishing());
        // The running connection gets a stop request, which the next UI tick carries out.
        assertTrue(App.stopRequested);
        assertTrue(new String(Base64.decode(app.getSharedPreferences("connection_data", Context.MODE_PRIVATE).getString("file", ""), Base64.DEFAULT))
                .contains("remote 198.51.100.20 443"));
        home.pause().resume();
        ui();
        // After the tick, the connection state is back to 0 and Home shows the newly chosen
        // Amsterdam server with the Netherlands name and flag.
        assertEquals(0, App.connectionState);
        assertEquals("NOPROCESS", VpnStatus.lastState);
        assertEquals("Amsterdam", home.get().city);
        assertEquals("Netherlands", home.get().serverNameText.getText().toString());
        assertEquals(R.drawable.ic_flag_netherlands, shadowOf(home.get().serverFlagImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failingServerListShowsReloadAfterFiveRetriesAndReloadLoadsIt() throws Exception {
        // Renaming singleapi.json makes the local API fail the details call. The finally block
        // renames it back even if an assertion fails, so later tests still find the file.
        File details = new File(data, "singleapi.json"), aside = new File(data, "singleapi.off");
        ServerActivity servers;
        try {
            assertTrue(details.renameTo(aside));
            servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
            settle();
            // After five failed attempts the list shows the reload layout and the progress dialog
            // is no longer showing.
            assertEquals(5, servers.retryCount);
            assertEquals(VISIBLE, servers.reloadLayout.getVisibility());
            assertFalse(servers.progressDialog.isShowing());
        } finally {
            aside.renameTo(details);
        }
        // Reload hides its layout at once, before any answer. With the file restored, the load
        // then fills all three rows.
        servers.reloadLayout.performClick();
        assertEquals(GONE, servers.reloadLayout.getVisibility());
        settle();
        assertEquals(3, servers.adapter.getItemCount());
    }
}
