/*
 * Keeps the app's persisted state in one private SharedPreferences file: login and profile fields,
 * device and company codes, service and connection flags, sync timestamps, the last known
 * position, the last consulted line and an optional server override. One static Context backs
 * every read and write, so init must run before any accessor, static ones included. Otherwise
 * getSettings dereferences null. Each setter opens an editor, puts one or a few keys and calls
 * apply. That updates the in-memory map at once and writes to disk in the background. Each getter
 * reads one key with a fixed default that stands for "never stored".
 */
package com.lorverio.smartmovepro2.Shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverio.smartmovepro2.clases.Linea;
import com.lorverio.smartmovepro2.clases.Login;
import com.lorverio.smartmovepro2.clases.Posicion;

/**
 * Offers two access styles over the same file: instance methods reached through getInstance, and
 * static methods called on the class. Both read the same static Context, so they always see the
 * same data.
 */
public class SharedPreference {

    /**
     * Static, so every instance and every static method share it. The most recent constructor call
     * decides which Context is used.
     */
    private static Context context;
    /**
     * Set only by init; getInstance returns null until init has run once.
     */
    private static SharedPreference instance;
    /**
     * Name of the private file that holds every key below. Changing this string makes the app
     * start from an empty store.
     */
    private static final String SHARED_PREFS_FILE = "appDatos";
    /**
     * These key strings are the names stored on disk. Changing a value leaves earlier data under
     * the old name, where these methods no longer read it.
     */
    private static final String LOGIN_USUARIO = "login_usuario";
    private static final String LOGIN_PASSWORD = "login_password";
    private static final String KEY_REG_ID = "reg_id";
    private static final String LOGIN_NOMBRE = "login_nombre";
    private static final String LOGIN_APELLIDO = "login_apellido";
    private static final String LOGIN_NRO_DOCUMENTO = "login_numero_documento";
    private static final String LOGIN_DIRECCION = "login_direccion";
    private static final String LOGIN_NRO_TELEFONO = "login_numero_telefono";
    private static final String LOGIN_MAIL_EMPRESA = "login_mail_empresa";
    private static final String LOGIN_MAIL_USUARIO = "login_mail_usuario";
    private static final String LOGIN_RUTA_FOTO = "login_ruta_foto";
    /**
     * Separate from COD_TIPO_APLICACION: both hold an application type code, but under different
     * keys written by different methods, so one never updates the other.
     */
    private static final String LOGIN_COD_TIPO_APLICACION = "login_cod_tipo_aplicacion";
    /**
     * Written by both setSharedPreference and insertarEstadoRegistro, so whichever runs last
     * decides the stored state.
     */
    private static final String LOGIN_ESTADO = "login_estado_registracion";
    private static final String APP_VERSION = "app_version";
    private static final String TIEMPO_EXPIRACION = "tiempo_expiracion";
    private static final String IS_REGISTRADO = "is_registrado";
    private static final String IS_LOGIN = "is_login";
    /**
     * Separate from LOGIN_PASSWORD. insertarPassword and recuperarPassword use only this key, and
     * setSharedPreference writes only the other.
     */
    private static final String PASSWORD = "password";
    private static final String CODIGO_EMPRESA = "cod_empresa";
    private static final String CODIGO_EQUIPO = "cod_equipo";
    private static final String CODIGO_PERSONA = "cod_persona";
    private static final String CODIGO_ENTIDAD = "cod_entidad";
    private static final String IS_SERVICIO_ENCENDIDO = "is_servicio_encendido";
    private static final String IS_REA_HECHO = "is_rea_hecho";
    private static final String IS_DESLOGUEANDO = "is_deslogin";
    private static final String IS_SALIENDO = "saliendo";
    private static final String IS_CONECTADO = "conectado";
    private static final String IS_LOGUEADO_ACTIVO = "logueado_activo";
    private static final String URL_VISUALIZAR_CAMARA = "url_visualizar_camara";
    private static final String IS_WIFI_CONECTADO = "wifi_conectado";
    private static final String ESCUCHADORES_GPS_HABILITADOS = "escuchadores_gps_habilitados";
    private static final String IS_SET_WIFI_MOSTRAR = "set_wifi_mostrar";
    private static final String IS_SINCRONIZADO = "is_sincronizado";
    private static final String COLOR_ESTADO_BANDERA = "color_estado_bandera";
    private static final String COD_TIPO_APLICACION = "cod_tipo_aplicacion";
    private static final String IS_ENVIA_LCHP_GP1 = "is_envia_lchp_gp1";
    private static final String VEHICULOS_ASOCIADOS_POR_PERSONA = "vehiculos_asociados_por_persona";
    private static final String ULTIMA_VEZ_ACTUALIZADO_MODULO_SOAP = "ultima_vez_actualizado_modulo_soap";
    private static final String ID_PUSH_USUARIO = "id_push_usuario";
    private static final String FECHA_HORA_ULTTIMA_SINCRONIZACION = "fecha_hora_ultima_sincronizacion";
    private static final String FECHA_HORA_ULTTIMA_ELIMINACION_TRAMAS = "fecha_eliminacion_tramas";
    /**
     * Latitude and longitude are kept as text, not as numbers; see insertarUltimaPosicion and
     * recuperarUltimaPosicion.
     */
    private static final String ULTIMA_LATITUD = "ultima_latitud";
    private static final String ULTIMA_LONGITUD = "ultima_longitud";

