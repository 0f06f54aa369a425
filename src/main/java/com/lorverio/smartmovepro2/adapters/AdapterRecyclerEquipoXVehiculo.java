/*
 * Shows a list of Simple items in a RecyclerView and narrows it by a text search. The constructor
 * keeps the given list as both the shown list and the search base. onCreateViewHolder inflates one
 * row layout, and onBindViewHolder hands each item, with the two contexts, to
 * RecyclerItemEquiporVehiculo. The filter returned by getFilter builds a matching list off the UI
 * thread, then swaps it in as the shown list and redraws.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Simple;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemEquiporVehiculo;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerEquipoXVehiculo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list currently shown. getItemCount and onBindViewHolder read it, and publishResults
     * replaces it after each search.
     */
    private List<Simple> mItemList;
    /**
     * Holds the same list object the constructor received, not a copy, so later changes the caller
     * makes to that list show up here too. Every search starts from it, and an empty search makes
     * it the shown list again.
     */
    private List<Simple> listaOriginal; /// Original Copy

    private int modo = 0;
    private Context ctx;
    private Context contextModulo;

    public AdapterRecyclerEquipoXVehiculo(List<Simple> mItemList, int modo, Context ctx, Context contextModulo) {
        this.mItemList = mItemList;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        this.listaOriginal = mItemList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;

        // getItemViewType returns the position, so viewType is never negative in this adapter. A
        // negative value would throw instead of giving a null holder.
        if (viewType >= 0) {
            viewHolder = RecyclerItemEquiporVehiculo.newInstance(LayoutInflater.from(context).inflate(R.layout.item_equipo_por_vehiculo, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            // position indexes mItemList, which may be a filtered subset. It stays in range
            // because getItemCount reports the size of the same list.
            final Simple item = mItemList.get(position);

            final RecyclerItemEquiporVehiculo mItemHolder = (RecyclerItemEquiporVehiculo) holder;
            mItemHolder.setContentItem(item,ctx,contextModulo);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView only reuses a
        // holder for an equal type, so a holder made for row 3 is never rebound to row 4.
        return position;
    }

    private Filter filtro;

    @Override
    public Filter getFilter() {
        // Created on the first call and reused afterwards, so every search goes through one
        // FiltroItems instance.
        if(filtro == null) {
            filtro = new FiltroItems();
        }

        return filtro;
    }

    private class FiltroItems extends Filter {
        /**
         * Runs on a worker thread. It only reads listaOriginal and builds a new list, so the
         * shown list is not touched here.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint skips matching and returns listaOriginal itself, which
            // restores the full list.
            if (constraint != null && constraint.length() != 0) {
                List<Simple> filteredList = new ArrayList<Simple>();

                for (Simple item : listaOriginal) {
                    // Case-insensitive substring test. Constraint "ab" keeps an item whose id is
                    // "LAB-1", because "LAB-1" contains "AB". Conditions are checked left to right
                    // and stop at the first match. A null value that gets reached throws in
                    // toUpperCase.
                    if (item.getId().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescripcion().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getId().toUpperCase().contains(constraint.toString().toUpperCase())
                    ) {
                        filteredList.add(item);
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } else {
                filterResults.values = listaOriginal;
                filterResults.count = listaOriginal.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // Runs on the UI thread. The cast relies on performFiltering storing a List<Simple> in
            // values in both branches. notifyDataSetChanged redraws every row, since any position
            // may now hold a different item.
            mItemList = (List<Simple>) results.values;
            notifyDataSetChanged();
        }
    }
}
