/*
 * Lists Personas in a RecyclerView with a free-text search over eleven personal and account
 * fields. The constructor uses the passed list as both what is shown and what every search scans.
 * Rows come from item_personas and are filled by RecyclerItemPersonas.setContentItem with the two
 * stored contexts. getFilter supplies one reusable filter whose worker-thread result replaces the
 * shown list before a full redraw.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Personas;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemPersonas;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerPersonas extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Shown list, indexed by onBindViewHolder and sized by getItemCount. publishResults assigns
     * it.
     */
    private List<Personas> mItemList;
    /**
     * The list object given to the constructor, kept by reference. The filter only reads this
     * list, and a blank search returns it unchanged.
     */
    private List<Personas> listaOriginal; /// Original Copy

    private int modo = 0;
    private Context ctx;

    private Context contextModulo;

    public AdapterRecyclerPersonas(List<Personas> mItemList, int modo, Context ctx, Context contextModulo) {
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

        // Since getItemViewType returns the position, this is always true in this adapter. A
        // negative type throws.
        if (viewType >= 0) {
            viewHolder = RecyclerItemPersonas.newInstance(LayoutInflater.from(context).inflate(R.layout.item_personas, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            // position refers to the shown list, which may be filtered.
            final Personas item = mItemList.get(position);
            final RecyclerItemPersonas mItemHolder = (RecyclerItemPersonas) holder;
            mItemHolder.setContentItem(item,ctx,contextModulo);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each row its own view type, so holders are not shared between positions.
        return position;
    }

    private Filter filtro;

    @Override
    public Filter getFilter() {
        if(filtro == null) {
            // Instantiated once and kept, so every call returns the same filter.
            filtro = new AdapterRecyclerPersonas.FiltroItems();
        }

        return filtro;
    }

    private class FiltroItems extends Filter {
        /**
         * Runs on a worker thread. Only listaOriginal is read, so each search starts from the
         * full list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Null or zero-length input returns the full listaOriginal.
            if (constraint != null && constraint.length() != 0) {
                List<Personas> filteredList = new ArrayList<Personas>();

                for (Personas item : listaOriginal) {
                    // Keeps a person when the upper-cased constraint occurs in any of the eleven
                    // fields. For example, constraint "123" keeps someone whose document number is
                    // "41234567", because that string contains "123" starting at its second
                    // character. Fields are checked in order until one matches, and a null field
                    // reached before that throws.
                    if (item.getApellido().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDireccion().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getFechaingreso().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdentificador().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getLegajo().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getNombre().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getNrodocumento().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getTelefono().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getTipodocumento().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getTipopersona().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getNombreus().toUpperCase().contains(constraint.toString().toUpperCase())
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
            // Runs on the UI thread. The cast holds because both branches of performFiltering
            // store a List<Personas>, and notifyDataSetChanged redraws all rows for the new size.
            mItemList = (List<Personas>) results.values;
            notifyDataSetChanged();
        }
    }
}
