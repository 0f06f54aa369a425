/*
 * Binds a Tarjeta to a notification card: newInstance finds the card and its text view by id, and
 * setContentItem applies the card's background and text colors, then its notification text.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemtextonotificacion extends RecyclerView.ViewHolder {

    private TextView tvNotificacionimportante;
    private CardView cvWrapper;

    public RecyclerItemtextonotificacion(View itemView, CardView cardView, TextView tvNotificacion) {
        super(itemView);

        cvWrapper = cardView;
        tvNotificacionimportante = tvNotificacion;
    }

    public static RecyclerItemtextonotificacion newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card21);
        TextView tvNotificacion = itemView.findViewById(R.id.Notificacionimportante);

        return new RecyclerItemtextonotificacion(itemView, cvWrapper, tvNotificacion);
    }

    public void setContentItem(final Tarjeta tarjeta) {
        // Both colors share one try. If the background parses but the text color does not, the
        // background is changed and the text color is left as it was.
        try {
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
            tvNotificacionimportante.setTextColor(Color.parseColor(tarjeta.getColoratrazo()));
        } catch (Exception ex) {
            // invalid colors keep the default look
        }
        // This runs outside the try, so the text is set even when a color string fails to parse.
        tvNotificacionimportante.setText(tarjeta.getTextonotificacionoestado());
    }
}
