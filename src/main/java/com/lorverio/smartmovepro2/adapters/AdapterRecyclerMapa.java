/*
 * Displays MonitorizacionGrilla entries in a RecyclerView and filters them by text across fourteen
 * fields. The constructor's list serves as both the displayed list and the search base. Rows are
 * inflated from monitorizacion_por_grilla and filled by RecyclerItemEstadoActual. Each bind stores
 * its holder in a field, which setContentList later writes into directly, so setContentList
 * depends on at least one bind having happened. Searches run through the filter from getFilter and
 * replace the displayed list.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemEstadoActual;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerMapa extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Displayed list, read by getItemCount and onBindViewHolder and swapped by publishResults.
     */
    private List<MonitorizacionGrilla> mItemList;
    /**
     * The constructor's list object itself. The filter always scans it, and an empty search
     * restores it.
     */
    private List<MonitorizacionGrilla> listaOriginal; /// Original Copy
    /**
     * The holder most recently bound. It is null until the first onBindViewHolder call, and
     * setContentList writes into it.
     */
    private RecyclerItemEstadoActual holder;
    private int modo = 0;
    private Context ctx;
    private Context contextModulo;

    public AdapterRecyclerMapa(List<MonitorizacionGrilla> mItemList, int modo, Context ctx, Context contextModulo) {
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

        if (viewType >= 0) {
            // Only non-negative types arrive, because getItemViewType returns the position. Any
            // other type throws.
            viewHolder = RecyclerItemEstadoActual.newInstance(LayoutInflater.from(context).inflate(R.layout.monitorizacion_por_grilla, parent, false));
        } else {
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null) {
            final MonitorizacionGrilla item = mItemList.get(position);


            // Overwritten on every bind, so the field always refers to whichever row RecyclerView
            // bound last.
            this.holder = (RecyclerItemEstadoActual) holder;
            this.holder.setContentItem(item,ctx,contextModulo);
        }
    }
    /**
     * Writes each item of arribos into the single stored holder in order, so that holder ends up
     * showing the last item. With three arrivals it is set to items 0, 1 and 2, and item 2
     * remains. mItemList is not changed and no notify call is made. Calling this before any bind
     * throws NullPointerException.
     */
    public void setContentList(List<MonitorizacionGrilla>arribos){
        for (MonitorizacionGrilla  item : arribos) {
            this.holder.setContentItem(item,ctx,contextModulo);
        }
    }
    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    private Filter filtro;

    @Override
    public Filter getFilter() {
        // Built on first use and shared by all later searches.
        if(filtro == null) {
            filtro = new FiltroItems();
        }

        return filtro;
    }

    private class FiltroItems extends Filter {
        /**
         * Runs on a worker thread. It reads listaOriginal and builds a fresh list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Null or empty input returns listaOriginal as is.
            if (constraint != null && constraint.length() != 0) {
                List<MonitorizacionGrilla> filteredList = new ArrayList<MonitorizacionGrilla>();

                for (MonitorizacionGrilla item : listaOriginal) {
                    // Case-insensitive substring test across route, time, GPS, person, vehicle and
                    // speed fields. Coordinates are matched as text: constraint "-34.6" keeps an
                    // item whose getLat() is "-34.61". Evaluation stops at the first matching
                    // field, and a null field reached before a match throws NullPointerException.
                    if (item.getBandera().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDesde().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDesvioHorario().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getEstado().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getFechaHoraGPS().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getHasta().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getHorario().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdmarker().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdPersona().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getLat().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getDescripcionLinea().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getLon().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getVelociadad().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            item.getIdVehiculo().toUpperCase().contains(constraint.toString().toUpperCase())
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
            // UI-thread step. The cast matches what performFiltering stored, and the full refresh
            // rebinds every row, which also updates the holder that setContentList uses.
            mItemList = (List<MonitorizacionGrilla>) results.values;
            notifyDataSetChanged();
        }
    }
}