    private static final String FILTRO_GUARDO = "is_filtro_guardo";
    private static final String SERVIDOR = "servidor";
    private static final String ULTIMA_LINEA_CONSULTADA_CODIGO = "ultima_linea_consultada";
    private static final String ULTIMA_LINEA_CONSULTADA_DESCRIPCION = "ultima_linea_consultada_descricion";

    /**
     * Only the first call creates the instance; later calls are ignored and keep the first
     * Context.
     */
    public static void init(Context context) {
        if (instance == null){
            instance = new SharedPreference(context);
        }
    }

    /**
     * The constructor is public and assigns the shared static field. Building another instance
     * directly therefore replaces the Context used by every accessor, including the instance
     * returned by getInstance.
     */
    public SharedPreference(Context context){
        this.context = context;
    }

    public static SharedPreference getInstance(){
        return instance;
    }

    /**
     * Looked up on each call rather than cached. The framework hands back the same
     * SharedPreferences object for the same name, so repeated lookups do not reopen the file.
     */
    private static SharedPreferences getSettings(){
        return context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Saves credentials and the full profile in one batch. The two codes arrive as text and are
     * parsed to int, e.g. "2" becomes 2. If either is non-numeric or null, NumberFormatException
     * is thrown before apply, so none of the values staged in this call are saved.
     */
    public void setSharedPreference(String usuario, String password,String nombre, String apellido, String numeroDocumento, String direccion, String numeroTelefono, String mailEmpresa, String mailUsuario, String rutaFoto, String codTipoAplicacion, String estadoRegistracion){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(LOGIN_USUARIO,usuario);
        editor.putString(LOGIN_PASSWORD,password);

        editor.putString(LOGIN_NOMBRE,nombre);
        editor.putString(LOGIN_APELLIDO,apellido);
        editor.putString(LOGIN_NRO_DOCUMENTO,numeroDocumento);
        editor.putString(LOGIN_DIRECCION,direccion);
        editor.putString(LOGIN_NRO_TELEFONO,numeroTelefono);
        editor.putString(LOGIN_MAIL_EMPRESA,mailEmpresa);
        editor.putString(LOGIN_MAIL_USUARIO,mailUsuario);
        editor.putString(LOGIN_RUTA_FOTO, rutaFoto);
        editor.putInt(LOGIN_COD_TIPO_APLICACION,Integer.parseInt(codTipoAplicacion));
        editor.putInt(LOGIN_ESTADO,Integer.parseInt(estadoRegistracion));

        editor.apply();
    }

    public void insertarIdGcm(String regId){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(KEY_REG_ID, regId);
        editor.apply();
    }

    /**
     * Returns an empty string when no id has been stored.
     */
    public String recuperarIdGcm(){
        return getSettings().getString(KEY_REG_ID, "");
    }

    public void insertarAppVersion(int appVersion){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(APP_VERSION, appVersion);
        editor.apply();
    }

    public int recuperarAppVersion(){
        // Returns 0 when no version has been stored.
        return getSettings().getInt(APP_VERSION, 0);
    }

    public void insertarTiempoExpiracion(long tiempoExpiracion){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(TIEMPO_EXPIRACION, tiempoExpiracion);
        editor.apply();
    }

    public long recuperarTiempoExpiracion(){
        // Returns 0 when no expiration has been stored.
        return getSettings().getLong(TIEMPO_EXPIRACION, 0);
    }

    public void insertarEstadoRegistro (int estado)
    {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(LOGIN_ESTADO, estado);
        editor.apply();
    }

    public int recuperarEstadoRegistro (){
        // Returns 5 when neither setSharedPreference nor insertarEstadoRegistro has saved a state.
        // Callers cannot tell that case from a stored 5.
        return getSettings().getInt(LOGIN_ESTADO,5);
    }

    /**
     * Updates only the profile fields and LOGIN_COD_TIPO_APLICACION; usuario, password and
     * registration state keep their previous values. A null getter result is passed to putString,
     * which removes that key, so its reader then gets the empty default.
     */
    public void insertarDatosRegistro(Login login) {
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

        editor.apply();
    }

    /**
     * A non-empty user mail is the marker that registration data exists. When that mail is absent
     * or empty, the method returns null even if other profile fields are stored.
     */
    public Login recuperarDatosRegistro() {
        Login login;
        if (!getSettings().getString(LOGIN_MAIL_USUARIO,"").equals("")) {
            // Arguments go in this order: nombre, apellido, type code, documento, direccion,
            // telefono, mail usuario, ruta foto, mail empresa. This differs from the write order
            // and must match the parameter order of the constructor. Missing strings come back
            // empty and a missing type code as 0.
            login = new Login(
                    getSettings().getString(LOGIN_NOMBRE, ""),
                    getSettings().getString(LOGIN_APELLIDO, ""),
                    getSettings().getInt(LOGIN_COD_TIPO_APLICACION,0),
                    getSettings().getString(LOGIN_NRO_DOCUMENTO, ""),
                    getSettings().getString(LOGIN_DIRECCION, ""),
                    getSettings().getString(LOGIN_NRO_TELEFONO, ""),
                    getSettings().getString(LOGIN_MAIL_USUARIO, ""),
                    getSettings().getString(LOGIN_RUTA_FOTO, ""),
                    getSettings().getString(LOGIN_MAIL_EMPRESA, "")
            );
        }else{
            login = null;
        }

        return login;
    }

    public String recuperarDNI()
    {
        return getSettings().getString(LOGIN_NRO_DOCUMENTO,"");
    }

    /**
     * Static, so it can be called without getInstance, but it still needs init to have set the
     * Context. It writes the same key as setSharedPreference and insertarDatosRegistro, so the
     * latest writer wins.
     */
    public static void insertarNombre(String s) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(LOGIN_NOMBRE, s);
        editor.apply();
    }
    public String recuperarNombre()
    {
        return getSettings().getString(LOGIN_NOMBRE,"");
    }


