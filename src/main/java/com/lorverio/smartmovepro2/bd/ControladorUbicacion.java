/*
 * Inserts and lists location records in the "Ubicacion" SQLite table through a SqliteHelper. Each
 * method opens the database, performs one operation and closes the database in a finally block on
 * every pass. Both methods repeat their work after an IllegalStateException, pausing 100 ms
 * between passes with no limit on attempts; any other exception ends the method. Reading maps each
 * cursor row to an Ubicacion through SqliteHelper column index constants.
 */
package com.lorverio.smartmovepro2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Ubicacion;

import java.util.ArrayList;
import java.util.List;

public class ControladorUbicacion {
    /**
     * Tag for the FileLog entries written by this class.
     */
    private static final String LOG_TAG = "ControladorUbicacion";



    /**
     * Inserta la ubicación
     * @param dbHelper Dbhelper
     * @param ubicacion = objeto Ubicacion
     */
    public static void insertarUbicacion(SqliteHelper dbHelper, Ubicacion ubicacion)
    {
        SQLiteDatabase db= null;
        boolean reintentar = true;
        while (reintentar) {
            reintentar = false;
            try {
                 ContentValues cv = new ContentValues();
                 cv.put("codigo_UbicacionPersona", ubicacion.getCodigo_UbicacionPersona());
                 cv.put("descripcion", ubicacion.getDescripcion());
                 cv.put("latitud", ubicacion.getLatitud());
                 cv.put("longitud", ubicacion.getLongitud());
                 // The value from getNumeroDocumento is stored in the documento_ubicacion column.
                 cv.put("documento_ubicacion", ubicacion.getNumeroDocumento());
                 db=dbHelper.getWritableDatabase();
                 // insert reports failure by returning -1 instead of throwing. The result is not
                 // checked, so the loop ends after this call whatever row id comes back.
                 db.insert("Ubicacion", null, cv);
            } catch (IllegalStateException e1) {
                FileLog.error(LOG_TAG,"insertarUbicacion",e1);
                reintentar = true;
                try{Thread.sleep(100);} catch(InterruptedException e){FileLog.error(LOG_TAG,"insertarUbicacion",e1); e.printStackTrace(); }// intente almenos dormir para que esté tranquilo un ratito...jeje
            } finally {
                // Logged on every pass, before the database is closed.
                FileLog.info(LOG_TAG,"insertarUbicacion-Close");
                if(db!= null)
                    if(db.isOpen())
                        db.close();
            }
        }
    }

    /**
     * Recupera las ubicaciones
     * @param dbHelper DBHHelper
     * @return List de objetos Ubicacion
     */
    public static List<Ubicacion> recuperarUbicacion(SqliteHelper dbHelper) {
      List<Ubicacion> ubicacion = null;
      Ubicacion ubicacionIterador;
      SQLiteDatabase db= null;
      Cursor c=null;
      boolean reintentar = true;
      while (reintentar) {
          reintentar = false;
          try {
                  // A new list on each pass, so a retry after an IllegalStateException does not
                  // duplicate rows read earlier.
                  ubicacion = new ArrayList<Ubicacion>();
                  db = dbHelper.getReadableDatabase();
                  c=db.rawQuery("SELECT * FROM Ubicacion", null);

                  // On an empty table no row is read, and an empty list is returned.
                  if (c.moveToFirst()) {
                      do {
                          // The first two columns are read as int and the other four as String,
                          // matching the argument order of the Ubicacion constructor.
                          ubicacionIterador = new Ubicacion(c.getInt(SqliteHelper.CODIGO_INT),c.getInt(SqliteHelper.CODIGO_UBICACION_PERSONA_INT),c.getString(SqliteHelper.DESCRIPCION_UBICACION_STRING),c.getString(SqliteHelper.LATITUD_UBICACION_STRING),c.getString(SqliteHelper.LONGITUD_UBICACION_STRING),c.getString(SqliteHelper.NUMERO_DOCUMENTO_UBICACION_STRING));
                          ubicacion.add(ubicacionIterador);
                      } while (c.moveToNext());
                 }
          } catch (IllegalStateException e1) {
              FileLog.error(LOG_TAG,"recuperarTarjeta",e1);
              reintentar = true;
              try{Thread.sleep(100);} catch(InterruptedException e){FileLog.error(LOG_TAG,"recuperarTarjeta",e1); e.printStackTrace(); }// intente almenos dormir para que esté tranquilo un ratito...jeje
          } finally {
              FileLog.info(LOG_TAG,"recuperarTarjeta-Close");
              // The cursor is closed before the database on every pass, whether the pass succeeded
              // or will be retried.
              if((c)!= null)
                  if(!(c).isClosed()) {
                      (c).close();
                  }
              if(db!= null)
                  if(db.isOpen())
                      db.close();
          }
      }
      return ubicacion;
    }
}
