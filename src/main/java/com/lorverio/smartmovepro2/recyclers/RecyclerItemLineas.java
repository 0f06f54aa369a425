/*
 * Shows one LineasDB record in a card. newInstance finds the card and four text views in the item
 * layout. setContentItem writes the abbreviation, description, work-mode description and
 * hourly-distribution format into those views. Each getter result has toString called on it, so a
 * null field throws out of setContentItem to the caller rather than leaving the view empty.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;

public class RecyclerItemLineas extends RecyclerView.ViewHolder {
    private CardView cvWrapper;

    private TextView  Abriviatura;
    private TextView  Descripcion;
    private TextView  Mododetrabajo;
    private TextView  FormatodistrbHoraria;


    /**
     * The four TextView parameters share one type, so a swapped argument still compiles; the order
     * must match the call in newInstance.
     */
    public RecyclerItemLineas(@NonNull View itemView, CardView cvWrapper,
                              TextView Abriviatura, TextView Descripcion, TextView Mododetrabajo,
                              TextView FormatodistrbHoraria) {

        super(itemView);
        this.cvWrapper = cvWrapper;
        this.Abriviatura = Abriviatura;
        this.Descripcion = Descripcion;
        this.Mododetrabajo = Mododetrabajo;
        this.FormatodistrbHoraria = FormatodistrbHoraria;


    }

    public static RecyclerItemLineas newInstance(View itemView) {

        // The card is found by the cardvehiculos id, the same id RecyclerItemPersonas looks up.
        CardView cvWrapper = (CardView) itemView.findViewById(R.id.cardvehiculos);
        TextView Abriviatura = (TextView) itemView.findViewById(R.id.Abriviatura);
        TextView Descripcion = (TextView) itemView.findViewById(R.id.Descripcion);
        TextView Mododetrabajo = (TextView) itemView.findViewById(R.id.Mododetrabajo);
        TextView FormatodistrbHoraria = (TextView) itemView.findViewById(R.id.FormatodistrbHoraria);


        return new RecyclerItemLineas(itemView, cvWrapper,
                Abriviatura, Descripcion, Mododetrabajo,
                FormatodistrbHoraria);
    }

    public void setContentItem(LineasDB Lineas, Context context, Context ctx) {

        // If a later toString throws, the views after it keep the text from the record this holder
        // showed before.
        Abriviatura.setText(Lineas.getAbreviaturaLinea().toString());
        Descripcion.setText(Lineas.getDescripcionLinea().toString());
        Mododetrabajo.setText(Lineas.getDescModoTrabajo().toString());
        FormatodistrbHoraria.setText(Lineas.getFormatoDistribucionHoraria().toString());


        // A new listener is set on every bind and replaces the one from the previous record.
        cvWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }



}
