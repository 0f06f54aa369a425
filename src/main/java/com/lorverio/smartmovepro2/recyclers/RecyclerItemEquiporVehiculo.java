/*
 * Binds one Simple record to a vehicle card in a RecyclerView list. newInstance finds the card and
 * two text views by id, the constructor keeps them, and setContentItem shows the record's id and
 * description.
 */
package com.lorverio.smartmovepro2.recyclers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.clases.Simple;

public class RecyclerItemEquiporVehiculo extends RecyclerView.ViewHolder
{

    private CardView cvWrapper;

    private TextView Idvehiculo,Equipo;

    // Constructor. Utilizo el patron fábrica, ver método "newInstance(View)" más abajo
    public RecyclerItemEquiporVehiculo(View itemView,
                                CardView cvWrapper,
                                TextView Idvehiculo
            ,TextView Equipo

    )
    {
        super(itemView);

        this.cvWrapper = cvWrapper;
        this.Idvehiculo = Idvehiculo;
        this.Equipo = Equipo;



    }

    // Patrón fábrica (Factory pattern). Inicializa los parametros
    public static RecyclerItemEquiporVehiculo newInstance(View parent)
    {
        CardView cvWrapper          = parent.findViewById( R.id.cardvehiculos );
        TextView Idvehiculo               = parent.findViewById(R.id.Idvehiculo);
        TextView Equipo             = parent.findViewById(R.id.Equipo);



        return new RecyclerItemEquiporVehiculo( parent, cvWrapper
                                                            ,Idvehiculo
                                                            ,Equipo


        );
    }


    public void setContentItem(final Simple simple, Context context, final Context finalContext)
    {
        // getId and getDescription must not return null, because toString is called on each; a
        // non-String id is shown in its toString form.
        Idvehiculo.setText(simple.getId().toString());//Vehiculo
        Equipo.setText(simple.getDescripcion().toString());//Codigoequipo

        // Each bind installs a new click listener on the card, replacing the previous one.
        cvWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

}
