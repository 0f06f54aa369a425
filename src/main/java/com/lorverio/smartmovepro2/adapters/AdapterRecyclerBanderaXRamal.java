/*
 * Binds each banderas-per-ramal item to a RecyclerItemBanderasXramal holder built from
 * item_banderaxramal, passing both contexts through to setContentItem. Searching goes through the
 * Android Filter. performFiltering builds the matching list, then publishResults swaps it into
 * mItemList and calls notifyDataSetChanged, so getItemCount and onBindViewHolder follow the latest
 * result. getItemViewType returns the position, so every position counts as its own view type.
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
import com.lorverio.smartmovepro2.clases.BanderasXramal;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemBanderasXramal;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for banderas per ramal. listaOriginal is the unfiltered source and
 * mItemList is what is shown.
 */
public class AdapterRecyclerBanderaXRamal extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context contextModulo;
    private Context ctx;
    private List<BanderasXramal> mItemList;
    private List<BanderasXramal> listaOriginal;
    private int modo;
    private Filter filtro;
    public AdapterRecyclerBanderaXRamal(List<BanderasXramal> listaItems, int modo, Context ctx, Context contextModulo) {
        mItemList = listaItems;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        // Both fields start as the same list. The filter only swaps mItemList for a new list and
        // never modifies listaOriginal, so an empty search restores every item.
        this.listaOriginal = listaItems;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a type check, so it must come from onCreateViewHolder.
        if (holder != null) {
            // Indexes the filtered list, so the position refers to the row as it is shown.
            BanderasXramal hd = mItemList.get(position);
            ((RecyclerItemBanderasXramal) holder).setContentItem(hd, ctx, contextModulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the adapter position from getItemViewType. A negative value throws.
        if (viewType < 0)
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        // Passing the parent with false applies its layout parameters and leaves attaching to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banderaxramal, parent, false);//recupera el layout de la celda
        RecyclerView.ViewHolder cellViewHolder = RecyclerItemBanderasXramal.newInstance(view);//crea la celda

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
     * Since each position is its own view type, the RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    private class FiltroItems extends Filter {

        /**
         * Filter calls this on a worker thread. Both sides are upper-cased with the default
         * locale, so "ab" matches a codigo of "XAB1".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = listaOriginal;
                results.count = listaOriginal.size();
            } else {
                List<BanderasXramal> mAuxList  = new ArrayList<BanderasXramal>();
                for (BanderasXramal item : listaOriginal) {
                    // The OR stops at the first of the four fields that matches, so an item is
                    // added only once.
                    if ((item.getBanderas().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getCodigo().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (item.getDescripcion().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getLinea().toUpperCase().contains(constraint.toString().toUpperCase()))) {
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
            // Runs on the main thread. For an empty search mItemList points at listaOriginal
            // itself again, and otherwise it points at the new list of matches.
            mItemList = (List<BanderasXramal>)results.values;
            notifyDataSetChanged();
        }
    }
}
