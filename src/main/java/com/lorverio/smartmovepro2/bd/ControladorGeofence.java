/*
 * Copies geofence objects to and from the Geofence table of the SQLite database reached through
 * SqliteHelper. Saving maps each getter to a named column through ContentValues. Loading runs
 * SELECT * and reads each column by a fixed position constant from SqliteHelper, so those
 * constants must follow the table's column order. Each call opens its own database handle and
 * closes it before returning, so no connection is held between calls.
 */
package com.lorverio.smartmovepro2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorverio.smartmovepro2.clases.GeofenceC;

import java.util.ArrayList;
import java.util.List;

public class ControladorGeofence {

	
	/**
	 * Inserts one row per call; nothing here checks whether a row with the same codigo_geofence
	 * already exists.
	 */
	public static void insertarGeofences(SqliteHelper helper, GeofenceC g){
				
		ContentValues valores = new ContentValues();
		valores.put("codigo_geofence", g.getCodigo_geofence());
		valores.put("latitud", g.getLatitud());
		valores.put("longitud", g.getLongitud());
		valores.put("radio", g.getRadio());
		valores.put("entrada", g.getEntrada());
		valores.put("salida", g.getSalida());
		valores.put("quieto", g.getQuieto());
		valores.put("descripcion", g.getDescripcion());
		valores.put("tiempo", g.getTiempo());
		valores.put("espera", g.getEspera());
		valores.put("estado", g.getEstado());
		valores.put("tipo", g.getTipo());
		
		// The database is opened only after the values are built, so the handle stays open just
		// for the insert.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("Geofence", null, valores);
		db.close();
		
	}
	
	public static List<GeofenceC> recuperarGeofences(SqliteHelper helper){
				
		List<GeofenceC> geos = new ArrayList<GeofenceC>();
		SQLiteDatabase db = helper.getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT * FROM Geofence", null);
		
	    // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
	    // is returned rather than null.
	    if(cursor.moveToFirst()){
	            do{
	                    // Argument order here follows the GeofenceC constructor rather than the
	                    // insert order: espera is passed before quieto.
	                    GeofenceC g = new GeofenceC(cursor.getInt(SqliteHelper.CODIGO_GEOFENCE_INT), cursor.getString(SqliteHelper.GEO_LATITUD_STRING),
	                    		cursor.getString(SqliteHelper.GEO_LONGITUD_STRING), cursor.getInt(SqliteHelper.GEO_RADIO_INT),cursor.getString(SqliteHelper.GEO_ENTRADA_STRING), 
	                    		cursor.getString(SqliteHelper.GEO_SALIDA_STRING), cursor.getInt(SqliteHelper.GEO_ESPERA_INT),cursor.getString(SqliteHelper.GEO_QUIETO_STRING), 
	                    		cursor.getString(SqliteHelper.GEO_DESCRIPCION_STRING), cursor.getInt(SqliteHelper.GEO_TIEMPO_INT),cursor.getInt(SqliteHelper.GEO_ESTADO_INT), 
	                    		cursor.getInt(SqliteHelper.GEO_TIPO_INT));
	                    geos.add(g);
	            } while(cursor.moveToNext());
	    }
	    cursor.close();
	    db.close();
		
	    return geos;	
	}
	
}
