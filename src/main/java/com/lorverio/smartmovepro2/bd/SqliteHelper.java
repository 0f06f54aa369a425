/*
 * Defines the app's on-device SQLite schema and prepares its database file. Table and column names
 * are public constants. Parallel int constants give each column's position in its CREATE TABLE
 * order, so other code can read cursors or arrays by index. The WS-prefixed sets use the same
 * orders shifted down by one because they leave out the key column. inicializarPathTarjetas fixes
 * the target paths, the constructor copies the bundled database into them when the SmartMovePro
 * folder is absent, and the SQLiteOpenHelper callbacks build or rebuild tables on open. DB_PATH
 * and DB_PATH_TARJETAS are static, so every instance and caller shares them.
 */
package com.lorverio.smartmovepro2.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate on a database with schema version 0 and
 * onUpgrade when the stored version is below DATABASE_VERSION. Constructing the helper opens
 * nothing by itself.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * The CREATE statements below use these table names. Tramas is also written out literally in
     * its CREATE string, and TarjetasGeneral in the DROP of onUpgrade, so renaming a constant
     * alone does not rename those tables.
     */
    public static final String TABLA_TARJETAS = "Tarjetas";
    /**
     * Holds the card rows with every display field, while Tarjetas holds only a type column.
     */
    public static final String TABLA_TARJETASGENERAL = "TarjetasGeneral";
    public static final String TABLA_TRAMAS = "Tramas";
    public static final String TABLA_UBICACION = "Ubicacion";
    public static final String TABLA_GEOFENCE = "Geofence";
    public static final String TABLA_REEMPLAZO = "reemplazo";


    /**
     * File name of the database both inside the assets and under DB_PATH: GuardarDB opens the
     * asset by this name, and inicializarPathTarjetas appends it to the folder path.
     */
    public static final String DB_NAME_TARJETAS = "smartMovePro.db";
    public static final String DESCRIPCION_UBICACION = "descripcion";
    public static final String LATITUD_UBICACION = "latitud";
    public static final String LONGITUD_UBICACION = "longitud";
    public static final String CODIGO_UBICACION_PERSONA = "codigo_UbicacionPersona";
    public static final String NUMERO_DOCUMENTO_UBICACION = "documento_ubicacion";
    public static final String CODIGO_UBICACION = "codigo";

    // id de tabla de tramas
    public static final String ID = "_id";
    /**
     * Column names of Tramas. sqlCreateTablaTramas spells them out literally instead of using
     * these constants, so a rename here must be repeated there.
     */
    public static final String NUMEROPAQUETE = "nro_paquete";
    public static final String IDEQUIPO = "id_equipo";
    public static final String FECHA = "fecha";
    public static final String HORA = "hora";
    public static final String MENSAJE = "mensaje";
    public static final String LATITUD = "latitud";
    public static final String LONGITUD = "longitud";
    public static final String VELOCIDAD = "velocidad";
    public static final String CURSO = "curso";
    public static final String ODOMETRO = "odometro";
    public static final String MODEINDICATOR = "mode_indicator";
    public static final String SATELLITES = "satellites";
    public static final String HDOP = "hdop"; //Horizontal Dilution of Precision
    public static final String ALTITUD = "altitud";
    public static final String ALIMENTACION = "alimentacion";
    public static final String NIVELBATERIA = "nivel_bateria";
    public static final String CHECKSUM = "checksum";
    public static final String ENVIADO = "enviado";
    public static final String LATRAMA = "laTrama";


    //  Geofence
    public static final String GEO_LATITUD = "latitud";
    /**
     * GEO_LATITUD, GEO_LONGITUD and GEO_DESCRIPCION share their text with Ubicacion and Tramas
     * columns, which SQLite allows because column names are scoped to their table.
     */
    public static final String GEO_LONGITUD = "longitud";
    public static final String GEO_RADIO = "radio";
    public static final String GEO_ENTRADA = "entrada";
    public static final String GEO_SALIDA = "salida";
    public static final String GEO_ESPERA = "espera";
    public static final String GEO_QUIETO = "quieto";
    public static final String GEO_DESCRIPCION = "descripcion";
    public static final String GEO_TIEMPO = "tiempo";
    public static final String GEO_ESTADO = "estado";
    public static final String GEO_TIPO = "tipo";


    /**
     * geofence
     */
    public static final String CODIGO_GEOFENCE = "codigo_geofence";




    // tipos de strings
    public static final int ID_INT = 0;
    /**
     * Positions of the Tramas columns in sqlCreateTablaTramas, counting _id as 0. For example,
     * nro_paquete is the second column, hence 1, and laTrama is the twentieth, hence 19.
     */
    public static final int NUMEROPAQUETE_INT_ = 1;
    public static final int IDEQUIPO_STRING = 2;
    public static final int FECHA_STRING = 3;
    public static final int HORA_STRING = 4;
    public static final int MENSAJE_STRING = 5;
    public static final int LATITUD_STRING = 6;
    public static final int LONGITUD_STRING = 7;
    public static final int VELOCIDAD_STRING = 8;
    public static final int CURSO_STRING = 9;
    public static final int ODOMETRO_STRING = 10;
    public static final int MODEINDICATOR_STRING = 11;
    public static final int SATELLITES_INT = 12;
    public static final int HDOP_STRING = 13;
    public static final int ALTITUD_STRING = 14;
    public static final int ALIMENTACION_STRING = 15;
    public static final int NIVELBATERIA_STRING = 16;
    public static final int CHECKSUM_STRING = 17;
    public static final int ENVIADO_INT = 18;
    public static final int LATRAMA_STRING = 19;

    // datos para la ubicacion

    public static final int CODIGO_INT = 0;
    /**
     * Positions in the Ubicacion table, where the autoincrement codigo column is 0.
     */
    public static final int CODIGO_UBICACION_PERSONA_INT = 1;
    public static final int DESCRIPCION_UBICACION_STRING = 2;
    public static final int LATITUD_UBICACION_STRING = 3;
    public static final int LONGITUD_UBICACION_STRING = 4;
    public static final int NUMERO_DOCUMENTO_UBICACION_STRING = 5;

    /**
     * The same Ubicacion fields without codigo, so each value is one less than its counterpart
     * above: descripcion is 2 in the table order and 1 here.
     */
    public static final int WSCODIGO_UBICACION_PERSONA_INT = 0;
    public static final int WSDESCRIPCION_UBICACION_STRING = 1;
    public static final int WSLATITUD_UBICACION_STRING = 2;
    public static final int WSLONGITUD_UBICACION_STRING = 3;
    public static final int WSNUMERO_DOCUMENTO_UBICACION_STRING = 4;

    // datos para la geofence
    public static final int CODIGO_GEOFENCE_INT = 0;
    /**
     * Positions in the Geofence CREATE order, with codigo_geofence at 0 and tipo last at 11.
     */
    public static final int GEO_LATITUD_STRING = 1;
    public static final int GEO_LONGITUD_STRING = 2;
    public static final int GEO_RADIO_INT = 3;
    public static final int GEO_ENTRADA_STRING = 4;
    public static final int GEO_SALIDA_STRING = 5;
    public static final int GEO_ESPERA_INT = 6;
    public static final int GEO_QUIETO_STRING = 7;
    public static final int GEO_DESCRIPCION_STRING = 8;
    public static final int GEO_TIEMPO_INT = 9;
    public static final int GEO_ESTADO_INT = 10;
    public static final int GEO_TIPO_INT = 11;


    /**
     * Position of tipo_tarjeta in the one-column Tarjetas table.
     */
    public  static  final int TIPO_TARJETA_INT = 0;

    /**
     * REEMPLAZO DE TARJETAS
     */

    public static final String CODIGO_REEMPLAZO = "codigo_reemplazo";
    /**
     * The key column is written as the literal CODIGO_REEMPLAZO rather than this constant. SQLite
     * compares column names without regard to case, so queries using codigo_reemplazo still reach
     * it.
     */
    public static final int CODIGO_REEMPLAZO_INT = 0;
    public static final String TIPO_A_REEMPLAZAR = "tipo_reemplazado";
    public static final int TIPO_A_REEMPLAZAR_STRING = 1;
    public static final String TIPO_DE_REEMPLAZANTE = "tipo_reemplazante";
    public static final int TIPO_DE_REEMPLAZANTE_STRING = 2;

    /**
     * Tabla tarjetas
     *
     */
    public static final String TIPO_TARJETA = "tipo_tarjeta";

    /**
     * Non-final, unlike the constants above. The TarjetasGeneral CREATE string is an instance
     * field, so it reads these values each time a helper is constructed; reassigning one
     * beforehand changes the schema that the next onCreate or onUpgrade creates.
     */
    public static String CODIGOTARJETA   = "codigo_tarjeta";
    public static final int CODIGO_TARJETA_INT = 0;

    /**
     * Same text as TIPO_TARJETA, so the type column has the same name in Tarjetas and
     * TarjetasGeneral.
     */
    public static String TIPOMENSAJE  = "tipo_tarjeta";
    public static String PRIORIDAD  = "prioridad";
    public static String FONDOCOLOR  = "fondo_color";
    public static String FECHAEMISION  = "fecha_emision";
    public static String FECHACADUCIDAD  = "fecha_caducidad";
    public static String ISMUESTRANOTIFICACION  = "is_muestra_notificacion";
    public static String ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA  = "is_muestra_notificacion_emergente_solo_pantalla_encendida";
    public static String ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA  = "is_muestra_notificacion_emergente_solo_pantalla_apagada";
    public static String ISMUESTRANOTIFICACIONEMERGENTESIEMPRE  = "is_muestra_notificacion_emergente_solo_pantalla_siempre";

    public static String DESVIO  = "desvio";
    public static String DEVIOCOLOR  = "desvio_color";
    public static String DESVIOSECTOR  = "desvio_sector";
    public static String DESVIOSECTORCOLOR  = "desvio_sector_color";
    public static String DESVIOHORAPROXIMOSECTOR  = "desvio_hora_proximo_sector";
    public static String DESVIOHORAPROXIMOSECTORCOLOR  = "desvio_hora_proximo_sector_color";
    public static String DESVIOCANTIDADBIP  = "desvio_cantidad_bip";

    public static String PREGUNTATEXTO  = "pregunta_texto";
    public static String PREGUNTATEXTOCOLOR  = "pregunta_texto_color";
    public static String PREGUNTARESPUESTA1  = "pregunta_respuesta_1";
    public static String PREGUNTARESPUESTA1BOTONFONDOCOLOR  = "pregunta_respuesta_1_boton_fondo_color";
    public static String PREGUNTARESPUESTA1BOTONTEXTOCOLOR  = "pregunta_respuesta_1_boton_texto_color";
    public static String PREGUNTARESPUESTA2  = "pregunta_respuesta_2";
    public static String PREGUNTARESPUESTA2BOTONFONDOCOLOR  = "pregunta_respuesta_2_boton_fondo_color";
    public static String PREGUNTARESPUESTA2BOTONTEXTOCOLOR  = "pregunta_respuesta_2_boton_texto_color";

    public static String LINKTEXTO  = "link_texto";
    public static String LINKTEXTOCOLOR  = "link_texto_color";
    public static String LINKLINK  = "link_link";

    public static String lOGUEOTEXTO  = "logueo_texto";
    public static String lOGUEOTEXTOCOLOR  = "logueo_texto_color";
    public static String LOGUEOUSER  = "logueo_user";
    public static String LOGUEOUSERCOLOR  = "logueo_user_color";
    public static String LOGUEOPASS   = "logueo_pass";
    public static String LOGUEOPASSCOLOR   = "logueo_pass_color";

    public static String MENSAJEPLANOTEXTO   = "mensaje_plano_texto";
    public static String MENSAJEPLANOTEXTOCOLOR   = "mensaje_plano_texto_color";

    public static String TRAMA   = "trama";
    public static String ISMUESTRAENLISTA   = "is_muestra_en_lista";
    public static String COLORATRAZO   = "coloratrazo";
    public static String TEXTONOTIFICACIONOESTADO   = "textonotificacionoestado";
    public static String VALORESGRAFICA   = "valoresgrafica";

    public static String PATH_IMAGEN   = "path_imagen";

    public static String DESCRIPCION_IMAGEN   = "descripcion_imagen";

    public static String URL_WEB   = "url_web";

    /**
     * Declared INTEGER in the table, as is is_aviso_confirmacion, while most other card columns
     * are TEXT.
     */
    public static String IS_AVISO_RECEPCION   = "is_aviso_recepcion";

    public static String IS_AVISO_CONFIRMACION   = "is_aviso_confirmacion";

    /**
     * TiempoMuestreo and the six names after it keep their mixed case in the table. SQLite ignores
     * case when matching column names, so queries may spell them either way.
     */
    public  static String TIEMPOMUESTREO = "TiempoMuestreo";

    public  static String COCHEATRAS = "CocheAtras";

    public static String DESCZONA = "DescZona";

    public static String FECHAHORASALIDAZONA = "fechaHoraSalidaZona";

    public static String IDCOCHE = "IdCoche";

    public static String IDCHOFER = "IdChofer";

    public static String FECHAHORAZONAPARADIFERENCIA = "fechaHoraZonaParaDiferencia";

    /**
     * Positions of the TarjetasGeneral columns in the CREATE order, with codigo_tarjeta at 0 as
     * CODIGO_TARJETA_INT. A column appended to that table takes the next number here; after
     * fechaHoraZonaParaDiferencia at 52, that is 53.
     */
    public final static int TARJETA_TIPOTARJETA_STRING = 1;
    public final static int TARJETA_PRIORIDAD_STRING = 2;
    public final static int TARJETA_FONDOCOLOR_STRING = 3;
    public final static int TARJETA_FECHAEMISION_STRING = 4;
    public final static int TARJETA_FECHACADUCIDAD_STRING = 5;
    public final static int TARJETA_ISMUESTRANOTIFICACION_STRING = 6;
    public final static int TARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA_STRING = 7;
    public final static int TARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA_STRING = 8;
    public final static int TARJETA_ISMUESTRANOTIFICACIONEMERGENTESIEMPRE_STRING = 9;
    public final static int TARJETA_DESVIO_STRING = 10;
    public final static int TARJETA_DEVIOCOLOR_STRING = 11;
    public final static int TARJETA_DESVIOSECTOR_STRING = 12;
    public final static int TARJETA_DESVIOSECTORCOLOR_STRING = 13;
    public final static int TARJETA_DESVIOHORAPROXIMOSECTOR_STRING = 14;
    public final static int TARJETA_DESVIOHORAPROXIMOSECTORCOLOR_STRING = 15;
    public final static int TARJETA_DESVIOCANTIDADBIP_STRING = 16;
    public final static int TARJETA_PREGUNTATEXTO_STRING = 17;
    public final static int TARJETA_PREGUNTATEXTOCOLOR_STRING = 18;
    public final static int TARJETA_PREGUNTARESPUESTA1_STRING = 19;
    public final static int TARJETA_PREGUNTARESPUESTA1BOTONFONDOCOLOR_STRING = 20;
    public final static int TARJETA_PREGUNTARESPUESTA1BOTONTEXTOCOLOR_STRING = 21;
    public final static int TARJETA_PREGUNTARESPUESTA2_STRING = 22;
    public final static int TARJETA_PREGUNTARESPUESTA2BOTONFONDOCOLOR_STRING = 23;
    public final static int TARJETA_PREGUNTARESPUESTA2BOTONTEXTOCOLOR_STRING = 24;
    public final static int TARJETA_LINKTEXTO_STRING = 25;
    public final static int TARJETA_LINKTEXTOCOLOR_STRING = 26;
    public final static int TARJETA_LINKLINK_STRING = 27;
    public final static int TARJETA_lOGUEOTEXTO_STRING = 28;
    public final static int TARJETA_lOGUEOTEXTOCOLOR_STRING = 29;
    public final static int TARJETA_LOGUEOUSER_STRING = 30;
    public final static int TARJETA_LOGUEOUSERCOLOR_STRING = 31;
    public final static int TARJETA_LOGUEOPASS_STRING = 32;
    public final static int TARJETA_LOGUEOPASSCOLOR_STRING = 33;
    public final static int TARJETA_MENSAJEPLANOTEXTO_STRING = 34;
    public final static int TARJETA_MENSAJEPLANOTEXTOCOLOR_STRING = 35;
    public final static int TARJETA_TRAMA_STRING = 36;
    public final static int TARJETA_ISMUESTRAENLISTA_INT = 37;
    public final static int TARJETA_COLORATRAZO_STRING = 38;
    public final static int TARJETA_TEXTONOTIFICACIONOESTADO_STRING = 39;
    public final static int TARJETA_VALORESGRAFICA_STRING = 40;
    public final static int TARJETA_PATH_IMAGEN_STRING = 41;
    public final static int TARJETA_DESCRIPCION_IMAGEN_STRING = 42;

    /**
     * These entries lack the _STRING or _INT suffix but keep the same counting: url_web is the
     * 44th column, so its position is 43.
     */
    public final static int TARJETA_WEB = 43;
    public final static int TARJETA_IS_AVISO_RECEPCION = 44;
    public final static int TARJETA_IS_CONFIRMACION = 45;
    public final static int TARJETA_TIEMPOMUESTREO_STRING = 46;
    public final static int TARJETA_COCHEATRAS_STRING = 47;
    public final static int TARJETA_DESCZONA_STRING = 48;
    public final static int TARJETA_FECHAHORASALIDAZONA_STRING = 49;
    public final static int TARJETA_IDCOCHE  = 50;
    public final static int TARJETA_IDCHOFER  = 51;
    public final static int TARJETA_FECHAHORAZONAPARADIFERENCIA_STRING  = 52;

    /**
     * The same card fields without codigo_tarjeta, so each is one less than its TARJETA_
     * counterpart; tipo_tarjeta is 1 there and 0 here. This set stops at 38,
     * textonotificacionoestado, and has no entries for the columns after it.
     */
    public final static int WSTARJETA_TIPOTARJETA_STRING = 0;
    public final static int WSTARJETA_PRIORIDAD_STRING = 1;
    public final static int WSTARJETA_FONDOCOLOR_STRING = 2;
    public final static int WSTARJETA_FECHAEMISION_STRING = 3;
    public final static int WSTARJETA_FECHACADUCIDAD_STRING = 4;
    public final static int WSTARJETA_ISMUESTRANOTIFICACION_STRING = 5;
    public final static int WSTARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA_STRING = 6;
    public final static int WSTARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA_STRING = 7;
    public final static int WSTARJETA_ISMUESTRANOTIFICACIONEMERGENTESIEMPRE_STRING = 8;
    public final static int WSTARJETA_DESVIO_STRING = 9;
    public final static int WSTARJETA_DEVIOCOLOR_STRING = 10;
    public final static int WSTARJETA_DESVIOSECTOR_STRING = 11;
    public final static int WSTARJETA_DESVIOSECTORCOLOR_STRING = 12;
    public final static int WSTARJETA_DESVIOHORAPROXIMOSECTOR_STRING = 13;
    public final static int WSTARJETA_DESVIOHORAPROXIMOSECTORCOLOR_STRING = 14;
    public final static int WSTARJETA_DESVIOCANTIDADBIP_STRING = 15;
    public final static int WSTARJETA_PREGUNTATEXTO_STRING = 16;
    public final static int WSTARJETA_PREGUNTATEXTOCOLOR_STRING = 17;
    public final static int WSTARJETA_PREGUNTARESPUESTA1_STRING = 18;
    public final static int WSTARJETA_PREGUNTARESPUESTA1BOTONFONDOCOLOR_STRING = 19;
    public final static int WSTARJETA_PREGUNTARESPUESTA1BOTONTEXTOCOLOR_STRING = 20;
    public final static int WSTARJETA_PREGUNTARESPUESTA2_STRING = 21;
    public final static int WSTARJETA_PREGUNTARESPUESTA2BOTONFONDOCOLOR_STRING = 22;
    public final static int WSTARJETA_PREGUNTARESPUESTA2BOTONTEXTOCOLOR_STRING = 23;
    public final static int WSTARJETA_LINKTEXTO_STRING = 24;
    public final static int WSTARJETA_LINKTEXTOCOLOR_STRING = 25;
    public final static int WSTARJETA_LINKLINK_STRING = 26;
    public final static int WSTARJETA_lOGUEOTEXTO_STRING = 27;
    public final static int WSTARJETA_lOGUEOTEXTOCOLOR_STRING = 28;
    public final static int WSTARJETA_LOGUEOUSER_STRING = 29;
    public final static int WSTARJETA_LOGUEOUSERCOLOR_STRING = 30;
    public final static int WSTARJETA_LOGUEOPASS_STRING = 31;
    public final static int WSTARJETA_LOGUEOPASSCOLOR_STRING = 32;
    public final static int WSTARJETA_MENSAJEPLANOTEXTO_STRING = 33;
    public final static int WSTARJETA_MENSAJEPLANOTEXTOCOLOR_STRING = 34;
    public final static int WSTARJETA_TRAMA_STRING = 35;
    public final static int WSTARJETA_ISMUESTRAENLISTA = 36;
    public final static int WSTARJETA_COLORATRAZO_STRING = 37;
    public final static int WSTARJETA_TEXTONOTIFICACIONOESTADO_STRING = 38;


    // Constantes para las direcciones de la BD
    public static String DB_PATH = null;
    private static Context context = null; // Application context
    /**
     * Stored schema version. Raising it makes the next open call onUpgrade, which rebuilds
     * TarjetasGeneral empty; a change to the TarjetasGeneral CREATE string reaches existing
     * databases only that way.
     */
    private static int DATABASE_VERSION = 7;
    /**
     * Full path of the database file. Only inicializarPathTarjetas sets it, and GuardarDB uses it
     * as its output path.
     */
    public static String DB_PATH_TARJETAS = null;
    /**
     * A single INTEGER column with no declared key; SQLite still gives each row its implicit
     * rowid.
     */
    private String sqlCreateTablaTarjetas = "CREATE TABLE " + TABLA_TARJETAS + " ("
            + TIPO_TARJETA+" INTEGER)";

    /**
     * Its column order defines the Tramas position constants. Because _id is INTEGER PRIMARY KEY
     * AUTOINCREMENT, SQLite assigns it when an insert leaves it out and does not reuse values
     * after deletes.
     */
    private String sqlCreateTablaTramas = "CREATE TABLE Tramas (_id INTEGER PRIMARY KEY AUTOINCREMENT,nro_paquete INTEGER,id_equipo TEXT,fecha TEXT," +
            "hora TEXT,mensaje TEXT,latitud TEXT,longitud TEXT,velocidad TEXT,curso TEXT,odometro TEXT,mode_indicator TEXT," +
            "satellites TEXT,hdop TEXT,altitud TEXT,alimentacion TEXT,nivel_bateria TEXT,checksum TEXT,enviado INTEGER,laTrama TEXT)";

    // Tabla de tarjetas
    private String sqlCreateTabletarjetasgeneral = "CREATE TABLE " + TABLA_TARJETASGENERAL + " (" +
            CODIGOTARJETA +" INTEGER PRIMARY KEY AUTOINCREMENT," +
            TIPOMENSAJE +" INTEGER,"+
             PRIORIDAD +" INTEGER,"+
            FONDOCOLOR +" TEXT," +
            FECHAEMISION +" TEXT," +
            FECHACADUCIDAD +" TEXT," +
            ISMUESTRANOTIFICACION +" TEXT," +
            ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA +" TEXT," +
            ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA +" TEXT," +
            ISMUESTRANOTIFICACIONEMERGENTESIEMPRE +" TEXT," +
            DESVIO +" TEXT," +
            DEVIOCOLOR +" TEXT," +
            DESVIOSECTOR +" TEXT," +
            DESVIOSECTORCOLOR +" TEXT," +
            DESVIOHORAPROXIMOSECTOR +" TEXT," +
            DESVIOHORAPROXIMOSECTORCOLOR +" TEXT," +
            DESVIOCANTIDADBIP +" TEXT," +
            PREGUNTATEXTO +" TEXT," +
            PREGUNTATEXTOCOLOR +" TEXT," +
            PREGUNTARESPUESTA1 +" TEXT," +
            PREGUNTARESPUESTA1BOTONFONDOCOLOR +" TEXT," +
            PREGUNTARESPUESTA1BOTONTEXTOCOLOR +" TEXT," +
            PREGUNTARESPUESTA2 +" TEXT," +
            PREGUNTARESPUESTA2BOTONFONDOCOLOR +" TEXT," +
            PREGUNTARESPUESTA2BOTONTEXTOCOLOR +" TEXT," +
            LINKTEXTO +" TEXT," +
            LINKTEXTOCOLOR +" TEXT," +
            LINKLINK +" TEXT," +
            lOGUEOTEXTO +" TEXT," +
            lOGUEOTEXTOCOLOR +" TEXT," +
            LOGUEOUSER +" TEXT," +
            LOGUEOUSERCOLOR +" TEXT," +
            LOGUEOPASS   +" TEXT," +
            LOGUEOPASSCOLOR   +" TEXT," +
            MENSAJEPLANOTEXTO   +" TEXT," +
            MENSAJEPLANOTEXTOCOLOR   +" TEXT," +
            TRAMA   +" TEXT," +
            ISMUESTRAENLISTA   +" INTEGER," +
            COLORATRAZO   +" TEXT," +
            TEXTONOTIFICACIONOESTADO   +" TEXT," +
            VALORESGRAFICA   +" TEXT," +
            PATH_IMAGEN   +" TEXT," +
            DESCRIPCION_IMAGEN   +" TEXT, " +
            URL_WEB   +" TEXT, " +
            IS_AVISO_RECEPCION   +" INTEGER, " +
            IS_AVISO_CONFIRMACION   +" INTEGER, " +
            TIEMPOMUESTREO   +" TEXT," +
            COCHEATRAS   +" TEXT," +
            DESCZONA   +" TEXT," +
            FECHAHORASALIDAZONA   +" TEXT," +
            IDCOCHE   +" TEXT," +
            IDCHOFER   +" TEXT," +
            FECHAHORAZONAPARADIFERENCIA   +" TEXT" +
            ")";


    // Tabla Geofence
    private String sqlCreateTablageoLorverio= "CREATE TABLE " + TABLA_GEOFENCE + " ("
            + CODIGO_GEOFENCE +" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +GEO_LATITUD +" TEXT,"
            +GEO_LONGITUD +" TEXT,"
            +GEO_RADIO +" TEXT,"
            +GEO_ENTRADA +" TEXT,"
            +GEO_SALIDA+ " TEXT,"
            +GEO_ESPERA+ " INT,"
            +GEO_QUIETO+ " TEXT,"
            +GEO_DESCRIPCION+ " INT,"
            +GEO_TIEMPO + " INT,"
            +GEO_ESTADO + " INT,"
            +GEO_TIPO + " INT)";

    // Tabla de ubicación persona
    private String sqlCreateTablaubicacion= "CREATE TABLE " + TABLA_UBICACION + " ("
            +CODIGO_UBICACION +" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +CODIGO_UBICACION_PERSONA + " NUMERIC,"
            +DESCRIPCION_UBICACION + " TEXT,"
            +LATITUD_UBICACION + " TEXT,"
            +LONGITUD_UBICACION + " TEXT,"
            +NUMERO_DOCUMENTO_UBICACION + " TEXT)";

    // Tabla de reemplazo de tipos de tarjeta
    private  String sqlCreateTablareemplazo = "CREATE TABLE " + TABLA_REEMPLAZO + " (" + "CODIGO_REEMPLAZO" + " INTEGER PRIMARY KEY,"
            + TIPO_A_REEMPLAZAR + " TEXT,"+ TIPO_DE_REEMPLAZANTE + " TEXT)";

    /**
     * Builds the folder and full path from the given Context, stores both in the statics and
     * returns the full path. With a files dir F, the result is F/SmartMovePro/smartMovePro.db.
     */
    public static String inicializarPathTarjetas (Context ctx){
        // The trailing separator lets DB_NAME_TARJETAS be appended directly in the next line.
        DB_PATH = ctx.getFilesDir().getPath() + File.separator + "SmartMovePro" + File.separator;
        DB_PATH_TARJETAS = DB_PATH+DB_NAME_TARJETAS;
        return DB_PATH_TARJETAS;

    }
    /**
     * Recomputes the static DB_PATH, so every instance shares it. The copy starts only when the
     * SmartMovePro directory is missing. It runs on the calling thread, so the constructor
     * returns after the file is written.
     */
    public SqliteHelper(Context context, String name) {
        // Passes null as the cursor factory, so default cursors are used, together with the fixed
        // DATABASE_VERSION. Since nothing is opened yet, the copy below finishes before onCreate
        // or onUpgrade could run.
        super(context, name, null, DATABASE_VERSION);
        // Assigns the static through this. The value equals the folder that
        // inicializarPathTarjetas computes, and DB_PATH_TARJETAS is left unchanged here.
        this.DB_PATH = context.getFilesDir().getPath() + File.separator + "SmartMovePro" + File.separator;

        boolean dbexist = checkdatabase();
        if(dbexist == false){
            // An I/O failure is printed inside doInBackground and not thrown, so construction
            // completes even when no file was written.
            new GuardarDB().doInBackground(context);
            
        }

    }
    /**
     * Copies smartMovePro.db into DB_PATH_TARJETAS. It reads the file from
     * the assets of the Context argument.
     */
    class GuardarDB extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... contextos) {
            try {
                // Creates the SmartMovePro folder and any missing parents, so the FileOutputStream
                // below has a directory to write into. The boolean result is not checked, and once
                // this folder exists, checkdatabase reports true on later constructions.
                new File(DB_PATH).mkdirs();
                // The bundled copy is read from the app's assets.
                InputStream myInput = contextos[0].getAssets().open(DB_NAME_TARJETAS);
                // This path comes from inicializarPathTarjetas, so that method has to run before
                // this copy.
                String outFileName = DB_PATH_TARJETAS;
                // FileOutputStream truncates any existing file at that path, so the asset fully
                // replaces it.
                OutputStream myOutput = new FileOutputStream(outFileName);
                // Copies in 1 KB chunks: a 2500-byte asset is read as 1024, 1024 and 452 bytes,
                // and then read returns -1, which ends the loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer))>0){
                    // Writes only length bytes, so the leftover end of the buffer from the
                    // previous read is not copied; in the 452-byte step, the other 572 bytes stay
                    // unwritten.
                    myOutput.write(buffer, 0, length);
                }
                // The output is flushed and closed before the method returns, so the file is
                // complete when the constructor continues.
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
            catch (FileNotFoundException fileNoF){
                fileNoF.printStackTrace();
            }catch (IOException io){
                io.printStackTrace();
            }

            return null;
        }
    }
    //Este metodo comprueba si existe la ruta interna de la bd
    private boolean checkdatabase()
    {
        // Checks the folder DB_PATH, not the .db file inside it, so the result is true as soon as
        // the folder exists.
        File file = new File(DB_PATH);
        return file.exists();
    }
    /**
     * SQLiteOpenHelper calls this when the database it opens has schema version 0, inside a
     * transaction that it commits after this returns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            // The statements share one try, so one that throws skips every statement after it in
            // this order.
            db.execSQL(sqlCreateTablaTarjetas);
            db.execSQL(sqlCreateTablaTramas);

            // Built from the same string that onUpgrade reuses, so a new database and an upgraded
            // one get identical columns for this table.
            db.execSQL(sqlCreateTabletarjetasgeneral);
            db.execSQL(sqlCreateTablageoLorverio);
            db.execSQL(sqlCreateTablaubicacion);
            db.execSQL(sqlCreateTablareemplazo);

        } catch (Exception ex) {
            // The exception stops here, so the helper finishes the open and stores
            // DATABASE_VERSION, and onCreate does not run again on that database.
            ex.printStackTrace();
        }
    }

    // Elimina y vuelve a crear la tabla TarjetasGeneral
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any stored version below DATABASE_VERSION, whatever oldVersion and newVersion
        // are. Only TarjetasGeneral is rebuilt, so its rows are lost, while the other five tables
        // keep their rows and their existing columns.
        try {
            // The drop and the create share one try, so the create runs only after the drop has
            // succeeded.
            db.execSQL("DROP TABLE TarjetasGeneral");
            db.execSQL(sqlCreateTabletarjetasgeneral);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
