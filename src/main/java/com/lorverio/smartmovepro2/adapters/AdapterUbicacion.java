/*
 * Shows Ubicacion entries in a list view, one listasimple row per entry, with its description,
 * latitude and longitude as text.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Ubicacion;

import java.util.List;

public class AdapterUbicacion extends BaseAdapter {
    private Context contexto;
    private List<Ubicacion> listaubi;

    public AdapterUbicacion(List<Ubicacion> list, Context context) {
        this.contexto = context;
        this.listaubi=list;
    }

    @Override
    public int getCount() {
        return this.listaubi.size();
    }

    @Override
    public Object getItem(int item) {
        return this.listaubi.get(item);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int posicion, View vista, ViewGroup padre) {
        Ubicacion ubicacion = listaubi.get(posicion);
        ViewHolder vh;

        // A new row is inflated only when none is recycled. Its ViewHolder goes into the tag, so a
        // reused row skips the three id lookups.
        if (null == vista) {
            vista = LayoutInflater.from(contexto).inflate(R.layout.listasimple, padre, false);
            vh = new ViewHolder();
            vh.tvUbicacion = (TextView) vista.findViewById(R.id.ubicacion);
            vh.tvLatitud = (TextView) vista.findViewById(R.id.latubi);
            vh.tvLongitud = (TextView) vista.findViewById(R.id.lonubi);
            vista.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) vista.getTag();
        }
        // Set on every call, since a recycled row still shows the previous entry's text.
        vh.tvUbicacion.setText(ubicacion.getDescripcion());
        vh.tvLatitud.setText(ubicacion.getLatitud());
        vh.tvLongitud.setText(ubicacion.getLongitud());

        return vista;
    }

    /**
     * Holds one row's three text views for reuse.
     */
    private static class ViewHolder {
        TextView tvUbicacion;
        TextView tvLatitud;
        TextView tvLongitud;

    }
}