    public void insertarIdPush(String s) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(ID_PUSH_USUARIO, s);
        editor.apply();

    }

    public String recuperarIdPush()
    {
        return getSettings().getString(ID_PUSH_USUARIO,"");
    }


    /**
     * Uses the same key as the batch profile writers; a null argument removes the stored path.
     */
    public static void insertarRutaFoto(String s) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(LOGIN_RUTA_FOTO, s);
        editor.apply();
    }

    public String recuperarRutaFoto()
    {
        return getSettings().getString(LOGIN_RUTA_FOTO,"");
    }


    /**
     * Storing an empty string or null here makes recuperarDatosRegistro return null, because this
     * mail is its presence check.
     */
    public static void insertarEmailUsuario(String s) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(LOGIN_MAIL_USUARIO, s);
        editor.apply();
    }

    public String recuperarEmailUsuario()
    {
        return getSettings().getString(LOGIN_MAIL_USUARIO,"");
    }

    public static void insertarApellido(String s) {

        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(LOGIN_APELLIDO, s);
        editor.apply();
    }

    public String recuperarApellido()
    {
        return getSettings().getString(LOGIN_APELLIDO,"");
    }


    /**
     * Codes are stored as text exactly as given. The code getters return an empty string when
     * nothing was saved.
     */
    public void insertarCodigoEmpresa(String s) {

        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(CODIGO_EMPRESA, s);
        editor.apply();
    }

    public String recuperarCodigoEmpresa()
    {
        return getSettings().getString(CODIGO_EMPRESA,"");
    }


    public void insertarCodigoEquipo(String s) {

        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(CODIGO_EQUIPO, s);
        editor.apply();
    }

    public String recuperarCodigoEquipo()
    {
        return getSettings().getString(CODIGO_EQUIPO,"");
    }

    public void insertarCodigoPersona(String s) {

        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(CODIGO_PERSONA, s);
        editor.apply();
    }

    public String recuperarCodigoPersona()
    {
        return getSettings().getString(CODIGO_PERSONA, "");
    }


    public void insertarCodigoEntidad(String s) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(CODIGO_ENTIDAD, s);

        editor.apply();
    }

    public String recuperarCodigoEntidad()
    {
        return getSettings().getString(CODIGO_ENTIDAD,"");
    }

    /**
     * The Boolean argument is unboxed by putBoolean, so passing null throws NullPointerException
     * before anything is written. The same holds for the other Boolean setters.
     */
    public void insertarIsServicioEncendido(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean(IS_SERVICIO_ENCENDIDO, b);
        editor.apply();
    }


    public boolean recuperarIsServicioEncendido()
    {
        // Returns false when never stored, like most flags here.
        return getSettings().getBoolean(IS_SERVICIO_ENCENDIDO, false);
    }

    public void insertarIsReaHecho(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_REA_HECHO, b);
        editor.apply();
    }

    public boolean recuperarIsIsReaHecho()
    {
        return getSettings().getBoolean(IS_REA_HECHO,false);
    }


    public void insertarIsLogin(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_LOGIN, b);
        editor.apply();
    }

    public boolean recuperarIsLogin()
    {
        return getSettings().getBoolean(IS_LOGIN,false);
    }

    public void insertarIsRegistado(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_REGISTRADO, b);
        editor.apply();
    }

    public boolean recuperarIsRegistado()
    {
        return getSettings().getBoolean(IS_REGISTRADO,false);
    }

    public void insertarPassword(String s) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(PASSWORD, s);
        editor.apply();
    }

    public String recuperarPassword()
    {
        return getSettings().getString(PASSWORD,"");
    }


    public void insertarIsDeslogueando(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_DESLOGUEANDO, b);
        editor.apply();
    }


    public boolean recuperarIsDeslogueando()
    {
        return getSettings().getBoolean(IS_DESLOGUEANDO,false);
    }

    public void insertarIsSaliendo(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_SALIENDO, b);
        editor.apply();

    }

    public boolean recuperarIsSaliendo()
    {
        return getSettings().getBoolean(IS_SALIENDO,false);
    }

    public void insertarIsConectado(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_CONECTADO, b);
        editor.apply();

    }

    public boolean recuperarIsConectado()
    {
        return getSettings().getBoolean(IS_CONECTADO,false);
    }

    public void insertarIsLogueoActivo(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_LOGUEADO_ACTIVO, b);
        editor.apply();
    }

    public boolean recuperarIsLogueoActivo()
    {
        return getSettings().getBoolean(IS_LOGUEADO_ACTIVO,false);
    }

    public void insertarURLVisualizacionCamara(String url)
    {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(URL_VISUALIZAR_CAMARA, url);
        editor.apply();
    }

    /**
     * The caller's default is returned only when the key is absent. A stored empty string comes
     * back as is.
     */
    public String recuperarURLVisualizacionCamara(String valorPorDefecto)
    {
        return getSettings().getString(URL_VISUALIZAR_CAMARA,valorPorDefecto);
    }

    public void insertarWIFIConectado(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_WIFI_CONECTADO, b);
        editor.apply();
    }

    /**
     * Declared as a boxed Boolean, but never returns null, because getBoolean falls back to false.
     */
    public Boolean recuperarWIFIConectado()
    {
        return getSettings().getBoolean(IS_WIFI_CONECTADO,false);
    }


    public void insertarEscuchadoresHabiitados(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(ESCUCHADORES_GPS_HABILITADOS, b);
        editor.apply();
    }

    public Boolean recuperarEscuchadoresHabiitados()
    {
        // Defaults to true, unlike the other flags, so listeners count as enabled until something
        // stores false.
        return getSettings().getBoolean(ESCUCHADORES_GPS_HABILITADOS, true);
    }

    public void insertarSetWifiMostrar(Boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_SET_WIFI_MOSTRAR, b);
        editor.apply();
    }

    public Boolean recuperarSetWifiMostrar()
    {
        return getSettings().getBoolean(IS_SET_WIFI_MOSTRAR, false);
    }

    public void insertarIsSincronizado(boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_SINCRONIZADO, b);
        editor.apply();
    }


    public boolean recuperarIsSincronizado()
    {
        return getSettings().getBoolean(IS_SINCRONIZADO,false);
    }

    public void insertarColorEstadoBandera(boolean b)
    {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(COLOR_ESTADO_BANDERA, b);
        editor.apply();
    }

    public boolean recuperarColorEstadoBandera()
    {
        return getSettings().getBoolean(COLOR_ESTADO_BANDERA,false);
    }

    public void insertarCodigoTipoAplicacion(int i) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putInt(COD_TIPO_APLICACION, i);
        editor.apply();
    }

    public int recuperarCodigoTipoAplicacion()
    {
        // Returns -1 when never stored. This reads COD_TIPO_APLICACION, not the
        // LOGIN_COD_TIPO_APLICACION value that the login writers save.
        return getSettings().getInt(COD_TIPO_APLICACION,-1);
    }


    public void insertarIsEnviaLHCP_GP1(boolean b)
    {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(IS_ENVIA_LCHP_GP1, b);
        editor.apply();

    }

    public boolean recuperarIsEnviaLHCP_GP1()
    {
        return getSettings().getBoolean(IS_ENVIA_LCHP_GP1,false);
    }


    public void insertarVehiculoAsociadoPorPersona(String l)
    {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putString(VEHICULOS_ASOCIADOS_POR_PERSONA, l);
        editor.apply();
    }
    public String recuperarVehiculoAsociadoPorPersona()
    {
        // Returns the text "0", not an empty string, when nothing was stored. The value is
        // whatever string the caller saved, without parsing.
        return getSettings().getString(VEHICULOS_ASOCIADOS_POR_PERSONA,"0");
    }

    /**
     * Timestamps are stored as long values. Their getters return 0 when nothing has been recorded.
     */
    public static void insertarFechaHoraUltimaSincronizacion(long l) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(FECHA_HORA_ULTTIMA_SINCRONIZACION, l);
        editor.apply();
    }
    public long recuperarFechaHoraUltimaSincronizacion()
    {
        return getSettings().getLong(FECHA_HORA_ULTTIMA_SINCRONIZACION,0);
    }

    public static void insertarFechaUltimaEliminacionTramas(long l) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putLong(FECHA_HORA_ULTTIMA_ELIMINACION_TRAMAS, l);
        editor.apply();
    }

    public static long recuperarFechaUltimaEliminacionTramas()
    {
        return getSettings().getLong(FECHA_HORA_ULTTIMA_ELIMINACION_TRAMAS,0);
    }

    public static void insertarUltimaPosicion(Posicion posicion) {
        SharedPreferences.Editor editor = getSettings().edit();
        // Each coordinate is saved as decimal text, which keeps the whole double; e.g. -34.6037 is
        // stored as "-34.6037" and parsed back to the same value.
        editor.putString(ULTIMA_LATITUD, String.valueOf(posicion.getLatitud()));
        editor.putString(ULTIMA_LONGITUD, String.valueOf(posicion.getLongitud()));
        editor.apply();
    }

    public static Posicion recuperarUltimaPosicion()
    {

        // Missing keys read as "0", so with nothing saved the result is a Posicion at 0.0, 0.0.
        // Stored text that is not a number throws NumberFormatException.
        double lat =Double.valueOf(getSettings().getString(ULTIMA_LATITUD, "0"));
        double lon = Double.parseDouble(getSettings().getString(ULTIMA_LONGITUD, "0"));
        return new Posicion(lat,lon);
    }

    public static void insertarIsGuardoFiltro(boolean b) {
        SharedPreferences.Editor editor = getSettings().edit();

        editor.putBoolean(FILTRO_GUARDO, b);
        editor.apply();
    }
    public static boolean recuperarIsFiltroGuardo()
    {
        return getSettings().getBoolean(FILTRO_GUARDO,false);
    }

    /**
     * Code and description are staged in one editor and applied together, so a reader never sees
     * one updated without the other.
     */
    public static void insertarUltimaLineaConsultada(Linea l) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt(ULTIMA_LINEA_CONSULTADA_CODIGO, l.get_codigo());
        editor.putString(ULTIMA_LINEA_CONSULTADA_DESCRIPCION, l.get_descripcion());
        editor.apply();
    }
    public static Linea recuperarUltimaLineaConsultada()
    {

        // Always returns a Linea. With nothing saved it carries code -1 and an empty description,
        // which callers must treat as "no line".
        int cod = getSettings().getInt(ULTIMA_LINEA_CONSULTADA_CODIGO, -1);
        String descr = getSettings().getString(ULTIMA_LINEA_CONSULTADA_DESCRIPCION, "");
        return  new Linea(cod, descr);
    }

    /**
     * "host:soapPort:udpPort" that takes the place of the fixed server addresses; empty keeps them.
     */
    public static void insertarServidor(String servidor) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString(SERVIDOR, servidor);
        editor.apply();
    }
    public static String recuperarServidor()
    {
        // Returns the stored text without checking its format, or an empty string when never set.
        return getSettings().getString(SERVIDOR, "");
    }
}
