/*
 * Binds one BanderasXramal record to a card in a RecyclerView list. newInstance finds the card and
 * four text views by id, the constructor stores them, and setContentItem writes the record's code,
 * description, line and flags as text on each bind.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.BanderasXramal;

public class RecyclerItemBanderasXramal extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;

    private TextView Codigo,Descripcion,Linea,Banderas;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemBanderasXramal(View itemView,
                                CardView cvWrapper,
                                TextView Codigo
            ,TextView Descripcion
            ,TextView Linea
            ,TextView Banderas

    )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.Codigo = Codigo;
        this.Descripcion = Descripcion;
        this.Linea = Linea;
        this.Banderas = Banderas;



    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemBanderasXramal newInstance(View parent)
    {
        CardView cvWrapper          = parent.findViewById( R.id.cardvehiculos );
        // This view is looked up by the lowercase id codigo while the other views use capitalized
        // ids; the layout must define each one, or the stored view is null.
        TextView Codigo        = parent.findViewById(R.id.codigo);
        TextView Descripcion        = parent.findViewById(R.id.Descripcion);
        TextView Banderas            = parent.findViewById(R.id.Banderas);
        TextView Linea              = parent.findViewById(R.id.Linea);



        return new RecyclerItemBanderasXramal( parent, cvWrapper
                ,Codigo
                ,Descripcion
                ,Linea
                ,Banderas


        );
    }


    /**
     * toString is called on every getter, so any null field throws a NullPointerException out of
     * the bind, and the views after it keep a reused holder's old text.
     */
    public void setContentItem(final BanderasXramal banderaXramal, Context context, final Context finalContext)
    {
        Codigo.setText(banderaXramal.getCodigo().toString());
        Descripcion.setText(banderaXramal.getDescripcion().toString());
        Linea.setText(banderaXramal.getLinea().toString());
        Banderas.setText(banderaXramal.getBanderas().toString());

        // Each bind replaces the card's click listener with a fresh one.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

}
