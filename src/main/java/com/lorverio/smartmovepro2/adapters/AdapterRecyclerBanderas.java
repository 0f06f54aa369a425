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
 * RecyclerView adapter for banderas. origArriboList is the unfiltered source and mItemList is what
 * is shown.
 */
public class AdapterRecyclerBanderas extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context contextModulo;
    private Context ctx;
    private List<BanderasDB> mItemList;
    private List<BanderasDB> origArriboList;
    int modo;
    private Filter arriboFilter;
    public AdapterRecyclerBanderas(List<BanderasDB> listaItems, int modo, Context ctx, Context contextModulo) {
        mItemList = listaItems;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        // Both fields start as the same list. The filter only swaps mItemList for a fresh list and
        // never modifies origArriboList, so an empty search brings back every item.
        this.origArriboList = listaItems;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates RecyclerItemBanderas holders, which is why this
        // cast holds.
        if (holder != null) {
            BanderasDB hd = mItemList.get(position);
            ((RecyclerItemBanderas) holder).setContentItem(hd, ctx, contextModulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the position from getItemViewType, so it is non-negative for any valid
        // position.
        if (viewType < 0)
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        // viewType equals the position, so it indexes mItemList directly and must be below the
        // current list size.
        final BanderasDB hd = mItemList.get(viewType);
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
        if (arriboFilter == null) {
            arriboFilter = new ArriboFilter();
        }
        return arriboFilter;
    }

    /**
     * One view type per position, so holders are never recycled between different rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    private class ArriboFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = origArriboList;
                results.count = origArriboList.size();
            } else {
                List<BanderasDB> mAuxList  = new ArrayList<BanderasDB>();
                for (BanderasDB arrEst : origArriboList) {
                    // Case-insensitive match in the default locale against the abbreviation,
                    // colour, description, route length, line, origin zone and zone description.
                    // Every getter must return non-null text.
                    if ((arrEst.getAbreviaturaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getColorBandera().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (arrEst.getDescripcionBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getLongitudRecorridoKm().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (arrEst.getLineaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getZonaCabeceraOrigen().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                             (arrEst.getAbreviaturaBandera().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getDescripcionZonaCabecera().toUpperCase().contains(constraint.toString().toUpperCase()))) {
                        mAuxList.add(arrEst);
                    }
                }
                results.values = mAuxList;
                results.count =  mAuxList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread. The shown list is swapped whole, and a full refresh
            // follows.
            mItemList = (List<BanderasDB>)results.values;
            notifyDataSetChanged();
        }
    }
}
