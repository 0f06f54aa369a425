/*
 * Static facade that routes the app's persistence calls to two stores: SQLite tables reached
 * through an SqliteHelper, mostly via the Controlador* classes, and key-value settings reached
 * through a SharedPreference instance. Most methods wrap a single delegate call in try/catch, log
 * any Exception through FileLog or printStackTrace, and return a fixed default instead of
 * throwing. Those defaults are 0, -1, null, false, true or an empty string, so callers must be
 * ready to receive them as failure results. The four Geofence column lookups run their own raw
 * query, opening and closing the database on each call. The class keeps no state apart from its
 * log tag; every call gets its helper or preference object from the caller.
 */
package com.lorverio.smartmovepro2.bd;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.lorverio.smartmovepro2.clases.Login;
import com.lorverio.smartmovepro2.clases.Reemplazo;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Trama;
import com.lorverio.smartmovepro2.clases.Ubicacion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Manager {
	 /**
	  * Log tag passed to FileLog.error and Log.v so that entries from this facade can be filtered
	  * together.
	  */
	 private static final String TAG = "MANAGER";
	 //Tramas
	 /**
	  * Método que guarda la trama en la bd
	  * @param mDbHelper, objeo de conexión con la bd
	  * @param trama, trama que se va a guardar
	  */
     public static long insertarTrama(SqliteHelper mDbHelper,Trama trama){
        // Stays 0 when ControladorTramas throws, and the caller gets that 0 back; a caller cannot
        // tell it apart from a controller result that is also 0.
        long id = 0;
        try{
        	// The returned id is what callers later pass to actualizarTramasEnviadas,
        	// actualizarTramas or actualizarTramasLogueo to update this same row.
        	id = ControladorTramas.insertarTrama(mDbHelper, trama);
        }catch(Exception e){
        	FileLog.error(TAG, "insertarTrama", e);
        }
        return id;
     }
     /**
      * Método que devuelve la lista de tramas
      * @param mDbHelper, objeo de conexión con la bd
      */
     public static  List<Trama> recuperarTramas(SqliteHelper mDbHelper){
    	 // Left as null, not an empty list, when the query throws, so callers need a null check
    	 // before iterating the result.
    	 List<Trama> tramas = null;
    	 try{
    	 	tramas = ControladorTramas.recuperarTramas(mDbHelper);
    	 }catch(Exception e){
         	FileLog.error(TAG, "recuperarTramas", e);
         }
    	 return tramas;
     }
     /**
      * Método que recupera el último número de paquete de la base de datos
      * @return Último número de paquete
      */
     public static int recuperarUltNroPaquete(SqliteHelper mDbHelper){
    	 // Defaults to 0 when the lookup throws; that value goes to the caller unchanged.
    	 int tramas = 0;
    	 try{
    	 	tramas = ControladorTramas.recuperarUltNroPaquete(mDbHelper);
    	 }catch(Exception e){
         	FileLog.error(TAG, "recuperarUltNroPaquete", e);
         }
    	 return tramas;
     }
     /**
      * Método que devuelve la lista de tramas no enviadas
      */
     public static List<Trama> recuperarTramasNoEnviadas(SqliteHelper mDbHelper){
    	 // null on failure, as in recuperarTramas; only a non-null result comes from the
    	 // controller.
    	 List<Trama> tramas = null;
    	 try{
    	 	tramas = ControladorTramas.recuperarTramasNoEnviadas(mDbHelper);
    	 }catch(Exception e){
         	FileLog.error(TAG, "recuperarTramasNoEnviadas", e);
         }
    	 return tramas;
     }
     /**
      * Método que marca las tramas como enviadas.
      * @param mDbHelper, objeo de conexión con la bd
      */
	 public static void  actualizarTramasEnviadas(SqliteHelper mDbHelper, long id){
		 // The id picks the row, typically the value returned by insertarTrama. Any Exception is
		 // logged and swallowed, so the caller gets no sign that the row kept its earlier state.
		 try{
			 ControladorTramas.actualizarTramasEnviadas(mDbHelper, id);
    	 }catch(Exception e){
          	FileLog.error(TAG, "actualizarTramasEnviadas", e);
         }
	 }
	 /**
      * Método que actualiza una trama con su estado, código de servicio y mensaje.
      * @param mDbHelper, objeo de conexión con la bd
      */
	 public static void  actualizarTramas(SqliteHelper mDbHelper, long id, int estado, String codigo_servicio, String mensaje){
		 // Stores the given estado, codigo_servicio and mensaje on the trama with this id; a
		 // failure is logged and the caller continues as if the update succeeded.
		 try{
			 ControladorTramas.actualizarTramas(mDbHelper, id, estado, codigo_servicio, mensaje);
	 	 }catch(Exception e){
	      	FileLog.error(TAG, "actualizarTramas", e);
	     }
	 }
	 /**
      * Método que actualiza una trama de logueo con su estado, código de servicio y mensaje.
      * @param mDbHelper, objeo de conexión con la bd
      */
	 public static void  actualizarTramasLogueo(SqliteHelper mDbHelper, long id, int estado, String codigo_servicio, String mensaje){
		 // Same shape as actualizarTramas but routed to the controller's logueo variant; the
		 // arguments are passed through unchanged.
		 try{
			 ControladorTramas.actualizarTramasLogueo(mDbHelper, id, estado, codigo_servicio, mensaje);
	 	 }catch(Exception e){
	      	FileLog.error(TAG, "actualizarTramas", e);
	     }
	 }
     /**
      * Elimina las tramas
      * @param mDbHelper, objeo de conexión con la bd
      */
     public static void eliminarTramas(SqliteHelper mDbHelper){
    	 // Bulk delete through the controller; on failure it logs and returns normally, so the
    	 // caller cannot rely on the table being empty afterwards.
    	 try{
    		 ControladorTramas.eliminarTramas(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "eliminarTramas", e);
         }
     }
     
     public static boolean eliminarPrimerasTramas(SqliteHelper mDbHelper,String tabla){
    	 // Stays false if the controller throws, so false covers both "nothing deleted" as
    	 // reported by the controller and an exception.
    	 boolean isDelete = false;
    	 try{
    		 // The table name from the caller goes straight to the controller; this wrapper does
    		 // not check it.
    		 isDelete = ControladorTramas.eliminarPrimerasTramas(mDbHelper,tabla);
         }catch(Exception e){
           	FileLog.error(TAG, "eliminarTramas", e);
         }
    	 return isDelete;
     }
     public static Trama recuperarUltimaTrama(SqliteHelper mDbHelper){
    	 // null when the controller throws; callers must null-check before reading fields.
    	 Trama trama = null;
    	 try{
    		 trama = ControladorTramas.recuperarUltimaTrama(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarUltimaTrama", e);
         }
    	 return trama;
     }
//   **********************************************************
//   *************** CONTROLADOR TARJETAS GENERAL *************
//   **********************************************************

     public static void insertarListaTarjetas(SqliteHelper mDbHelper,ArrayList<Tarjeta> listaTarjetas){
    	 // Inserts one card at a time through insertarTarjetas, so an exception on one element is
    	 // logged there and the loop goes on with the next. A null list throws from size() before
    	 // any insert.
    	 for(int i = 0;listaTarjetas.size()>i;i++){
    		 insertarTarjetas(mDbHelper,listaTarjetas.get(i));
    	 }
     }
     
     public static int insertarTarjetas(SqliteHelper mDbHelper,Tarjeta tarjeta){
    	 // 0 is returned when the controller throws, otherwise the controller's result.
    	 int _id = 0;
         try{
         	_id = ControladortarjetasGeneral.insertarTarjetasGeneral(mDbHelper, tarjeta);
	        }catch(Exception e){
	        	FileLog.error(TAG, "insertarTarjetasGeneral", e);
	        }
	        return _id;
     }
     
     public static boolean existeTarjeta(SqliteHelper mDbHelper,Tarjeta tarjeta){
         // Unlike the other card methods this call is not wrapped, so any exception from the
         // controller reaches the caller.
         return ControladortarjetasGeneral.existeTarjeta(mDbHelper, tarjeta);
     }

     public static void swipeTarjeta(SqliteHelper mDbHelper,int cod_tarjeta){
         try{
	         	// The card is identified by its integer code; on failure the exception is only
	         	// printed to the stack trace, not written through FileLog.
	         	ControladortarjetasGeneral.deslizarCard(mDbHelper, cod_tarjeta);
	        }catch(Exception e){
	            e.printStackTrace() ;            	
	        }
     }
     
     public static void eliminarTarjetaActualizacionApp(SqliteHelper mDbHelper){
         try {
	        	// Errors are printed to the stack trace only, and the caller continues.
	        	ControladortarjetasGeneral.eliminarTarjetaActualizacion(mDbHelper);
	         }catch(Exception e){
	 			e.printStackTrace() ;
	         }
     }
     
     public static void mostrarAlarma(SqliteHelper mDbHelper,int codigoTarjeta){
       	 // Not wrapped in try/catch, so controller exceptions reach the caller.
       	 ControladortarjetasGeneral.actualizarMostrarAlarma(mDbHelper, codigoTarjeta);
     }

     public static  List<Tarjeta> recuperarTarjeta(SqliteHelper mDbHelper){
    	 // null on failure; a successful call returns whatever list the controller builds.
    	 List<Tarjeta> tarjetas = null;
    	 try{
    		 tarjetas = ControladortarjetasGeneral.recuperarTarjeta(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarTarjeta", e);
         }
    	 return tarjetas;
     }
     
     public static  List<Tarjeta> recuperarTarjetaAMostrar(SqliteHelper mDbHelper){
    	 // Same null-on-failure contract as recuperarTarjeta, for the subset the controller
    	 // selects as cards to show.
    	 List<Tarjeta> tarjetas = null;
    	 try{
    		 tarjetas = ControladortarjetasGeneral.recuperarTarjetaAMostrar(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarTarjetaAMostrar", e);
         }
    	 return tarjetas;
     }
     
     

/**
      * Método que inserta una lista de geofences.
      * @param mDbHelper, objeo de conexión con la bd
      * @param listaGeofence, lista con los geofence que se desea insertar
      */
     public static void insertarListaGeofence(SqliteHelper mDbHelper,ArrayList<GeofenceC> listaGeofence){
    	 // One insertarGeofence call per element; a failed element is logged there and does not
    	 // stop the remaining ones.
    	 for(int i = 0;listaGeofence.size()>i;i++){
    		 insertarGeofence(mDbHelper,listaGeofence.get(i));
    	 }
     }
     
     /**
      * Método que inserta un geofence.
      * @param mDbHelper, objeo de conexión con la bd
      * @param geofence, geofence que se desea insertar
      */
     public static void insertarGeofence(SqliteHelper mDbHelper,GeofenceC geofence){
        // Any Exception from the geofence controller is logged and swallowed.
        try{
         	ControladorGeofence.insertarGeofences(mDbHelper,geofence);
        }catch(Exception e){
        	FileLog.error(TAG, "insertarGeofence", e);
        }
     }

     public static List<GeofenceC> recuperarGeofence(SqliteHelper mDbHelper){
    	 // null when the controller throws.
    	 List<GeofenceC> geofences = null;
    	 try{
    		 geofences = ControladorGeofence.recuperarGeofences(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarTarjeta", e);
         }
    	 return geofences;
     }
     
     /**
      * Reads the entrada column of the Geofence row whose codigo_geofence equals codigo. It
      * returns the first matching row's value as a String, or "" when there is no match or any
      * step throws. For example, codigo 7 with no row 7 gives "".
      */
     public static String recuperarEntradaPorCodigoGeo(SqliteHelper mDbHelper,int codigo) {
    	    String estado = "";
    	    SQLiteDatabase db = null;
    	    Cursor c = null;
    	    try {
    	    	// A new readable handle is opened on each call and closed in the finally block, so
    	    	// repeated lookups each pay the open and close cost.
    	    	db = mDbHelper.getReadableDatabase();
        	    // The int is appended directly into the SQL text; since it is an int, only digits
        	    // and an optional minus sign can appear there.
        	    c = db.rawQuery("SELECT entrada FROM Geofence WHERE codigo_geofence = " + codigo, null);

    	        // Only the first row is read; if several rows share the code, the rest are
    	        // ignored.
    	        if (c.moveToFirst()) {
    	        	estado = c.getString(0);
    	        } 
    	    } catch (Exception e) {
    	        // After printing the error the thread sleeps 100 ms, then falls through to finally
    	        // and returns the "" default.
    	        e.printStackTrace();
    	        try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
    	    } finally {
    	        // Each resource is closed only if it was created and is still open, so a failure
    	        // before rawQuery does not cause a null dereference here.
    	        if (c != null && !c.isClosed()) { 
    	            c.close(); 
    	        } 
    	        if (db != null && db.isOpen()) { 
    	            db.close();
    	        }
    	    }
    	    // Either the column value (which getString may give as null for a SQL NULL) or the
    	    // initial "".
    	    return estado;
    	}
     
     /**
      * Same query, close and default pattern as recuperarEntradaPorCodigoGeo, reading the quieto
      * column instead.
      */
     public static String recuperarQuietoPorCodigoGeo(SqliteHelper mDbHelper,int codigo) {
 	    String estado = "";
 	    SQLiteDatabase db = null;
 	    Cursor c = null;
 	    try {
 	    	db = mDbHelper.getReadableDatabase();
     	    // codigo is concatenated as an int, as in the entrada lookup.
     	    c = db.rawQuery("SELECT quieto FROM Geofence WHERE codigo_geofence = " + codigo, null);

 	        if (c.moveToFirst()) {
 	        	estado = c.getString(0);
 	        } 
 	    } catch (Exception e) {
 	        // On error it prints, pauses 100 ms and returns "".
 	        e.printStackTrace();
 	        try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
 	    } finally {
 	        if (c != null && !c.isClosed()) { 
 	            c.close(); 
 	        } 
 	        if (db != null && db.isOpen()) { 
 	            db.close();
 	        }
 	    }
 	    return estado;
 	}
     
     
     /**
      * Same pattern again, for the salida column of the matching Geofence row.
      */
     public static String recuperarSalidaPorCodigoGeo(SqliteHelper mDbHelper,int codigo) {
 	    String estado = "";
 	    SQLiteDatabase db = null;
 	    Cursor c = null;
 	    try {
 	    	db = mDbHelper.getReadableDatabase();
     	    // A missing row leaves estado as "", which the caller receives unchanged.
     	    c = db.rawQuery("SELECT salida FROM Geofence WHERE codigo_geofence = " + codigo, null);

 	        if (c.moveToFirst()) {
 	        	estado = c.getString(0);
 	        } 
 	    } catch (Exception e) {
 	        e.printStackTrace();
 	        try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
 	    } finally {
 	        if (c != null && !c.isClosed()) { 
 	            c.close(); 
 	        } 
 	        if (db != null && db.isOpen()) { 
 	            db.close();
 	        }
 	    }
 	    return estado;
 	}
     
     
     /**
      * Reads the descripcion column of the matching Geofence row, with the same empty-string
      * default on no match or failure.
      */
     public static String recuperarDescripcionPorCodigoGeo(SqliteHelper mDbHelper,int codigo) {
 	    String desc = "";
 	    SQLiteDatabase db = null;
 	    Cursor c = null;
 	    try {
 	    	db = mDbHelper.getReadableDatabase();
     	    c = db.rawQuery("SELECT descripcion FROM Geofence WHERE codigo_geofence = " + codigo, null);

 	        if (c.moveToFirst()) {
 	        	desc = c.getString(0);
 	        } 
 	    } catch (Exception e) {
 	        e.printStackTrace();
 	        try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
 	    } finally {
 	        // Cleanup runs whether or not the query succeeded, closing the cursor before the
 	        // database.
 	        if (c != null && !c.isClosed()) { 
 	            c.close(); 
 	        } 
 	        if (db != null && db.isOpen()) { 
 	            db.close();
 	        }
 	    }
 	    return desc;
 	}
     
     public static void insertarListaUbicacion(SqliteHelper mDbHelper,ArrayList<Ubicacion> listaUbicacion){
    	 // Delegates each element to insertarUbicacion, so a failure on one location does not stop
    	 // the others.
    	 for(int i = 0;listaUbicacion.size()>i;i++){
    		 insertarUbicacion(mDbHelper,listaUbicacion.get(i));
    	 }
     }
     
     public static void insertarUbicacion(SqliteHelper mDbHelper,Ubicacion dataUbicacion){
        try{
         	// Exceptions from ControladorUbicacion are logged and swallowed.
         	ControladorUbicacion.insertarUbicacion(mDbHelper,dataUbicacion);
        }catch(Exception e){
        	FileLog.error(TAG, "insertarUbicacion", e);
        }
     }
     
     
	public static List<Ubicacion> recuperarUbicacion(SqliteHelper mDbHelper){
    	 // null on failure.
    	 List<Ubicacion> ubicaciones = null;
    	 try{
    		 ubicaciones = ControladorUbicacion.recuperarUbicacion(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarTarjeta", e);
         }
    	 return ubicaciones;
     }

     public static void insertarListarReemplazos(SqliteHelper mDbHelper,ArrayList<Reemplazo> listaReemplazos){
    	 // Inserts each Reemplazo separately through insertarReemplazos.
    	 for(int i = 0;listaReemplazos.size()>i;i++){
    		 insertarReemplazos(mDbHelper,listaReemplazos.get(i));
    	 }
     }
     
     public static void insertarReemplazos(SqliteHelper mDbHelper,Reemplazo Reemplazo){
        try{
         	// A failed insert is logged and the caller continues.
         	ControladorReemplazo.insertarReemplazos(mDbHelper,Reemplazo);
        }catch(Exception e){
        	FileLog.error(TAG, "insertarUbicacion", e);
        }
     }
     
     public static List<Reemplazo> recuperarReemplazos(SqliteHelper mDbHelper){
    	 // Holds the Reemplazo list despite its name; it stays null if the controller throws.
    	 List<Reemplazo> ubicaciones = null;
    	 try{
    		 ubicaciones = ControladorReemplazo.recuperarReemplazo(mDbHelper);
         }catch(Exception e){
           	FileLog.error(TAG, "recuperarTarjeta", e);
         }
    	 return ubicaciones;
     }
     
     //PERFIL
     
     public static int recuperarEstado(SharedPreference mSharedPreference){
    	 // -1 is the failure default, returned when the preference read throws.
    	 int nroregistro = -1;
    	 try{
    		 nroregistro = mSharedPreference.recuperarEstadoRegistro();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarEstado", e);
         }
    	 return nroregistro;
     }
     
     public static void insertarEstado(SharedPreference mSharedPreference,int nroregistro){
         try{
        	 // Writes the registration state number into preferences; errors are logged only.
        	 mSharedPreference.insertarEstadoRegistro(nroregistro);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarEstado", e);
         }
     }
     
     public static void insertarIdGcm(SharedPreference mSharedPreference,String idGcm){
         try{
        	 // Stores the id string as given; null handling is up to SharedPreference.
        	 mSharedPreference.insertarIdGcm(idGcm);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIdGcm", e);
         }
     }
     
     public static String recuperarIdGcm(SharedPreference mSharedPreference){
    	 // null on failure.
    	 String idgcm = null;
    	 try{
    		 idgcm = mSharedPreference.recuperarIdGcm();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIdGcm", e);
         }
    	 return idgcm;
     }
     
     public static String recuperarDNI(SharedPreference mSharedPreference){
    	 // null on failure; compare recuperarDNIenTXT, which reads a DNI from a file instead of
    	 // preferences.
    	 String dni = null;
    	 try{
    		 dni = mSharedPreference.recuperarDNI();
    		 
    	 }catch(Exception e){
           	FileLog.error(TAG, "error recuperarDNI", e);
         }
    	 return dni;
     }
     
     public static void insertarDatosRegistro(SharedPreference mSharedPreference,Login logueo){
         try{
        	 // Hands the whole Login object to SharedPreference, which decides which fields are
        	 // stored.
        	 mSharedPreference.insertarDatosRegistro(logueo);
        	 
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarDatosRegistro", e);
         }
     }
     
     
     public static Login recuperarDatosRegistro(SharedPreference mSharedPreference){
    	 // null when the preference read throws, otherwise the object SharedPreference rebuilds.
    	 Login logueo=null;
    	 try{
    		 logueo =mSharedPreference.recuperarDatosRegistro();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarDatosRegistro", e);
         }
    	
         return logueo;
     }
     

     
     public static void insertarAppVersion(SharedPreference mSharedPreference,int version){
         try{
        	 // The version is stored as an int; errors are logged only.
        	 mSharedPreference.insertarAppVersion(version);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarAppVersion", e);
         }
     }
     
     public static int recuperarAppVersion(SharedPreference mSharedPreference){
    	 // 0 is the failure default.
    	 int version = 0;
    	 try{
    		 version = mSharedPreference.recuperarAppVersion();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarAppVersion", e);
         }
    	 return version;
     }
     
     
     public static void insertarTiempoExpiracion(SharedPreference mSharedPreference,long tiempo){
         try{
        	 // Stores the expiry time as a long; this class does not interpret its unit.
        	 mSharedPreference.insertarTiempoExpiracion(tiempo);
        	 
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarTiempoExpiracion", e);
         }
     }
     
     public static long recuperarTiempoExpiracion(SharedPreference mSharedPreference){
    	 // -1 is the failure default, which callers can check for separately from a stored time.
    	 long tiempo = -1;
    	 try{
    		 tiempo = mSharedPreference.recuperarTiempoExpiracion();
    	 }catch(Exception e){
           	FileLog.error(TAG, "error recuperarTiempoExpiracion", e);
         }
		return tiempo;
     }
     
     @SuppressLint("NewApi")
	public static  String recuperarActivityEnFrente(Context context){
    	 // Not wrapped in try/catch, so a failed service lookup or an empty task list throws to
    	 // the caller.
    	 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	 // Asks for at most one running task; get(0) then reads the top activity of the first task
    	 // returned.
    	 List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        // getShortClassName drops the package prefix only when the class is inside the component's
        // own package, so an activity from another package comes back with its full name.
        String msg = list.get(0).topActivity.getShortClassName();

     	   // Maps the full launcher class name to ".Launcher", the same shape as a short name.
     	   // Example: "com.android.launcher2.Launcher" becomes ".Launcher", while ".MainActivity"
     	   // is returned unchanged.
     	   if (msg.equals("com.android.launcher2.Launcher")) {
     	        msg = ".Launcher";
     	   }
     	   

     	   return msg;
 
     }
     
     
     
     public static void insertarCodigoEmpresa(SharedPreference mSharedPreference,String codigo){
         try{
        	 // Stores the company code string; errors are logged only.
        	 mSharedPreference.insertarCodigoEmpresa(codigo);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoEmpresa", e);
         }
     }
     
     public static String recuperarCodigoEmpresa(SharedPreference mSharedPreference){
    	 // null on failure.
    	 String codigo = null;
    	 try{
    		 codigo = mSharedPreference.recuperarCodigoEmpresa();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarCodigoEmpresa", e);
         }
    	 return codigo;
     }
     
     public static void insertarCodigoEquipo(SharedPreference mSharedPreference,String codigo){
         try{
        	 // Stores the equipment code; errors are logged only.
        	 mSharedPreference.insertarCodigoEquipo(codigo);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoEquipo", e);
         }
     }
     
     public static String recuperarCodigoEquipo(SharedPreference mSharedPreference){
    	 // null on failure.
    	 String codigo = null;
    	 try{
    		 codigo = mSharedPreference.recuperarCodigoEquipo();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarCodigoEquipo", e);
         }
    	 return codigo;
     }
     
     
     public static void insertarCodigoPersona(SharedPreference mSharedPreference,String codigo){
         try{
        	 // Stores the person code string as given.
        	 mSharedPreference.insertarCodigoPersona(codigo);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoPersona", e);
         }
     }
     
     public static String recuperarCodigoPersona(SharedPreference mSharedPreference){
    	 // null on failure.
    	 String codigo = null;
    	 try{
    		 codigo = mSharedPreference.recuperarCodigoPersona();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarCodigoPersona", e);
         }
    	 return codigo;
     }
     
     
     public static void insertarCodigoEntidad(SharedPreference mSharedPreference,String codigo){
         try{
        	 // Stores the entity code; errors are logged only.
        	 mSharedPreference.insertarCodigoEntidad(codigo);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoEntidad", e);
         }
     }
     
     public static String recuperarCodigoEntidad(SharedPreference mSharedPreference){
    	 // Defaults to "" instead of null, unlike the other code getters in this class.
    	 String codigo = "";
    	 try{
    		 codigo = mSharedPreference.recuperarCodigoEntidad();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarCodigoEntidad", e);
         }
    	 return codigo;
     }
     
     public static void insertarIsServicioEncendido(SharedPreference mSharedPreference,Boolean valor){
         try{
        	 // The Boolean is passed through unchanged to the preference store.
        	 mSharedPreference.insertarIsServicioEncendido(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsServicioEncendido", e);
         }
     }
     
     public static Boolean recuperarIsServicioEncendido(SharedPreference mSharedPreference){
    	 // false on failure; a successful read returns the preference's Boolean as is.
    	 Boolean valor = false;
    	 try{
    		 valor = mSharedPreference.recuperarIsServicioEncendido();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsServicioEncendido", e);
         }
    	 return valor;
     }
     
     public static void insertarIsReaHecho(SharedPreference mSharedPreference,Boolean valor){
         try{
        	 // Stores the flag; errors are logged only.
        	 mSharedPreference.insertarIsReaHecho(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsReaHecho", e);
         }
     }
     
     public static Boolean recuperarIsIsReaHecho(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor = false;
    	 try{
    		 valor = mSharedPreference.recuperarIsIsReaHecho();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsIsReaHecho", e);
         }
    	 return valor;
     }
     
     public static void insertarIsLogin(SharedPreference mSharedPreference,Boolean valor){
         try{
        	 // Stores the login flag.
        	 mSharedPreference.insertarIsLogin(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsLogin", e);
         }
     }
     
     public static Boolean recuperarIsLogin(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor = false;
    	 try{
    		 valor = mSharedPreference.recuperarIsLogin();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsLogin", e);
         }
    	 return valor;
     }
     
     public static void insertarIsRegistado(SharedPreference mSharedPreference,Boolean valor){
         try{
        	 // Stores the registration flag.
        	 mSharedPreference.insertarIsRegistado(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsLogin", e);
         }
     }
     
     public static Boolean recuperarIsRegistado(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor = false;
    	 try{
    		 valor = mSharedPreference.recuperarIsRegistado();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsRegistado", e);
         }
    	 return valor;
     }
     
     public static void insertarPassword(SharedPreference mSharedPreference,String password){
         try{
        	 // Hands the password string to SharedPreference unchanged; how it is stored is
        	 // decided there.
        	 mSharedPreference.insertarPassword(password);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoPersona", e);
         }
     }
     
     public static String recuperarPassword(SharedPreference mSharedPreference){
    	 // null on failure.
    	 String password = null;
    	 try{
    		 password = mSharedPreference.recuperarPassword();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarPassword", e);
         }
    	 return password;
     }
     
     public static void insertarIsDeslogueando(SharedPreference mSharedPreference, Boolean valor){
         try{
        	 // Stores the flag; errors are logged only.
        	 mSharedPreference.insertarIsDeslogueando(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsDeslogueando", e);
         }
     }
     
     public static Boolean recuperarIsDeslogueando(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor =false;
    	 try{
    		 valor = mSharedPreference.recuperarIsDeslogueando();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsDeslogueando", e);
         }
    	 return valor;
     }
     
     
     public static String recuperarDNIenTXT(SharedPreference mSharedPreference){
    	 File filename;
    	 // Starts as ""; it stays "" when no matching file is found or the directory cannot be
    	 // listed.
    	 String dni= "";
         try {
            // Works on the root of external storage as Environment reports it.
            File dir = new File(Environment.getExternalStorageDirectory().toString());
               // Lee la primera línea de cada archivo cuyo nombre contiene "dni"
               for(File fName: dir.listFiles()) { 
                  // Substring match, so a name like "mydni.txt" or "dni_backup" counts.
                  if(fName.getName().toString().contains("dni")){
                    filename = new File(dir.getAbsolutePath(), fName.getName().toString());
                    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
                    // Only the first line is used; for an empty file readLine gives null, which
                    // then becomes the returned value.
                    String line = in.readLine();
                    Log.v(TAG,"Mi dni "+ line);
                    dni = line;
                    in.close();
                  }
 
              }
        } catch (FileNotFoundException e) {
        	 // All failures are only printed, and the method still returns the last value read.
        	 e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (Exception e) {
             e.printStackTrace();
         }
    	 return dni;
     }

     public static void insertarSaliendo(SharedPreference mSharedPreference, Boolean valor){
         try{
        	 // Stores the flag through insertarIsSaliendo.
        	 mSharedPreference.insertarIsSaliendo(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsSaliendo", e);
         }
     }
     
     public static Boolean recuperarSaliendo(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor =false;
    	 try{
    		 valor = mSharedPreference.recuperarIsSaliendo();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsSaliendo", e);
         }
    	 return valor;
     }
     
     
     public static void insertarConectado(SharedPreference mSharedPreference, Boolean valor){
         try{
        	 // Stores the connection flag through insertarIsConectado.
        	 mSharedPreference.insertarIsConectado(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsSaliendo", e);
         }
     }
     
     public static Boolean recuperarConectado(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor =false;
    	 try{
    		 valor = mSharedPreference.recuperarIsConectado();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsSaliendo", e);
         }
    	 return valor;
     }
   
     
     public static void insertarIsLogueoActivo(SharedPreference mSharedPreference,Boolean valor){
         try{
        	 // Stores the flag; errors are logged only.
        	 mSharedPreference.insertarIsLogueoActivo(valor);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarIsLogueoActivo", e);
         }
     }
     
     public static Boolean recuperarIsLogueoActivo(SharedPreference mSharedPreference){
    	 // false on failure.
    	 Boolean valor = false;
    	 try{
    		 valor = mSharedPreference.recuperarIsLogueoActivo();
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarIsLogueoActivo", e);
         }
    	 return valor;
     }
     
     public static void insertarURLVisualizacionCamara(SharedPreference mSharedPreference,String urlVisualizacionCamara){
         try{
        	 // Stores the camera viewing URL as given.
        	 mSharedPreference.insertarURLVisualizacionCamara(urlVisualizacionCamara);
         }catch(Exception e){
           	FileLog.error(TAG, "error insertarCodigoPersona", e);
         }
     }
     
     public static String recuperarURLVisualizacionCamara(SharedPreference mSharedPreference,String urlVisualizacionCamara){
    	 try{
    		 // The argument is passed to the preference lookup, and it is returned unchanged if
    		 // that lookup throws.
    		 urlVisualizacionCamara = mSharedPreference.recuperarURLVisualizacionCamara(urlVisualizacionCamara);
         }catch(Exception e){
           	FileLog.error(TAG, "error recuperarURLVisualizacionCamara", e);
         }
    	 return urlVisualizacionCamara;
     }
     
     
    public static  void procesarSustituirTarjeta(SqliteHelper mDbHelper,Tarjeta tarjeta){
    	 try{
	         	// Any controller exception is logged and the caller continues.
	         	ControladortarjetasGeneral.procesarSustituirTarjeta(mDbHelper,tarjeta);
        }catch(Exception e){
          	FileLog.error(TAG, "actualizarNoMostrarTarjeta", e);
        }
    }
     
    public static boolean recuperarTarjetasMensajesRecibidos(SqliteHelper mDbHelper,String codigoMensaje){
   	 // Only used to compute the boolean result below; the list itself is not returned.
   	 List<Tarjeta> tarjetas = null;
   	 try{
   		 tarjetas = ControladortarjetasGeneral.recuperarTarjetasMensajesRecibidos(mDbHelper,codigoMensaje);
        }catch(Exception e){
          	FileLog.error(TAG, "recuperarTarjetasMensajesRecibidos", e);
        }
   	 // true only when the controller returned a list with at least one card for this message code.
   	 // null after a failure and an empty list both give false.
   	 return tarjetas!=null && tarjetas.size()>0;
    }


    public static List<Tarjeta> recuperarTarjetasPorEstadoRecepcion(SqliteHelper mDbHelper){
      	 // null on failure.
      	 List<Tarjeta> tarjetas = null;
      	 try{
           		 tarjetas = ControladortarjetasGeneral.recuperarTarjetasPorEstadoRecepcion(mDbHelper);
           }catch(Exception e){
             	FileLog.error(TAG, "recuperarTarjetasPorEstadoRecepcion", e);
           }
      	 return tarjetas;
    }

    public static void actualizarEstadoRecepcionPorCodigoTarjeta(SqliteHelper mDbHelper,int cod_tarjeta,int estado_recepcion){
	 	 try{
	         	// Sets the reception state of the card with this code; errors are logged only.
	         	ControladortarjetasGeneral.actualizarEstadoRecepcionPorCodigoTarjeta(mDbHelper,cod_tarjeta,estado_recepcion);
	        }catch(Exception e){
	          	FileLog.error(TAG, "actualizarEstadoRecepcionPorCodigoTarjeta", e);
	        }
    }

    public static List<Tarjeta> recuperarTarjetasPorEstadoConfirmacion(SqliteHelper mDbHelper){
      	 // null on failure.
      	 List<Tarjeta> tarjetas = null;
      	 try{
           		 tarjetas = ControladortarjetasGeneral.recuperarTarjetasPorEstadoConfirmacion(mDbHelper);
           }catch(Exception e){
             	FileLog.error(TAG, "recuperarTarjetasPorEstadoConfirmacion", e);
           }
      	 return tarjetas;
    }

    public static void actualizarEstadoConfirmacionPorCodigoTarjeta(SqliteHelper mDbHelper,int cod_tarjeta,int estado_confirmacion,String fecha_confirmacion){
	 	 try{
	         	// Writes the confirmation state together with the confirmation date string for the
	         	// given card.
	         	ControladortarjetasGeneral.actualizarEstadoConfirmacionPorCodigoTarjeta(mDbHelper,cod_tarjeta,estado_confirmacion,fecha_confirmacion);
	        }catch(Exception e){
	          	FileLog.error(TAG, "actualizarEstadoConfirmacionPorCodigoTarjeta", e);
	        }
   }

    public static void insertarIsWiFiConectado(SharedPreference mSharedPreference,Boolean valor){
        try{
       	 // Stores the Wi-Fi flag through insertarWIFIConectado.
       	 mSharedPreference.insertarWIFIConectado(valor);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarIsWiFiConectado", e);
        }
    }
    
    public static Boolean recuperarIsWiFiConectado(SharedPreference mSharedPreference){
   	 // false on failure.
   	 Boolean valor =false;
   	 try{
   		 valor = mSharedPreference.recuperarWIFIConectado();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarIsWiFiConectado", e);
        }
   	 return valor;
    }
    
    public static void insertarEscuchadoresHabiitados(SharedPreference mSharedPreference,Boolean valor){
        try{
       	 // Stores the flag; errors are logged only.
       	 mSharedPreference.insertarEscuchadoresHabiitados(valor);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarEscuchadoresHabiitados", e);
        }
    }
    
    public static Boolean recuperarEscuchadoresHabiitados(SharedPreference mSharedPreference){
   	 // Defaults to true, unlike the other boolean getters here, so a failed read reports listeners
   	 // as enabled.
   	 Boolean valor =true;
   	 try{
   		 valor = mSharedPreference.recuperarEscuchadoresHabiitados();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarEscuchadoresHabiitados", e);
        }
   	 return valor;
    }
    
    public static void insertarSetWifiMostrar(SharedPreference mSharedPreference,Boolean valor){
        try{
       	 // Stores the flag; errors are logged only.
       	 mSharedPreference.insertarSetWifiMostrar(valor);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarSetWifiMostrar", e);
        }
    }
    
    public static Boolean recuperarSetWifiMostrar(SharedPreference mSharedPreference){
   	 // false on failure.
   	 Boolean valor =false;
   	 try{
   		 valor = mSharedPreference.recuperarSetWifiMostrar();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarSetWifiMostrar", e);
        }
   	 return valor;
    }
    
    public static  void insertarSincronizado(SharedPreference mSharedPreference,boolean isSincronizado){
        try{
       	 // Takes a primitive boolean, so unlike the Boolean setters no null can be passed.
       	 mSharedPreference.insertarIsSincronizado(isSincronizado);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarSincronizado", e);
        }
    }
    
    public static boolean recuperarSincronizado(SharedPreference mSharedPreference){
   	    // false on failure.
   	    boolean isSincronizado = false;
   	 try{
   		 isSincronizado = mSharedPreference.recuperarIsSincronizado();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarSincronizado", e);
        }
   	 return isSincronizado;
    }
    
    public static  void insertarColorEstadoBandera(SharedPreference mSharedPreference,boolean isBandera){
        try{
       	 // Stores the flag; errors are logged only.
       	 mSharedPreference.insertarColorEstadoBandera(isBandera);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarColorEstadoBandera", e);
        }
    }
    
    public static boolean recuperarColorEstadoBandera(SharedPreference mSharedPreference){
   	    // false on failure.
   	    boolean isBandera = false;
   	 try{
   		 isBandera = mSharedPreference.recuperarColorEstadoBandera();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarColorEstadoBandera", e);
        }
   	 return isBandera;
    }
    
    public static  void insertarCodigoTipoAplicacion(SharedPreference mSharedPreference,int codigoTipoAplicacion){
        try{
       	 // Stores the application type code as an int.
       	 mSharedPreference.insertarCodigoTipoAplicacion(codigoTipoAplicacion);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarCodigoTipoAplicacion", e);
        }
    }
    
    public static int recuperarCodigoTipoAplicacion(SharedPreference mSharedPreference){
   	     // -1 on failure.
   	     int codigoTipoAplicacion = -1;
   	 try{
   		codigoTipoAplicacion = mSharedPreference.recuperarCodigoTipoAplicacion();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarCodigoTipoAplicacion", e);
        }
   	 return codigoTipoAplicacion;
    }
    
    public static  void insertarIdPush(SharedPreference mSharedPreference,String idPush){
        try{
       	 // Stores the push id string as given.
       	 mSharedPreference.insertarIdPush(idPush);
        }catch(Exception e){
          	FileLog.error(TAG, "error insertarIdPush", e);
        }
    }
    
    public static String recuperarIdPush(SharedPreference mSharedPreference){
   	    // Defaults to "" on failure, not null as recuperarIdGcm does.
   	    String idPush = "";
   	 try{
   		idPush = mSharedPreference.recuperarIdPush();
        }catch(Exception e){
          	FileLog.error(TAG, "error recuperarIdPush", e);
        }
   	 return idPush;
    }
}
