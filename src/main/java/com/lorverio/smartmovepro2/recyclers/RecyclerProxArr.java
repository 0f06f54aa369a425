/*
 * Binds an upcoming-arrival record (ProximoArribo) to a card in a RecyclerView and opens a detail
 * screen when the card is tapped. newInstance looks up the card, ten value views, nine table rows
 * and nine caption views by id and hands them by position to the constructor, which stores them.
 * setContentItem walks the record field by field. It hides each value view and its caption when
 * the value is the "Sin datos" marker, and otherwise shows them with the value, some of it
 * reformatted through Util. It then attaches a tap handler that starts EstadoActualDetalle for
 * this record's vehicle.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.EstadoActualDetalle;
import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Util;

public class RecyclerProxArr extends RecyclerView.ViewHolder {


    /**
     * Value views; each is filled from one getter of ProximoArribo in setContentItem.
     */
    private TextView tvlinea;
    private TextView tvabreviaturaBandera;
    private TextView tvbandera;
    private TextView tvarribo;
    private TextView tvlatitud;
    private TextView tvlongitud;
    private TextView tvidentificadorCoche;
    private TextView tvidentificadorChofer;
    private TextView tvdesvioHorario;
    private TextView tvultimaFechaGPS;

    private CardView cvWrapper;

    /**
     * These rows are public, so other classes can reach them. setContentItem toggles the value and
     * caption views, not these rows.
     */
    public TableRow tablerowidentificadorcoche;
    public TableRow tablerowlinea;
    public TableRow tablerowbandera;
    public TableRow tablerowarribo;
    public TableRow tablerowlatitud;
    public TableRow tablerowlongitud;
    public TableRow tablerowidentificadorchofer;
    public TableRow tablerowultimafechaGPS;
    public TableRow tablerowdesvioHorario;
    public TableRow textoabreviaturaBandera;

    /**
     * Caption views paired with the value views above. Each is hidden and shown together with its
     * value, so no caption is left standing without a value.
     */
    private TextView textolatitud;
    private TextView textolongitud;
    private TextView textobandera;
    private TextView textolarribo;
    private TextView textoidentificadorchofer;
    private TextView textodesvioHorario;
    private TextView textoultimafechaGPS;
    private TextView textoidentificadorcoche;
    private TextView textolinea;
    private TextView textotvabreviaturaBandera;


    /**
     * The constructor only assigns fields; arguments are matched by position, so the order of the
     * call in newInstance decides which view each field holds.
     */
    public RecyclerProxArr(View itemView,
                            CardView simplecardProxArr, TextView tvlineas, TextView tvabrevBanderas, TextView tvbanderas,
                            TextView tvarribos, TextView tvlatitudes, TextView tvlongitudes, TextView tvidentificadorCoches,
                            TextView tvidentificadorChofers, TextView tvdesvioHorarios, TextView tvultimaFechaGPSs, TableRow tablerowidentificadorcoc,
                            TableRow tablerowline, TableRow tablerowband, TableRow tablerowarrib, TableRow tablerowlatitu, TableRow tablerowlongitu,
                            TableRow tablerowidentificadorchof, TableRow tablerowultimafechaG, TableRow tablerowdesvioHorari, TextView textolatitud,
                            TextView textolineas, TextView textolongitudes, TextView textobanderas, TextView textolarribos,
                            TextView textoidentificadorchof, TextView textodesvioHorarios, TextView textoultimafechaG, TextView textoidentificadorcoch) {
        super(itemView);
        cvWrapper = simplecardProxArr;
        tvlinea = tvlineas;
        tvabreviaturaBandera = tvabrevBanderas;
        tvbandera = tvbanderas;
        tvarribo = tvarribos;
        tvlatitud = tvlatitudes;
        tvlongitud = tvlongitudes;
        tvidentificadorCoche = tvidentificadorCoches;
        tvidentificadorChofer = tvidentificadorChofers;
        tvdesvioHorario = tvdesvioHorarios;
        tvultimaFechaGPS = tvultimaFechaGPSs;

        tablerowidentificadorcoche = tablerowidentificadorcoc;
        tablerowlinea = tablerowline;
        tablerowbandera = tablerowband;
        tablerowarribo = tablerowarrib;
        tablerowlatitud = tablerowlatitu;
        tablerowlongitud = tablerowlongitu;
        tablerowidentificadorchofer = tablerowidentificadorchof;
        tablerowultimafechaGPS = tablerowultimafechaG;
        tablerowdesvioHorario = tablerowdesvioHorari;

        // The this. qualifier is needed because this parameter has the same name as its field; the
        // other parameters have distinct names.
        this.textolatitud = textolatitud;
        textolongitud = textolongitudes;
        textobandera = textobanderas;
        textolarribo = textolarribos;
        textoidentificadorchofer = textoidentificadorchof;
        textodesvioHorario = textodesvioHorarios;
        textoultimafechaGPS = textoultimafechaG;
        textoidentificadorcoche = textoidentificadorcoch;
        textolinea = textolineas;

    }

    /**
     * Lookups run once, when the holder is created; later binds reuse these references instead of
     * searching the view tree again.
     */
    public static RecyclerProxArr newInstance(View itemView) {
        CardView simplecardProxArr = itemView.findViewById(R.id.card321);
        TextView tvlinea = itemView.findViewById(R.id.tvlinea);
        TextView tvabreviaturaBandera = itemView.findViewById(R.id.tvabreviaturaBandera);
        TextView tvbandera = itemView.findViewById(R.id.tvbandera);
        TextView tvarribo = itemView.findViewById(R.id.tvarribo);
        TextView tvlatitud = itemView.findViewById(R.id.tvlatitud);

        TextView tvlongitud = itemView.findViewById(R.id.tvlongitud);
        TextView tvidentificadorCoche = itemView.findViewById(R.id.tvidentificadorCoche);
        TextView tvidentificadorChofer = itemView.findViewById(R.id.tvidentificadorChofer);
        TextView tvdesvioHorario = itemView.findViewById(R.id.tvdesvioHorario);
        TextView tvultimaFechaGPS = itemView.findViewById(R.id.tvultimaFechaGPS);

        TableRow tablerowidentificadorcoche = itemView.findViewById(R.id.tablerowidentificadorcoche);
        TableRow tablerowlinea = itemView.findViewById(R.id.tablerowlinea);
        TableRow tablerowbandera = itemView.findViewById(R.id.tablerowbandera);
        TableRow tablerowarribo = itemView.findViewById(R.id.tablerowarribo);
        TableRow tablerowlatitud = itemView.findViewById(R.id.tablerowlatitud);

        TableRow tablerowlongitud = itemView.findViewById(R.id.tablerowlongitud);
        TableRow tablerowidentificadorchofer = itemView.findViewById(R.id.tablerowidentificadorchofer);
        TableRow tablerowultimafechaGPS = itemView.findViewById(R.id.tablerowultimafechaGPS);
        TableRow tablerowdesvioHorario = itemView.findViewById(R.id.tablerowdesvioHorario);
        TextView textolatitud = itemView.findViewById(R.id.textolatitud);

        TextView textolinea = itemView.findViewById(R.id.textolinea);
        TextView textobandera = itemView.findViewById(R.id.textobandera);
        TextView textolarribo = itemView.findViewById(R.id.textarribo);
        TextView textoidentificadorchofer = itemView.findViewById(R.id.textoidentificadorchofer);
        TextView textoidentificadorcoche = itemView.findViewById(R.id.textoidentificadorcoche);

        TextView textodesvioHorario = itemView.findViewById(R.id.textodesvioHorario);
        TextView textoultimafechaGPS = itemView.findViewById(R.id.textoultimafechaGPS);

        TextView textolongitud = itemView.findViewById(R.id.textolongitud);


        return new RecyclerProxArr(itemView,
                simplecardProxArr, tvlinea, tvabreviaturaBandera, tvbandera, tvarribo, tvlatitud, tvlongitud, tvidentificadorCoche,
                tvidentificadorChofer, tvdesvioHorario, tvultimaFechaGPS, tablerowlinea, tablerowbandera, tablerowarribo, tablerowlatitud,
                tablerowlongitud, tablerowidentificadorcoche, tablerowidentificadorchofer, tablerowdesvioHorario, tablerowultimafechaGPS,
                textolatitud, textolinea, textolongitud, textobandera, textolarribo, textoidentificadorchofer,
                textodesvioHorario, textoultimafechaGPS, textoidentificadorcoche);
    }

    /**
     * The annotation marks this method as needing API level 26 (Android O) or later, so callers on
     * older devices must not reach it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setContentItem(final ProximoArribo arribo, final Context ctx, final Context ctx2) {
        // One try wraps every field. A null getter result makes equals throw and the trace is
        // printed. The fields not yet reached then keep the text and visibility left from the row
        // this holder showed before.
        try {
            // Both branches set visibility because holders are recycled: a view hidden for an
            // earlier record must be made visible again when this record has a value.
            if (arribo.getDescripcionLinea().equals("Sin datos")) {
                tvlinea.setVisibility(View.GONE);
                textolinea.setVisibility(View.GONE);
            } else {
                tvlinea.setVisibility(View.VISIBLE);
                textolinea.setVisibility(View.VISIBLE);
                tvlinea.setText(arribo.getDescripcionLinea());
            }
            // The null check on the caption field keeps this branch from throwing, so the short
            // flag value is still hidden.
            if (arribo.getDescripcionCortaBandera().equals("Sin datos")) {
                // this label is never bound to a view
                if (textotvabreviaturaBandera != null) {
                    textotvabreviaturaBandera.setVisibility(View.GONE);
                }
                tvabreviaturaBandera.setVisibility(View.GONE);
            } else {
                tvabreviaturaBandera.setVisibility(View.VISIBLE);
                tvabreviaturaBandera.setText(arribo.getDescripcionCortaBandera());
            }
            if (arribo.getDescripcionBandera().equals("Sin datos")) {
                textobandera.setVisibility(View.GONE);
                tvbandera.setVisibility(View.GONE);
            } else {
                textobandera.setVisibility(View.VISIBLE);
                tvbandera.setVisibility(View.VISIBLE);
                tvbandera.setText(arribo.getDescripcionBandera());
            }
            // The first four fields are hidden only for "Sin datos", so an empty string passes and
            // is shown as empty text. The fields below are also hidden when empty.
            if (arribo.getArribo().equals("Sin datos")) {
                textolarribo.setVisibility(View.GONE);
                tvarribo.setVisibility(View.GONE);
            } else {
                textolarribo.setVisibility(View.VISIBLE);
                tvarribo.setVisibility(View.VISIBLE);
                tvarribo.setText(arribo.getArribo());
            }
            // Longitude, like latitude further down, is formatted by Util.formatLatitudLongitud
            // before display.
            if (arribo.getLongitud().equals("Sin datos") || arribo.getLongitud().equals("")) {
                textolongitud.setVisibility(View.GONE);
                tvlongitud.setVisibility(View.GONE);
            } else {
                textolongitud.setVisibility(View.VISIBLE);
                tvlongitud.setVisibility(View.VISIBLE);
                tvlongitud.setText(Util.formatLatitudLongitud(arribo.getLongitud()));
            }
            // Vehicle and driver identifiers, and the schedule deviation below, are shown exactly
            // as returned, with no formatting.
            if (arribo.getIdentificadorCoche().equals("Sin datos") || arribo.getIdentificadorCoche().equals("")) {
                textoidentificadorcoche.setVisibility(View.GONE);
                tvidentificadorCoche.setVisibility(View.GONE);
            } else {
                textoidentificadorcoche.setVisibility(View.VISIBLE);
                tvidentificadorCoche.setVisibility(View.VISIBLE);
                tvidentificadorCoche.setText(arribo.getIdentificadorCoche());
            }
            if (arribo.getIdentificadorChofer().equals("Sin datos") || arribo.getIdentificadorChofer().equals("")) {
                textoidentificadorchofer.setVisibility(View.GONE);
                tvidentificadorChofer.setVisibility(View.GONE);
            } else {
                textoidentificadorchofer.setVisibility(View.VISIBLE);
                tvidentificadorChofer.setVisibility(View.VISIBLE);
                tvidentificadorChofer.setText(arribo.getIdentificadorChofer());
            }
            if (arribo.getDesvioHorario().equals("Sin datos") || arribo.getDesvioHorario().equals("")) {
                textodesvioHorario.setVisibility(View.GONE);
                tvdesvioHorario.setVisibility(View.GONE);
            } else {
                textodesvioHorario.setVisibility(View.VISIBLE);
                tvdesvioHorario.setVisibility(View.VISIBLE);
                tvdesvioHorario.setText(arribo.getDesvioHorario());
            }
            if (arribo.getUltimaFechaHoraGPS().equals("Sin datos") || arribo.getUltimaFechaHoraGPS().equals("")) {
                textoultimafechaGPS.setVisibility(View.GONE);
                tvultimaFechaGPS.setVisibility(View.GONE);
            } else {
                // The GPS timestamp is rewritten by Util.formatDateHourPMOrAMToCompleteDay before
                // the views are shown, so if that call throws, both views keep their previous
                // state.
                String fechaeditada= Util.formatDateHourPMOrAMToCompleteDay(arribo.getUltimaFechaHoraGPS());
                textoultimafechaGPS.setVisibility(View.VISIBLE);
                tvultimaFechaGPS.setVisibility(View.VISIBLE);
                tvultimaFechaGPS.setText(fechaeditada);
            }
            // Latitude is handled last, so an exception in any earlier field leaves its views as
            // they were.
            if (arribo.getLatitud().equals("Sin datos") || arribo.getLatitud().equals("")) {
                tvlatitud.setVisibility(View.GONE);
                textolatitud.setVisibility(View.GONE);
            } else {
                tvlatitud.setVisibility(View.VISIBLE);
                textolatitud.setVisibility(View.VISIBLE);
                tvlatitud.setText(Util.formatLatitudLongitud(arribo.getLatitud()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The listener is set outside the try, so the card stays tappable even when binding some
        // field failed. It replaces the listener from the previous bind.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the vehicle id at error level under the tag JES on each tap.
                Log.e("JES", "idVehiculo " + arribo.getIdentificadorCoche());

                // The detail screen receives the vehicle id as "vehiculoseleccionado" and an empty
                // "equiposeleccionado". It is started from the tapped view's own context.
                view.getContext().startActivity(new Intent(view.getContext(), EstadoActualDetalle.class)
                        .putExtra("equiposeleccionado", "").putExtra("vehiculoseleccionado", arribo.getIdentificadorCoche()));

            }
        });
    }
}
