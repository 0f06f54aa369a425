/*
 * Shows a question Tarjeta with two answer buttons. newInstance finds the card, the question text
 * and the two buttons. setContentItem sets the card color, the question and the two answer labels.
 * No click listeners are attached to the buttons in this holder.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemPregunta extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private TextView tvPreguntaTexto;
    private Button btnBoton1;
    private Button btnBoton2;

    public RecyclerItemPregunta(@NonNull View itemView, CardView cvWrapper, TextView tvPreguntaTexto, Button btnBoton1, Button btnBoton2) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.tvPreguntaTexto = tvPreguntaTexto;
        this.btnBoton1 = btnBoton1;
        this.btnBoton2 = btnBoton2;
    }

    public static RecyclerItemPregunta newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        TextView tvPreguntaTexto = itemView.findViewById(R.id.pregunta_texto);
        // The first and second answers of the Tarjeta go to buttons 1 and 2 in that order, by
        // these ids.
        Button btnBoton1 = itemView.findViewById(R.id.pregunta_respuesta_1_boton_texto);
        Button btnBoton2 = itemView.findViewById(R.id.pregunta_respuesta_2_boton_texto);

        return new RecyclerItemPregunta(itemView, cvWrapper, tvPreguntaTexto, btnBoton1, btnBoton2);
    }

    public void setContentItem(Tarjeta tarjeta) {
        try {
            // A null or unparsable color string is swallowed, so the question and both answer
            // labels are still filled.
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception exc) {
        }

        // The text setters run outside any try, so a null view from a missing id throws from here
        // to the caller.
        tvPreguntaTexto.setText(tarjeta.getPregunta_texto());
        btnBoton1.setText(tarjeta.getPregunta_respuesta_1());
        btnBoton2.setText(tarjeta.getPregunta_respuesta_2());
    }
}
