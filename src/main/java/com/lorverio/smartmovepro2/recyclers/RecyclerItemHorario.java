/*
 * Shows one schedule record as a card in a RecyclerView row. newInstance looks up the card and its
 * three text views once. setContentItem writes the schedule's abbreviation, description and line
 * description into them.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;

public class RecyclerItemHorario extends RecyclerView.ViewHolder {

    private CardView cvWrapper;
    private TextView Abriviatura;
    private TextView Descripcion;
    private TextView DescripcionLineaHor;
    public RecyclerItemHorario (View itemView, CardView cvWrapper, TextView Abriviatura, TextView Descripcion, TextView DescripcionLineaHor) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.Abriviatura = Abriviatura;
        this.Descripcion = Descripcion;
        this.DescripcionLineaHor = DescripcionLineaHor;


    }

    public static RecyclerItemHorario newInstance(View itemView) {

        // The row layout must contain this card id and the three text ids; findViewById gives null
        // for any that are missing.
        CardView cvWrapper = (CardView)itemView.findViewById(R.id.cardvehiculos);
        TextView Abriviatura = (TextView)itemView.findViewById(R.id.Abriviatura);
        TextView Descripcion = (TextView)itemView.findViewById(R.id.Descripcion);
        TextView DescripcionLineaHor = (TextView)itemView.findViewById(R.id.DescripcionLineaHorario);


        return  new RecyclerItemHorario(itemView,cvWrapper,Abriviatura,Descripcion,DescripcionLineaHor);


    }

    /**
     * toString is called on each getter result, so none of them may be null. Registering a click
     * listener also marks the card clickable, and each bind replaces the listener set by the
     * previous one.
     */
    public  void setContentItem(HorariosDB horario,Context ctx, final Context context){

        Abriviatura.setText(horario.getAbrevHorario().toString());
        Descripcion.setText(horario.getDescHorario().toString());
        DescripcionLineaHor.setText(horario.getDescLineaHor().toString());

        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


}
