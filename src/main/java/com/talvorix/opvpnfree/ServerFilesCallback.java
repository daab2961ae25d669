/*
 * Handles the server-file list response for ServerActivity. On success it stores the files and
 * wires the server recycler view to a ServerAdapter built from the activity's servers and these
 * files. It then dismisses progressDialog and clears RetrofitClient.retrofit. On an HTTP error or
 * a failure it shows a toast and calls loadServers() again until retryCount passes 4, then
 * dismisses progressDialog and shows reloadLayout.
 */
package com.talvorix.opvpnfree;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.opvpnfree.adapter.ServerAdapter;
import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.model.FileResopnse;
import com.talvorix.opvpnfree.model.Server;
import com.talvorix.opvpnfree.web_service.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerFilesCallback implements Callback<FileResopnse>
{
    public final ServerActivity serverActivity;

    public ServerFilesCallback( ServerActivity serverActivity)
    {
        this.serverActivity = serverActivity;
    }

    @Override
    public void onResponse( Call<FileResopnse> call,  Response<FileResopnse> response)
    {
        if (response.isSuccessful())
        {
            Log.i("webTag", "getFiles: SUCCES");
            serverActivity.files = response.body().getOvpn_file();
            // The recycler setup sits inside the loop, so it runs once per file and each pass
            // replaces the adapter. With three files the third adapter stays; with an empty list
            // none is attached.
            for(File file:serverActivity.files)
            {
                Log.i("webTag",file.getID());
                List<Server> servers = serverActivity.servers;
                List<File> files = serverActivity.files;
                serverActivity.recyclerView = serverActivity.findViewById(R.id.server_recycler);
                serverActivity.layoutManager = new LinearLayoutManager(serverActivity, RecyclerView.VERTICAL, false);
                // The activity is passed as both Context and Activity, along with a null dialog
                // and a ServerItemListener.
                serverActivity.adapter = new ServerAdapter(serverActivity,servers,files,serverActivity,null,new ServerItemListener(serverActivity));
                serverActivity.recyclerView.setLayoutManager(serverActivity.layoutManager);
                serverActivity.recyclerView.setAdapter(serverActivity.adapter);
                serverActivity.recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
            serverActivity.progressDialog.dismiss();
            // Only the success path clears retrofit; retries keep the existing one.
            RetrofitClient.retrofit = null;
        }
        else
        {
            Log.i("webTag", "getFiles: " + response.message());
            Toast.makeText(serverActivity, "OOPS WE HAVE A PROBLEM TO GET CONNECTION CONFIG", Toast.LENGTH_SHORT).show();
            // With retryCount at 4 the count becomes 5 and loadServers() runs again. The next
            // failure finds 5 > 4 and stops, leaving the reload layout for the user.
            if (serverActivity.retryCount > 4)
            {
                serverActivity.progressDialog.dismiss();
                serverActivity.reloadLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                serverActivity.retryCount = serverActivity.retryCount + 1;
                serverActivity.loadServers();
            }
        }

    }

    @Override
    public void onFailure( Call<FileResopnse> call,  Throwable t)
    {
        Log.i("webTag", "getFiles: Failure");
        Log.i("webTag", "getFiles:" + t.toString());
        // A transport failure gets the same toast and retry rule as an unsuccessful HTTP response.
        Toast.makeText(serverActivity, "OOPS WE HAVE A PROBLEM TO GET CONNECTION CONFIG", Toast.LENGTH_SHORT).show();
        if (serverActivity.retryCount > 4)
        {
            serverActivity.progressDialog.dismiss();
            serverActivity.reloadLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            serverActivity.retryCount = serverActivity.retryCount + 1;
            serverActivity.loadServers();
        }
    }
}
