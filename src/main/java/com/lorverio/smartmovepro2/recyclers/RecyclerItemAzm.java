package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Tarjeta;

/**
 * Holder for a card with departure time, zone, coach and driver. The row holding the time
 * difference is shown only when the card carries a difference value.
 */
public class RecyclerItemAzm extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;
    private TextView tvTextohora;
    private TextView tvTextozona;
    private TextView tvTextocoche;
    private TextView tvTextochofer;
    private TextView fechaHoraZonaParaDiferencia;
    private TextView minutos;
    private LinearLayout linerlayout;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemAzm(View itemView,
                           CardView cvWrapper,
                           TextView tvTextohora,
                           TextView tvTextozona,
                           TextView tvTextocoche,
                           TextView tvTextochofer,
                           TextView diferenciaHoras,
                           TextView minutos,
                           LinearLayout linerlayout

    )
    {
        super(itemView);
        this.cvWrapper = cvWrapper;
        this.tvTextohora = tvTextohora;
        this.tvTextozona = tvTextozona;
        this.tvTextocoche = tvTextocoche;
        this.tvTextochofer = tvTextochofer;
        this.fechaHoraZonaParaDiferencia = diferenciaHoras;
        this.minutos = minutos;
        this.linerlayout = linerlayout;
    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemAzm newInstance(View parent)
    {
        CardView cvWrapper = parent.findViewById(R.id.card2);
        TextView tvTextohora = parent.findViewById(R.id.tv_hora);
        TextView tvTextozona = parent.findViewById(R.id.tv_zona);
        TextView tvTextocoche = parent.findViewById(R.id.tv_coche);
        TextView tvTextochofer = parent.findViewById(R.id.tv_chofer);
        TextView diferenciahoras = parent.findViewById(R.id.tv_numerohora);
        TextView minutos = parent.findViewById(R.id.textominutos);

        LinearLayout linerlayout = parent.findViewById(R.id.linearlayouthoraposicion);


        return new RecyclerItemAzm(parent, cvWrapper,
                tvTextohora,
                tvTextozona,
                tvTextocoche,
                tvTextochofer,
                diferenciahoras,
                minutos,
                linerlayout
        );
    }

/**
 * The color has its own try. Everything else runs inside one more, so a null field stops the
 * bind at that point. Holders are reused, so views not yet set keep the previous item's content.
 */
public void setContentItem(Tarjeta tarjeta, Context context) {
    try {
        // Establecer color de fondo de la tarjeta
        cvWrapper.setCardBackgroundColor(Color.parseColor(tarjeta.getFondo_color()));
    } catch (Exception e) {
        e.printStackTrace();
    }
    try {

        // Comprobar si getFechaHoraZonaParaDiferencia devuelve una cadena vacía
        if (tarjeta.getFechaHoraZonaParaDiferencia().equals("")) {

            // Configurar datos para los TextView
            tvTextohora.setText(tarjeta.getFechaHoraSalidaZona());
            tvTextozona.setText(tarjeta.getDescZona());
            tvTextocoche.setText(tarjeta.getIdCoche());
            tvTextochofer.setText(tarjeta.getIdChofer());
            // GONE also frees the row's space. The difference text is left as it was, unseen.
            linerlayout.setVisibility(View.GONE);


        } else {
            // Configurar datos para los TextView
            tvTextohora.setText(tarjeta.getFechaHoraSalidaZona());
            tvTextozona.setText(tarjeta.getDescZona());
            tvTextocoche.setText(tarjeta.getIdCoche());
            tvTextochofer.setText(tarjeta.getIdChofer());
            fechaHoraZonaParaDiferencia.setText(tarjeta.getFechaHoraZonaParaDiferencia());
            // Must be set explicitly, because a reused holder may still have the row GONE from an
            // earlier empty item.
            linerlayout.setVisibility(View.VISIBLE);

        }

    } catch (Exception e) {
        e.printStackTrace();
    }
}

}
