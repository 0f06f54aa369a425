/*
 * Lists vehicles in a RecyclerView, one itemvehiculos row per vehicle, and narrows the rows by a
 * search text through Android's Filter. A filter call matches the text against the unfiltered
 * list, then swaps the result into the shown list and refreshes the view. Binding, counting and
 * getItem all read only the shown list, so positions always refer to the current filtered rows.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Vehiculos;
import com.lorverio.smartmovepro2.recyclers.RecyclerItemVehiculos;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicle list with text search. mItemList is what is shown; listaOriginal is the unfiltered
 * source.
 */
public class AdapterRecyclerVehiculos extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<Vehiculos> listaOriginal;
    private List<Vehiculos> mItemList;
    private Filter filtro;


    private int modo;
    private Context ctx;
    private Context contextModulo;

    /**
     * Both lists start as the same object. Filtering later points mItemList at a new list, while
     * listaOriginal keeps the caller's list.
     */
    public AdapterRecyclerVehiculos(List<Vehiculos> listaVehiculos, int modo, Context ctx, Context contextModulo) {
        this.mItemList = listaVehiculos;
        this.modo=modo;
        this.ctx=ctx;
        this.contextModulo=contextModulo;
        this.listaOriginal = listaVehiculos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        Vehiculos currentItem = mItemList.get(position);
                RecyclerItemVehiculos recyclerItemVehiculos = (RecyclerItemVehiculos) holder;
                recyclerItemVehiculos.setContentItem(currentItem,ctx,contextModulo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        if (viewType >= 0) {
            return RecyclerItemVehiculos.newInstance(LayoutInflater.from(context).inflate(R.layout.itemvehiculos, parent, false));
        }
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Reads from the filtered list, so a position taken from a shown row maps to the right
     * vehicle.
     */
    public Vehiculos getItem(int position) {
        return this.mItemList.get(position);
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so repeated filter requests share one Filter instance.
        if (filtro == null) filtro = new FiltroItems();
        return filtro;
    }

    private class FiltroItems extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty text gives back listaOriginal itself, which restores the full list.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.values = listaOriginal;
                results.count = listaOriginal.size();
            } else {
                // We perform filtering operation
                List<Vehiculos> listaFiltrada = new ArrayList<Vehiculos>();
                for (Vehiculos p : listaOriginal) {
                    // A vehicle is kept if any of its eleven text fields contains the search text,
                    // ignoring case. For example, "ab1" becomes "AB1" and keeps a vehicle whose
                    // plate upper-cases to "XAB12".
                    if (p.getAnio().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getCantAsientos().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getDiscapacitado().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getFechaAlta().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getFechaVencTecnica().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getIdentificador().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getKms().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getNroInterno().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getPatente().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getTipoVehiculo().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            p.getTitular().toUpperCase().contains(constraint.toString().toUpperCase()))
                        listaFiltrada.add(p);
                }
                results.values = listaFiltrada;
                results.count = listaFiltrada.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            mItemList = (List<Vehiculos>) results.values;
            notifyDataSetChanged();
        }
    }
}
