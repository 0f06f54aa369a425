/*
 * Binds each BanderasDB record to a RecyclerItemBanderas holder built from item_bandera, passing
 * the two contexts on to setContentItem. Searching goes through the Android Filter:
 * performFiltering collects matches from listaOriginal, and publishResults makes that result the
 * new mItemList and calls notifyDataSetChanged. getItemViewType returns the position, so
 * onCreateViewHolder receives a position as its viewType and no two positions share holders.
 * Counts, binding and creation all read mItemList.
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
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemBanderas;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for banderas. listaOriginal is the unfiltered source and mItemList is what
 * is shown.
 */
public class AdapterRecyclerBanderas extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context contextModulo;
    private Context ctx;
    private List<BanderasDB> mItemList;
    private List<BanderasDB> listaOriginal;
    int modo;
    private Filter filtro;
    public AdapterRecyclerBanderas(List<BanderasDB> listaItems, int modo, Context ctx, Context contextModulo) {
        mItemList = listaItems;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        // Both fields start as the same list. The filter only swaps mItemList for a fresh list and
        // never modifies listaOriginal, so an empty search brings back every item.
        this.listaOriginal = listaItems;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a check, so it has to be one that onCreateViewHolder created.
        if (holder != null) {
            // Uses the filtered list, so the position matches what the RecyclerView shows.
            BanderasDB hd = mItemList.get(position);
            ((RecyclerItemBanderas) holder).setContentItem(hd, ctx, contextModulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the position from getItemViewType. Any negative value throws.
        if (viewType < 0)
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        final BanderasDB hd = mItemList.get(viewType);
        // Passing the parent with false applies its layout parameters without attaching the view,
        // because the RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bandera, parent, false);//recupera el layout de la celda

        RecyclerView.ViewHolder cellViewHolder = RecyclerItemBanderas.newInstance(view);//crea la celda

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
     * One view type per position means a holder is reused only at the position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    private class FiltroItems extends Filter {

        /**
         * Filter calls this off the main thread. The search text and each field are upper-cased
         * with the default locale before the substring test. For example "sur" matches a
         * descripcionZonaCabecera of "Zona Sur".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = listaOriginal;
                results.count = listaOriginal.size();
            } else {
                List<BanderasDB> mAuxList  = new ArrayList<BanderasDB>();
                for (BanderasDB item : listaOriginal) {
                    // Seven distinct fields are tested. The OR stops at the first match, so each
                    // record is added at most once.
                    if ((item.getAbreviaturaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getColorBandera().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (item.getDescripcionBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getLongitudRecorridoKm().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (item.getLineaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getZonaCabeceraOrigen().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                             (item.getAbreviaturaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (item.getDescripcionZonaCabecera().toUpperCase().contains(constraint.toString().toUpperCase()))) {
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
            // Runs on the main thread. An empty search sets mItemList back to listaOriginal
            // itself, and otherwise to the fresh list of matches.
            mItemList = (List<BanderasDB>)results.values;
            notifyDataSetChanged();
        }
    }
}
