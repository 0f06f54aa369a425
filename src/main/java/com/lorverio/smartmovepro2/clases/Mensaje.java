package com.lorverio.smartmovepro2.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorverio.smartmovepro2.MainActivity;
import com.lorverio.smartmovepro2.R;

//Ventana que informa al usuario que hay una nueva tarjeta
public class Mensaje extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutpopup);

		// The dialog is shown over the layoutpopup content. It cannot be cancelled from outside
		// the box, so the only ways out are the two buttons.
		AlertDialog.Builder creador = new AlertDialog.Builder(this);

		//Titulo
		creador.setTitle("Importante");
		//Descripcion
		
		creador.setMessage("Nueva tarjeta desea verla?");

        //No permitir cancelar presionando fuera del cuadro de dialogo
        creador.setCancelable(false);
		//Funcion de Aceptar

			creador.setPositiveButton("Confirmar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        aceptar();
					}
				});
		//Funcion de Cancelar
		creador.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        cancelar();
					}
				});

		//Mostrar ventana
		creador.show();

	}

    /**
     * Opens MainActivity with FLAG_ACTIVITY_NEW_TASK. This activity is not finished here.
     */
    public void aceptar()
    {
        Intent objIntent = new Intent(Mensaje.this, MainActivity.class);
        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Mensaje.this.startActivity(objIntent);
    }

    public void cancelar ()
    {
        // Cancelling closes only this activity and opens nothing.
        finish();
    }
}
