package com.lorverio.smartmovepro2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the TarjetasGeneral table. Each call opens the database and closes it in
 * finally, and retries every 100 ms while the database throws IllegalStateException.
 * is_muestra_en_lista 1 shows a card in the home's list; is_aviso_recepcion 0 means the reception
 * notice (MSK) of a card with a trama is pending and 1 that it was sent; is_aviso_confirmacion 1
 * means the confirmation (MSL) is pending and 2 that it was sent.
 */
public class ControladortarjetasGeneral {
    private static final String LOG_TAG = "ControladortarjetasGeneral";
    /**
     * The app-update card is a link card whose link is this text (see RecyclerItemLink).
     */
    private static final String LINK_ACTUALIZAR = "ACTUALIZAR";

    /**
     * Inserta la tarjeta
     * @return codigo_tarjeta of the new row, or -1 when the insert fails
     */
    public static int insertarTarjetasGeneral(SqliteHelper dbHelper, Tarjeta tarjeta) {
        long[] id = {-1};
        escribir(dbHelper, "insertarTarjetasGeneral", db -> id[0] = db.insert(SqliteHelper.TABLA_TARJETASGENERAL, null, valores(tarjeta)));
        return (int) id[0];
    }

    /**
     * Whether a card with these values is stored, shown in the list or not.
     */
    public static boolean existeTarjeta(SqliteHelper dbHelper, Tarjeta tarjeta) {
        ContentValues cv = valores(tarjeta);
        cv.remove(SqliteHelper.ISMUESTRAENLISTA);
        List<String> condiciones = new ArrayList<>();
        List<String> argumentos = new ArrayList<>();
        for (String columna : cv.keySet()) {
            condiciones.add(columna + (cv.get(columna) == null ? " IS NULL" : " = ?"));
            if (cv.get(columna) != null)
                argumentos.add(cv.getAsString(columna));
        }
        return !leer(dbHelper, "existeTarjeta", TextUtils.join(" AND ", condiciones), argumentos.toArray(new String[0]), null).isEmpty();
    }

    /**
     * Swipe-dismiss: the card stays stored but leaves the list.
     */
    public static void deslizarCard(SqliteHelper dbHelper, int codigoTarjeta) {
        actualizarPorCodigo(dbHelper, "deslizarCard", codigoTarjeta, SqliteHelper.ISMUESTRAENLISTA, 0);
    }

    /**
     * Shows again the card whose alarm went off.
     */
    public static void actualizarMostrarAlarma(SqliteHelper dbHelper, int codigoTarjeta) {
        actualizarPorCodigo(dbHelper, "actualizarMostrarAlarma", codigoTarjeta, SqliteHelper.ISMUESTRAENLISTA, 1);
    }

    /**
     * Deletes the app-update cards.
     */
    public static void eliminarTarjetaActualizacion(SqliteHelper dbHelper) {
        escribir(dbHelper, "eliminarTarjetaActualizacion", db -> db.delete(SqliteHelper.TABLA_TARJETASGENERAL,
                SqliteHelper.TIPOMENSAJE + " = ? AND " + SqliteHelper.LINKLINK + " = ?",
                new String[]{String.valueOf(Util.TIPOTARJETA_LINK), LINK_ACTUALIZAR}));
    }

