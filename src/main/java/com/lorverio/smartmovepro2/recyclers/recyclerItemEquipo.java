/*
 * Shows one Equipo as a card in a RecyclerView. newInstance finds the card and the value views by
 * id, hides the phone and carrier views along with their two captions, and passes the six value
 * views to the constructor. setContentItem then writes the equipment's values as text on each
 * bind.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Equipo;

public class recyclerItemEquipo extends RecyclerView.ViewHolder {

    private TextView Equipo_equipo;
    private TextView Tipoequipo;
    private TextView idvehiculo;
    private TextView fechadesde;
    private TextView proveedortelefonia;
    private TextView telefono;
    private CardView cvWrapper;

    public recyclerItemEquipo(View itemView,
                               CardView simplecardVehiculo, TextView Equipo, TextView Tipo, TextView idVehiculo
            , TextView fecDesde, TextView telefonos, TextView proveedorTelefonias) {
        super(itemView);

        cvWrapper = simplecardVehiculo;
        Equipo_equipo = Equipo;
        Tipoequipo = Tipo;
        idvehiculo = idVehiculo;
        fechadesde = fecDesde;
        telefono = telefonos;
        proveedortelefonia = proveedorTelefonias;
    }

    public static recyclerItemEquipo newInstance(View itemView) {
        CardView simplecardVehiculo = itemView.findViewById(R.id.cardvehiculos);
        TextView Equipo_equipo = itemView.findViewById(R.id.Equipo_equipo);
        TextView Tipoequipo = itemView.findViewById(R.id.Tipoequipo);
        TextView idvehiculo = itemView.findViewById(R.id.idvehiculo);
        TextView fechadesde = itemView.findViewById(R.id.fechadesde);
        TextView telefono = itemView.findViewById(R.id.telefono);
        TextView proveedortelefonia = itemView.findViewById(R.id.proveedortelefonia);
        // These two captions are looked up only to hide them and are not kept in fields.
        TextView textviewtelefono = itemView.findViewById(R.id.textViewTelefono);
        TextView textViewProveedortelefonia = itemView.findViewById(R.id.textViewOperadorSim);

        // Hiding happens once, when the holder is created, and no bind shows these views again.
        // The phone and carrier text written in setContentItem therefore stays hidden.
        textViewProveedortelefonia.setVisibility(View.GONE);
        textviewtelefono.setVisibility(View.GONE);
        telefono.setVisibility(View.GONE);
        proveedortelefonia.setVisibility(View.GONE);
        return new recyclerItemEquipo(itemView,
                simplecardVehiculo, Equipo_equipo, Tipoequipo, idvehiculo, fechadesde, telefono, proveedortelefonia);
    }

    public void setContentItem(final Equipo equipo, final Context ctx, final Context ctx2) {

        // Each value goes through toString, so a null field throws a NullPointerException and
        // stops the remaining assignments and the listener setup.
        Equipo_equipo.setText(equipo.getEquipo_equipo().toString());
        Tipoequipo.setText(equipo.getTipoequipo().toString());
        idvehiculo.setText(equipo.getIdvehiculo().toString());
        fechadesde.setText(equipo.getFechadesde().toString());
        telefono.setText(equipo.getTelefono().toString());
        proveedortelefonia.setText(equipo.getProveedortelefonia().toString());

        // The card gets a listener whose handler has no body, so a tap on it changes nothing.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }

}
