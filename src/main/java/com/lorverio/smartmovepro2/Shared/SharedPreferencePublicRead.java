/*
 * Keeps a user's login profile in one app-private SharedPreferences file through a single shared
 * instance. init must run before getInstance; otherwise getInstance returns null.
 * insertarDatosRegistroPublic writes each profile field under its own key, and
 * recuperarDatosRegistroPublic reads the same keys back into a new Login.
 */
package com.lorverio.smartmovepro2.Shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverio.smartmovepro2.clases.Login;

public class SharedPreferencePublicRead {
    /**
     * Static, so every instance shares this one context, and each constructor call replaces it.
     */
    private static Context context;
    private static SharedPreferencePublicRead instance;


    //LOGIN DATA
    private  static final String LOGIN_NOMBRE = "login_nombre";
    private  static final String LOGIN_APELLIDO = "login_apellido";
    private  static final String LOGIN_NRO_DOCUMENTO = "login_numero_documento";
    private  static final String LOGIN_DIRECCION = "login_direccion";
    private  static final String LOGIN_NRO_TELEFONO = "login_numero_telefono";
    private  static final String LOGIN_MAIL_EMPRESA = "login_mail_empresa";
    private  static final String LOGIN_MAIL_USUARIO = "login_mail_usuario";
    private  static final String LOGIN_RUTA_FOTO = "login_ruta_foto";
    private  static final String LOGIN_COD_TIPO_APLICACION = "login_cod_tipo_aplicacion";
    private  static final String LOGIN_ESTADO = "login_estado_registracion";
    private static final String SHARED_PREFS_FILE = "SharedPublic";

    /**
     * Only the first call creates the instance, so later init calls with another context change
     * nothing.
     */
    public static void init(Context context) {
        if (instance == null){
            instance = new SharedPreferencePublicRead(context);
        }
    }


    public SharedPreferencePublicRead(Context context){
        this.context = context;
    }

    /**
     * Returns null until init has run.
     */
    public static SharedPreferencePublicRead getInstance(){
        return instance;
    }

    // Archivo privado: desde Android 7 pedirlo legible por otras aplicaciones lanza SecurityException
    private SharedPreferences getSettings(){

        return context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites each key with the Login's current value; commit writes synchronously on the
     * calling thread before returning.
     */
    public void insertarDatosRegistroPublic(Login login) {
        SharedPreferences.Editor editor = getSettings().edit();


        editor.putString(LOGIN_NOMBRE, login.getNombre());
        editor.putString(LOGIN_APELLIDO, login.getApellido());
        editor.putString(LOGIN_NRO_DOCUMENTO, login.getNumeroDocumento());
        editor.putString(LOGIN_DIRECCION, login.getDireccion());
        editor.putString(LOGIN_NRO_TELEFONO, login.getNumeroTelefono());
        editor.putString(LOGIN_MAIL_EMPRESA, login.getMailEmpresa());
        editor.putString(LOGIN_MAIL_USUARIO, login.getMailUsuario());
        editor.putString(LOGIN_RUTA_FOTO, login.getRutaFoto());
        editor.putInt(LOGIN_COD_TIPO_APLICACION, login.getCodigoTipoAplicacion());

        editor.commit();
    }

    /**
     * Each getString or getInt opens the preferences through getSettings again. Absent keys fall
     * back to "" or 0, so an empty file yields a Login with blank strings and type code 0.
     * Arguments follow the Login constructor's order, not the write order: the type code is third
     * and the company mail last.
     */
    public Login recuperarDatosRegistroPublic() {
        Login login
                = new Login(
                getSettings().getString(LOGIN_NOMBRE,""),
                getSettings().getString(LOGIN_APELLIDO,""),
                getSettings().getInt(LOGIN_COD_TIPO_APLICACION,0),
                getSettings().getString(LOGIN_NRO_DOCUMENTO,""),
                getSettings().getString(LOGIN_DIRECCION,""),
                getSettings().getString(LOGIN_NRO_TELEFONO,""),
                getSettings().getString(LOGIN_MAIL_USUARIO,""),
                getSettings().getString(LOGIN_RUTA_FOTO,""),
                getSettings().getString(LOGIN_MAIL_EMPRESA,"")
        );

        return login;
    }
}