    /**
     * The new card replaces the older ones: cards of its type, and of the types that the reemplazo
     * table says it replaces, leave the list; then the new card is stored.
     */
    public static void procesarSustituirTarjeta(SqliteHelper dbHelper, Tarjeta tarjeta) {
        String tipo = String.valueOf(tarjeta.getTipo_tarjeta());
        ContentValues cv = new ContentValues();
        cv.put(SqliteHelper.ISMUESTRAENLISTA, 0);
        escribir(dbHelper, "procesarSustituirTarjeta", db -> {
            db.beginTransaction();
            try {
                db.update(SqliteHelper.TABLA_TARJETASGENERAL, cv, SqliteHelper.TIPOMENSAJE + " = ? OR "
                        + SqliteHelper.TIPOMENSAJE + " IN (SELECT " + SqliteHelper.TIPO_A_REEMPLAZAR + " FROM "
                        + SqliteHelper.TABLA_REEMPLAZO + " WHERE " + SqliteHelper.TIPO_DE_REEMPLAZANTE + " = ?)",
                        new String[]{tipo, tipo});
                db.insert(SqliteHelper.TABLA_TARJETASGENERAL, null, valores(tarjeta));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        });
    }

    public static void actualizarEstadoRecepcionPorCodigoTarjeta(SqliteHelper dbHelper, int codigoTarjeta, int estadoRecepcion) {
        actualizarPorCodigo(dbHelper, "actualizarEstadoRecepcionPorCodigoTarjeta", codigoTarjeta, SqliteHelper.IS_AVISO_RECEPCION, estadoRecepcion);
    }

    /**
     * Stores the confirmation state and the card's trama, which the caller passes extended (the
     * button appends the UTC date and time of the confirmation that the MSL frame sends).
     */
    public static void actualizarEstadoConfirmacionPorCodigoTarjeta(SqliteHelper dbHelper, int codigoTarjeta, int estadoConfirmacion, String trama) {
        ContentValues cv = new ContentValues();
        cv.put(SqliteHelper.IS_AVISO_CONFIRMACION, estadoConfirmacion);
        cv.put(SqliteHelper.TRAMA, trama);
        escribir(dbHelper, "actualizarEstadoConfirmacionPorCodigoTarjeta", db -> db.update(SqliteHelper.TABLA_TARJETASGENERAL, cv,
                SqliteHelper.CODIGOTARJETA + " = ?", new String[]{String.valueOf(codigoTarjeta)}));
    }

    public static List<Tarjeta> recuperarTarjeta(SqliteHelper dbHelper) {
        return leer(dbHelper, "recuperarTarjeta", null, null, null);
    }

    /**
     * The cards of the list, newest first.
     */
    public static List<Tarjeta> recuperarTarjetaAMostrar(SqliteHelper dbHelper) {
        return leer(dbHelper, "recuperarTarjetaAMostrar", SqliteHelper.ISMUESTRAENLISTA + " = ?", new String[]{"1"},
                SqliteHelper.CODIGOTARJETA + " DESC");
    }

    /**
     * Cards with a trama whose reception notice is still to be sent.
     */
    public static List<Tarjeta> recuperarTarjetasPorEstadoRecepcion(SqliteHelper dbHelper) {
        return leer(dbHelper, "recuperarTarjetasPorEstadoRecepcion",
                SqliteHelper.IS_AVISO_RECEPCION + " = ? AND " + SqliteHelper.TRAMA + " <> ''", new String[]{"0"}, null);
    }

    /**
     * Cards whose confirmation was given and is still to be sent.
     */
    public static List<Tarjeta> recuperarTarjetasPorEstadoConfirmacion(SqliteHelper dbHelper) {
        return leer(dbHelper, "recuperarTarjetasPorEstadoConfirmacion", SqliteHelper.IS_AVISO_CONFIRMACION + " = ?", new String[]{"1"}, null);
    }

    /**
     * Cards of the received message with this code: field 7 of the frame that starts the trama,
     * the code that the MSK and MSL frames answer with.
     */
    public static List<Tarjeta> recuperarTarjetasMensajesRecibidos(SqliteHelper dbHelper, String codigoMensaje) {
        List<Tarjeta> tarjetas = new ArrayList<>();
        for (Tarjeta tarjeta : leer(dbHelper, "recuperarTarjetasMensajesRecibidos", SqliteHelper.TRAMA + " LIKE ?",
                new String[]{"%" + codigoMensaje + "%"}, null)) {
            String[] campos = tarjeta.getTrama().split(";")[0].split("\\|");
            if (campos.length > 7 && campos[7].equals(codigoMensaje)) {
                tarjetas.add(tarjeta);
            }
        }
        return tarjetas;
    }

    private static void actualizarPorCodigo(SqliteHelper dbHelper, String metodo, int codigoTarjeta, String columna, int valor) {
        ContentValues cv = new ContentValues();
        cv.put(columna, valor);
        escribir(dbHelper, metodo, db -> db.update(SqliteHelper.TABLA_TARJETASGENERAL, cv,
                SqliteHelper.CODIGOTARJETA + " = ?", new String[]{String.valueOf(codigoTarjeta)}));
    }

    private static ContentValues valores(Tarjeta t) {
        ContentValues cv = new ContentValues();
        cv.put(SqliteHelper.TIPOMENSAJE, t.getTipo_tarjeta());
        cv.put(SqliteHelper.PRIORIDAD, t.getPrioridad());
        cv.put(SqliteHelper.FONDOCOLOR, t.getFondo_color());
        cv.put(SqliteHelper.FECHAEMISION, t.getFecha_emision());
        cv.put(SqliteHelper.FECHACADUCIDAD, t.getFecha_caducidad());
        cv.put(SqliteHelper.ISMUESTRANOTIFICACION, t.getIs_muestra_notificacion());
        cv.put(SqliteHelper.ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA, t.getIs_muestra_notificacion_emergente_solo_pantalla_encendida());
        cv.put(SqliteHelper.ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA, t.getIs_muestra_notificacion_emergente_solo_pantalla_apagada());
        cv.put(SqliteHelper.ISMUESTRANOTIFICACIONEMERGENTESIEMPRE, t.getIs_muestra_notificacion_emergente_solo_pantalla_siempre());
        cv.put(SqliteHelper.DESVIO, t.getDesvio());
        cv.put(SqliteHelper.DEVIOCOLOR, t.getDesvio_color());
        cv.put(SqliteHelper.DESVIOSECTOR, t.getDesvio_sector());
        cv.put(SqliteHelper.DESVIOSECTORCOLOR, t.getDesvio_sector_color());
        cv.put(SqliteHelper.DESVIOHORAPROXIMOSECTOR, t.getDesvio_hora_proximo_sector());
        cv.put(SqliteHelper.DESVIOHORAPROXIMOSECTORCOLOR, t.getDesvio_hora_proximo_sector_color());
        cv.put(SqliteHelper.DESVIOCANTIDADBIP, t.getDesvio_cantidad_bip());
        cv.put(SqliteHelper.PREGUNTATEXTO, t.getPregunta_texto());
        cv.put(SqliteHelper.PREGUNTATEXTOCOLOR, t.getPregunta_texto_color());
        cv.put(SqliteHelper.PREGUNTARESPUESTA1, t.getPregunta_respuesta_1());
        cv.put(SqliteHelper.PREGUNTARESPUESTA1BOTONFONDOCOLOR, t.getPregunta_respuesta_1_boton_fondo_color());
        cv.put(SqliteHelper.PREGUNTARESPUESTA1BOTONTEXTOCOLOR, t.getPregunta_respuesta_1_boton_texto_color());
        cv.put(SqliteHelper.PREGUNTARESPUESTA2, t.getPregunta_respuesta_2());
        cv.put(SqliteHelper.PREGUNTARESPUESTA2BOTONFONDOCOLOR, t.getPregunta_respuesta_2_boton_fondo_color());
        cv.put(SqliteHelper.PREGUNTARESPUESTA2BOTONTEXTOCOLOR, t.getPregunta_respuesta_2_boton_texto_color());
        cv.put(SqliteHelper.LINKTEXTO, t.getLink_texto());
        cv.put(SqliteHelper.LINKTEXTOCOLOR, t.getLink_texto_color());
        cv.put(SqliteHelper.LINKLINK, t.getLink_link());
        cv.put(SqliteHelper.lOGUEOTEXTO, t.getLogueo_texto());
        cv.put(SqliteHelper.lOGUEOTEXTOCOLOR, t.getLogueo_texto_color());
        cv.put(SqliteHelper.LOGUEOUSER, t.getLogueo_user());
        cv.put(SqliteHelper.LOGUEOUSERCOLOR, t.getLogueo_user_color());
        cv.put(SqliteHelper.LOGUEOPASS, t.getLogueo_pass());
        cv.put(SqliteHelper.LOGUEOPASSCOLOR, t.getLogueo_pass_color());
        cv.put(SqliteHelper.MENSAJEPLANOTEXTO, t.getMensaje_plano_texto());
        cv.put(SqliteHelper.MENSAJEPLANOTEXTOCOLOR, t.getMensaje_plano_texto_color());
        cv.put(SqliteHelper.TRAMA, t.getTrama());
        cv.put(SqliteHelper.ISMUESTRAENLISTA, t.getIs_muestra_en_lista());
        cv.put(SqliteHelper.COLORATRAZO, t.getColoratrazo());
        cv.put(SqliteHelper.TEXTONOTIFICACIONOESTADO, t.getTextonotificacionoestado());
        cv.put(SqliteHelper.VALORESGRAFICA, t.getValor_grafica());
        cv.put(SqliteHelper.PATH_IMAGEN, t.getPath_imagen());
        cv.put(SqliteHelper.DESCRIPCION_IMAGEN, t.getDescripcion_imagen());
        cv.put(SqliteHelper.URL_WEB, t.getUrlWeb());
        cv.put(SqliteHelper.IS_AVISO_RECEPCION, t.getIsAvisoRecepcion());
        cv.put(SqliteHelper.IS_AVISO_CONFIRMACION, t.getIsAvisoConfirmacion());
        cv.put(SqliteHelper.TIEMPOMUESTREO, t.getTiempoMuestreo());
        cv.put(SqliteHelper.COCHEATRAS, t.getCocheAtras());
        cv.put(SqliteHelper.DESCZONA, t.getDescZona());
        cv.put(SqliteHelper.FECHAHORASALIDAZONA, t.getFechaHoraSalidaZona());
        cv.put(SqliteHelper.IDCOCHE, t.getIdCoche());
        cv.put(SqliteHelper.IDCHOFER, t.getIdChofer());
        cv.put(SqliteHelper.FECHAHORAZONAPARADIFERENCIA, t.getFechaHoraZonaParaDiferencia());
        return cv;
    }

    /**
     * Reads one row of SELECT * by SqliteHelper's column positions.
     */
    private static Tarjeta tarjeta(Cursor c) {
        return new Tarjeta(c.getInt(SqliteHelper.CODIGO_TARJETA_INT),
                c.getInt(SqliteHelper.TARJETA_TIPOTARJETA_STRING),
                c.getInt(SqliteHelper.TARJETA_PRIORIDAD_STRING),
                c.getString(SqliteHelper.TARJETA_FONDOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_FECHAEMISION_STRING),
                c.getString(SqliteHelper.TARJETA_FECHACADUCIDAD_STRING),
                c.getString(SqliteHelper.TARJETA_ISMUESTRANOTIFICACION_STRING),
                c.getString(SqliteHelper.TARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAENCENDIDA_STRING),
                c.getString(SqliteHelper.TARJETA_ISMUESTRANOTIFICACIONEMERGENTESOLOPANTALLAAPGADA_STRING),
                c.getString(SqliteHelper.TARJETA_ISMUESTRANOTIFICACIONEMERGENTESIEMPRE_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIO_STRING),
                c.getString(SqliteHelper.TARJETA_DEVIOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIOSECTOR_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIOSECTORCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIOHORAPROXIMOSECTOR_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIOHORAPROXIMOSECTORCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_DESVIOCANTIDADBIP_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTATEXTO_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTATEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA1_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA1BOTONFONDOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA1BOTONTEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA2_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA2BOTONFONDOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_PREGUNTARESPUESTA2BOTONTEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_LINKTEXTO_STRING),
                c.getString(SqliteHelper.TARJETA_LINKTEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_LINKLINK_STRING),
                c.getString(SqliteHelper.TARJETA_WEB),
                c.getString(SqliteHelper.TARJETA_lOGUEOTEXTO_STRING),
                c.getString(SqliteHelper.TARJETA_lOGUEOTEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_LOGUEOUSER_STRING),
                c.getString(SqliteHelper.TARJETA_LOGUEOUSERCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_LOGUEOPASS_STRING),
                c.getString(SqliteHelper.TARJETA_LOGUEOPASSCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_MENSAJEPLANOTEXTO_STRING),
                c.getString(SqliteHelper.TARJETA_MENSAJEPLANOTEXTOCOLOR_STRING),
                c.getString(SqliteHelper.TARJETA_TRAMA_STRING),
                c.getInt(SqliteHelper.TARJETA_ISMUESTRAENLISTA_INT),
                c.getString(SqliteHelper.TARJETA_TEXTONOTIFICACIONOESTADO_STRING),
                c.getString(SqliteHelper.TARJETA_COLORATRAZO_STRING),
                c.getString(SqliteHelper.TARJETA_VALORESGRAFICA_STRING),
                c.getString(SqliteHelper.TARJETA_PATH_IMAGEN_STRING),
                c.getString(SqliteHelper.TARJETA_DESCRIPCION_IMAGEN_STRING),
                c.getInt(SqliteHelper.TARJETA_IS_AVISO_RECEPCION),
                c.getInt(SqliteHelper.TARJETA_IS_CONFIRMACION),
                c.getString(SqliteHelper.TARJETA_IDCOCHE),
                c.getString(SqliteHelper.TARJETA_IDCHOFER),
                c.getString(SqliteHelper.TARJETA_TIEMPOMUESTREO_STRING),
                c.getString(SqliteHelper.TARJETA_COCHEATRAS_STRING),
                c.getString(SqliteHelper.TARJETA_DESCZONA_STRING),
                c.getString(SqliteHelper.TARJETA_FECHAHORASALIDAZONA_STRING),
                c.getString(SqliteHelper.TARJETA_FECHAHORAZONAPARADIFERENCIA_STRING));
    }

    private interface Escritura {
        void ejecutar(SQLiteDatabase db);
    }

    private static void escribir(SqliteHelper dbHelper, String metodo, Escritura escritura) {
        SQLiteDatabase db = null;
        boolean reintentar = true;
        while (reintentar) {
            reintentar = false;
            try {
                db = dbHelper.getWritableDatabase();
                escritura.ejecutar(db);
            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, metodo, e1);
                reintentar = true;
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
            } finally {
                if (db != null && db.isOpen())
                    db.close();
            }
        }
    }

    /**
     * SELECT * FROM TarjetasGeneral with the given selection; an empty list when no row matches.
     */
    private static List<Tarjeta> leer(SqliteHelper dbHelper, String metodo, String seleccion, String[] argumentos, String orden) {
        List<Tarjeta> tarjetas = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean reintentar = true;
        while (reintentar) {
            reintentar = false;
            try {
                tarjetas = new ArrayList<>();
                db = dbHelper.getReadableDatabase();
                c = db.query(SqliteHelper.TABLA_TARJETASGENERAL, null, seleccion, argumentos, null, null, orden);
                while (c.moveToNext()) {
                    tarjetas.add(tarjeta(c));
                }
            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, metodo, e1);
                reintentar = true;
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
            } finally {
                if (c != null && !c.isClosed())
                    c.close();
                if (db != null && db.isOpen())
                    db.close();
            }
        }
        return tarjetas;
    }
}
