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
 * RecyclerView adapter for equipos. origArriboList is the unfiltered source and mItemList is the
 * list currently shown.
 */
public class AdapterRecyclerEquipo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context contextModulo, ctx;
    private List<Equipo> mItemList;
    private List<Equipo> origArriboList;
    private int modo;
    private Filter arriboFilter;
    public AdapterRecyclerEquipo(List<Equipo> listaItems, int modo, Context ctx, Context contextModulo) {
        mItemList = listaItems;
        this.modo = modo;
        this.ctx = ctx;
        this.contextModulo = contextModulo;
        // Both fields start as the same list. The filter only replaces mItemList with a new list
        // and leaves origArriboList untouched, so clearing the search shows every item again.
        this.origArriboList = listaItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates recyclerItemEquipo holders, which is why this cast
        // holds.
        if (holder != null) {
            Equipo hd = mItemList.get(position);
            ((recyclerItemEquipo) holder).setContentItem(hd, ctx, contextModulo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // viewType is the position returned by getItemViewType, so it is non-negative for any
        // valid position.
        if (viewType < 0)
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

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
        if (arriboFilter == null) {
            arriboFilter = new ArriboFilter();
        }
        return arriboFilter;
    }

    /**
     * Each position is its own view type, so a holder is only ever rebound to the same position.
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
                List<Equipo> mAuxList  = new ArrayList<Equipo>();
                for (Equipo arrEst : origArriboList) {
                    // An item matches when the text appears, case-insensitively in the default
                    // locale, in its equipo, fecha desde, vehicle id, phone provider, phone or
                    // equipment type. Each getter must return non-null text.
                    if ((arrEst.getEquipo_equipo().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getFechadesde().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (arrEst.getIdvehiculo().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getProveedortelefonia().toUpperCase().contains(constraint.toString().toUpperCase())) ||
                            (arrEst.getTelefono().toUpperCase().contains(constraint.toString().toUpperCase())) || (arrEst.getTipoequipo().toUpperCase().contains(constraint.toString().toUpperCase()))) {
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
            // This runs on the UI thread. The shown list is replaced as a whole, and every row is
            // rebound.
            mItemList = (List<Equipo>)results.values;
            notifyDataSetChanged();
        }
    }
}
