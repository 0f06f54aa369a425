/*
 * Shows a list of crossing-detail records in a ListView, one item_cruce_depaso row per record,
 * with the estado text coloured by its value, and narrows the rows by a search text.
 * searchArrayList is the caller's own list and is the only list the ListView reads, so getCount,
 * getItem and getView all follow it. arraylist is a snapshot taken in the constructor, and filter
 * rebuilds searchArrayList from it and then calls notifyDataSetChanged so the ListView asks for
 * its rows again. The three colour strings are parsed only when a row is bound.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.CrucesDePasoDetalle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterDetalleCrucesDePaso extends BaseAdapter {
    /**
     * The list this instance shows and filters.
     */
    private List<CrucesDePasoDetalle> searchArrayList;
    /**
     * Built once from the constructor's context and used by getView for every row it has to
     * create.
     */
    private LayoutInflater mInflater;
    /**
     * Snapshot of every record at construction time. filter reads it and never changes it, so
     * records dropped by one search come back in the next. Records added to the caller's list
     * later are not in it.
     */
    private ArrayList<CrucesDePasoDetalle> arraylist;

    /**
     * Colour strings passed to Color.parseColor in getView, for example "#FF8800" or a name such
     * as "red". A string parseColor rejects throws, and getView's catch absorbs that.
     */
    private String colorAdelantado;
    private String colorAtrasado;
    private String colorEnHorario;

    /**
     * @param colorAdelantado: String con el color de texto para los adelantados
     */
    public AdapterDetalleCrucesDePaso(Context context, List<CrucesDePasoDetalle> results, String colorAdelantado, String colorAtrasado, String colorEnHorario) {
        // Kept by reference, so the clear and add calls in filter change the caller's list as
        // well.
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
        // Filled before any filter call, which is what lets an empty search restore every record.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(searchArrayList);

        this.colorAdelantado = colorAdelantado;
        this.colorAtrasado = colorAtrasado;
        this.colorEnHorario = colorEnHorario;
    }

    /**
     * Counts the filtered list, so the ListView only asks getView for positions that exist in it.
     */
    public int getCount() {
        return searchArrayList.size();
    }

    public CrucesDePasoDetalle getItem(int position) {
        return searchArrayList.get(position);
    }

    /**
     * The id is just the position, so after a search the same record can get a different id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the thirteen TextViews of a row so that a reused row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView idPersona, chofer, linea, bandera, horario, servicio, fhMVDesde, fhMVHasta,puntoPasoActual, fechaProgramada, fechaReal, desvio, estadoDesvio;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the XML root are not applied to
            // the row.
            convertView = mInflater.inflate(R.layout.item_cruce_depaso, null);
            holder = new ViewHolder();

            holder.idPersona = (TextView) convertView.findViewById(R.id.id_persona);
            holder.chofer = (TextView) convertView.findViewById(R.id.chofer);
            holder.linea = (TextView) convertView.findViewById(R.id.desc_linea);
            holder.bandera = (TextView) convertView.findViewById(R.id.desc_bandera);
            holder.horario = (TextView) convertView.findViewById(R.id.desc_horario);
            holder.servicio = (TextView) convertView.findViewById(R.id.desc_servicio);
            holder.fhMVDesde = (TextView) convertView.findViewById(R.id.fecha_mv_desde);
            holder.fhMVHasta = (TextView) convertView.findViewById(R.id.fecha_mv_hasta);
            holder.puntoPasoActual = (TextView) convertView.findViewById(R.id.punto_paso);
            holder.fechaProgramada = (TextView) convertView.findViewById(R.id.fecha_programada);
            holder.fechaReal = (TextView) convertView.findViewById(R.id.fecha_real);
            holder.desvio = (TextView) convertView.findViewById(R.id.desvio);
            holder.estadoDesvio = (TextView) convertView.findViewById(R.id.estado);

            // The tag carries the holder to the else branch the next time the ListView hands this
            // view back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads from the filtered list, so the position refers to the row as it is shown now.
        CrucesDePasoDetalle itemPorEnviar = searchArrayList.get(position);
        holder.idPersona.setText(itemPorEnviar.getIdentificadorChofer());
        holder.chofer.setText(itemPorEnviar.getApellidoNombreChofer());
        holder.linea.setText(itemPorEnviar.getDescripcionLinea());
        holder.bandera.setText(itemPorEnviar.getDescripcionBandera());
        holder.horario.setText(itemPorEnviar.getDescripcionHorario());
        holder.servicio.setText(itemPorEnviar.getDescripcionServicio());

        holder.fhMVDesde.setText(itemPorEnviar.getFechaHoraMediaVueltaDesde());
        holder.fhMVHasta.setText(itemPorEnviar.getFechaHoraMediaVueltaHasta());
        holder.puntoPasoActual.setText(itemPorEnviar.getDescripcionPPActual());

        holder.fechaProgramada.setText(itemPorEnviar.getFechaProgramadaCruce());
        holder.fechaReal.setText(itemPorEnviar.getFechaRealCruce());
        holder.desvio.setText(itemPorEnviar.getDesvioHorario());
        holder.estadoDesvio.setText(itemPorEnviar.getEstado());

        // Rows are reused, so the colour is set on every bind. When estado is null or empty, no
        // colour is set and the text keeps whatever colour the reused view had last.
        try {
            String estado = itemPorEnviar.getEstado();
            if (estado != null && !estado.equals("")) {
                // Matching is exact and case-sensitive. "ATRASADO" takes colorAtrasado, while
                // "Atrasado" or any other value falls to white.
                switch (estado) {
                    case "ADELANTADO":
                        holder.estadoDesvio.setTextColor(Color.parseColor(colorAdelantado));
                        break;
                    case "ATRASADO":
                        holder.estadoDesvio.setTextColor(Color.parseColor(colorAtrasado));
                        break;
                    case "EN HORARIO":
                        holder.estadoDesvio.setTextColor(Color.parseColor(colorEnHorario));
                        break;
                    default:
                        holder.estadoDesvio.setTextColor(Color.WHITE);
                        break;
                }
            }
        } catch (Exception e) {
            // A colour string that does not parse ends up here and is printed. The row's text is
            // already filled in and its colour stays unchanged.
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Case-insensitive substring search over all thirteen displayed fields. For example "tras"
     * becomes "TRAS", which matches estado "ATRASADO". An empty text brings back every record.
     * Matches keep their order from arraylist.
     */
    public void filter(String filterText) {
        String charText = filterText;
        // Locale.US keeps the upper-casing fixed for every device language, so letters such as 'i'
        // always map to 'I'.
        charText = charText.toUpperCase(Locale.US);
        // Cleared before it is refilled so results from earlier searches do not pile up.
        searchArrayList.clear();

        if (charText == null || charText.length() == 0)
        {
            searchArrayList.addAll(arraylist);
        }
        else
        {
            for (CrucesDePasoDetalle item : arraylist)
            {
                // The OR stops at the first field that matches, so a record is added at most once
                // even when several of its fields match.
                if (item.getIdentificadorChofer().toUpperCase(Locale.US).contains(charText)
                        || item.getApellidoNombreChofer().toUpperCase(Locale.US).contains(charText)
                        || item.getDescripcionLinea().toUpperCase(Locale.US).contains(charText)
                        || item.getDescripcionBandera().toUpperCase(Locale.US).contains(charText)
                        || item.getDescripcionHorario().toUpperCase(Locale.US).contains(charText)
                        || item.getDescripcionServicio().toUpperCase(Locale.US).contains(charText)
                        || item.getFechaHoraMediaVueltaDesde().toUpperCase(Locale.US).contains(charText)
                        || item.getFechaHoraMediaVueltaHasta().toUpperCase(Locale.US).contains(charText)
                        || item.getDescripcionPPActual().toUpperCase(Locale.US).contains(charText)
                        || item.getFechaProgramadaCruce().toUpperCase(Locale.US).contains(charText)
                        || item.getFechaRealCruce().toUpperCase(Locale.US).contains(charText)
                        || item.getDesvioHorario().toUpperCase(Locale.US).contains(charText)
                        || item.getEstado().toUpperCase(Locale.US).contains(charText))
                {
                    searchArrayList.add(item);
                }
            }
        }
        // Tells the ListView that the list changed, so it reads getCount and getView again.
        notifyDataSetChanged();
    }

}
