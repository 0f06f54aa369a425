/*
 * Shows one vehicle as an expandable card in a RecyclerView. newInstance looks up the card, the
 * eleven value views, the details block and the toggle button by id, and the constructor keeps
 * them as fields. setContentItem writes the vehicle's values as text. It then attaches a click
 * handler to the card that flips the details block between shown and hidden and swaps the button
 * icon. The only state is isEspandir, which belongs to the holder rather than to the vehicle being
 * shown.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.clases.Vehiculos;

public class RecyclerItemVehiculos extends RecyclerView.ViewHolder {

    /**
     * When true, the next tap on the card expands the details; when false, it collapses them.
     * setContentItem does not reset it, so a recycled holder starts from the state its previous
     * row left.
     */
    private boolean isEspandir = true;
    private ImageButton imageButtonAddRemove;
    private CardView cvWrapper;
    private TextView identificador;
    private TextView patente;
    private TextView anio;
    private TextView nroInterno;
    private TextView fechaAlta;
    private TextView tipoVehiculo;
    private TextView titular;
    private TextView fechaVencTecnica;
    private TextView kms;
    private TextView cantAsientos;
    private TextView discapacitado;
    private LinearLayout linearLayoutDetalles;


    public RecyclerItemVehiculos(View itemView,
                                  CardView simplecardVehiculo, TextView idVehiculo,
                                  TextView patenteVehiculo, TextView anioVehiculo,
                                  TextView nroInternoVehiculo, TextView fecAltaVehiculo,
                                  TextView tipoDeVehiculo, TextView tvTitular,
                                  TextView fecVencTecnicaVehiculo, TextView kmsVehiculos,
                                  TextView cantAsientosVehiculos, TextView discapacitadosVehiculos,
                                  LinearLayout linearLayoutStaticPlus, ImageButton imageButtonPlus) {
        super(itemView);

        imageButtonAddRemove = imageButtonPlus;
        cvWrapper = simplecardVehiculo;
        identificador = idVehiculo;
        patente = patenteVehiculo;
        anio = anioVehiculo;
        nroInterno = nroInternoVehiculo;
        fechaAlta = fecAltaVehiculo;
        tipoVehiculo = tipoDeVehiculo;
        titular = tvTitular;
        fechaVencTecnica = fecVencTecnicaVehiculo;
        kms = kmsVehiculos;
        cantAsientos = cantAsientosVehiculos;
        discapacitado = discapacitadosVehiculos;
        linearLayoutDetalles = linearLayoutStaticPlus;

    }

    public static RecyclerItemVehiculos newInstance(View itemView) {
        CardView simplecardVehiculo = itemView.findViewById(R.id.cardvehiculos);
        TextView idVehiculo = itemView.findViewById(R.id.Identificador);
        TextView patenteVehiculo = itemView.findViewById(R.id.Patente);
        TextView anioVehiculo = itemView.findViewById(R.id.An);
        TextView nroInternoVehiculo = itemView.findViewById(R.id.Nrointerno);
        TextView fecAltaVehiculo = itemView.findViewById(R.id.Fechaalta);
        TextView tipoDeVehiculo = itemView.findViewById(R.id.Tipovehiculo);
        TextView tvTitular = itemView.findViewById(R.id.Titular);
        TextView fecVencTecnicaVehiculo = itemView.findViewById(R.id.Fecvenctecnica);
        TextView kmsVehiculos = itemView.findViewById(R.id.Kms);
        TextView cantAsientosVehiculos = itemView.findViewById(R.id.Cantasientos);
        TextView discapacitadosVehiculos = itemView.findViewById(R.id.Discapacitado);
        LinearLayout linearLayoutStaticPlus = itemView.findViewById(R.id.ll_detallesVehiculos);
        ImageButton imageButtonPlus = itemView.findViewById(R.id.ib_add_remove);

        return new RecyclerItemVehiculos(itemView,
                simplecardVehiculo, idVehiculo, patenteVehiculo, anioVehiculo,
                nroInternoVehiculo, fecAltaVehiculo, tipoDeVehiculo, tvTitular,
                fecVencTecnicaVehiculo, kmsVehiculos, cantAsientosVehiculos, discapacitadosVehiculos,
                linearLayoutStaticPlus, imageButtonPlus);
    }

    public void setContentItem(final Vehiculos vehiculo, final Context ctx, final Context ctx2) {

        // Every getter result is turned into text with toString. A null field therefore throws a
        // NullPointerException here, and the fields after it and the click handler are not set.
        identificador.setText(vehiculo.getIdentificador().toString());
        patente.setText(vehiculo.getPatente().toString());
        anio.setText(vehiculo.getAnio().toString());
        nroInterno.setText(vehiculo.getNroInterno().toString());
        // Both dates go through Util.cambiarFormatoFecha before display; the other values are
        // shown as returned.
        fechaAlta.setText(Util.cambiarFormatoFecha(vehiculo.getFechaAlta().toString()));
        tipoVehiculo.setText(vehiculo.getTipoVehiculo().toString());
        titular.setText(vehiculo.getTitular().toString());
        fechaVencTecnica.setText(Util.cambiarFormatoFecha(vehiculo.getFechaVencTecnica().toString()));
        kms.setText(vehiculo.getKms().toString());
        cantAsientos.setText(vehiculo.getCantAsientos().toString());
        // Only the exact, case-sensitive string "True" shows the yes string; "true", "1" or any
        // other value shows no.
        if (vehiculo.getDiscapacitado().equals("True")) {
            discapacitado.setText(ctx.getString(R.string.si));
        } else {
            discapacitado.setText(ctx.getString(R.string.no));
        }

        // Each bind installs a new listener on the card, replacing the one set for the row this
        // holder showed before.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the flag true, a first tap makes the details VISIBLE, shows the
                // minus icon and sets the flag false. A second tap hides them with GONE, restores
                // the plus icon and sets the flag back to true.
                if (isEspandir) {
                    linearLayoutDetalles.setVisibility(View.VISIBLE);
                    // The icon is applied as the button's background, resolved through ctx with
                    // ContextCompat.
                    imageButtonAddRemove.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_minus_white_24dp));
                    isEspandir = !isEspandir;

                } else {
                    linearLayoutDetalles.setVisibility(View.GONE);
                    imageButtonAddRemove.setBackground(ContextCompat.getDrawable(ctx, R.drawable.ic_add_white_24dp));
                    isEspandir = !isEspandir;
                }
            }
        });

    }

}
