/*
 * Shows a list of geofence records in a ListView, one itemgeo row per record with its description,
 * latitude, longitude and a type label. The list is held by reference and is never filtered or
 * changed here. A type of 0, 1 or 2 maps to the labels "Entrada", "Espera" and "Salida".
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.GeofenceC;

import java.util.List;

public class AdapterGeofence extends BaseAdapter {
    private List<GeofenceC> listageo;
    private Context contexto;
    public AdapterGeofence(List<GeofenceC> listageo, Context contexto) {
        this.listageo = listageo;
        this.contexto = contexto;

    }
    @Override
    public int getCount() {
        return listageo.size();
    }

    @Override
    public Object getItem(int position) {
        return listageo.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GeofenceC items = listageo.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // Passing the parent with false applies the root layout's parameters without attaching
            // the row, because the ListView attaches it itself.
            convertView = LayoutInflater.from(contexto).inflate(R.layout.itemgeo, parent, false);
            holder = new ViewHolder();

            holder.tvDescription = (TextView) convertView.findViewById(R.id.descrip);
            holder.tvLatitud = (TextView) convertView.findViewById(R.id.lat);
            holder.tvLongitud = (TextView) convertView.findViewById(R.id.lon);
            holder.tvTipo = (TextView) convertView.findViewById(R.id.tipo);


            // The tag keeps the holder for reuse in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Only types 0, 1 and 2 write any text. For any other value nothing is set, so a reused
        // view keeps the previous row's texts and a new one keeps the layout's defaults.
        switch (items.getTipo()) {
            case 0:

                holder.tvDescription.setText(items.getDescripcion());
                holder.tvLatitud.setText(items.getLatitud());
                holder.tvLongitud.setText(items.getLongitud());
                holder.tvTipo.setText("Entrada");

                break;
            case 1:

                holder.tvDescription.setText(items.getDescripcion());
                holder.tvLatitud.setText(items.getLatitud());
                holder.tvLongitud.setText(items.getLongitud());
                holder.tvTipo.setText("Espera");

                break;
            case 2:

                holder.tvDescription.setText(items.getDescripcion());
                holder.tvLatitud.setText(items.getLatitud());
                holder.tvLongitud.setText(items.getLongitud());
                holder.tvTipo.setText("Salida");

                break;

        }

        return convertView;

    }



    /**
     * Holds the four TextViews of a row so that reuse skips findViewById.
     */
    private static class ViewHolder {

        TextView tvDescription;
        TextView tvLatitud;
        TextView tvLongitud;
        TextView tvTipo;


    }
}
