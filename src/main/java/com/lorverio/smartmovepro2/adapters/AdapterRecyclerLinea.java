/*
 * Shows LineasDB records in a RecyclerView with a text search over four of their fields. The list
 * passed to the constructor becomes both the visible list and the fixed base for searching. Each
 * row uses the item_lineas layout and is filled by RecyclerItemLineas with the stored contexts. A
 * search built through getFilter runs on a worker thread, and its result replaces the visible list
 * before a full redraw. getItem reads from the visible list.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemLineas;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerLinea extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Visible list. getItemCount, getItem and onBindViewHolder index it, and publishResults
     * reassigns it.
     */
    private List<LineasDB> mItemList;
    /**
     * Same object as the constructor's argument, shared rather than copied. It is the only input
     * the filter scans and what an empty search restores.
     */
    private List<LineasDB> listaOriginal; /// Original Copy

    private int modo = 0;
    private Context ctx;
    private Context contextModulo;

    public AdapterRecyclerLinea(List<LineasDB> mItemList, int modo, Context ctx, Context contextModulo) {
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

        // viewType comes from getItemViewType, which returns a non-negative position, so the else
        // branch is only reached if that method changes.
        if (viewType >= 0) {
            viewHolder = RecyclerItemLineas.newInstance(LayoutInflater.from(context).inflate(R.layout.item_lineas, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            // Indexes the visible list, which may be a filtered subset of listaOriginal.
            final LineasDB item = mItemList.get(position);

            final RecyclerItemLineas mItemHolder = (RecyclerItemLineas) holder;
            mItemHolder.setContentItem(item,ctx,contextModulo);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Position is relative to the visible list, so after a search it returns the n-th match.
     * Positions outside 0..getItemCount()-1 throw from List.get.
     */
    public LineasDB getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position means onCreateViewHolder runs for each new position instead
        // of reusing another row's holder.
        return position;
    }

    private Filter filtro;

    @Override
    public Filter getFilter() {
        // One filter instance is kept per adapter and handed out on every later call.
        if(filtro == null) {
            filtro = new AdapterRecyclerLinea.FiltroItems();
        }

        return filtro;
    }

    private class FiltroItems extends Filter {
        /**
         * Runs off the UI thread, so it must only read listaOriginal.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Without a constraint the result is listaOriginal itself, so clearing the search
            // shows everything again.
            if (constraint != null && constraint.length() != 0) {
                List<LineasDB> filteredList = new ArrayList<LineasDB>();

                for (LineasDB item : listaOriginal) {
                    // Upper-cases both sides for a case-insensitive substring match on
                    // abbreviation, description, hourly distribution format or work-mode
                    // description. Constraint "ida" keeps a line whose description is "Ida y
                    // vuelta", since "IDA Y VUELTA" contains "IDA". The first true condition ends
                    // the test. A null field that is reached throws.
                    if (item.getAbreviaturaLinea().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescripcionLinea().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getFormatoDistribucionHoraria().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescModoTrabajo().toUpperCase().contains(constraint.toString().toUpperCase())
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
            // Runs on the UI thread. values is always a List<LineasDB> from performFiltering, and
            // notifyDataSetChanged is needed because the size and contents can both change.
            mItemList = (List<LineasDB>) results.values;
            notifyDataSetChanged();
        }
    }
}
