/*
 * Shows a plain-text Tarjeta: newInstance finds the card and its one text view, and setContentItem
 * sets the card color and the message text. A color that fails to parse is ignored silently, and
 * the card keeps whatever background it had; the text is still set.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemMensajePlano extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private TextView tvMensajeTextoPlano;

    public RecyclerItemMensajePlano(@NonNull View itemView, CardView cvWrapper, TextView tvMensajeTextoPlano) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.tvMensajeTextoPlano = tvMensajeTextoPlano;
    }

    public static RecyclerItemMensajePlano newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        TextView tvMensajeTextoPlano = itemView.findViewById(R.id.mensaje_plano_texto);

        return new RecyclerItemMensajePlano(itemView, cvWrapper, tvMensajeTextoPlano);
    }

    public void setContentItem(Tarjeta tarjeta) {
        try {
            // For example "#FFFFFF" gives a white card, while a null or malformed string falls
            // into the empty catch.
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception exc) {
        }

        tvMensajeTextoPlano.setText(tarjeta.getMensaje_plano_texto());
    }
}
