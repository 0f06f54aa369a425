package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter over lines, filtered by description. misLineas is the list the ArrayAdapter was
 * built with; bandera is a copy of every line, which each search looks among.
 */
public class AdapterLineas extends ArrayAdapter<LineasDB> implements Filterable {
    private final Context context;
    private List<LineasDB> mItemList;
    private Filter lineasFilter;
    private List<LineasDB> misLineas;
    private List<LineasDB> bandera;
    public AdapterLineas(@NonNull Context context, @NonNull List<LineasDB> objects) {
        super(context, R.layout.item_linea, objects);
        this.context = context;
        // mItemList and misLineas store references: changing them changes the ArrayAdapter's
        // backing data. bandera is a copy, so no search loses a line.
        this.mItemList =  objects;
        this.misLineas = objects;
        this.bandera = new ArrayList<>(objects);

    }


    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_linea, null);
        }

        LineasDB linea = getItem(position);

        // A new holder is built on every call, so findViewById runs on each bind, including for
        // recycled rows.
        ViewHolder viewHolder = new ViewHolder(row);
        viewHolder.tvDescripcion.setText(linea.getDescripcionLinea());

        return  row;
    }
    static class ViewHolder {
        TextView tvDescripcion;


        ViewHolder(View itemView) {

            tvDescripcion = (TextView) itemView.findViewById(R.id.texto_lineas);


        }
    }

    @Override
    public Filter getFilter() {
        if (lineasFilter == null) {
            lineasFilter = new LineaFilter();
        }
        return lineasFilter;
    }
    private class LineaFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = bandera;
                results.count = bandera.size();
            } else {
                // This runs off the main thread, so the matches go into a new list and the rows
                // shown change only in publishResults.
                List<LineasDB> mAuxList  = new ArrayList<LineasDB>();

                // Recorro todas las lineas para agregar cada dato segun el filtro ingresado
                for (LineasDB arrLinea : bandera) {
                    // Case-insensitive substring match on the description, using the default
                    // locale.
                    if ((arrLinea.getDescripcionLinea().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        mAuxList.add(arrLinea);
                    }

                }
                results.values = mAuxList;
                results.count =  mAuxList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mItemList = (List<LineasDB>)results.values;
            // Borro elementos de misLineas
            misLineas.clear();
            misLineas.addAll(mItemList);
            notifyDataSetChanged();
        }
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
