/*
 * Holds the views of one flag card in a RecyclerView list and fills them from a BanderasDB record.
 * newInstance looks up the card and its six text views by id in the inflated item view and hands
 * them to the constructor, which only stores them. setContentItem then copies the record's fields
 * into those views each time the holder is bound. Only the color parse is guarded, and a failure
 * there is written to FileLog under LOG_TAG without stopping the bind.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.clases.FileLog;

public class RecyclerItemBanderas extends RecyclerView.ViewHolder
{
    /**
     * Tag passed to FileLog so color-parse errors from this holder can be told apart in the log.
     */
    private static final String LOG_TAG = "RecyclerItemBanderas";

    private CardView cvWrapper;

    /**
     * Color_2 shows the flag color as a background rather than as text; a field named Color would
     * shadow android.graphics.Color, which setContentItem uses.
     */
    private TextView Descripcion,Abreviatura,Color_2,Linea,Zonacabeceraorigen,Longitudrecorridokm;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemBanderas(View itemView,
                               CardView cvWrapper,
                               TextView Descripcion
                              ,TextView Abreviatura
                              ,TextView Color_2
                               ,TextView Linea
                               ,TextView Zonacabeceraorigen
                               ,TextView Longitudrecorridokm

                              )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.Descripcion = Descripcion;
        this.Abreviatura = Abreviatura;
        this.Color_2 = Color_2;
        this.Linea = Linea;
        this.Zonacabeceraorigen = Zonacabeceraorigen;
        this.Longitudrecorridokm = Longitudrecorridokm;



    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemBanderas newInstance(View parent)
    {
        // Every id must exist in the item layout; otherwise findViewById returns null and the
        // matching call in setContentItem throws.
        CardView cvWrapper          = parent.findViewById( R.id.cardvehiculos );
        TextView Descripcion        = parent.findViewById(R.id.Descripcion);
        TextView Abreviatura        = parent.findViewById(R.id.Abreviatura);
        TextView Color_2            = parent.findViewById(R.id.Color);
        TextView Linea              = parent.findViewById(R.id.Linea);
        TextView Zonacabeceraorigen = parent.findViewById(R.id.Zonacabeceraorigen);
        TextView Longitudrecorridokm= parent.findViewById(R.id.Longitudrecorridokm);



        return new RecyclerItemBanderas( parent, cvWrapper
                                        ,Descripcion
                                        ,Abreviatura
                                        ,Color_2
                                        ,Linea
                                        ,Zonacabeceraorigen
                                        ,Longitudrecorridokm


        );
    }


    /**
     * toString is called on each getter's result outside any try, so every getter must return
     * non-null; a null stops the bind at that field and leaves the later views with a reused
     * holder's old text.
     */
    public void setContentItem(final BanderasDB bandera, Context context, final Context finalContext)
    {
        Descripcion.setText(bandera.getDescripcionBandera().toString());
        Abreviatura.setText(bandera.getAbreviaturaBandera().toString());
        try {
            // Color.parseColor accepts forms such as "#RRGGBB"; an unparsable value is logged, and
            // the view keeps whatever background it had before, which on a reused holder is the
            // previous flag's color.
            Color_2.setBackgroundColor(Color.parseColor(bandera.getColorBandera().toString()));
        }catch (Exception ex){
            FileLog.error(LOG_TAG,"ParseoColor",ex);
        }


        // The Linea view receives the origin header zone and Zonacabeceraorigen receives its
        // description, so the field names and the data they show do not line up one to one.
        Linea.setText(bandera.getZonaCabeceraOrigen().toString());
        Zonacabeceraorigen.setText(bandera.getDescripcionZonaCabecera().toString());
        Longitudrecorridokm.setText(bandera.getLongitudRecorridoKm().toString());



        // A view holds only one click listener, so this new listener, set on every bind, replaces
        // the one from the previous item.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

}
