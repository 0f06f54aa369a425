/*
 * Binds a detour card in a RecyclerView list. newInstance finds the card and three text views by
 * id, and setContentItem fills in the detour, the sector and the next-sector time from a Tarjeta,
 * painting all three texts in the card's detour color.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

public class RecyclerItemDesvio extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;

    private TextView tvDesvio,tvSector,tvProximoSector;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemDesvio(View itemView,
                             CardView cvWrapper,
                             TextView tvDesvio,
                             TextView tvSector,
                             TextView tvProximoSector

    )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.tvDesvio = tvDesvio;
        this.tvSector = tvSector;
        this.tvProximoSector = tvProximoSector;

    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemDesvio newInstance(View parent)
    {
        CardView cvWrapper = parent.findViewById( R.id.card2);

        TextView tvDesvio = parent.findViewById( R.id.tv_desvio);
        TextView tvSector = parent.findViewById( R.id.tv_sector);
        TextView tvProximoSector = parent.findViewById( R.id.tv_prox_sector);



        return new RecyclerItemDesvio( parent, cvWrapper,

                                                tvDesvio,
                                                tvSector,
                                                tvProximoSector



        );
    }


    public void setContentItem(final Tarjeta tarjeta)
    {
        // Only the background color is guarded; if the parse fails, the card keeps its previous
        // background and the texts are still set.
        try {
            cvWrapper.setCardBackgroundColor( Color.parseColor(tarjeta.getFondo_color()) );
        }catch (Exception ignored){}



            tvDesvio.setText( tarjeta.getDesvio() );
            tvSector.setText( tarjeta.getDesvio_sector() );
            tvProximoSector.setText( tarjeta.getDesvio_hora_proximo_sector() );


            // These three parses sit outside the try, so a null or unparsable detour color throws
            // out of setContentItem after the texts have already been set.
            tvDesvio.setTextColor(Color.parseColor(tarjeta.getDesvio_color()));
            tvSector.setTextColor(Color.parseColor(tarjeta.getDesvio_color()));
            tvProximoSector.setTextColor(Color.parseColor(tarjeta.getDesvio_color()));







    }

}
