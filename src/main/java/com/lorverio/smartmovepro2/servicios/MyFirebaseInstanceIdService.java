/*
 * Runs whenever the Firebase instance-ID token is refreshed. If shared preferences hold both a
 * person code and a device code, it sends the new token to the SOAP web service together with the
 * Android ID, the stored password and the device code. The reply's status code, the text before
 * the first '|', decides what happens next. Codes 0 and 1 store the token locally, and every other
 * code is only logged or ignored.
 */
package com.lorverio.smartmovepro2.servicios;

import android.provider.Settings;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.servidor.ServicioWebSoap;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String LOG_TAG = "MyFirebaseInstanceIdService";
    private String respuesta="";
    /**
     * Recreated from the application context on every refresh.
     */
    private SharedPreference instShared;

    @Override
    public void onTokenRefresh() {
        //Obtener updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        instShared=new SharedPreference(getApplicationContext());
        // If either code is empty, the server call is skipped and the new token is not stored.
        if(!Manager.recuperarCodigoPersona(instShared).equals("") && !Manager.recuperarCodigoEquipo(instShared).equals("")) {
            String resultado = ServicioWebSoap.SWActualizarIdPush(
                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID),
                    Manager.recuperarPassword(instShared),
                    Manager.recuperarCodigoEquipo(instShared),
                    refreshedToken);
            // A null result is ignored. A reply such as "0|..." parses to 0, and a non-numeric
            // first field makes parseInt throw NumberFormatException.
            if (resultado != null) {
                switch (Integer.parseInt(resultado.split("\\|")[0])) {
                    case 0:
                        // Codes 0 and 1 both store the token; only their log messages differ.
                        Manager.insertarIdPush(instShared, refreshedToken);
                        FileLog.info(LOG_TAG, "OK");
                        break;
                    case 1:
                        Manager.insertarIdPush(instShared, refreshedToken);
                        FileLog.info(LOG_TAG, "Push actual");
                        break;
                    case -1:
                        FileLog.info(LOG_TAG, "Error de logueo");
                        break;
                    case -2:
                        FileLog.info(LOG_TAG, "Equipo inexistente");
                        break;
                    case -3:
                        FileLog.info(LOG_TAG, "Error de insercion");
                        break;
                    case -9:
                        FileLog.info(LOG_TAG, "Error inesperado");
                        break;
                    // Unlisted status codes are ignored without logging.
                    default:
                        break;
                }
            }
        }
    }
}
