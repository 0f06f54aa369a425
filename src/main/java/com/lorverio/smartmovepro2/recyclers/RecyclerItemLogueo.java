/*
 * Shows a login Tarjeta as a colored card with three texts: the user, a description and the
 * password, copied as given. newInstance finds the card and the three text views. setContentItem
 * colors the card and fills the texts. A color that fails to parse is ignored without a trace, and
 * the card keeps its existing background; the text setters run outside any try.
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

public class RecyclerItemLogueo extends RecyclerView.ViewHolder {
    private CardView cvWrapper;
    private TextView tvLogueoUser;
    private TextView tvLogueoPass;
    private TextView tvLogueoTexto;


    /**
     * Parameters come in user, text, password order, unlike the field declarations; newInstance
     * passes them in that same order.
     */
    public RecyclerItemLogueo(@NonNull View itemView, CardView cvWrapper, TextView tvLogueoUser, TextView tvLogueoTexto, TextView tvLogueoPass) {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.tvLogueoUser = tvLogueoUser;
        this.tvLogueoTexto = tvLogueoTexto;
        this.tvLogueoPass = tvLogueoPass;


    }

    public static RecyclerItemLogueo newInstance(View itemView) {
        CardView cvWrapper = itemView.findViewById(R.id.card2);
        TextView tvLogueoUser = itemView.findViewById(R.id.logueo_user);
        TextView tvLogueoTexto = itemView.findViewById(R.id.logueo_texto);
        TextView tvLogueoPass = itemView.findViewById(R.id.logueo_pass);


        return new RecyclerItemLogueo(itemView, cvWrapper, tvLogueoUser, tvLogueoTexto, tvLogueoPass);
    }

    public void setContentItem(Tarjeta tarjeta) {
        try {
            cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
        } catch (Exception exc) {
        }

        tvLogueoUser.setText(tarjeta.getLogueo_user());
        tvLogueoTexto.setText(tarjeta.getLogueo_texto());
        tvLogueoPass.setText(tarjeta.getLogueo_pass());
    }
}
