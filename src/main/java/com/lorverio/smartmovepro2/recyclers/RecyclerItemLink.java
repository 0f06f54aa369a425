/*
 * Binds a link Tarjeta to a card and makes tapping the link text open the Tarjeta's web URL.
 * newInstance collects the card and the two text views. setContentItem sets the background, both
 * texts and their shared text color, then wires the tap. The color parsing and the drawable swap
 * each sit in their own silent try, so a bad value in one step does not stop the rest of the
 * binding.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemLink extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private TextView tvLinkTexto;
    private TextView tvLink;
    /**
     * Set on each bind before the listener; the listener reads this field when tapped, so it opens
     * the URL of the latest bind.
     */
    private String urlDescarga;

    public RecyclerItemLink(@NonNull View itemView, CardView cvWrapper, TextView tvLinkTexto, TextView tvLink) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.tvLinkTexto = tvLinkTexto;
        this.tvLink = tvLink;
    }

    public static RecyclerItemLink newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        TextView tvLinkTexto = itemView.findViewById(R.id.link_texto);
        TextView tvLink = itemView.findViewById(R.id.link_link);


        return new RecyclerItemLink(itemView, cvWrapper, tvLinkTexto, tvLink);
    }

    public void setContentItem(Tarjeta tarjeta, final Context contx) {
        try {
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception exc) {
        }

        tvLinkTexto.setText(tarjeta.getLink_texto());
        tvLink.setText(tarjeta.getLink_link());
        try {
            // Both texts take the same color string; a null or unparsable value throws and both
            // keep their current colors.
            tvLinkTexto.setTextColor(Color.parseColor(tarjeta.getLink_texto_color()));
            tvLink.setTextColor(Color.parseColor(tarjeta.getLink_texto_color()));

        } catch (Exception exc) {
        }
        try {
            // Only the exact text "ACTUALIZAR" gets the orange button drawable; other texts leave
            // the background as it was, and a null link text throws into the empty catch.
            if (tarjeta.getLink_link().equals("ACTUALIZAR"))
                tvLink.setBackground(ContextCompat.getDrawable(contx, R.drawable.mi_boton_naranja));
        } catch (Exception e) {

        }
        urlDescarga = tarjeta.getUrlWeb();
        tvLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDescarga));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity; a null URL makes Uri.parse throw, and a missing handler also lands
                    // in the catch.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contx.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
