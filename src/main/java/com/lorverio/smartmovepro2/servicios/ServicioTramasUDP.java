/*
 * Runs as a foreground service that registers the device with a remote UDP server, sends login
 * frames, and every 20 seconds builds and queues a position frame. Location listeners, NMEA
 * parsing and a one-shot fused request write the latest readings into static fields, and a worker
 * loop reads them through calculoTramaDB. calculoTramaDB picks a source, stores the frame in
 * SQLite and clears the combined values. A second loop sends the unsent rows over UDP and then
 * replies to pending tarjeta rows with MSK and MSL frames. Broadcasts can trigger a save, a send
 * or both between cycles.
 */
package com.lorverio.smartmovepro2.servicios;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverio.smartmovepro2.MainActivity;
import com.lorverio.smartmovepro2.R;
import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.SqliteHelper;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.Posicion;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Trama;
import com.lorverio.smartmovepro2.clases.Util;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * MissingPermission is suppressed for the whole class, so the location calls rely on checks made
 * elsewhere or on the catch blocks around them.
 */
@SuppressLint("MissingPermission")
public class ServicioTramasUDP extends Service {

    /**
     * Read timeout in milliseconds applied to every socket before receive, so each reply wait
     * blocks for at most 5 seconds.
     */
    private static final int TIMEOUTSOCKET = 5000;
    private static final String LOG_TAG = "ServicioTramasUDP" ;
    private static final String MENSAJE_REA = "REA";
    private static final String MENSAJE = "GP1";
    private static String trama = "";

    /**
     * Row count above which borradoTramas trims the oldest frames from the table.
     */
    private static final int CANTIDAD_TRAMAS_MAXIMAS_EN_BASE = 50000;

    /**
     * Seven days in milliseconds (604,800,000), which fits in an int, so the product does not
     * overflow before widening to long. It is the minimum gap between two trims.
     */
    private static final long TIEMPO_SLEEP_ENTRE_BORRADO_TRAMA_LONG = 7 * 24 * 60 * 60 * 1000;

    /**
     * Target length of one cycle in both worker loops: each loop sleeps whatever is left of these
     * 20 seconds after its own work.
     */
    private static final long TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_LONG = 20 * 1000;
    private static final int TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_INT = 20 * 1000;

    /**
     * Start times of the current send cycle and save cycle, read by the loops to work out the
     * remaining sleep. tiempoGuardo is also read by borradoTramas.
     */
    private static long tiempoEnvio;
    private static long tiempoGuardo;

    int NOTIFICATION_ID = 1596;
    Context context;
    private SqliteHelper instBD;
    private Notification myNotication;
    private static Thread thread, threadEnvio;
    private NotificationManager manager;
    /**
     * Combined values of the frame being built. calculoTramaDB and guardarTrama fill them, the
     * NMEA parser fills satellites and HDOP, and resetearValores clears them after each save.
     */
    private static String ultFecha = "", ultHora = "", bateria = "", ultAlimentacion = "", ultNivelBateria = "",
            ultLatitud = "", ultLongitud = "", ultVelocidad = "", ultCurso = "",
            ultOdometro = "", ultModeIndicator = "", ultSatelites = "",
            ultHdop = "", ultAltitud = "", ultChecksum = "";
    private static String ultModeIndicatorNMEA = "";
    /**
     * Last fix reported by each source, kept as text with a comma as the decimal separator. These
     * are not cleared by resetearValores, so each source's latest fix stays in play across cycles
     * until a newer one replaces it.
     */
    private static String ultLatitudGPS = "", ultLongitudGPS = "", ultVelocidadGPS = "",
            ultAltitudGPS = "", ultCursoGPS = "";
    private static String ultLatitudNet = "", ultLongitudNet = "", ultVelocidadNet = "",
            ultAltitudNet = "", ultCursoNet = "";
    private static String ultLatitudGoogle = "", ultLongitudGoogle = "", ultVelocidadGoogle = "",
            ultAltitudGoogle = "", ultCursoGoogle = "";
    private static float miAccuracy = 99999;

    /**
     * 99999 is the sentinel for a source that has not reported yet. calculoTramaDB compares
     * against it to fall back to the fused fix or the database.
     */
    private static float ultAccuracyGPS = 99999, ultAccuracyNet = 99999, ultAccuracyGoogle = 99999;
    private static String ultProviderGPS = "", ultProviderNet = "", ultProviderGoogle = "";
    /**
     * Packet number of the last stored frame: the row id wrapped by Util.maxNroPaquete.
     */
    private static int ultPaquete = 0;
    private SharedPreference instShared;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 90; // 90 metros
    private static final long MIN_TIME_BW_UPDATES = 19000; // 19 segundos
    private static final long PRESICION_MAX_ACEPTABLE_NET = 50;

    private static LocationManager locationManager;
    private static LocationListener locationListenerNet;
    private static LocationListener locationListenerGPS;
    private static GpsStatus.NmeaListener nmeaListener;
    private static OnNmeaMessageListener nmeaMessageListener;

    /**
     * Passed as the priority argument to getCurrentLocation in requestCurrentLocation.
     */
    private static int PRIORITY_HIGH_ACCURACY = 100;

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Cancelled in onDestroy so a pending fused location request does not call back after the
     * service stops.
     */
    private final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
    private Notification.Builder notificationBuilder;
    private boolean isGPSEnabled = false, isNetworkEnabled = false;

