/*
 * Stores and reads position records in the "Tramas" SQLite table through a SqliteHelper. Each
 * public static method opens a database from the helper, runs one statement and closes it in
 * finally. Each method uses the same loop: an IllegalStateException is logged, followed by a 100
 * ms pause and another pass, while any other outcome ends the loop. The read methods build each
 * Trama from cursor columns picked by SqliteHelper index constants, so those constants must follow
 * the column order that SELECT * yields. The enviado flag ties the methods together:
 * recuperarTramasNoEnviadas returns rows with enviado 0, actualizarTramasEnviadas sets it to 1 for
 * one row, and actualizarTramasLogueo puts it back to 0.
 */
package com.lorverio.smartmovepro2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Trama;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ControladorTramas {
    /**
     * Tag passed to both android Log and FileLog for every entry written by this class.
     */
    private static final String LOG_TAG = "CtrlTramas";

    /**
     * Inserta la trama
     * @param dbHelper Dbhelper
     * @param trama Trama a ser guardada
     */
    public static long insertarTrama(SqliteHelper dbHelper, Trama trama)
    {
        // Returns the row id of the new trama. An IllegalStateException (after a 100 ms pause) or
        // an id of -1 leads to another attempt, with no limit. Any other exception is logged and
        // the method returns 0, as such an insert fails again on every attempt.
        SQLiteDatabase db=null;
        long id = 0;
        boolean reintentar = true;

        while (reintentar) {
            // Cleared at the start of every pass, so only a catch branch or a -1 row id can cause
            // another pass.
            reintentar = false;
            try {
                ContentValues cv = new ContentValues();
                cv.put("nro_paquete", trama.getNroPaquete());
                cv.put("id_equipo", trama.getIdEquipo());
                cv.put("fecha", trama.getFecha());
                cv.put("hora", trama.getHora());
                cv.put("mensaje", trama.getMensaje());
                cv.put("latitud", trama.getLatitud());
                cv.put("longitud", trama.getLongitud());
                cv.put("velocidad", trama.getVelocidad());
                cv.put("curso", trama.getCurso());
                cv.put("odometro", trama.getOdometro());
                cv.put("mode_indicator", trama.getModeIndicator());
                cv.put("satellites", trama.getSatellites());
                cv.put("hdop", trama.getHdop());
                cv.put("altitud", trama.getAltitud());
                cv.put("alimentacion", trama.getAlimentacion());
                cv.put("nivel_bateria", trama.getNivelBateria());
                cv.put("checksum", trama.getChecksum());
                cv.put("enviado", trama.getEnviado());
                cv.put("laTrama", trama.getLaTrama());
                // Each pass opens the database again, because the finally block of the previous
                // pass has already closed it.
                db = dbHelper.getWritableDatabase();
                // insertOrThrow throws on a failed insert, including constraint failures, which
                // are SQLiteException subclasses, so those reach the SQLiteException branch below.
                id = db.insertOrThrow("Tramas", null, cv);
                if (id==-1) reintentar = true;
            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "insertarTrama", e1);
                // este error provoca un nuevo intento
                reintentar = true;
                try {
                    // An interrupt during the pause is swallowed, and the loop still makes its
                    // next attempt.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                } // intente almenos dormir para que esté tranquilo un ratito...jeje
            } catch (SQLiteException e) {

                // Only logged: reintentar stays false, so the loop ends and id keeps the value it
                // had before this pass (0 on the first pass, -1 if an earlier pass got -1).
                e.printStackTrace();
                Log.e(LOG_TAG, "HORARIOxMes agregarHorarioPorMes " + e);

            } catch (Exception e) {

                e.printStackTrace();
                Log.e(LOG_TAG, "HORARIOxMes agregarHorarioPorMes2 " + e);

            } finally {
                // Runs on every pass, including passes that are about to retry.
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

        return id;
    }

    /**
     * Recupera las tramas
     *
     * @param dbHelper    DBHHelper
     * @return List de tramas
     */
    public static List<Trama> recuperarTramas(SqliteHelper dbHelper) {
        // Stays null only if no pass is ever entered; every pass replaces it.
        List<Trama> lista = null;
        SQLiteDatabase db=null;
        Cursor c = null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {
                // A new list on each pass, so rows added before an IllegalStateException are not
                // duplicated when the query runs again.
                lista = new ArrayList<>();
                db = dbHelper.getReadableDatabase();
                c = db.rawQuery("SELECT * FROM Tramas", null);

                // On an empty table moveToFirst is false, and an empty list, not null, is
                // returned.
                if (c.moveToFirst()) {
                    do {
                        // Only _id, nro_paquete and enviado are read as int; every other column,
                        // satellites included, goes to the constructor as a String.
                        Trama trama = new Trama(c.getInt(SqliteHelper.ID_INT), c.getInt(SqliteHelper.NUMEROPAQUETE_INT_), c.getString(SqliteHelper.IDEQUIPO_STRING),
                                c.getString(SqliteHelper.FECHA_STRING), c.getString(SqliteHelper.HORA_STRING), c.getString(SqliteHelper.MENSAJE_STRING),
                                c.getString(SqliteHelper.LATITUD_STRING), c.getString(SqliteHelper.LONGITUD_STRING), c.getString(SqliteHelper.VELOCIDAD_STRING),
                                c.getString(SqliteHelper.CURSO_STRING), c.getString(SqliteHelper.ODOMETRO_STRING), c.getString(SqliteHelper.MODEINDICATOR_STRING),
                                c.getString(SqliteHelper.SATELLITES_INT), c.getString(SqliteHelper.HDOP_STRING), c.getString(SqliteHelper.ALTITUD_STRING),
                                c.getString(SqliteHelper.ALIMENTACION_STRING), c.getString(SqliteHelper.NIVELBATERIA_STRING), c.getString(SqliteHelper.CHECKSUM_STRING),
                                c.getInt(SqliteHelper.ENVIADO_INT), c.getString(SqliteHelper.LATRAMA_STRING));
                        lista.add(trama);
                    } while (c.moveToNext());

                }

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "recuperarTramas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "recuperarTramas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                // The cursor is closed before the database that produced it.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }

        return lista;
    }


    /**
     * Recupera el último número de paquete
     *
     * @param dbHelper    DBHHelper
     * @return ultimo numero de paquete, 0 si no hay tramas.
     */
    public static int recuperarUltNroPaquete(SqliteHelper dbHelper) {
        // Returned unchanged if moveToFirst finds no row.
        int nro_paquete = 0;
        SQLiteDatabase db=null;
        Cursor c = null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                db = dbHelper.getReadableDatabase();
                // The aggregate query yields one row; on an empty table MAX is NULL, which getInt
                // reads as 0, the value the javadoc promises. With rows whose nro_paquete is 5, 9
                // and 7, the result is 9.
                c = db.rawQuery("SELECT MAX(nro_paquete) FROM Tramas", null);

                if (c.moveToFirst()) {
                    nro_paquete = c.getInt(0);
                }

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "recuperarUltNroPaquete", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "recuperarUltNroPaquete", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return nro_paquete;
    }


    /**
     * Recupera las tramas no enviadas
     *
     * @param dbHelper    DBHHelper
     * @return List de tramas
     */
    public static List<Trama> recuperarTramasNoEnviadas(SqliteHelper dbHelper) {
        List<Trama> lista = null;
        SQLiteDatabase db=null;
        Cursor c = null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                // Rebuilt on each pass, so a retry does not append to rows from a failed pass.
                lista = new ArrayList<>();
                db = dbHelper.getReadableDatabase();
                // ORDER BY _id returns the oldest unsent rows first, and LIMIT caps a batch at
                // 360. With 500 unsent rows, the first call returns 360, and once those are marked
                // sent, the next call returns the remaining 140.
                c = db.rawQuery("SELECT * FROM Tramas WHERE enviado = 0 ORDER BY _id LIMIT 360", null);

                if (c.moveToFirst()) {

                    do {
                        Trama trama = new Trama(c.getInt(SqliteHelper.ID_INT), c.getInt(SqliteHelper.NUMEROPAQUETE_INT_), c.getString(SqliteHelper.IDEQUIPO_STRING),
                                c.getString(SqliteHelper.FECHA_STRING), c.getString(SqliteHelper.HORA_STRING), c.getString(SqliteHelper.MENSAJE_STRING),
                                c.getString(SqliteHelper.LATITUD_STRING), c.getString(SqliteHelper.LONGITUD_STRING), c.getString(SqliteHelper.VELOCIDAD_STRING),
                                c.getString(SqliteHelper.CURSO_STRING), c.getString(SqliteHelper.ODOMETRO_STRING), c.getString(SqliteHelper.MODEINDICATOR_STRING),
                                c.getString(SqliteHelper.SATELLITES_INT), c.getString(SqliteHelper.HDOP_STRING), c.getString(SqliteHelper.ALTITUD_STRING),
                                c.getString(SqliteHelper.ALIMENTACION_STRING), c.getString(SqliteHelper.NIVELBATERIA_STRING), c.getString(SqliteHelper.CHECKSUM_STRING),
                                c.getInt(SqliteHelper.ENVIADO_INT), c.getString(SqliteHelper.LATRAMA_STRING));
                        lista.add(trama);
                    } while (c.moveToNext());
                }

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "recuperarTramasNoEnviadas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "recuperarTramasNoEnviadas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return lista;
    }


    /**
     * Sets enviado to 1 for the single row whose _id equals id. No row changes if none matches,
     * and nothing tells the caller.
     */
    public static void actualizarTramasEnviadas(SqliteHelper dbHelper, long id) {
        SQLiteDatabase db=null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                // A writable database is needed because this is an UPDATE; it is closed in finally
                // after each pass.
                db = dbHelper.getWritableDatabase();

                db.execSQL("UPDATE Tramas SET enviado = 1 WHERE _id = " + id);

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "actualizarTramasEnviadas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "actualizarTramasEnviadas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }
    }


    /**
     * Rewrites nro_paquete, checksum and laTrama of one row, matched by _id, and leaves enviado as
     * it was.
     */
    public static void actualizarTramas(SqliteHelper dbHelper, long id, int nro_paquete, String checksum, String laTrama) {
        SQLiteDatabase db=null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {
                db = dbHelper.getWritableDatabase();
                // Values go in as bind arguments in the order of the placeholders, so the
                // four-element array must keep nro_paquete, checksum, laTrama, id in that
                // sequence.
                db.execSQL("UPDATE Tramas SET nro_paquete = ?, checksum = ?, laTrama = ? WHERE _id = ?",
                        new Object[]{nro_paquete, checksum, laTrama, id});

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "actualizarTramas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "actualizarTramas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } catch (SQLException e) {
                // A SQLException is logged without another attempt, so the method returns normally
                // with the row possibly unchanged.
                FileLog.error(LOG_TAG, "actualizarTramas", e);

            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Same update as actualizarTramas, but it also resets enviado to '0', so the row is picked up
     * again by recuperarTramasNoEnviadas.
     */
    public static void actualizarTramasLogueo(SqliteHelper dbHelper, long id, int nro_paquete, String checksum, String laTrama) {
        SQLiteDatabase db=null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {
                db = dbHelper.getWritableDatabase();
                db.execSQL("UPDATE Tramas SET nro_paquete = ?, checksum = ?, enviado = '0', laTrama = ? WHERE _id = ?",
                        new Object[]{nro_paquete, checksum, laTrama, id});

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "actualizarTramas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "actualizarTramas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } catch (SQLException e) {
                // As in actualizarTramas, an SQL failure ends the loop after logging, and the
                // caller sees no exception.
                FileLog.error(LOG_TAG, "actualizarTramas", e);

            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Eliminar todas las tramas
     * @param dbHelper Dbhelper
     */
    public static void eliminarTramas(SqliteHelper dbHelper) throws SQLException,IOException
    {
        // Despite the throws clause, only IllegalStateException is caught, and that leads to a
        // retry; any other exception leaves the method after the database is closed.
        SQLiteDatabase db=null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                db=dbHelper.getWritableDatabase();

                // A null where clause makes delete remove every row of Tramas.
                db.delete("Tramas", null, null);

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "eliminarTramas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "eliminarTramas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }
    }

    /**
     * Eliminar un cierto numero de tramas
     * @param dbHelper Dbhelper
     * @param id Hasta donde se debe eliminar (inclusive)
     * @return Retorna verdadero si pudo borrar los registros, de lo contrario será falso
     */
    public static boolean eliminarPrimerasTramas(SqliteHelper dbHelper, String id) throws SQLException,IOException
    {
        SQLiteDatabase db=null;
        boolean salida = false;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                db = dbHelper.getReadableDatabase();

                // sin argumento el parámetro queda en NULL y no se borra nada
                int delete = db.delete("Tramas", "_id<=?", id != null ? new String[]{id} : null);

                // True only when at least one row was removed. For example, with rows whose _id
                // runs from 1 to 10, id "4" removes four rows and returns true, while id "0"
                // removes none and returns false.
                salida = delete>0;

            } catch (IllegalStateException e1) {
                // After an IllegalStateException the delete is repeated. salida is reassigned only
                // when a delete succeeds, so it keeps its value from before this pass.
                FileLog.error(LOG_TAG, "eliminarTramas", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "eliminarTramas", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }
        return salida;
    }

    /**
     * Recuperar última trama
     *
     * @param dbHelper DBHHelper
     * @return última trama con mensaje GP1, null si no hay ninguna.
     */
    public static Trama recuperarUltimaTrama(SqliteHelper dbHelper) {
        // Stays null when no row has mensaje GP1.
        Trama trama = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean reintentar = true;

        while (reintentar) {
            reintentar = false;
            try {

                db = dbHelper.getReadableDatabase();
                // There is no ORDER BY, so moveToLast takes whichever matching row comes last in
                // the order SQLite returns them.
                c = db.rawQuery("SELECT * FROM Tramas WHERE mensaje = 'GP1'", null);

                if (c.moveToLast()) {
                    trama = new Trama(c.getInt(SqliteHelper.ID_INT), c.getInt(SqliteHelper.NUMEROPAQUETE_INT_), c.getString(SqliteHelper.IDEQUIPO_STRING),
                            c.getString(SqliteHelper.FECHA_STRING), c.getString(SqliteHelper.HORA_STRING), c.getString(SqliteHelper.MENSAJE_STRING),
                            c.getString(SqliteHelper.LATITUD_STRING), c.getString(SqliteHelper.LONGITUD_STRING), c.getString(SqliteHelper.VELOCIDAD_STRING),
                            c.getString(SqliteHelper.CURSO_STRING), c.getString(SqliteHelper.ODOMETRO_STRING), c.getString(SqliteHelper.MODEINDICATOR_STRING),
                            c.getString(SqliteHelper.SATELLITES_INT), c.getString(SqliteHelper.HDOP_STRING), c.getString(SqliteHelper.ALTITUD_STRING),
                            c.getString(SqliteHelper.ALIMENTACION_STRING), c.getString(SqliteHelper.NIVELBATERIA_STRING), c.getString(SqliteHelper.CHECKSUM_STRING),
                            c.getInt(SqliteHelper.ENVIADO_INT), c.getString(SqliteHelper.LATRAMA_STRING));
                }

            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG, "recuperarUltimaTrama", e1);
                reintentar = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    FileLog.error(LOG_TAG, "recuperarUltimaTrama", e1);
                } // intente almenos dormir para que esté tranquilo un ratito...jeje

            } finally {
                // Logged on every pass, including passes that end in a retry.
                FileLog.info(LOG_TAG, "recuperarUltimaTrama-Close");
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return trama;
    }


}
