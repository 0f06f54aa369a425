/*
 * Shows a dialog with a spinner of people loaded from a SOAP web service, plus send and cancel
 * buttons. onCreateDialog inflates the layout, wires the buttons and starts
 * TareaRecuperarPersonas, whose background step calls SWRecuperarPersonas and stores the result in
 * the static personasList. Its UI step then fills the spinner with each person's description in
 * list order. Because spinner positions and personasList indexes line up, EnviarUbicacion can map
 * the selected position back to a person's id. The send button shows a toast, and cancel dismisses
 * the dialog.
 */
package com.lorverio.smartmovepro2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorverio.smartmovepro2.clases.Simple;
import com.lorverio.smartmovepro2.clases.Util;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnviarMensaje extends DialogFragment {

    Button enviar, cancelar;
    Spinner comboPersonas;

    /**
     * Shared by every instance of this dialog. It is written on the background thread in
     * TareaRecuperarPersonas and read on the UI thread once that task finishes.
     */
    static ArrayList<Simple> personasList;

    /**
     * Set by EnviarUbicacion from the selected spinner row.
     */
    String idpersona;


    public EnviarMensaje() {

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The view is inflated with a null parent because the AlertDialog, not a container here,
        // hosts it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.enviarmensaje, null);
        builder.setView(view);

        comboPersonas=(Spinner)view.findViewById(R.id.comboenviar);
        enviar=(Button)view.findViewById(R.id.aceptarenvio);
        cancelar=(Button)view.findViewById(R.id.cancelarenvio);

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Toast.makeText(getActivity(),"Opci\u00f3n en desarrollo",Toast.LENGTH_SHORT).show();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              EnviarMensaje.this.dismiss();
            }
        });

        // The task starts every time the dialog is created, so the spinner stays empty until the
        // web service answers.
        new TareaRecuperarPersonas().execute();

        return builder.create();
    }


    /**
     * Background task that turns the selected spinner position into a person id through
     * personasList and posts an SWPEEnviarPush SOAP call; any failure is only printed.
     */
    public class EnviarUbicacion extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The position indexes personasList directly because onPostExecute built the spinner
            // in list order; for example, the third row maps to personasList.get(2).
            int posicion =comboPersonas.getSelectedItemPosition();
            idpersona=personasList.get(posicion).getId();

            SoapObject peticion = new SoapObject("http://tempuri.org/","SWPEEnviarPush");
            peticion.addProperty("dni","idpersona");
            peticion.addProperty("mensajePush","numerokit");

            // 110 is ksoap2's SOAP 1.1 envelope version, and dotNet makes the serializer emit the
            // namespace-qualified form that an ASMX service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

            envelope.dotNet=true;

            envelope.setOutputSoapObject(peticion);

            HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://203.0.113.10:83/ServicioWebPortal.asmx"));

            try {
                transporte.call("http://tempuri.org/SWPEEnviarPush",envelope);

                SoapPrimitive resultado =(SoapPrimitive)envelope.getResponse();

                String res =resultado.toString();

            }catch(Exception e){
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * A synchronous network call, so it must run off the UI thread, as TareaRecuperarPersonas
     * does. Each child of the response is itself a SoapObject whose first two properties become
     * one Simple. On any exception it prints the trace and returns the entries collected so far,
     * so the result is never null but may be empty or partial.
     */
    public static List<Simple> SWRecuperarPersonas(){


        List<Simple> datosPersonas = new ArrayList<>();

        SoapObject peticion = new SoapObject("http://tempuri.org/","SWFRecuperarPersonas");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(peticion);

        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://203.0.113.10:83/ServicioWebPortal.asmx"));

        try {


            transporte.call("http://tempuri.org/SWFRecuperarPersonas",envelope);
            SoapObject resultado_xml = (SoapObject)envelope.getResponse();

            for (int i =0;i<resultado_xml.getPropertyCount();i++){

                SoapObject objeto_xml = (SoapObject)resultado_xml.getProperty(i);

                datosPersonas.add(new Simple(
                                objeto_xml.getProperty(0).toString(),
                                objeto_xml.getProperty(1).toString()
                        )
                );

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return datosPersonas;
    }

    public class TareaRecuperarPersonas extends AsyncTask<Void, Void, Void>{

        ProgressDialog dialog = null;

        @Override
        protected Void doInBackground(Void... params) {

            // The cast holds because SWRecuperarPersonas always builds an ArrayList.
            personasList = (ArrayList<Simple>) EnviarMensaje.SWRecuperarPersonas();

            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {

            // getActivity() is null once the fragment is detached, for example when the dialog was
            // closed before the call returned; the spinner is then left untouched.
            if (personasList != null && getActivity() != null){

                // An empty result gives an empty array and so an empty spinner.
                String[] datos = new String[personasList.size()];

                for (int i = 0; i < personasList.size(); i++) {

                    datos[i] = personasList.get(i).getDescripcion();

                }

                ArrayAdapter<CharSequence> adaptador =
                        new ArrayAdapter(
                                getActivity(),
                                android.R.layout.simple_list_item_1,
                                datos
                        );
                comboPersonas.setAdapter(adaptador);
            }

            super.onPostExecute(aVoid);
        }
    }



}
