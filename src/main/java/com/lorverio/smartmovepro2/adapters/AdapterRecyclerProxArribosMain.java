/*
 * Backs a RecyclerView of ProximoArribo entries and filters them by text. The constructor points
 * both public lists at the same given list. onCreateViewHolder always inflates listas_simples, and
 * onBindViewHolder passes each item with both contexts to RecyclerProxArr. ArriboFilter scans
 * origArriboList on a worker thread and publishes its matches as the new mItemList.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.recyclers.RecyclerProxArr;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerProxArribosMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context ctx;
    private Context ctxActivity;

    /**
     * The lists of this instance.
     */
    public List<ProximoArribo> origArriboList; /// Original Copy

    /**
     * Displayed list. It is public, so outside code can read or reassign it, and publishResults
     * replaces it after each search.
     */
    public List<ProximoArribo> mItemList;

    public AdapterRecyclerProxArribosMain(List<ProximoArribo> mItemList, Context ctx, Context ctxActivity) {
        this.mItemList= mItemList;
        this.ctx = ctx;
        this.ctxActivity = ctxActivity;
        this.origArriboList = mItemList;
    }

    /**
     * The annotation marks the method for lint as needing API 26. It does not stop RecyclerView
     * from calling it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            // position indexes the displayed list, which may be a filtered subset.
            final ProximoArribo item = mItemList.get(position);
            final RecyclerProxArr mItemHolder = (RecyclerProxArr)holder;
            mItemHolder.setContentItem(item,ctx,ctxActivity);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated whatever viewType is, so no type is rejected here.
        return RecyclerProxArr.newInstance(LayoutInflater.from(parent.getContext()).inflate(R.layout.listas_simples, parent, false));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only reused for the position it
        // was built for.
        return position;
    }

    private Filter arriboFilter;

    @Override
    public Filter getFilter() {
        // Created lazily and then reused on every call.
        if(arriboFilter == null) {
            arriboFilter = new AdapterRecyclerProxArribosMain.ArriboFilter();
        }

        return arriboFilter;
    }

    private class ArriboFilter extends Filter {
        /**
         * Runs on a worker thread and reads this adapter's origArriboList.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Without a constraint the result is origArriboList itself, restoring every arrival.
            if (constraint != null && constraint.length() != 0) {
                List<ProximoArribo> filteredList = new ArrayList<ProximoArribo>();

                for (ProximoArribo item : origArriboList) {
                    // Keeps an arrival when the upper-cased constraint occurs in any checked
                    // field, including flag descriptions, vehicle and driver identifiers,
                    // coordinates, schedule deviation, last GPS time and line. Constraint "b1"
                    // keeps an entry whose getDescripcionCortaBandera() is "B12". Evaluation stops
                    // at the first match, and a null field reached before that throws.
                    if (item.getDescripcionBandera().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getArribo().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getLatitud().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getLongitud().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdentificadorCoche().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdentificadorChofer().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDesvioHorario().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getUltimaFechaHoraGPS().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescripcionLinea().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getArribo().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescripcionCortaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredList.add(item);
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } else {
                filterResults.values = origArriboList;
                filterResults.count = origArriboList.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Runs on the UI thread.
            mItemList = (List<ProximoArribo>) results.values;
            // Rebinds all rows, because the list size and the item at each position may both have
            // changed.
            notifyDataSetChanged();
        }
    }

}
