/*
 * Lists HorariosDB records in a RecyclerView and lets the user search them by text. The
 * constructor sets the same list as both the displayed list and the search source. Rows are
 * inflated from item_horarios and filled by RecyclerItemHorario.setContentItem with the two stored
 * contexts. The filter from getFilter computes matches on a worker thread, then replaces the
 * displayed list and refreshes. getItem exposes the displayed item at a position.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemHorario;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerHorario extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Displayed list. It starts as the constructor's list and is swapped by publishResults, and
     * all position-based reads go through it.
     */
    private List<HorariosDB> mItemList;
    /**
     * Not a copy: the reference the constructor got. Searches always read this list, so narrowing
     * "AB" to "ABC" scans the full set again, not the previous result.
     */
    private List<HorariosDB> listaOriginal; /// Original Copy

    private int modo = 0;
    private Context ctx;
    private Context contextModulo;

    public AdapterRecyclerHorario(List<HorariosDB> mItemList, int modo, Context ctx, Context contextModulo) {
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

        // Always true here, because getItemViewType only returns positions (zero or more). A
        // negative type throws a RuntimeException.
        if (viewType >= 0) {
            viewHolder = RecyclerItemHorario.newInstance(LayoutInflater.from(context).inflate(R.layout.item_horarios, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            // Reads the displayed list, so after a search the position refers to the filtered
            // order.
            final HorariosDB item = mItemList.get(position);

            final RecyclerItemHorario mItemHolder = (RecyclerItemHorario) holder;
            mItemHolder.setContentItem(item,ctx,contextModulo);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Returns the item at a displayed position, so after filtering, position 0 is the first match,
     * not the first record of listaOriginal. Out-of-range positions throw from List.get.
     */
    public HorariosDB  getItem(int position){
        return mItemList.get(position);
    };

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only recycled back into the position they
        // were created for.
        return position;
    }

    private Filter filtro;

    @Override
    public Filter getFilter() {
        // Lazily built once and then returned on every call.
        if(filtro == null) {
            filtro = new AdapterRecyclerHorario.FiltroItems();
        }

        return filtro;
    }

    private class FiltroItems extends Filter {
        /**
         * Runs on a worker thread and reads only listaOriginal, so the result never depends on an
         * earlier search.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // An empty or null constraint returns listaOriginal unchanged as the result.
            if (constraint != null && constraint.length() != 0) {
                List<HorariosDB> filteredList = new ArrayList<HorariosDB>();

                for (HorariosDB item : listaOriginal) {
                    // Matches if the upper-cased constraint is a substring of the abbreviation,
                    // description or line description. For example, "noc" matches a description
                    // "Nocturno" because "NOCTURNO" contains "NOC". A null field reached by the
                    // test throws NullPointerException.
                    if (item.getAbrevHorario().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescHorario().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescLineaHor().toUpperCase().contains(constraint.toString().toUpperCase())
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
            // Called on the UI thread after performFiltering. The unchecked cast holds because
            // values is always a List<HorariosDB>, and the full refresh rebinds all rows to the
            // new list.
            mItemList = (List<HorariosDB>) results.values;
            notifyDataSetChanged();
        }
    }
}