    /**
     * Registers the three trigger broadcasts for the service's lifetime. onDestroy unregisters
     * them, so both methods must keep the same set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instBD = new SqliteHelper(getApplicationContext(), SqliteHelper.DB_PATH_TARJETAS);
        instShared = new SharedPreference(getApplicationContext());
        registerReceiver(broadcastGuardarTrama, new IntentFilter("com.lorverio.tarjetas.guardartrama"));
        registerReceiver(broadcastEnviarTrama, new IntentFilter("com.lorverio.tarjetas.enviartrama"));
        registerReceiver(broadcastGuardarEnviarTrama, new IntentFilter("com.lorverio.tarjetas.guardarenviartrama"));

        // Before Android N this records the Wi-Fi state once. From N onward evaluarWifi updates it
        // on every save cycle instead.
        verificarConexionWifi();
    }

    /**
     * Each start re-registers the location listeners, posts the ongoing notification, enters the
     * foreground and starts fresh worker threads. Threads left from an earlier start stop on their
     * own, because the static thread fields now point at the new ones.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        FileLog.info(LOG_TAG, "Received Start Foreground Intent");

        // Done before the loops start, so listeners are already collecting fixes when the first
        // frame is computed.
        actualizarPosicion();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. Tapping the
        // notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Older versions use the builder without
        // a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = createNotificationChannel(getResources().getString(R.string.default_notification_channel_id), getResources().getString(R.string.app_name));
            notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else{
            notificationBuilder = new Notification.Builder(this);
        }

        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setTicker(getResources().getString(R.string.estado_notificacion_UDP));
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(getResources().getString(R.string.subtitulo_notificacion_UDP));
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_tras);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSubText(getResources().getString(R.string.subtitulo_notificacion_UDP2));

        Notification notification = notificationBuilder.build();

        myNotication = notificationBuilder.getNotification();
		
		// Posts the notification and then promotes the service with the same id, so both calls
		// update a single notification entry.
		manager.notify(NOTIFICATION_ID, myNotication);
        startForeground(NOTIFICATION_ID, notification);

        // Save loop: handles registration (REA), login (LCH) and periodic GP1 frames. Each
        // iteration chooses one step based on the flags kept in SharedPreference.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreference pref = instShared;
                SqliteHelper inst = instBD;
                Context ctx = context;
                // Both login flags are cleared at thread start, so every service start sends a new
                // LCH once registration is done.
                Manager.insertarIsLogin(pref, false);
                Manager.insertarIsDeslogueando(pref, false);
                long tiempoLlamadaCH = System.currentTimeMillis();
                tiempoGuardo = System.currentTimeMillis();

                // The loop runs only while the static field still names this thread. onDestroy
                // nulls it, and a later onStartCommand replaces it, and either one ends this loop
                // after the current iteration.
                while(thread == Thread.currentThread()){
                    try{
                        ultFecha = Util.recuperarFechaActualUTC();
                        ultHora = Util.recuperarHoraActualUTC();

                        // An empty company code means the device is not configured yet. The else
                        // branch then polls every 10 seconds without touching the network.
                        String codigoEmpresa = Manager.recuperarCodigoEmpresa(pref);
                        if(!codigoEmpresa.equals("")){
                            // Registration comes first. REA is retried on every pass until a reply
                            // stores the equipment id and password.
                            boolean reaHecho = Manager.recuperarIsIsReaHecho(pref);
                            if(!reaHecho){
                                enviarREA(ctx, pref);
                            }else{
                                // When not logged in, the loop queues an LCH frame and restarts
                                // the two-hour login timer. The frame is sent later by the send
                                // loop.
                                boolean isLogueado = Manager.recuperarIsLogin(instShared);
                                if(!isLogueado){
                                    boolean isDeslogueando = Manager.recuperarIsDeslogueando(pref);
                                    if(!isDeslogueando){
                                        loginLCH(inst, pref);
                                        Log.i (LOG_TAG, "ID PUSH " + Manager.recuperarIdGcm(instShared));
                                        tiempoLlamadaCH = System.currentTimeMillis();
                                    }
                                }else{
                                    // 7,200,000 ms is two hours. After that the login flag is
                                    // cleared, unless a logout is in progress, so the next
                                    // iteration queues a fresh LCH.
                                    if(System.currentTimeMillis() - tiempoLlamadaCH > 7200000){ // 2 horas
                                        boolean isDeslogueando = Manager.recuperarIsDeslogueando(pref);
                                        if(!isDeslogueando){
                                            Manager.insertarIsLogin(pref, false);
                                        }
                                        tiempoLlamadaCH = System.currentTimeMillis();
                                    }

                                    evaluarWifi();

                                    // One GP1 frame is stored per cycle, even when no source has a
                                    // fix. In that case the frame carries the last stored position
                                    // or empty fields.
                                    calculoTramaDB(ctx, inst);

                                    // Only the remainder of the 20-second cycle is slept. For
                                    // example, if the save work took 3 s since tiempoGuardo, the
                                    // loop sleeps 17 s. A partial wake lock keeps the CPU awake
                                    // during the sleep so the timing holds while the screen is
                                    // off.
                                    if((System.currentTimeMillis()-tiempoGuardo) < TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_LONG){
                                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                        PowerManager.WakeLock partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServicioTramasUDP");
                                        partialWakeLock.acquire();
                                        try {
                                            TimeUnit.MILLISECONDS.sleep((TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_LONG - (System.currentTimeMillis()-tiempoGuardo)));
                                        } catch (InterruptedException e) {
                                            FileLog.info(LOG_TAG, "GuardaTrama-Thread-Sleep-InterruptedException");
                                        } finally {
                                            if(partialWakeLock != null){
                                                partialWakeLock.release();
                                            }
                                        }
                                    }
                                    // The timer is reset after the sleep, so the next cycle is
                                    // measured from here rather than from the end of the save
                                    // work.
                                    tiempoGuardo = System.currentTimeMillis();
                                }
                            }
                        }else{
                            try {
                                TimeUnit.MILLISECONDS.sleep(10000);
                            } catch (InterruptedException e) {
                                FileLog.info(LOG_TAG, "EsperandoRegistracion-Thread-Sleep-InterruptedException");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        FileLog.error(LOG_TAG, "GuardaTrama-Thread-Exception" , e);
                    }

                    // Trimming runs on every iteration, including the registration-wait path, and
                    // its failures are logged separately so they never stop the loop.
                    try{
                        borradoTramas();
                    }catch(Exception e){
                        e.printStackTrace();
                        FileLog.error(LOG_TAG, "BorrarTrama-Thread-Exception" , e);
                    }
                }
            }

            // Sends a single REA registration frame and waits up to 5 s for a reply. Only a reply
            // containing "|" marks registration as done, so timeouts and socket errors leave REA
            // pending for the next pass.
            private void enviarREA(Context ctx, SharedPreference pref) {
                DatagramSocket datagramSocket = null;
                try{
                    ultFecha = Util.recuperarFechaActualUTC();
                    ultHora = Util.recuperarHoraActualUTC();
                    // The Android ID of the device is sent as the serial number field of the REA
                    // frame.
                    String serialNumber = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String codigoEmpresa = Manager.recuperarCodigoEmpresa(pref);
                    String idGcm = Manager.recuperarIdPush(pref);
                    // The REA frame has no packet number or equipment id yet, so both leading
                    // fields are "0", and it carries no checksum.
                    String mensajePrefinal = "$0|0|" + ultFecha + "|" + ultHora + "|" + MENSAJE_REA + "|" + serialNumber + "|0|" + codigoEmpresa + "|" + idGcm + "$";
                    Log.i (LOG_TAG, "REA " + mensajePrefinal);
                    datagramSocket = new DatagramSocket();

                    datagramSocket.setSoTimeout(TIMEOUTSOCKET);
                    // Util.hostUdp and Util.puertoUdp supply the server address and port. The same
                    // pair is used by every sender in this class.
                    InetAddress serverAddress = InetAddress.getByName(Util.hostUdp("203.0.113.10"));
                    datagramSocket.connect(serverAddress, Util.puertoUdp(Util.puertoUDP));

                    DatagramPacket datagramPacket = new DatagramPacket(mensajePrefinal.getBytes(), mensajePrefinal.length(), serverAddress, Util.puertoUdp(Util.puertoUDP));

                    datagramSocket.send(datagramPacket);

                    // The reply buffer holds 100 bytes, so longer replies are cut off by the
                    // socket.
                    DatagramPacket din = new DatagramPacket(new byte[100], 100);

                    String respuestaREA = "";

                    try{
                        datagramSocket.receive(din);
                        // Only the received length is decoded, so the bytes in the buffer beyond
                        // the reply do not end up in the split fields.
                        respuestaREA = new String(din.getData(), 0, din.getLength());

                        if(respuestaREA.contains("|")){
                            String[] datosRespuestaREA = respuestaREA.split("\\|");

                            // The reply's field 0, with "$" removed, becomes the equipment id, and
                            // field 5 becomes the password. A reply with fewer than six fields
                            // throws out to the loop's catch, and registration stays pending.
                            String idEquipo = datosRespuestaREA[0].replace("$" , "");
                            String passwordEquipo = datosRespuestaREA[5];

                            Manager.insertarCodigoEquipo(pref, idEquipo);
                            Manager.insertarPassword(pref, passwordEquipo);
                            Manager.insertarIsReaHecho(pref, true);
                        }
                    }catch(SocketTimeoutException e){
                        FileLog.info(LOG_TAG, "enviarREA-SocketTimeoutException");
                    }
                    // Logs only whether any reply text arrived, not its content, so the stored
                    // password does not reach the log.
                    FileLog.info(LOG_TAG, "Rta REA recibida: " + !respuestaREA.isEmpty());
                }catch(SocketException e){
                    FileLog.info(LOG_TAG, "enviarREA-SocketException");
                }catch(UnknownHostException e){
                    FileLog.info(LOG_TAG, "enviarREA-UnknownHostException");
                }catch(IOException e){
                    FileLog.info(LOG_TAG, "enviarREA-IOException");
                }finally{
                    if(datagramSocket != null){
                        datagramSocket.close();
                        FileLog.info(LOG_TAG, "enviarREA-Cerrado UDP");
                    }
                }
            }

            // Stores an LCH login frame marked as sent=1 together with its prebuilt text. It does
            // not open a socket itself. The send loop picks the row up when
            // recuperarTramasNoEnviadas returns it.
            private void loginLCH(SqliteHelper inst, SharedPreference pref) {
                String idEquipo = Manager.recuperarCodigoEquipo(pref);
                ultFecha = Util.recuperarFechaActualUTC();
                ultHora = Util.recuperarHoraActualUTC();

                String codigoPersona = Manager.recuperarCodigoPersona(pref);
                String password = Manager.recuperarPassword(pref);

                Trama tramaRegistro = new Trama();
                tramaRegistro.setIdEquipo(idEquipo);
                tramaRegistro.setFecha(ultFecha);
                tramaRegistro.setHora(ultHora);
                tramaRegistro.setMensaje("LCH");
                tramaRegistro.setEnviado(1);

                // The database row id is inserted first and then drives the packet number, so the
                // frame text can only be completed after the insert.
                long idTrama = Manager.insertarTrama(inst,tramaRegistro);
                // Packet numbers wrap at Util.maxNroPaquete. For a limit N, row id N+5 becomes
                // packet 5, and ids below N are used unchanged.
                if (idTrama >= Util.maxNroPaquete) {
                    ultPaquete = (int) (idTrama % Util.maxNroPaquete);
                } else
                {
                    ultPaquete = (int) idTrama;
                }
                // The LCH frame carries the person code and password in clear text and has no
                // checksum field.
                String mensajePrefinal = "$" +  String.valueOf(ultPaquete) + "|" + idEquipo + "|" + ultFecha + "|" + ultHora + "|LCH|" + codigoPersona + "|" + password + "|0|1|1$";
                Log.i(LOG_TAG, "LCH paquete " + ultPaquete);
                Manager.actualizarTramasLogueo(inst, idTrama, ultPaquete, "", mensajePrefinal);
                // The flag is set as soon as the frame is queued, not when the server acknowledges
                // it.
                Manager.insertarIsLogin(pref, true);
            }
        });
        thread.setPriority(Thread.NORM_PRIORITY + 5);
        thread.start();

        // Send loop: every 20 seconds it pushes unsent rows and then answers pending tarjeta rows.
        // Its stop rule is the same static-field check used by the save loop.
        threadEnvio = new Thread(new Runnable() {
            @Override
            public void run() {
                SqliteHelper inst = instBD;

                tiempoEnvio = System.currentTimeMillis();

                while(threadEnvio == Thread.currentThread()){
                    try{
                        envioPorUDPYValidacionDeInternet(inst);
                        // The same remaining-time sleep as the save loop, measured from
                        // tiempoEnvio. A send cycle longer than 20 s skips the sleep entirely.
                        if((System.currentTimeMillis() - tiempoEnvio) < TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_LONG){
                            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                            PowerManager.WakeLock partialWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServicioTramasUDP");
                            partialWakeLock.acquire();
                            try {
                                TimeUnit.MILLISECONDS.sleep((TIEMPO_SLEEP_ENTRE_ENVIO_TRAMA_LONG - (System.currentTimeMillis() - tiempoEnvio)));
                            } catch (InterruptedException e) {
                                FileLog.info(LOG_TAG, "EnviarTrama-Thread-Sleep-InterruptedException");
                            } finally {
                                if(partialWakeLock != null){
                                    partialWakeLock.release();
                                }
                            }
                        }
                        tiempoEnvio = System.currentTimeMillis();
                    }catch (Exception e){
                        FileLog.error(LOG_TAG, "EnviarTrama-Thread-Exception", e);
                    }
                }
            }
        });
        threadEnvio.setPriority(Thread.NORM_PRIORITY + 5);
        threadEnvio.start();

        // The base Service implementation decides the restart mode, which is normally
        // START_STICKY, so the system may recreate the service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("NewApi")
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setDescription(getResources().getString(R.string.subtitulo_notificacion_UDP2));
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Trims the frame table when it has more than 50,000 rows and at least seven days have passed
     * since the last trim recorded in SharedPreference.
     */
    private void borradoTramas() {
        long tiempoBorrado = SharedPreference.recuperarFechaUltimaEliminacionTramas();
        // tiempoGuardo is refreshed on every save cycle, so this four-hour window normally holds
        // while the save loop is running.
        if((System.currentTimeMillis() - tiempoGuardo) < 4 * 60 * 60 * 1000){
            List<Trama> lstTramas = Manager.recuperarTramas(instBD);
            if (lstTramas != null && lstTramas.size() > 0) {
                int cantidadDeTramas = lstTramas.size();
                long ahora = System.currentTimeMillis();
                if((ahora - tiempoBorrado) > TIEMPO_SLEEP_ENTRE_BORRADO_TRAMA_LONG){
                    if (cantidadDeTramas > CANTIDAD_TRAMAS_MAXIMAS_EN_BASE) {
                        // The bound is the first returned row's id plus 50,000. For example, with
                        // a first id of 1200 the value "51200" is passed to
                        // eliminarPrimerasTramas.
                        int maximo = lstTramas.get(0).get_id() + CANTIDAD_TRAMAS_MAXIMAS_EN_BASE;
                        boolean tramaEliminada = Manager.eliminarPrimerasTramas(instBD, String.valueOf(maximo));
                        // The trim time is recorded only on success, so a failed delete is retried
                        // on the next pass instead of waiting another week.
                        if (tramaEliminada) {
                            SharedPreference.insertarFechaUltimaEliminacionTramas(ahora);
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes what onStartCommand set up: receivers, location and NMEA listeners, the fused
     * request, and both threads. It also records that the service is off.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastGuardarTrama);
        unregisterReceiver(broadcastEnviarTrama);
        unregisterReceiver(broadcastGuardarEnviarTrama);
        if(locationManager != null){
            if(locationListenerGPS != null){
                locationManager.removeUpdates(locationListenerGPS);
            }
            if(locationListenerNet != null){
                locationManager.removeUpdates(locationListenerNet);
            }
            // The same version split as in actualizarPosicion, because each listener type can only
            // be removed through its matching overload.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                if(nmeaListener != null){
                    locationManager.removeNmeaListener(nmeaListener);
                }
            }else{
                if(nmeaMessageListener != null){
                    locationManager.removeNmeaListener(nmeaMessageListener);
                }
            }
            locationManager = null;
        }
        try{
            cancellationTokenSource.cancel();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Interrupting wakes a thread from its sleep, and nulling the static field makes its loop
        // condition false, so the thread exits after the current iteration.
        if(thread != null){
            if(thread.isAlive()){
                thread.interrupt();
                thread = null;
            }
        }
        if(threadEnvio != null){
            if(threadEnvio.isAlive()){
                threadEnvio.interrupt();
                threadEnvio = null;
            }
        }
        // Other screens read this preference to learn that the service is no longer running.
        Manager.insertarIsServicioEncendido(instShared, false);
        try{
            // From Android P onward the notification is only removed by stopForeground(true)
            // below.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                manager.cancel(NOTIFICATION_ID);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        FileLog.info(LOG_TAG, "Received Stop Foreground Intent");
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends pending frames only when a network with internet access is reported. Replies to
     * tarjeta rows are queued in either case, and their senders fail through their own catch
     * blocks when there is no network.
     */
    private void envioPorUDPYValidacionDeInternet(SqliteHelper inst) {

        if(hasMobileData()){
            enviarPorUDP(inst);
        }else{
            Log.i (LOG_TAG, "enviarPorUDP-No hay conexion");
        }

        new tareaResponderTramas(inst).execute();
    }

    /**
     * Background job that sends two kinds of acknowledgement for stored tarjeta rows, MSK for
     * receipt and MSL for confirmation, and updates each row's state only when the server answers.
     */
    public class tareaResponderTramas extends AsyncTask<Void,Void,Void> {
        SqliteHelper instBD;

        public tareaResponderTramas (SqliteHelper instBD) {
            this.instBD = instBD;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            List<Tarjeta> lstTarjetas = Manager.recuperarTarjetasPorEstadoRecepcion(instBD);
            if (lstTarjetas != null && lstTarjetas.size() > 0) {
                for(Tarjeta tarjeta : lstTarjetas){
                    // A row whose send fails keeps its state, so it is selected and retried on the
                    // next send cycle.
                    boolean confirmacionDeRecepcionDeLaTarjeta = enviarRecepcionPorUdp(tarjeta.getTrama());
                    if(confirmacionDeRecepcionDeLaTarjeta){
                        Manager.actualizarEstadoRecepcionPorCodigoTarjeta(instBD, tarjeta.getCodigo_tarjeta(), 1);
                    }
                }
            }

            List<Tarjeta> lstTarjetasParaConfirmar = Manager.recuperarTarjetasPorEstadoConfirmacion(instBD);
            if (lstTarjetasParaConfirmar != null && lstTarjetasParaConfirmar.size() > 0) {

                for(Tarjeta tarjeta : lstTarjetasParaConfirmar){

                    boolean confirmacionDeLaTarjeta = enviarConfirmacionPorUdp(tarjeta.getTrama());
                    if(confirmacionDeLaTarjeta){
                        // State 2 marks the row as confirmed. The broadcast that follows tells
                        // listeners that a tarjeta changed, and it is sent once per confirmed row.
                        Manager.actualizarEstadoConfirmacionPorCodigoTarjeta(instBD, tarjeta.getCodigo_tarjeta(), 2, tarjeta.getTrama());
                        Intent intent = new Intent("com.lorverio.smartmovepro.tarjetaNueva");
                        sendBroadcast(intent);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds and sends an MSK frame from a stored tarjeta text and reports true only if the reply
     * contains "OK". Any parse, socket or timeout failure returns false.
     */
    public static boolean enviarRecepcionPorUdp(String tramaRecepcion){
        DatagramSocket datagramSocket = null;
        boolean isEnviado = false;

        try{
            // The stored text is split on ";": part 0 is a "|"-separated frame, and parts 1 and 2
            // are the tarjeta's date and time. Fewer parts throw and return false.
            String[] splitTrama = tramaRecepcion.split(";");
            String tramaGP1 = splitTrama[0];
            String fechaTarjeta = splitTrama[1];
            String horaTarjeta = splitTrama[2];

            String[] splitTramaGP1 = tramaGP1.split("\\|");
            String idEquipoGP1 = splitTramaGP1[0].replace("$", "");
            // Field 8 of the inner frame is sent as the packet number, field 0 without "$" as the
            // equipment id, and field 7 as the body.
            String paqueteGP1 = splitTramaGP1[8];

            String tramaMSK = "$" + paqueteGP1 + "|" + idEquipoGP1 + "|" + fechaTarjeta + "|" + horaTarjeta + "|MSK|" + splitTramaGP1[7] + "|";

            // The checksum covers everything from "$" through the trailing "|", and is then closed
            // with "$", the same layout guardarTrama uses.
            String checksumMSK = calcularChecksum(tramaMSK);
            tramaMSK += checksumMSK + "$";
            datagramSocket = new DatagramSocket();

            InetAddress serverAddress = InetAddress.getByName(Util.hostUdp("203.0.113.10"));
            datagramSocket.connect(serverAddress, Util.puertoUdp(Util.puertoUDP));
            DatagramPacket datagramPacket = new DatagramPacket(tramaMSK.getBytes(), tramaMSK.length(), serverAddress, Util.puertoUdp(Util.puertoUDP));

            datagramSocket.send(datagramPacket);
            // The timeout set here applies to the receive below, so a missing reply returns false
            // after 5 s.
            datagramSocket.setSoTimeout(TIMEOUTSOCKET);

            DatagramPacket dinMSK = new DatagramPacket(new byte[100], 100);
            String respuestaTramaMSK = "";
            datagramSocket.receive(dinMSK);
            // The whole 100-byte buffer is decoded, including unused trailing bytes, so the reply
            // is tested with contains rather than equals.
            respuestaTramaMSK = new String(dinMSK.getData());
            if(respuestaTramaMSK.contains("OK")){
                isEnviado = true;
            }
        }catch(Exception e){
            isEnviado = false;
        }finally{
            if(datagramSocket != null){
                datagramSocket.close();
            }
        }
        return isEnviado;
    }

    /**
     * Same flow as enviarRecepcionPorUdp, but it sends an MSL frame with the usage date and time.
     */
    public static boolean enviarConfirmacionPorUdp(String tramaConfirmacion){
        DatagramSocket datagramSocket = null;
        boolean isEnviado = false;
        try{
            String[] splitTrama = tramaConfirmacion.split(";");
            String tramaGP1 = splitTrama[0];
            // The usage date and time sit in parts 3 and 4 of the ";"-separated text, so these
            // rows need at least five parts.
            String fechaUso = splitTrama[3];
            String horaUso = splitTrama[4];

            String[] splitTramaGP1 = tramaGP1.split("\\|");
            String idEquipoGP1 = splitTramaGP1[0].replace("$", "");
            String paqueteGP1 = splitTramaGP1[8];

            String tramaMSL = "$" + paqueteGP1 + "|" + idEquipoGP1 + "|" + fechaUso + "|" + horaUso + "|MSL|" + splitTramaGP1[7] + "|";

            String checksumMSL = calcularChecksum(tramaMSL);
            tramaMSL += checksumMSL + "$";

            datagramSocket = new DatagramSocket();
            InetAddress serverAddress = InetAddress.getByName(Util.hostUdp("203.0.113.10"));
            datagramSocket.connect(serverAddress, Util.puertoUdp(Util.puertoUDP));
            DatagramPacket datagramPacket = new DatagramPacket(tramaMSL.getBytes(), tramaMSL.length(), serverAddress, Util.puertoUdp(Util.puertoUDP));

            datagramSocket.send(datagramPacket);
            datagramSocket.setSoTimeout(TIMEOUTSOCKET);

            DatagramPacket dinMSL = new DatagramPacket(new byte[100], 100);
            String respuestaMSL = "";
            datagramSocket.receive(dinMSL);
            respuestaMSL = new String(dinMSL.getData());

            if(respuestaMSL.contains("OK")){
                isEnviado = true;
            }
        }catch(Exception e){
            isEnviado = false;
        }finally{
            if(datagramSocket != null){
                datagramSocket.close();
            }
        }
        return isEnviado;
    }

    /**
     * Chooses which position goes into this cycle's frame, stores it as the last known position,
     * writes the frame, and then clears the combined values. It runs on the save thread and also
     * on the main thread when triggered by a broadcast.
     */
    private void calculoTramaDB(Context ctx, SqliteHelper inst) {

        // Both accuracies are still at the 99999 sentinel, which means neither listener has
        // delivered a fix since the values were created.
        if(ultAccuracyGPS == 99999 && ultAccuracyNet == 99999){
            // The fused fix is used when a provider was recorded. Its mode is "A", the same as a
            // live listener fix.
            if(!ultProviderGoogle.equals("")){
                ultLatitud = ultLatitudGoogle;
                ultLongitud = ultLongitudGoogle;
                ultVelocidad = ultVelocidadGoogle;
                ultAltitud = ultAltitudGoogle;
                ultCurso = ultCursoGoogle;
                ultModeIndicator = "A";
                Log.i (LOG_TAG, "PRUEBA Google " + ultAccuracyGoogle);
            }else{
                // With no live or fused fix, the last stored frame's position is repeated with
                // mode "N". With an empty table, every position field stays empty.
                Trama ultimaDB = Manager.recuperarUltimaTrama(inst);
                if(ultimaDB != null){
                    ultLatitud = ultimaDB.getLatitud();
                    ultLongitud = ultimaDB.getLongitud();
                    ultVelocidad = ultimaDB.getVelocidad();
                    ultAltitud = ultimaDB.getAltitud();
                    ultCurso = ultimaDB.getCurso();
                    ultModeIndicator = "N";
                    Log.i (LOG_TAG, "PRUEBA no hay network y no hay gps " + ultAccuracyGPS + " net " + ultAccuracyNet + " goo " + ultCursoGoogle);
                }else{
                    ultLatitud = "";
                    ultLongitud = "";
                    ultVelocidad = "";
                    ultAltitud = "";
                    ultCurso = "";
                    ultModeIndicator = "N";

                    Log.i (LOG_TAG, "PRUEBA no hay network y no hay gps ni tramas. gps " + ultAccuracyGPS + " net " + ultAccuracyNet);
                }
            }
        }else{
            // Lower accuracy in metres wins, and ties go to GPS. For example, GPS 12.0 against
            // network 30.0 picks GPS, and GPS still at 99999 against network 30.0 picks the
            // network fix.
            if (ultAccuracyGPS <= ultAccuracyNet) {
                ultLatitud = ultLatitudGPS;
                ultLongitud = ultLongitudGPS;
                ultVelocidad = ultVelocidadGPS;
                ultAltitud = ultAltitudGPS;
                ultCurso = ultCursoGPS;
                ultModeIndicator = "A";
                Log.i (LOG_TAG, "PRUEBA ultAccuracyGPS < ultAccuracyNet");
            }else if(ultAccuracyNet < ultAccuracyGPS){
                ultLatitud = ultLatitudNet;
                ultLongitud = ultLongitudNet;
                ultVelocidad = ultVelocidadNet;
                ultAltitud = ultAltitudNet;
                ultCurso = ultCursoNet;
                ultModeIndicator = "A";
                Log.i (LOG_TAG, "PRUEBA ultAccuracyNet < ultAccuracyGPS");
            }
        }

        // Called before guardarTrama and resetearValores, because both methods read the combined
        // values that resetearValores clears.
        guardarPosicion();

        guardarTrama(ctx, inst);

        Log.i (LOG_TAG, "Guardo tramas");

        resetearValores();
    }

    private void guardarPosicion() {
        try{
            // The stored values use a comma as the decimal separator, so it is swapped back to a
            // dot for parsing. Empty values throw, are caught, and the last saved position is left
            // unchanged.
            Posicion lugar = new Posicion(Double.valueOf(ultLatitud.replace(",", ".")).doubleValue(), Double.valueOf(ultLongitud.replace(",", ".")).doubleValue());
            SharedPreference.insertarUltimaPosicion(lugar);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears only the combined frame values. The per-source fixes and accuracies are kept, so a
     * source that stops reporting still supplies its last fix.
     */
    private void resetearValores() {
        ultFecha = "";
        ultHora = "";
        ultLatitud = "";
        ultLongitud = "";
        ultVelocidad = "";
        ultCurso = "";
        ultOdometro = "";
        ultModeIndicator = "";
        ultSatelites = "";
        ultHdop = "";
        ultAltitud = "";
        bateria = "";
        ultAlimentacion = "";
        ultNivelBateria = "";
        ultChecksum = "";
    }



    /**
     * Removes any listeners from an earlier start, then registers the network and GPS listeners,
     * the NMEA listener that fits the Android version, and one fused current-location request.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    private void actualizarPosicion(){
        // The location manager and listeners are static, so they can outlive a previous start.
        // Removing them first avoids registering callbacks twice.
        if (locationManager != null){
            if(locationListenerGPS != null){
                locationManager.removeUpdates(locationListenerGPS);
            }
            if(locationListenerNet != null){
                locationManager.removeUpdates(locationListenerNet);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                if(nmeaListener != null){
                    locationManager.removeNmeaListener(nmeaListener);
                }
            }else{
                if(nmeaMessageListener != null){
                    locationManager.removeNmeaListener(nmeaMessageListener);
                }
            }
            FileLog.info(LOG_TAG, "Reinicio del servicio");
        }

        try{
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            listenerNet();

            listenerGPS();

            // Updates are requested only for providers enabled at this moment. A provider switched
            // on later gets no updates until the next start.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled == false && isNetworkEnabled == false) {
                FileLog.info(LOG_TAG, "GPS and Network Disable");
            } else {
                if (isNetworkEnabled == true) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerNet);
                    FileLog.info(LOG_TAG, "Network Enabled");
                }
                if (isGPSEnabled == true) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListenerGPS);
                    FileLog.info(LOG_TAG, "GPS Enabled");
                }
            }

            // Before Android N the older GpsStatus.NmeaListener API is used. From N onward the
            // OnNmeaMessageListener lambda is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                listenerNMEA(context);

                locationManager.addNmeaListener(nmeaListener);

            }else{

                addNmeaListenerAndroidN();

                locationManager.addNmeaListener(nmeaMessageListener);

            }

            // The fused request runs once per start, so the fused values refresh only when the
            // service is started again.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            requestCurrentLocation();
        }catch(Exception e){
            e.printStackTrace();
            Log.e (LOG_TAG, "PRUEBA actualizarPosicion " + e);

        }
    }

    /**
     * Builds the network listener. Each fix is formatted into the *Net fields, and its accuracy is
     * what lets calculoTramaDB compare it with GPS.
     */
    private static void listenerNet(){
        locationListenerNet = new LocationListener(){

            @Override
            public void onLocationChanged(@NonNull Location location) {
                if(location != null){
                    try{
                        // "###.######" keeps up to six decimals. The replace turns a dot separator
                        // into a comma, for example -34.6037 becomes "-34,6037".
                        DecimalFormat df6 = new DecimalFormat("###.######");
                        ultLatitudNet = String.valueOf(df6.format(location.getLatitude())).replace(".", ",");
                        ultLongitudNet = String.valueOf(df6.format(location.getLongitude())).replace(".", ",");

                        DecimalFormat df = new DecimalFormat("###");
                        // Speed arrives in m/s and times 3.6 gives km/h, rounded to a whole number
                        // by "###". For example, 10 m/s becomes "36".
                        ultVelocidadNet = String.valueOf(df.format(location.getSpeed() * 3.6)).replace(".", ",");
                        // Negative altitudes are clamped to 0 before formatting.
                        ultAltitudNet = String.valueOf(df.format((location.getAltitude() < 0) ? 0.00 : location.getAltitude()));
                        ultCursoNet = String.valueOf(df.format(location.getBearing()));
                        ultAccuracyNet = location.getAccuracy();
                        ultProviderNet = location.getProvider();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

                Log.i("LocAndroid", "Provider " + provider + " Status " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.i("ServicioTramasUDP", "Provider ON " + provider);
                // The provider name only marks the source as available. calculoTramaDB tests only
                // the fused provider field for emptiness.
                ultProviderNet = provider;
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.i("ServicioTramasUDP", "Provider OFF " + provider);
                ultProviderNet = "";
            }
        };
    }

    /**
     * Builds the GPS listener with the same formatting as the network one, writing into the *GPS
     * fields.
     */
    private static void listenerGPS() {
        locationListenerGPS = new LocationListener(){

            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (location != null) {
                    DecimalFormat df6 = new DecimalFormat("###.######");
                    ultLatitudGPS = String.valueOf(df6.format(location.getLatitude())).replace(".", ",");
                    ultLongitudGPS = String.valueOf(df6.format(location.getLongitude())).replace(".", ",");

                    DecimalFormat df = new DecimalFormat("###");
                    ultVelocidadGPS = String.valueOf(df.format(location.getSpeed() * 3.6)).replace(".", ",");
                    ultAltitudGPS = String.valueOf(df.format((location.getAltitude() < 0) ? 0.00 : location.getAltitude()));
                    ultCursoGPS = String.valueOf(df.format(location.getBearing()));
                    ultAccuracyGPS = location.getAccuracy();
                    ultProviderGPS = location.getProvider();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.i("LocAndroid", "Provider " + provider + " Status " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.i("ServicioTramasUDP", "Provider ON " + provider);
                ultProviderGPS = provider;
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.i("ServicioTramasUDP", "Provider OFF " + provider);
                ultProviderGPS = "";
            }
        };
    }

    /**
     * Registers an anonymous NMEA listener when fine location is granted. Without the permission
     * it returns silently and no satellite or HDOP values arrive.
     */
    private static void listenerNMEA(Context ctx){

        Log.w(LOG_TAG, "ReListenerGPS listenerNMEA");

        try {
            if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                return;
            }
            locationManager.addNmeaListener(new GpsStatus.NmeaListener() {

                public void onNmeaReceived(long l, String nmea) {

                    procesarTramasNMEA(nmea);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e (LOG_TAG, "listenerNMEA Ex " + e);
        }

    }

    /**
     * Only creates the listener object. actualizarPosicion registers it right after this call.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static void addNmeaListenerAndroidN(){
        try{
            nmeaMessageListener = (s, l) -> procesarTramasNMEA(s);
        }catch (Exception e){
            e.printStackTrace();
            Log.e ("onNmeaMessage", "PRUEBA addNmeaListenerAndroidN ex " + e);
        }
    }

    /**
     * Extracts satellites and HDOP from GGA sentences and a status field from RMC sentences. Only
     * the "$GPGGA" and "$GPRMC" prefixes are matched, so other talker ids are ignored.
     */
    private static void procesarTramasNMEA(String nmea){

        if (!nmea.equals("")) {

            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');

            splitter.setString(nmea.toString());

            // The first comma-separated token is the sentence id, for example "$GPGGA". It is
            // upper-cased with Locale.US so the match does not depend on the device locale.
            String prefijoTrama = splitter.next().toUpperCase(Locale.US);

            switch (prefijoTrama) {

                case "$GPGGA":

                    try {

                        // The six fields skipped are time, latitude, N/S, longitude, E/W and fix
                        // quality, which leaves the satellite count and then HDOP.
                        for (int i=0; i<6;i++)
                            splitter.next();

                        // Leading zeros are removed but one digit is kept, so "08" becomes "8" and
                        // "00" becomes "0". HDOP "1.2" is stored as "1,2".
                        ultSatelites = splitter.next().replaceFirst("^0+(?=\\d)", "");
                        ultHdop = splitter.next().replace(".", ",");
                    }catch(Exception ex){

                        ex.printStackTrace();
                    }
                    break;

                case "$GPRMC":

                    try{

                        splitter.next();
                        // The field right after the UTC time in an RMC sentence is the status
                        // letter.
                        ultModeIndicatorNMEA = splitter.next();
                        Log.w("GPS", "PRUEBA NMEA is: " + ultModeIndicatorNMEA);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Asks the fused provider once for a current fix when fine location is granted. The result
     * fills the *Google fields that calculoTramaDB falls back to.
     */
    private void requestCurrentLocation() {
        Log.d(LOG_TAG, "requestCurrentLocation()");

        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            // The token comes from the service's CancellationTokenSource, so onDestroy can cancel
            // a request that is still pending.
            fusedLocationClient.getCurrentLocation(PRIORITY_HIGH_ACCURACY, cancellationTokenSource.getToken()).addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    String result = "";
                    try{
                        if (task.isSuccessful()) {
                            Location location = task.getResult();
                            if (location != null) {
                                result = "ok: " + location.getProvider() + " " + location.getLatitude() + ", " + location.getLongitude();
                                DecimalFormat df6 = new DecimalFormat("###.######");
                                ultLatitudGoogle = String.valueOf(df6.format(location.getLatitude())).replace(".", ",");
                                ultLongitudGoogle = String.valueOf(df6.format(location.getLongitude())).replace(".", ",");

                                DecimalFormat df = new DecimalFormat("###");
                                ultVelocidadGoogle = String.valueOf(df.format(location.getSpeed() * 3.6)).replace(".", ",");
                                ultAltitudGoogle = String.valueOf(df.format((location.getAltitude() < 0) ? 0.00 : location.getAltitude()));
                                ultCursoGoogle = String.valueOf(df.format(location.getBearing()));
                                ultAccuracyGoogle = location.getAccuracy();
                                ultProviderGoogle = location.getProvider();
                            }
                        } else {
                            result = "Exception thrown: " + task.getException();
                            // A failed task clears the fused provider, so calculoTramaDB skips the
                            // fused values and falls back to the database.
                            ultProviderGoogle = "";
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    Log.d(LOG_TAG, "PRUEBA Google result: " + result);
                }
            });
        } else {
            Log.d(LOG_TAG, "Request fine location permission.");
        }
    }

    /**
     * Inserts a GP1 row with sent=0, derives the packet number from the row id, builds the text
     * with its checksum, and writes them back to the same row. The send loop then sends the row.
     */
    private void guardarTrama(Context ctx, SqliteHelper inst) {
        String idEquipo = Manager.recuperarCodigoEquipo(instShared);
        ultFecha = Util.recuperarFechaActualUTC();
        ultHora = Util.recuperarHoraActualUTC();
        // Returns "voltage|level". A failed read yields "|", and the two fields are then empty.
        bateria = getTensionCargaBattery(ctx);
        try{
            // Splitting "|" returns an empty array, so the catch leaves the previous supply and
            // level values in place.
            ultAlimentacion = bateria.split("\\|")[0];
            ultNivelBateria = bateria.split("\\|")[1];
        }catch(ArrayIndexOutOfBoundsException e){
            Log.i(LOG_TAG, "guardarTrama-ArrayIndexOutOfBoundsException");
        }

        Trama tramaRegistro = new Trama();
        tramaRegistro.setIdEquipo(idEquipo);
        tramaRegistro.setFecha(ultFecha);
        tramaRegistro.setHora(ultHora);
        tramaRegistro.setMensaje(MENSAJE);
        tramaRegistro.setLatitud(ultLatitud);
        tramaRegistro.setLongitud(ultLongitud);
        tramaRegistro.setVelocidad(ultVelocidad);
        tramaRegistro.setCurso(ultCurso);
        tramaRegistro.setOdometro(ultOdometro);
        tramaRegistro.setModeIndicator(ultModeIndicator);
        tramaRegistro.setSatellites(ultSatelites);
        tramaRegistro.setHdop(ultHdop);
        tramaRegistro.setAltitud(ultAltitud);
        tramaRegistro.setAlimentacion(ultAlimentacion);
        tramaRegistro.setNivelBateria(ultNivelBateria);
        tramaRegistro.setEnviado(0);

        // The row id is needed before the packet number and frame text exist, which is why insert
        // and update are two steps.
        long idTrama = Manager.insertarTrama(inst,tramaRegistro);
        if (idTrama >= Util.maxNroPaquete) {
            ultPaquete = (int) (idTrama % Util.maxNroPaquete);
        } else
        {
            ultPaquete = (int) idTrama;
        }
        // Field order is
        // packet|equipment|date|time|GP1|lat|lon|speed|course|odometer|mode|satellites|HDOP|altitude,
        // and then bateria, which contributes two fields (voltage|level).
        String mensajePrefinal = "$" +  String.valueOf(ultPaquete) + "|" + idEquipo + "|" + ultFecha + "|" + ultHora + "|" + MENSAJE + "|" + ultLatitud + "|" + ultLongitud + "|"
                + ultVelocidad + "|" + ultCurso + "|" + ultOdometro + "|" + ultModeIndicator + "|" + ultSatelites + "|" + ultHdop + "|" + ultAltitud + "|" + bateria + "|";

        // The checksum covers the text from "$" through the last "|". It is appended before the
        // closing "$".
        ultChecksum = calcularChecksum(mensajePrefinal);
        mensajePrefinal += ultChecksum + "$";
        Log.i(LOG_TAG, "TRAMA " + mensajePrefinal);
        Manager.actualizarTramas(inst, idTrama, ultPaquete, ultChecksum, mensajePrefinal);
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent without a receiver. EXTRA_VOLTAGE is in
     * millivolts, and both values default to -1 when missing.
     */
    private String getTensionCargaBattery(Context ctx) {
        String tensionCargaBateriaString = "|";
        try{
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver returns the last sticky intent without registering anything.
            // It can be null, which the NullPointerException catch covers.
            Intent batteryStatus = ctx.registerReceiver(null, ifilter);

            int cargaBateria = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int tensionBateria = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

            tensionCargaBateriaString = (tensionBateria) + "|" + cargaBateria;
        }catch (NullPointerException e){
            Log.i(LOG_TAG, "getTensionCargaBattery-NullPointerException");
        }
        return tensionCargaBateriaString;
    }

    /**
     * XORs every char of the text and returns the result in lowercase hex without padding. For
     * example, "AB" gives 0x41 ^ 0x42 = 0x03, returned as "3".
     */
    public static String calcularChecksum(String frameContent) {
        int checksum = 0;
        for (int i = 0; i < frameContent.length(); i++) {
            checksum ^= frameContent.charAt(i);
        }

        // Leading zeros are not added, so a result below 16 is a single hex digit.
        return Integer.toHexString(checksum);
    }

    /**
     * Sends each unsent row on its own socket and marks it sent only on an exact "OK" reply.
     * Socket errors skip to the next row, while a timeout ends the whole batch.
     */
    private void enviarPorUDP(SqliteHelper inst) {
        DatagramSocket datagramSocket = null;
        List<Trama> lstTramas = Manager.recuperarTramasNoEnviadas(inst);
        // A null or empty list returns before any socket is opened.
        if (lstTramas == null || lstTramas.isEmpty()) return;
        for (Trama miTrama : lstTramas) {
            try{
                String trama = miTrama.getLaTrama();
                Log.i(LOG_TAG, "Ver " + ("LCH".equals(miTrama.getMensaje()) ? "LCH" : trama));
                // Para volver a tomar trama si tiene null difiere el LCH
                if (trama == null && !miTrama.getMensaje().equals("LCH")) {
                    Log.v("NEW", "miTrama if");
                    // The packet number is wrapped from the row id the same way as in
                    // guardarTrama, so a rebuilt frame gets the same number the original would
                    // have had.
                    if (miTrama.get_id() >= Util.maxNroPaquete) {
                        ultPaquete = (int) (miTrama.get_id() % Util.maxNroPaquete);
                    } else {
                        ultPaquete = miTrama.get_id();
                    }
                    trama = "$" +  ultPaquete + "|" + miTrama.getIdEquipo() + "|" + miTrama.getFecha() + "|" + miTrama.getHora() + "|" + miTrama.getMensaje() + "|" +
                            miTrama.getLatitud() + "|" + miTrama.getLongitud() + "|" + miTrama.getVelocidad() + "|" + miTrama.getCurso() + "|" +
                            miTrama.getOdometro() + "|" + miTrama.getModeIndicator() + "|" + miTrama.getSatellites() + "|" + miTrama.getHdop() + "|" +
                            miTrama.getAltitud() + "|" + miTrama.getAlimentacion() + "|" + miTrama.getNivelBateria() + "|";
                    String checksum = calcularChecksum(trama);
                    trama += checksum + "$";
                    Log.i(LOG_TAG, "ACT " + trama);
                    // The rebuilt text and checksum are saved, so later retries send the stored
                    // text instead of rebuilding it.
                    Manager.actualizarTramas(inst, miTrama.get_id(), ultPaquete, checksum, trama);
                }
                // A new socket per frame keeps replies from being mixed up. The finally block
                // closes it after each frame, whatever the outcome.
                datagramSocket = new DatagramSocket();
                datagramSocket.setSoTimeout(TIMEOUTSOCKET);

                InetAddress serverAddress = InetAddress.getByName(Util.hostUdp("203.0.113.10"));
                datagramSocket.connect(serverAddress, Util.puertoUdp(Util.puertoUDP));
                DatagramPacket datagramPacket = new DatagramPacket(trama.getBytes(), trama.length(), serverAddress, Util.puertoUdp(Util.puertoUDP));

                datagramSocket.send(datagramPacket);

                DatagramPacket dinGP1 = new DatagramPacket(new byte[100], 100);
                String respuestaTrama = "";
                try{
                    datagramSocket.receive(dinGP1);
                    respuestaTrama = new String(dinGP1.getData(), 0, dinGP1.getLength());
                    // Exact equality is used here because only getLength() bytes are decoded. A
                    // reply with extra characters leaves the row unsent.
                    if (respuestaTrama.equals("OK")){
                        Manager.actualizarTramasEnviadas(inst, miTrama.get_id());
                        if (miTrama.getMensaje().equals("LCH")){
                            if (!Manager.recuperarIsLogueoActivo(instShared))
                            {
                                Manager.insertarIsLogueoActivo(instShared, true);
                            }
                        }
                        if (miTrama.getMensaje().equals("LCH")) {
                            if (Manager.recuperarIsLogueoActivo(instShared)) {
                                Manager.insertarIsLogueoActivo(instShared, false);
                            }
                        }
                    }
                }catch(SocketTimeoutException e){
                    // Sin respuesta del servidor no se siguen enviando las tramas restantes
                    FileLog.info(LOG_TAG, "enviarPorUDP-SocketTimeoutException");
                    return;
                }
                Log.i(LOG_TAG, "Rta GP1 " + respuestaTrama);
            }catch(SocketException e){
                FileLog.info(LOG_TAG, "enviarPorUDP-SocketException");
            }catch(UnknownHostException e){
                FileLog.info(LOG_TAG, "enviarPorUDP-UnknownHostException");
            }catch(IOException e){
                FileLog.info(LOG_TAG, "enviarPorUDP-IOException");
            }finally{
                if(datagramSocket != null){
                    datagramSocket.close();
                    FileLog.info(LOG_TAG, "enviarPorUDP-Cerrado UDP");
                }
            }
        }
    }

    /**
     * Marks the listeners as enabled and, before Android N only, records whether Wi-Fi is
     * connected. A missing NetworkInfo counts as disconnected.
     */
    private void verificarConexionWifi() {

        Manager.insertarEscuchadoresHabiitados(instShared, true);

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
            try {
                wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }catch(Exception e){
                wifi = NetworkInfo.State.DISCONNECTED;
            }
            if (wifi == NetworkInfo.State.CONNECTED) {
                Manager.insertarIsWiFiConectado(instShared, true);
            } else {
                Manager.insertarIsWiFiConectado(instShared, false);
            }
        }
    }

    /**
     * From Android N, on every save cycle, this stores whether the Wi-Fi radio is enabled. That is
     * not the same as being connected to a network.
     */
    private void evaluarWifi(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try{
                WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int conenxionWiFi = wiFiManager.getWifiState();
                if(conenxionWiFi == WifiManager.WIFI_STATE_ENABLED){
                    int numberOfLevels = 5;
                    WifiInfo wifiInfo = wiFiManager.getConnectionInfo();
                    int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
                    Manager.insertarIsWiFiConectado(instShared, true);
                }else{
                    Manager.insertarIsWiFiConectado(instShared, false);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * From Android N this is true when the active network has the internet capability, whatever
     * its transport. Before N it is true when either Wi-Fi or mobile is connected. Any error
     * yields false.
     */
    public boolean hasMobileData() {
        boolean hasMobileData = false;
        try{
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                Network network = connManager.getActiveNetwork();
                // With no active network, getNetworkCapabilities returns null and the result stays
                // false.
                NetworkCapabilities nc = connManager.getNetworkCapabilities(network);
                if(nc != null){
                    hasMobileData = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }else{
                NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
                NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
                try {
                    wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                }catch(Exception e){
                    wifi = NetworkInfo.State.DISCONNECTED;
                }
                try {
                    mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                }catch(Exception e){
                    mobile = NetworkInfo.State.DISCONNECTED;
                }
                hasMobileData = (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return hasMobileData;
    }

    /**
     * Stores a frame immediately, outside the 20-second cycle. It runs on the main thread,
     * including the database insert.
     */
    public BroadcastReceiver broadcastGuardarTrama = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            calculoTramaDB(context, instBD);
        }
    };

    /**
     * Triggers an immediate send outside the send loop's schedule.
     */
    public BroadcastReceiver broadcastEnviarTrama = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            enviarFueraDelHiloPrincipal("EnviarTrama-Broadcast-Exception");
        }
    };

    /**
     * Saves a frame on the receiver's thread first, so the send started afterwards already finds
     * the new row.
     */
    public BroadcastReceiver broadcastGuardarEnviarTrama = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            calculoTramaDB(context, instBD);

            enviarFueraDelHiloPrincipal("GuardarEnviarTrama-Broadcast-Exception");
        }
    };

    /**
     * Broadcasts arrive on the main thread, where socket work is not allowed, so the sending runs
     * on a thread of its own.
     */
    private void enviarFueraDelHiloPrincipal(String etiquetaError) {
        new Thread(() -> {
            try{
                envioPorUDPYValidacionDeInternet(instBD);
            }catch (Exception e){
                FileLog.error(LOG_TAG, etiquetaError, e);
            }
        }).start();
    }
}
