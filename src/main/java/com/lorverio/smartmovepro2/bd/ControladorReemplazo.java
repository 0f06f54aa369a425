/*
 * Stores and loads replacement records, each a code plus the replaced and replacing types, in the
 * reemplazo table. Both methods wrap their database work in a loop that, on an
 * IllegalStateException, logs it through FileLog, sleeps 100 ms and tries again, with no limit on
 * attempts. The finally block closes the open handles after every attempt, so each retry reopens a
 * fresh handle from SqliteHelper.
 */
package com.lorverio.smartmovepro2.bd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Reemplazo;

import java.util.ArrayList;
import java.util.List;

public class ControladorReemplazo {
	
	private final static String LOG_TAG = "CONTROLADORREMPLAZO";
	
	public static void insertarReemplazos(SqliteHelper helper, Reemplazo g){
		
		SQLiteDatabase db = null;
		ContentValues valores =null;
		
		// Retries while the database is in an illegal state
		boolean result = true;
		// result is cleared at the start of each pass and set back to true only by the catch, so a
		// successful insert ends the loop after one pass.
		while (result) {
			result = false;
			try {
				
				valores = new ContentValues();
				valores.put("codigo_reemplazo", g.getCodigo_reemplazo());
				valores.put("tipo_reemplazado", g.getReemplazado());
				valores.put("tipo_reemplazante", g.getReemplazante());
		
				db = helper.getWritableDatabase();
				db.insert("reemplazo", null, valores);
				
				
			} catch (IllegalStateException e) {
				FileLog.error(LOG_TAG,"insertarReemplazos", e);
				try {
					Thread.sleep(100);
					result=true;
				} catch (InterruptedException e1) {
					FileLog.error(LOG_TAG,"insertarReemplazos", e);
					e1.printStackTrace();
					result=true;
				}
			
			} finally {
				// Runs after success and after each failed attempt, so a retry never leaves the
				// previous handle open.
				FileLog.info(LOG_TAG,"insertarReemplazos-Close");
				if(db!=null && db.isOpen()){
					db.close();
				}
				
			}
		}
	}

	public static List<Reemplazo> recuperarReemplazo(SqliteHelper helper){
		
		Cursor cursor = null;
		SQLiteDatabase db =null;
		List<Reemplazo> reemplazos = null;
				
		// Retries while the database is in an illegal state
		boolean result = true;
		while (result) {
			try {
				result = false;
				try {
					// The list is created anew on each attempt, so rows read before a failure are
					// discarded instead of duplicated on retry.
					reemplazos = new ArrayList<Reemplazo>();
					db = helper.getReadableDatabase();
					cursor = db.rawQuery("SELECT * FROM reemplazo", null);
		
					if(cursor.moveToFirst()){
						do{
							// The table's three columns, read by position.
							Reemplazo r = new Reemplazo(cursor.getInt(SqliteHelper.CODIGO_REEMPLAZO_INT), cursor.getString(SqliteHelper.TIPO_A_REEMPLAZAR_STRING), cursor.getString(SqliteHelper.TIPO_DE_REEMPLAZANTE_STRING));
							reemplazos.add(r);
						} while(cursor.moveToNext());
					}
					
				} catch (IllegalStateException e){	
					FileLog.error(LOG_TAG,"recuperarremplazo", e);
						try {
							Thread.sleep(100);
							result=true;
						} catch (InterruptedException e1) {
							FileLog.error(LOG_TAG,"recuperarremplazo", e);
							e1.printStackTrace();
							result=true;
						}
				}
			} finally {
				FileLog.info(LOG_TAG,"recuperarremplazo-Close");
				// The cursor is closed before the database it was read from.
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
				
				if(db!=null && db.isOpen()){
					db.close();
				}
				
			}
		}
		// Never null here, since only a pass without the caught exception leaves the loop; an
		// empty table gives an empty list.
		return reemplazos;	
	}

}
