/*
 * Handles a tap on one server row. It finds that server's config among the adapter's files by file
 * id, decrypts it with the adapter's key, and writes it with the server's details. It then closes
 * the list with a slide animation. Any exception skips the remaining steps and leaves the list
 * open.
 */
package com.talvorix.opvpnfree.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.talvorix.opvpnfree.AesDecrypter;
import com.talvorix.opvpnfree.R;
import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.model.Server;

import de.blinkt.openvpn.core.App;

/**
 * Stores the tapped server and its decrypted config in "connection_data", the same keys
 * ConfigFileCallback writes, and goes back. A running connection gets a stop request (App.stopRequested),
 * which UiUpdateTask carries out.
 */
public class ServerClickListener implements View.OnClickListener
{
    public final ServerAdapter adapter;
    /**
     * An index into the adapter's filteredServers, fixed when the listener is made but looked up
     * at click time.
     */
    public final int position;

    public ServerClickListener( ServerAdapter adapter,  int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick( View view) {
        Server server = adapter.filteredServers.get(position);
        try
        {
            // Every file is checked. When two files share the server's file id, the last one's
            // values are the ones stored; with no match nothing is written, but the list still
            // closes.
            for (File file : adapter.files)
            {
                if (file.getID().equals(server.getFileID()))
                {
                    SharedPreferences.Editor editor = adapter.context.getSharedPreferences("connection_data", Context.MODE_PRIVATE).edit();
                    editor.putString("id", server.getID());
                    editor.putString("file_id", server.getFileID());
                    // As in ConfigFileCallback: a failed decrypt throws here, before apply().
                    String decryptedConfig = Base64.encodeToString(AesDecrypter.decrypt(adapter.secretKey, file.getFile()).toString().getBytes(), Base64.DEFAULT);
                    editor.putString("file", decryptedConfig);
                    editor.putString("city", server.getCity());
                    editor.putString("country", server.getCountry());
                    editor.putString("image", server.getImage());
                    editor.putString("ip", server.getIP());
                    editor.putString("active", server.getActive());
                    editor.putString("signal", server.getSignal());
                    editor.apply();
                }
            }
            // The flag is set only when a connection has started, so choosing a server while idle
            // stops nothing.
            if (App.vpnStarted)
            {
                App.stopRequested = true;
            }
            adapter.activity.finish();
            adapter.activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        catch (Exception e)
        {
            Log.i("webTag", "onClick: error is " + e);
        }
    }
}
