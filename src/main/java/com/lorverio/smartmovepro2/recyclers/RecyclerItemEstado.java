/*
 * Shows a status or notification text on a card in a RecyclerView list, with the card background
 * and the text color taken from a Tarjeta.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemEstado extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;

    private TextView tvEstado;



    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemEstado(View itemView,
                                    CardView cvWrapper,
                                    TextView tvEstado

    )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.tvEstado = tvEstado;


    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemEstado newInstance(View parent)
    {
        // Uses the id card22, unlike the card2 id looked up by the other Tarjeta holders.
        CardView cvWrapper = parent.findViewById( R.id.card22);

        TextView tvEstado = parent.findViewById(R.id.Estado);



        return new RecyclerItemEstado( parent, cvWrapper,

                tvEstado



        );
    }


    public void setContentItem(final Tarjeta tarjeta)
    {
        // Both parses share one try: if the background color fails, the text color is skipped too
        // and keeps a reused holder's previous value.
        try {
            cvWrapper.setCardBackgroundColor( Color.parseColor(tarjeta.getFondo_color()) );
            tvEstado.setTextColor(Color.parseColor(tarjeta.getColoratrazo()));
        }catch (Exception ignored){}



        // Set after the try, so the text shows even when either color fails.
        tvEstado.setText( tarjeta.getTextonotificacionoestado());




    }

}
