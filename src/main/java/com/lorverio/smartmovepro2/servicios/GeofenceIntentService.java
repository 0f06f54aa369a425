/*
 * Handles geofence transition intents on the IntentService worker thread. onHandleIntent reads the
 * event and takes the first triggering geofence's request id as an integer code. It uses Manager
 * to look up that code's entry, dwell, exit and description texts in the SQLite database, then
 * picks the text that matches the transition. Finally it broadcasts BROADCAST_ACTION_GUARDAR_TRAMA
 * and posts a notification. getTriggeringGeofences builds the id list, and sendNotification holds
 * a partial wake lock while it posts.
 */
package com.lorverio.smartmovepro2.servicios;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceIntentService extends IntentService {

    /**
     * Taken from the runtime class's canonical name and used as the tag for both Log and FileLog.
     */
    private final String TAG = this.getClass().getCanonicalName();

    GeofenceC geofence;
    /**
     * Replaced by a new helper on every handled intent.
     */
    SqliteHelper instBD;

    public GeofenceIntentService() {
        super("GeofenceIntentService");
        Log.v(TAG, "Constructor.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        instBD= new SqliteHelper(getApplicationContext(), SqliteHelper.DB_PATH_TARJETAS);

        Log.v(TAG, "onHandleIntent");
        // If the event reports an error, nothing is looked up, broadcast or notified.
        if (!geofencingEvent.hasError()) {
            int transicion = geofencingEvent.getGeofenceTransition();
            String geofenceTransitionDetails;
            // Request ids are integer geofence codes, joined as "7, 9" when several triggered; the
            // texts are those of the first one.
            int codigo=Integer.parseInt(getTriggeringGeofences(intent).split(",")[0].trim());
            // All four lookups run before the switch. The switch picks one of the first three as
            // the notification title, and descripcion becomes its body.
            String entrada=Manager.recuperarEntradaPorCodigoGeo(instBD,codigo);
            String quieto=Manager.recuperarQuietoPorCodigoGeo(instBD,codigo);
            String salida=Manager.recuperarSalidaPorCodigoGeo(instBD,codigo);
            String descripcion=Manager.recuperarDescripcionPorCodigoGeo(instBD,codigo);
            // For example, a dwell transition on geofence 7 gives the dwell text of code 7 as the
            // title. Any transition not listed gives the literal "Geofence Unknown".
            switch (transicion) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    FileLog.info(TAG, "Geofence Entro a:"+entrada);
                    geofenceTransitionDetails=entrada;
                    break;

                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    FileLog.info(TAG, "Geofence Salio de"+salida);
                    geofenceTransitionDetails=salida;
                    break;

                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    FileLog.info(TAG, "Geofence Quieto en"+quieto);
                    geofenceTransitionDetails=quieto;
                    break;

                default:
                    geofenceTransitionDetails="Geofence Unknown";
                    break;
            }
            // The broadcast carries no extras and is sent for every transition, including unknown
            // ones.
            sendBroadcast(new Intent(BROADCAST_ACTION_GUARDAR_TRAMA));
            sendNotification(this,descripcion,geofenceTransitionDetails);
        }
    }

    /**
     * Receivers must register for exactly this action string.
     */
    public static final String BROADCAST_ACTION_GUARDAR_TRAMA ="com.lorverio.tarjetas.guardartrama";

    /**
     * contenido becomes the body and titulo the title, so onHandleIntent passes the description
     * first.
     */
    private void sendNotification(Context context, String contenido,String titulo){
        // A partial wake lock keeps the CPU running, not the screen, between acquire and release.
        PowerManager.WakeLock screenLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        screenLock.acquire();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.gps)
                        .setContentTitle(titulo)
                        .setContentText(contenido)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(false);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so each transition replaces the previous notification instead of
        // adding another.
        mNotifyMgr.notify(0, mBuilder.build());
        screenLock.release();
    }

    /**
     * Parses the event again from the same intent. Ids keep the order of the trigger list, so "7"
     * and "9" become "7, 9".
     */
    private String getTriggeringGeofences(Intent intent) {
        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
        List<Geofence> triggeringGeofences = geofenceEvent.getTriggeringGeofences();

        String[] geofenceIds = new String[triggeringGeofences.size()];

        for (int index = 0; index < triggeringGeofences.size() ; index++) {
            geofenceIds[index] = triggeringGeofences.get(index).getRequestId();
        }

        String ids = TextUtils.join(", ", geofenceIds);
        return ids;
    }

}
