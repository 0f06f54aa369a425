/*
 * Shows a confirmation card in a RecyclerView list: a plain message plus either a confirm button
 * or a status label, chosen from the card's confirmation state. newInstance finds the views by id
 * and the constructor stores them. When the button is pressed, this card's row in the tarjetas
 * database is moved to state 1, together with a value built from its trama and the current UTC
 * date and time. A broadcast then tells listeners that a card changed.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.ControladortarjetasGeneral;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Util;

public class RecyclerItemConfirmacion extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;

    private TextView tvTextoPlano;
    private Button btnConfirmacion;
    private TextView tvConfirmado;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemConfirmacion(View itemView,
                                    CardView cvWrapper,
                                    TextView tvTextoPlano,
                                    Button btnConfirmacion,
                                    TextView tvConfirmado

    )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.tvTextoPlano = tvTextoPlano;
        this.btnConfirmacion = btnConfirmacion;
        this.tvConfirmado = tvConfirmado;

    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemConfirmacion newInstance(View parent)
    {
        CardView cvWrapper = parent.findViewById(R.id.card2);

        TextView tvTextoPlano = parent.findViewById(R.id.tv_texto_plano);
        Button btnConfirmacion = parent.findViewById(R.id.btn_confirmacion);
        TextView tvConfirmado = parent.findViewById(R.id.tv_texto_confirmado);



        return new RecyclerItemConfirmacion( parent, cvWrapper,

                                                    tvTextoPlano,
                                                    btnConfirmacion,
                                                    tvConfirmado


        );
    }


    public void setContentItem(final Tarjeta tarjeta,final Context ctx)
    {
        // A bad or null background color is swallowed so that the message and the state still
        // show; the card then keeps its previous background.
        try {
            cvWrapper.setCardBackgroundColor( Color.parseColor(tarjeta.getFondo_color()) );
        }catch (Exception ignored){}


        tvTextoPlano.setText( tarjeta.getMensaje_plano_texto() );

        // 2: aviso leído, 1: confirmación enviándose
        if(tarjeta.getIsAvisoConfirmacion() == 2){
            // Each branch sets the visibility of both the button and the label, because a reused
            // holder may come from a card in another state.
            btnConfirmacion.setVisibility(View.GONE);
            tvConfirmado.setVisibility(View.VISIBLE);
            tvConfirmado.setText("Leído");
            tvConfirmado.setTextColor(ctx.getResources().getColor(R.color.verde));

        }else if(tarjeta.getIsAvisoConfirmacion() == 1){
            btnConfirmacion.setVisibility(View.GONE);
            tvConfirmado.setVisibility(View.VISIBLE);
            tvConfirmado.setText("Enviando confirmación...");
            // State 1 uses the same green as state 2; only the text differs.
            tvConfirmado.setTextColor(ctx.getResources().getColor(R.color.verde));
        }else{
            // Any state other than 1 or 2, including 0 or a negative value, shows the button.
            btnConfirmacion.setVisibility(View.VISIBLE);
            tvConfirmado.setVisibility(View.GONE);
            // The listener captures this bind's tarjeta and is set only in this branch; in the
            // other two branches the button is GONE, so a listener left over from an earlier bind
            // cannot be tapped.
            btnConfirmacion.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new helper on the tarjetas database path is built on each tap, from the
                    // captured Context.
                    SqliteHelper sqliteHelper =new SqliteHelper(ctx,SqliteHelper.DB_PATH_TARJETAS);
                    // Writes state 1 and a value of the form trama;date;time, keyed by the card's
                    // code; for example, a trama T gives "T;<UTC date>;<UTC time>". The visible
                    // views are not changed here, so the sending label appears only after this
                    // item is bound again.
                    ControladortarjetasGeneral.actualizarEstadoConfirmacionPorCodigoTarjeta(sqliteHelper,
                                                                            tarjeta.getCodigo_tarjeta(),
                                                                            1,
                                                                                    tarjeta.getTrama()+";"+ Util.recuperarFechaActualUTC()+";"+Util.recuperarHoraActualUTC());

                    // Avisa que hay una tarjeta nueva
                    ctx.sendBroadcast(new Intent("com.lorverio.smartmovepro.tarjetaNueva"));
                }
            } );
        }



    }

}
