/*
 * Binds each Equipo record to a recyclerItemEquipo holder built from item_equipo, handing both
 * contexts to setContentItem. Searching goes through the Android Filter: performFiltering gathers
 * matches from listaOriginal on a worker thread, then publishResults installs them as mItemList
 * and calls notifyDataSetChanged. getItemCount and onBindViewHolder both read mItemList, so they
 * always reflect the latest search. getItemViewType returns the position, so every position has
 * its own view type.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Equipo;
import com.lorverio.smartmovepro2.recyclers.recyclerItemEquipo;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for equipos. listaOriginal is the unfiltered source and mItemList is the
 * list currently shown.
 */
public class AdapterRecyclerEquipo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Both contexts are passed unchanged to each holder's setContentItem.
     */
    private Context contextModulo, ctx;
    private List<Equipo> mItemList;
    private List<Equipo> listaOriginal;
    private int modo;
    private Filter filtro;
    public AdapterRecyclerEquipo(List<Equipo> listaItems, int modo, Context ctx, Context contextModulo) {
        mItemList = listaItems;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        // Both fields start as the same list. The filter only replaces mItemList with a new list
        // and leaves listaOriginal untouched, so clearing the search shows every item again.
        this.listaOriginal = listaItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a check, so it must come from onCreateViewHolder.
        if (holder != null) {
            // Indexes the filtered list, so the position matches the visible row.
            Equipo hd = mItemList.get(position);
            ((recyclerItemEquipo) holder).setContentItem(hd, ctx, contextModulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the adapter position returned by getItemViewType. A negative value throws.
        if (viewType < 0)
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        // Passing the parent with false applies its layout parameters and leaves attaching to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipo, parent, false);//recupera el layout de la celda
        RecyclerView.ViewHolder cellViewHolder = recyclerItemEquipo.newInstance(view);//crea la celda

        return cellViewHolder;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
    @Override
    public Filter getFilter() {
        if (filtro == null) {
            filtro = new FiltroItems();
        }
        return filtro;
    }

    /**
     * With one view type per position, a recycled holder is reused only at its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class FiltroItems extends Filter {

        /**
         * Filter runs this on a worker thread. The search text and each field are upper-cased with
         * the default locale, so "fijo" matches a tipoequipo of "FIJO".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = listaOriginal;
                results.count = listaOriginal.size();
            } else {
                List<Equipo> mAuxList  = new ArrayList<Equipo>();
                for (Equipo item : listaOriginal) {
                    // Six fields are tested. The OR stops at the first match, so each equipo is
                    // added once at most.
                    if ((item.getEquipo_equipo().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getFechadesde().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (item.getIdvehiculo().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getProveedortelefonia().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (item.getTelefono().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getTipoequipo().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                        mAuxList.add(item);
                    }
                }
                results.values = mAuxList;
                results.count =  mAuxList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. An empty search puts listaOriginal itself back into
            // mItemList, and otherwise the new list of matches takes its place.
            mItemList = (List<Equipo>)results.values;
            notifyDataSetChanged();
        }
    }
}
