/*
 * Collects shared constants and static helpers: permission groups and request codes, service
 * endpoints, card type codes, frame field positions, broadcast actions, and helpers for time,
 * text, preferences and connectivity. The date and time helpers read the clock and format it
 * either in GMT or in the device zone. The two query-throttling methods share one timestamp,
 * stored under KEY_FECHAHORAULTCONSULT through LoadPreferences and SavePreferences. Whichever of
 * them runs first after the wait therefore uses up the window for both. The SOAP and UDP address
 * helpers all read the same colon-separated server setting and fall back to the value passed in
 * when it has fewer than three parts.
 */
package com.lorverio.smartmovepro2.clases;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.Shared.SharedPreference;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    /**
     * Minimum gap in milliseconds between two queries (5 seconds), checked by
     * tiempoRestanteParaConsultar and isPassTiempMinBetweenConsult.
     */
    public static final int TIEMPO_ESPERA_ENTRE_CONSULTA=5000;
    public static final int PERMISO_UBICACION = 30;
    public static final int PERMISO_ALMACENAMIENTO = 31;
    public static final int PERMISO_CUENTA_GMAIL = 32;
    public static final int PERMISO_ESTADO_TEL = 33;
    public static final int PERMISO_ALL = 40;
    public static final String LOCALIDAD="BUENOS AIRES";
    public static final String LINEA_BANDERA_SIN_DATOS="sin datos";
    public static final String KEY_FECHAHORAPENULTCONSULT="FECHAHORAPENULTCONSULT";
    public static final String KEY_FECHAHORAULTCONSULT="FECHAHORAULTCONSULT";
    /**
     * Holds every permission that the four group arrays below split between them.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] INICIO_UBICACION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] INICIO_ALMACENAMIENTO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] INICIO_CUENTA_GMAIL = {
            Manifest.permission.GET_ACCOUNTS
    };
    public static final String[] INICIO_TELEFONO = {
            Manifest.permission.READ_PHONE_STATE,
    };

    public static final String NAMESPACE_SW_SEGURIDAD = "http://sw.transit.example/";
    public static final String NAMESPACE_CLSW = "http://clsw.transit.example/";
    public static final String URL_CLWEB_PARADA = "http://clweb.transit.example/ModuloParadas/SWParadas.asmx";
    public static final String URL_SW_SMP_SEGURIDAD = "http://sw.transit.example/ModuloSeguridad/SWSeguridad.asmx";
    public static final String passwordUsuario="YOUR_APP_USER";
    public static final String passwordClave="YOUR_APP_PASSWORD";

    /*CODIGO DE MENSAJE*/
    public static final String MENSAJE_LCH="LCH";

    public static final int TIPOTARJETA_DESVIO=1;
    public static final int TIPOTARJETA_PREGUNTA=2;
    public static final int TIPOTARJETA_LINK=3;
    public static final int TIPOTARJETA_LOGUEO=4;
    public static final int TIPOTARJETA_MENSAJEPLANO=5;
    public static final int TIPOTARJETA_NOTIFICACIONIMPORTANTE=6;
    public static final int TIPOTARJETA_ESTADO=7;
    public static final int TIPOTARJETA_GRAFICA=8;
    public static final int TIPOTARJETA_IMAGEN=9;
    public static final int TIPOTARJETA_BARRA=10;
    public static final int TIPOTARJETA_WEB=11;
    public static final int TIPOTARJETA_MENSAJEPLANO_CON_CONFIRMACION=12;
    public static final int TIPOTARJETA_MAPA=13;
    public static final int TIPOTARJETA_AZM=14;
    public static final int TIPOTARJETA_SLIDER=15;

    /*
    POSICIONES DE LOS VALORES PARA EL ARMADO DE LA TRAMA
    */
    public static final int EA_CODIGO_VEHICULO = 13;
    public static final int EA_CODIGO_BANDERA = 14;
    public static final int EA_COLOR_BANDERA = 15;
    public static final int EA_COLOR_ESTADO_VEHICULO = 16;
    public static final int EA_DESCRIPCION_ESTADO_VEHICULO = 17;
    public static final int EA_DESCRIPCION_TIPO_VEHICULO = 19;
    public static final int EA_DESVIO_HORARIO = 20;
    public static final int EA_FECHA_HORA_GPS = 21;
    public static final int EA_IDENTIFICADOR_CHOFER = 26;
    public static final int EA_IDENTIFICADOR_VEHICULO = 27;
    public static final int EA_LATITUD = 29;
    public static final int EA_LONGITUD = 30;
    public static final int EA_SENTIDO = 36;
    public static final int EA_VELOCIDAD = 37;
    public static final int EA_CODIGO_TIPO_EQUIPO = 38;
    public static final int EA_BATERIA=40;
    public static final int EA_CODIGO_ESTADO_VEHICULO=40;
    /**
     * The EA_ABREVIATURA_* values use positions 0 to 5, below every other EA_ position in this
     * class.
     */
    public static final int EA_ABREVIATURA_LINEA=2;
    public static final int EA_ABREVIATURA_BANDERA=0;
    public static final int EA_ABREVIATURA_HORARIO=1;
    public static final int EA_ABREVIATURA_SERVICIO=5;
    public static final int EA_ABREVIATURA_PUNTO_DE_PASO_HASTA_PROGRAMADO=4;
    public static final int EA_ABREVIATURA_PUNTO_DE_PASO_DESDE_PROGRAMADO=3;

    /*
    ORIGEN DE LA LLAMADA AL SELECTOR DE LINEA
     */
    public static final int LLAMADAMENU=1;
    public static final int LLAMADASEARCH=2;
    public static final int LLAMADABACKPRESEED=3;

    /*
    Acciones de broadcast
     */
    public static final String BROADCAST_ACTION_ENVIAR_TRAMAS="com.lorverio.tarjetas.enviartrama";
    public static final String BROADCAST_ACTION_GUARDAR_ENVIAR_TRAMAS="com.lorverio.tarjetas.guardarenviartrama";
    public static final String BROADCAST_ACTION_GUARDAR_TRAMA="com.lorverio.tarjetas.guardartrama";
    public static final String BROADCAST_ACTION_DESHABILITAR_GPS="com.lorverio.tarjetas.deshabilitagps";
    public static final String BROADCAST_ACTION_HABILITAR_GPS="com.lorverio.tarjetas.habilitagps";
    public static final String BROADCAST_ACTION_DESHABILITAR_NET="com.lorverio.tarjetas.deshabilitanet";
    public static final String BROADCAST_ACTION_HABILITAR_NET="com.lorverio.tarjetas.habilitanet";
    /*
    String de guardado en las sharedpreferences
     */
    public static String sharedPrefkey = "datosAplicacionMovil";

    /**
     * Evaluated once when the class loads; it ends with a separator so a file name can be appended
     * directly.
     */
    public static final String MI_PATH= Environment.getExternalStorageDirectory().getPath()+ File.separator+"SmartMovePro"+File.separator+"Imagenes"+File.separator;

    public static final String ipUDP="203.0.113.53";

    /**
     * Three days, one week and four hours in milliseconds: 3 × 86,400,000, 7 × 86,400,000 and 4 ×
     * 3,600,000.
     */
    public static final long DIFERENCIA_FECHA_HORA_TRES_DIAS = 259200000;
    public static final long DIFERENCIA_FECHA_HORA_UNA_SEMANA = 604800000;
    public static final long DIFERENCIA_FECHA_HORA_CUATRO_HORAS=14400000;

    public static final String usuario="YOUR_SERVICE_USER";
    public static final String clave="YOUR_SERVICE_PASSWORD";

    public static final int puertoUDP = 2086;
    /*
    NUMERO MAXIMO DE PAQUETE
     */
    public static final long maxNroPaquete = 31999L;

    /**
     * Set by every constructor call, not only through init, so a direct new Util(...) replaces the
     * context stored by an earlier init.
     */
    private static Context mContext;
    private static Util instance;
    public Util(Context context){
        mContext=context;
    }


    /**
     * Creates the shared instance only on the first call; later calls keep that instance and
     * ignore their context.
     */
    public static void init(Context context){
        if(instance==null){
            instance=new Util(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Util getInstanceUtil(){
        return instance;
    }

    /**
     * Funcion encargada de recuperar la fecha actual en UTC
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarFechaActualUTC(){
        String fechaActual="";
        fechaActual="";
        // Day, month and two-digit year with no separators, taken in GMT rather than the device
        // zone, so near midnight the result can differ from the local date.
        SimpleDateFormat formateador=new SimpleDateFormat("ddMMyy");
        formateador.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d=new Date();
        fechaActual+=formateador.format(d);
        return fechaActual;
    }

    /**
     * Funcion encargada de recuperar la hora actual en UTC
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarHoraActualUTC(){
        String horaActual="";
        horaActual="";
        // Hours 00-23, minutes and seconds with no separators, in GMT: 14:07:09 UTC gives 140709.
        SimpleDateFormat formateador=new SimpleDateFormat("HHmmss");
        formateador.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d=new Date();
        horaActual+=formateador.format(d);
        return horaActual;
    }

    /**
     * Funcion encargada de recuperar la fecha actual del dispositivo
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarFechaActual(){
        String fechaActual="";
        fechaActual="";

        // Uses the device's default time zone and locale, unlike the UTC variants above.
        SimpleDateFormat formateador=new SimpleDateFormat("dd/MM/yyyy");
        Date d=new Date();
        fechaActual+=formateador.format(d);

        return fechaActual;
    }

    /**
     * Funcion encargada de recuperar la hora actual del dispositivo
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarHoraActual(){
        String horaActual="";
        horaActual="";

        SimpleDateFormat formateador=new SimpleDateFormat("HH:mm:ss");
        Date d=new Date();

        horaActual+=formateador.format(d);

        return horaActual;
    }


    /**
     * Funcion encargada de recuperar la fecha actual del dispositivo - 2 horas
     * @return String con la fecha en un formato especifico menos dos horas.
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarFechaActualMenos2HS(){
        String fechaActual="";
        fechaActual="";


            SimpleDateFormat formateador=new SimpleDateFormat("dd/MM/yyyy");
            Date d=new Date();

            // 7,200,000 ms is two hours; because it is subtracted before formatting, the date
            // rolls back to the previous day during the first two hours after midnight.
            long dd=d.getTime()-7200000;
            d.setTime(dd);

            fechaActual+=formateador.format(d);


        return fechaActual;
    }


    /**
     * Funcion encargada de recuperar la hora actual del dispositivo - 2 horas
     */
    @SuppressLint("SimpleDateFormat")
    public static String recuperarHoraActualMenos2HS(){
        String horaActual="";
        horaActual="";


            SimpleDateFormat formateador=new SimpleDateFormat("HH:mm:ss");
            Date d=new Date();

            // Same two-hour shift as the date variant, so a clock at 01:30:00 gives 23:30:00.
            long dd=d.getTime()-7200000;
            d.setTime(dd);

            horaActual+=formateador.format(d);

        return horaActual;
    }

    /**
     * Funcion encargada de recuperar la fecha  y la hora actual del dispositivo.
     * @return Valor entero que representa la fecha y hora del sistema.
     */
    public static long recuperarFechaHoraActual(){
        long fechaHoraActual=0;
        try{

            // Formatting to whole seconds and parsing back drops the milliseconds, so a clock at
            // 1,000,456 ms past the epoch returns 1,000,000; any failure returns 0.
            SimpleDateFormat formateador=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date d=new Date();
            String aux="";
            aux+=formateador.format(d);

                Date fecha=formateador.parse(aux);
                fechaHoraActual=fecha.getTime();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return fechaHoraActual;
    }

    /**
     * Reads a UTC date-time with month/day/year first and a 12-hour clock, and returns it in the
     * device zone as dd/MM/yy HH:mm:ss. With a zone at UTC−3, a time of 2:05:09 PM becomes
     * 11:05:09. A parse error returns the input unchanged.
     */
    @SuppressLint("WeekBasedYear")
    public static String convertirhora(String horario){
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
                final DateTimeFormatter dtfOrigin = DateTimeFormatter
                        .ofPattern("M/d/yyyy h:mm:ss a")
                        .withLocale(Locale.US);
                final DateTimeFormatter dtfDestino = DateTimeFormatter
                        .ofPattern("dd/MM/yy HH:mm:ss")
                        .withLocale(Locale.US);
                LocalDateTime localUtc = LocalDateTime.parse(horario, dtfOrigin);
                // The java.time zone rules apply daylight saving for the given instant.
                ZonedDateTime zUtc = localUtc.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault());
                horario = zUtc.format(dtfDestino);
            }else{
                SimpleDateFormat formatoOrigen = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
                SimpleDateFormat formatoDestino = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.US);
                Date date = formatoOrigen.parse(horario);
                // suma el desfase base de la zona horaria del dispositivo
                long horarioGMT = TimeZone.getDefault().getRawOffset();
                // Both formatters work in the device zone, so parsing, adding the raw offset and
                // formatting again shifts the time by the zone's standard offset only; daylight
                // saving is not applied in this branch.
                long horarioConvertido = date.getTime()+horarioGMT;
                Date localTime = new Date(horarioConvertido);
                horario = formatoDestino.format(localTime);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return horario;
    }

    /**
     * @param fechaRecibidaMaquina formato de fecha de entrada MM/dd/yyyy
     * @return formato d/M/yyyy
     */
    public static String cambiarFormatoFecha(String fechaRecibidaMaquina){
        String fechaSaliente = "";
        try {
            // Only strings of ten characters or fewer are converted. Longer input, or input
            // without three slash-separated numbers, gives an empty string. Integer parsing drops
            // leading zeros, so parts 03/07/yyyy give 7/3/yyyy.
            if (fechaRecibidaMaquina.length() <= 10) {
                String[] fechaSepadarDiaHoraAnio = fechaRecibidaMaquina.split("/");
                int anio = Integer.parseInt(fechaSepadarDiaHoraAnio[2]);
                int mes = Integer.parseInt(fechaSepadarDiaHoraAnio[0]);
                int dia = Integer.parseInt(fechaSepadarDiaHoraAnio[1]);
                fechaSaliente = dia + "/" + mes + "/" + anio;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return fechaSaliente;
    }


    /**
     * Funcion encargada de recuperar los datos guardados en las preferencias.
     * @param key key de las preferencias.
     * @param defecto Valor por defecto para evitar problemas de valores nulos.
     * @return String con el valor de la variable.
     */
    public static String LoadPreferences(String key, String defecto, Context c) {

        String dato = defecto;

        // Opens the private file named by sharedPrefkey; getString returns defecto when the key is
        // absent.
        SharedPreferences sp = c.getSharedPreferences(Util.sharedPrefkey, Context.MODE_PRIVATE);

        dato = sp.getString(key, defecto);

        return dato;
    }

    public static void SavePreferences(String key, String value, Context c) {

        SharedPreferences sp = c.getSharedPreferences(Util.sharedPrefkey, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);

        // commit writes synchronously on the calling thread, and its success flag is not checked.
        editor.commit();
    }

    /**
     * Funcion encargada de recuperar el tiempo para hacer una consulta.
     * Controla el tiempo para cada consulta segun el tiempo establecido por la app.
     * @param contexto
     * @return valor del tiempo restante para volver a realizarse la consulta.
     */
    public static long tiempoRestanteParaConsultar(Context contexto) {
        long tiempoRestante = 0;
        // A missing key reads as 0, so the first call after install always passes; a stored value
        // that is not a number throws NumberFormatException to the caller.
        long fechaHoraUltimaConsulta = Long.parseLong(Util.LoadPreferences(Util.KEY_FECHAHORAULTCONSULT, "0", contexto));
        long dif;
        long ahora = System.currentTimeMillis();
        dif = ahora - fechaHoraUltimaConsulta;
        // Only a passing call stores the new timestamp. For example, a last query at 10,000 ms and
        // a current time of 12,000 ms give dif 2,000, so the method returns 3,000 without saving.
        if (dif >= Util.TIEMPO_ESPERA_ENTRE_CONSULTA) {
            tiempoRestante = 0;
            Util.SavePreferences(Util.KEY_FECHAHORAULTCONSULT, String.valueOf(ahora), contexto);
            Log.e("DEBUG","Return: "+tiempoRestante);
        } else {
            tiempoRestante = Util.TIEMPO_ESPERA_ENTRE_CONSULTA-dif;
        }
        return tiempoRestante;
    }

    /**
     * Funcion encargada de verificar si paso el tiempo minimo entre consultas.
     * Si paso, guarda la hora actual como ultima consulta.
     * @param contexto
     * @return true si ya se puede volver a realizar la consulta.
     */
    public static boolean isPassTiempMinBetweenConsult(Context contexto) {
        // Same gate and shared key as tiempoRestanteParaConsultar, so a passing call here also
        // restarts the wait for that method.
        long fechaHoraUltimaConsulta = Long.parseLong(Util.LoadPreferences(Util.KEY_FECHAHORAULTCONSULT, "0", contexto));
        long dif;
        long ahora = System.currentTimeMillis();
        dif = ahora - fechaHoraUltimaConsulta;
        if (dif >= Util.TIEMPO_ESPERA_ENTRE_CONSULTA) {
            Util.SavePreferences(Util.KEY_FECHAHORAULTCONSULT, String.valueOf(ahora), contexto);
        }
        return (dif >= Util.TIEMPO_ESPERA_ENTRE_CONSULTA);
    }


    public static String[] separarString(String linea, String division) {
        // division is a regular expression, and the limit of 2 splits only at the first match: "a
        // b c" with " " gives [a, b c].
        return linea.split(division, 2);
    }

    /**
     * Returns the text before the first match of division, or the whole line when there is no
     * match; Vehiculos uses it with a space to cut date-time values.
     */
    public static String getStringPrimeraParte(String linea, String division) {
        String[] partes = new String[0];
        try {
            partes = separarString(linea, division);
        } catch (Exception e) {
            partes[0] = linea;
        }
        return partes[0];
    }

    public static String getStringSegundaParte(String linea, String division) {
        String[] partes = new String[0];
        try {
            partes = separarString(linea, division);
        } catch (Exception e) {
            partes[1] = linea;
        }
        // With no match, split returns a single element, so the whole line is returned; a line
        // ending in the separator gives an empty string.
        return partes.length > 1 ? partes[1] : linea;
    }

    /**
     * validar si hay internet
     *
     * @param context
     */
    public static void verificarInternet(Context context) {
        // The validar_mensajeError text is shown when a connection exists; verifique_conexion is
        // shown only when isConexionInternet returns false.
        if (isConexionInternet(context)) {
            String mensaje = context.getResources().getString(R.string.validar_mensajeError);

            Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getString(R.string.verifique_conexion), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isConexionInternet(Context context) {
        boolean tieneConexion = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // On API 24 and later the active network's capabilities are read; if they are null,
            // the call throws and the catch returns false. NET_CAPABILITY_INTERNET means the
            // network claims internet access, not that access has been validated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                tieneConexion = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                Log.i("tieneConexion", "" + tieneConexion);
            } else {
                // Older releases use the NetworkInfo connected check.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    tieneConexion = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("tieneConexion", "Ex " + e);
            tieneConexion = false;
        }
        return tieneConexion;
    }


    public static String formatDateHourPMOrAMToCompleteDay(String fechaHoraMilisegundos) {
        SimpleDateFormat sdf1 =  new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
        String horaCompleta;
        try {

            // Expects three space-separated parts: a date, a 12-hour time and an a.m./p.m. marker,
            // so "d 02:05:09 p.m." becomes "d 14:05:09". Fewer parts, or a time that will not
            // parse, returns the input unchanged.
            String[] separarCaracteres = fechaHoraMilisegundos.split(" ");
            String AMPM = separarCaracteres[2].replaceAll("p.m.", "PM");
            AMPM = AMPM.replaceAll("a.m.", "AM");
            horaCompleta = sdf2.format(sdf1.parse(separarCaracteres[1]+" "+AMPM));

            return separarCaracteres[0]+" "+horaCompleta;

        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return fechaHoraMilisegundos;
    }


    public static String formatLatitudLongitud(String latitud){
        try{
            StringBuilder builder = new StringBuilder();
            // Accepts a comma or a dot as decimal separator, prints six decimals zero-padded to at
            // least nine characters, then turns the dot into a comma. "5.5" gives 05,500000;
            // "-34,6037" gives -34,603700 with no padding because it is already ten characters
            // long. Input that cannot be parsed, or null, is returned as given.
            new Formatter(builder).format("%09f", Double.valueOf(latitud.replace(",", ".")));
            String LatitudStatic = builder.toString();
            LatitudStatic = LatitudStatic.replace(".",",");
            return LatitudStatic;
        }catch (Exception e){
            e.printStackTrace();
            return latitud;
        }
    }

    public static String validarNulls(String texto){
        // The literal text "null" is handled like a real null, and all three cases become a dash.
        if (texto == null || texto.isEmpty() || texto.equals("null")) {
            texto = "-";
        }
        return texto;
    }

    /**
     * The SOAP url on the host and port of the server setting, or the url itself when it is unset.
     */
    public static String direccionSoap(String url) {
        String[] servidor = SharedPreference.recuperarServidor().split(":");
        return servidor.length < 3 ? url : url.replaceFirst("^http://[^/]+", "http://" + servidor[0] + ":" + servidor[1]);
    }

    /** The UDP server's host from the server setting, or the given one when it is unset. */
    public static String hostUdp(String host) {
        String[] servidor = SharedPreference.recuperarServidor().split(":");
        // Uses the same first part of the setting as direccionSoap.
        return servidor.length < 3 ? host : servidor[0];
    }

    /** The UDP server's port from the server setting, or the given one when it is unset. */
    public static int puertoUdp(int puerto) {
        String[] servidor = SharedPreference.recuperarServidor().split(":");
        // A third part that is not a number throws NumberFormatException to the caller.
        return servidor.length < 3 ? puerto : Integer.parseInt(servidor[2]);
    }
}
