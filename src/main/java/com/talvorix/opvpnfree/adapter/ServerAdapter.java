/*
 * RecyclerView adapter that lists servers by city and flag and filters them by city. It keeps the
 * full list in servers and the shown list in filteredServers. Binding and counting read
 * filteredServers, while the filter builds a new list from servers and swaps it in on the main
 * thread. A row's marker is filled when its server ID equals the id saved in the connection_data
 * preferences. Row clicks go to a ServerClickListener given the bound position.
 */
package com.talvorix.opvpnfree.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.opvpnfree.R;
import com.talvorix.opvpnfree.WelcomeActivity;
import com.talvorix.opvpnfree.model.File;
import com.talvorix.opvpnfree.model.Server;

import java.util.ArrayList;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> implements Filterable
{
    public List<Server> servers;
    /**
     * Read from WelcomeActivity.appKey once, when the adapter is created.
     */
    public String secretKey = WelcomeActivity.appKey;
    public List<File>  files;
    public Context context;
    public Activity activity;
    public List<Server> filteredServers;

    public ServerAdapter( Context context,  List<Server> servers,   List<File> files,   Activity activity,   Dialog progressDialog, ServerSelectionListener listener) {
        this.context = context;
        this.servers = servers;
        this.files = files;
        this.activity =  activity;

        // Both fields start as the same list object, so before any filtering every server is
        // shown.
        filteredServers = servers;
    }

    @Override
    public ServerAdapter.ServerViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.server_list_item_recycler, parent,false);
        return new ServerViewHolder(view);
    }



    @Override
    public void onBindViewHolder( ServerViewHolder holder, int position) {
        SharedPreferences prefs = context.getSharedPreferences("connection_data", Context.MODE_PRIVATE);
        holder.cityText.setText(filteredServers.get(position).getCity());
        // The drawable is found by name: an image value of de looks up ic_flag_de, and
        // getIdentifier returns 0 when no such drawable exists.
        holder.flagImage.setImageResource(context.getResources().getIdentifier("ic_flag_" + filteredServers.get(position).getImage(), "drawable", context.getPackageName()));
        // The position passed is an index into filteredServers as it stood when this row was
        // bound.
        holder.itemLayout.setOnClickListener(new ServerClickListener(this, position));
        Log.i("webTag", "onBindViewHolder: city " + filteredServers.get(position).getCity());

        // When nothing is saved, the default NA is compared, so no row is marked unless a server's
        // ID is NA itself.
        if (filteredServers.get(position).getID().equals(prefs.getString("id", "NA")))
        {
            holder.signalImage.setBackgroundResource(R.drawable.circle_full);
        }
        else
        {
            holder.signalImage.setBackgroundResource(R.drawable.circle_empty);
        }
    }


    @Override
    public int getItemCount()
    {
        // The guard tests servers but counts filteredServers; they are the same list until a
        // filter runs.
        if (servers != null)
            return filteredServers.size();
        return 0;
    }

    @Override
    public Filter getFilter()
    {
        Filter filter = new Filter()
        {
            @Override
            public FilterResults performFiltering( CharSequence charSequence)
            {
                String search = charSequence.toString();
                // This runs on a worker thread, so the result goes into a local list and only
                // publishResults, on the main thread, replaces filteredServers.
                List<Server> filteredList;
                // An empty query shows the full servers list itself rather than a copy.
                if(search.isEmpty())
                {
                    filteredList = servers;
                    Log.i("webTag", "performFiltering: "+filteredList.size());
                }
                else
                {
                    List<Server> tempList = new ArrayList<>();
                    for(Server data : servers)
                    {
                        Log.i("webTag", "performFiltering: "+data.getCity());
                        // Matching is a case-insensitive substring test on the city, so lon
                        // matches both London and Barcelona.
                        if(data.getCity().toLowerCase().contains(search.toLowerCase()))
                        {
                            tempList.add(data);
                            Log.i("webTag", "in if: "+data.getCity());
                        }
                    }
                    filteredList = tempList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                Log.i("webTag", "result: "+filterResults);
                return filterResults;
            }

            @Override
            public void publishResults( CharSequence charSequence,  FilterResults filterResults) {
                // The cast holds because performFiltering only ever stores a List<Server> in
                // values.
                filteredServers = (List<Server>) filterResults.values;
                    Log.i("webTag", "noti: "+filterResults);
                // Redraws every row, since the filtered list can differ in size from the old one.
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder
    {
        public TextView cityText;
        public ImageView flagImage,signalImage;
        public LinearLayout itemLayout;


        public ServerViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.tv_country);
            flagImage = itemView.findViewById(R.id.iv_flag);
            signalImage = itemView.findViewById(R.id.iv_signal_strength);
            itemLayout=itemView.findViewById(R.id.ll_item);

            // The root view's listener does nothing; selection is handled by the listener set on
            // itemLayout in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick( View view)
                {

                }
            });

        }
    }

    /**
     * Declares no methods, so any class can implement it without overriding anything.
     */
    public interface ServerSelectionListener {
    }
}
