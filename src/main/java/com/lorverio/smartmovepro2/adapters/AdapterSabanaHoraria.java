/*
 * Backs a list view of timetable rows, each showing a flag and a service with their abbreviations,
 * departure and arrival times, duration and departure day. searchArrayList is what is shown, while
 * arraylist is a copy taken at construction. filter searches that copy and refills the shown list
 * from it, so filtering can narrow the rows and later restore them.
 */
package com.lorverio.smartmovepro2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.HorarioSabana;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdapterSabanaHoraria extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list this instance shows and filters. It is the caller's own list object.
     */
    private List<HorarioSabana> searchArrayList;
    /**
     * Snapshot of the starting rows. Later changes to the caller's list are not seen here, and
     * filter always restarts from this copy.
     */
    private ArrayList<HorarioSabana> arraylist;

    public AdapterSabanaHoraria(Context context, List<HorarioSabana> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<>();
        // Copied before any filter call, so the full set survives the clear() in filter.
        this.arraylist.addAll(searchArrayList);
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public HorarioSabana getItem(int position) {
        return searchArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when filtering moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
        // inflated view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sabana_horaria, null);
            holder = new ViewHolder();
            holder.bandera = (TextView) convertView.findViewById(R.id.sabana_desc_bandera);
            holder.abrevBandera = (TextView) convertView.findViewById(R.id.sabana_bandera);
            holder.servicio = (TextView) convertView.findViewById(R.id.sabana_desc_servicio);
            holder.abrevServicio = (TextView) convertView.findViewById(R.id.sabana_servicio);
            holder.horaSalida = (TextView) convertView.findViewById(R.id.sabana_hora_salida);
            holder.horaLlegada = (TextView) convertView.findViewById(R.id.sabana_hora_llegada);
            holder.duracion = (TextView) convertView.findViewById(R.id.sabana_duracion);
            holder.diaSalida = (TextView) convertView.findViewById(R.id.sabana_dia_salida);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HorarioSabana horarioSabana = searchArrayList.get(position);

        holder.bandera.setText(horarioSabana.getDescripcionBandera());
        holder.servicio.setText(horarioSabana.getDescripcionServicio());
        holder.abrevBandera.setText(horarioSabana.getAbreviaturaBandera());
        holder.abrevServicio.setText(horarioSabana.getAbreviaturaServicio());
        holder.horaSalida.setText(horarioSabana.getHoraSalida());
        holder.horaLlegada.setText(horarioSabana.getHoraLlegada());
        holder.duracion.setText(horarioSabana.getDuracion());
        holder.diaSalida.setText(horarioSabana.getDiaSalida());

        return convertView;
    }

    /**
     * Caches one row's text views so a reused row skips the id lookups.
     */
    static class ViewHolder {
        TextView bandera;
        TextView abrevBandera;
        TextView servicio;
        TextView abrevServicio;
        TextView horaSalida;
        TextView horaLlegada;
        TextView duracion;
        TextView diaSalida;
    }

    public void filter(String charText) {
        // Upper-casing both sides with Locale.US makes the match ignore case the same way on any
        // device locale.
        charText = charText.toUpperCase(Locale.US);
        // This clears the list passed to the constructor, so the caller's own list changes with
        // each filter call.
        searchArrayList.clear();
        if (charText == null || charText.length() == 0) {
            searchArrayList.addAll(arraylist);
        } else {
            for (HorarioSabana horarioSabana : arraylist) {
                    // A row matches if any of its eight fields contains the text. For example,
                    // "10:3" keeps a row departing at "10:30" whatever its other fields hold.
                    if (horarioSabana.getAbreviaturaBandera().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getAbreviaturaServicio().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getDescripcionServicio().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getDescripcionBandera().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getHoraSalida().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getHoraLlegada().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getDuracion().toUpperCase(Locale.US).contains(charText) ||
                            horarioSabana.getDiaSalida().toUpperCase(Locale.US).contains(charText))
                        searchArrayList.add(horarioSabana);


            }
        }
        // Redraws the list view from the refilled searchArrayList.
        notifyDataSetChanged();
    }
}
