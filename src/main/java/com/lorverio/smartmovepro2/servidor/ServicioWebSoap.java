/*
 * Wraps every SOAP call the app makes to its remote services and turns each reply into plain
 * strings or lists of model objects. Each public static method builds a ksoap2 SoapObject with the
 * operation's parameters and credentials. It wraps the object in a .NET-style SOAP 1.1 envelope
 * and posts it through HttpTransportSE to an endpoint first passed through Util.direccionSoap. The
 * reply is either a single SoapPrimitive (returned as text or parsed as JSON with Gson) or a
 * SoapObject whose child rows are read by column position. Failures are caught inside each method
 * and reported by a per-method convention: a "-9|Exception" string, null, an empty or partial
 * list, or a sentinel element. Callers must check for the convention their method uses.
 */
package com.lorverio.smartmovepro2.servidor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorverio.smartmovepro2.Shared.SharedPreference;
import com.lorverio.smartmovepro2.bd.Manager;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.BanderasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.EquipoDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.Estados;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.HorariosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.LineasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.MonitorizacionGrilla;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.PersonasDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.RecorridosDB;
import com.lorverio.smartmovepro2.bd.bdOrmLite.Clases.VehiculosDB;
import com.lorverio.smartmovepro2.clases.BanderasXramal;
import com.lorverio.smartmovepro2.clases.Calle;
import com.lorverio.smartmovepro2.clases.CruceHorario;
import com.lorverio.smartmovepro2.clases.CrucesDePasoDetalle;
import com.lorverio.smartmovepro2.clases.DispositivosMovilesPorEmpresa;
import com.lorverio.smartmovepro2.clases.FileLog;
import com.lorverio.smartmovepro2.clases.GeofenceC;
import com.lorverio.smartmovepro2.clases.HorarioSabana;
import com.lorverio.smartmovepro2.clases.Interseccion;
import com.lorverio.smartmovepro2.clases.Linea;
import com.lorverio.smartmovepro2.clases.Login;
import com.lorverio.smartmovepro2.clases.Parada;
import com.lorverio.smartmovepro2.clases.ProximoArribo;
import com.lorverio.smartmovepro2.clases.Simple;
import com.lorverio.smartmovepro2.clases.Tarjeta;
import com.lorverio.smartmovepro2.clases.Ubicacion;
import com.lorverio.smartmovepro2.clases.Util;
import com.lorverio.smartmovepro2.clasesJson.CalleJson;
import com.lorverio.smartmovepro2.clasesJson.CrucesDePasoJson;
import com.lorverio.smartmovepro2.clasesJson.InterseccionesJson;
import com.lorverio.smartmovepro2.clasesJson.LineaJson;
import com.lorverio.smartmovepro2.clasesJson.ParadasJson;
import com.lorverio.smartmovepro2.clasesJson.ProximoArriboJson;
import com.lorverio.smartmovepro2.clasessoap.LineaRespuesta;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServicioWebSoap {
    /**
     * Sent as the usuario/clave pair by SWRegistracion, SWEstadoRegistro and
     * SWRecuperarTipoDeAplicacionPorEntidad. SWActualizarIdPush takes its own pair as arguments
     * instead. The field is static and not final, so any reassignment affects every later call.
     */
    private static String USUARIO = "YOUR_USER";
    private static String PASSWORD = "YOUR_PASSWORD";
    /**
     * Endpoint constants for the asmx services used by the monitoring, vehicle, staff, schedule
     * and configuration methods. Each is passed through Util.direccionSoap before the transport is
     * built, so callers never see the raw value used on the wire.
     */
    public static final String URL_ANDROID = "http://wsandroid.transit.example/";
    public static final String URL_ANDROID_CONFIGURACION = "http://wsandroid.transit.example/Configuracion.asmx";
    public static final String URL_ANDROID_GRUPO_HUMANO = "http://wsandroid.transit.example/Grupohumano.asmx";
    public static final String URL_ANDROID_HORARIO = "http://wsandroid.transit.example/Horario.asmx";
    public static final String URL_ANDROID_INSPECTORES = "http://wsandroid.transit.example/Inspectores.asmx";
    public static final String URL_ANDROID_MONITORIZACION = "http://wsandroid.transit.example/Monitorizacion.asmx";
    /**
     * Two spellings of the route endpoint are kept apart. The capitalised one serves only
     * SWRecuperarRecorridoPorBandera; the lower-case one serves SWRecuperarLineas,
     * SWRecuperarBanderas and SWBanderasxramal. Merging them changes which text each request is
     * sent to.
     */
    public static final String URL_ANDROID_RECORRIDO_MAYUSCULA = "http://wsandroid.transit.example/Recorrido.asmx";
    public static final String URL_ANDROID_RECORRIDO_MINUSCULA = "http://wsandroid.transit.example/recorrido.asmx";
    public static final String URL_ANDROID_VEHICULO = "http://wsandroid.transit.example/Vehiculo.asmx";


    /**
     * Default namespace for most operations. Each method builds its SOAPAction header by appending
     * the operation name, for example NAMESPACE_TEMPURI + "RecuperarHorariosPorEmpresa". The
     * action and the SoapObject name must match the server operation exactly.
     */
    public static final String NAMESPACE_TEMPURI = "http://tempuri.org/";

    /**
     * Single static Context shared by every instance. Each construction overwrites it, so it
     * always holds the last Context passed in. The SWF* methods do not read it; they use the
     * Context given as their argument.
     */
    private static Context context;
    private static String LOG_TAG = "ServicioWebSoap";

    /**
     * Constructing an instance only stores the Context in the static field. All service methods
     * are static and can be called without an instance.
     */
    public ServicioWebSoap(Context context) {
        setContext(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ServicioWebSoap.context = context;
    }

    //region SW CLEZ
    public static String SWRegistracion(Login login) {
        // This service lives under a different namespace than the monitoring calls, so the
        // namespace and action are built locally. The action string repeats the namespace literal
        // instead of reusing the NAMESPACE variable.
        String NAMESPACE = "http://sw.transit.example/";
        String METODO_RECUPERA = "IngresarDatosFormularioSolicitudesDispositivosMoviles";
        String SOAP_ACTION = "http://sw.transit.example/" + METODO_RECUPERA;

        // Every Login field is copied into a named property. The server matches properties by name
        // because dotNet mode is on, so renaming any key breaks the registration.
        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", USUARIO);
        request.addProperty("clave", PASSWORD);
        request.addProperty("nombre", login.getNombre());
        request.addProperty("apellido", login.getApellido());
        request.addProperty("codigoTipoAplicacion", login.getCodigoTipoAplicacion());
        request.addProperty("numeroDocumento", login.getNumeroDocumento());
        request.addProperty("direccion", login.getDireccion());
        request.addProperty("numeroTelefono", login.getNumeroTelefono());
        request.addProperty("mailUsuario", login.getMailUsuario());
        request.addProperty("rutaFoto", login.getRutaFoto());
        request.addProperty("mailEmpresa", login.getMailEmpresa());
        request.addProperty("idPush", login.getIdPush());
        // codigoTipoPersona is fixed at 2 for every registration made from this method, whatever
        // the Login holds.
        request.addProperty("codigoTipoPersona", 2);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true makes ksoap2 write the parameters the way an ASMX service expects; without
        // it the server would not bind them to its arguments.
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        // The second argument is the transport timeout in milliseconds, so the call gives up after
        // 30 seconds. That timeout surfaces as an exception and ends in the catch block.
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://sw.transit.example/ModuloSeguridad/SWSeguridad.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            // The operation returns a simple value, so the response is cast to SoapPrimitive. A
            // complex reply would fail the cast and be reported through the catch path like a
            // network error.
            response = ( SoapPrimitive )sobre.getResponse();

            // The server text is returned untouched; any parsing of its parts is left to the
            // caller.
            return  response.toString();

        } catch (Exception e) {
            FileLog.error(LOG_TAG, "SWRegistracion", e);
            // Failure is signalled in-band with a pipe-separated code and text, so callers that
            // split the reply on "|" treat transport errors like a server answer with code -9.
            return "-9|Exception";
        }
    }

    //endregion

    //region CL
    public static List<Parada> SWRecuperarParadasPorLineaCalleEInterseccion(int codigoLineParada, int codigoCalle, int codigoInterseccion) {
        // The three methods that follow talk to the stops service under their own namespace and
        // send their own user/password pair rather than USUARIO and PASSWORD.
        String NAMESPACE = "http://clsw.transit.example/";
        String METODO_RECUPERA = "RecuperarParadasPorLineaCalleEInterseccion";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        Gson gson;
        ParadasJson paradas;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", "YOUR_CL_USER");
        request.addProperty("clave", "YOUR_CL_PASSWORD");
        request.addProperty("codigoLinea", codigoLineParada);
        request.addProperty("codigoCalle", codigoCalle);
        request.addProperty("codigoInterseccion", codigoInterseccion);
        // isSublinea and isInteligente are always false here, so only main-line stops are asked
        // for.
        request.addProperty("isSublinea", false);
        request.addProperty("isInteligente", false);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://clweb.transit.example/ModuloParadas/SWParadas.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            // The stop data comes back as one JSON string inside a SoapPrimitive. It is then
            // parsed into ParadasJson.
            response = ( SoapPrimitive )sobre.getResponse();

            gson = new Gson();
            paradas = gson.fromJson(response.toString(), ParadasJson.class);
            // Copying into a new ArrayList means a null getParadas() throws inside the try. The
            // method then returns null exactly as for a network failure, so callers must
            // null-check rather than expect an empty list.
            return new ArrayList<>(paradas.getParadas());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the stops service for the intersections along a given street of a line. Any failure,
     * including a JSON reply without the expected list, returns null.
     */
    public static List<Interseccion> SWRecuperarInterseccionPorLineaYCalle(int codigoLineaParada, int codigoCalle) {
        String NAMESPACE = "http://clsw.transit.example/";
        String METODO_RECUPERA = "RecuperarInterseccionPorLineaYCalle";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        Gson gson;
        InterseccionesJson intersecciones;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", "YOUR_CL_USER");
        request.addProperty("clave", "YOUR_CL_PASSWORD");
        request.addProperty("codigoLineaParada", codigoLineaParada);
        request.addProperty("codigoCalle", codigoCalle);
        request.addProperty("isSublinea", false);


        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://clweb.transit.example/ModuloParadas/SWParadas.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            gson = new Gson();
            intersecciones = gson.fromJson(response.toString(), InterseccionesJson.class);
            // The intersections are read through getCalles() of InterseccionesJson. This is the
            // list the JSON class exposes for this reply.
            return new ArrayList<>(intersecciones.getCalles());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lists the main streets of a line. The result feeds the street argument of the intersection
     * and stop lookups above, which run in the order street, intersection, stop.
     */
    public static List<Calle> SWRecuperarCallesPorLinea(int codigoLineaParada) {
        String NAMESPACE = "http://clsw.transit.example/";
        String METODO_RECUPERA = "RecuperarCallesPrincipalPorLinea";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        Gson gson;
        CalleJson calles;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", "YOUR_CL_USER");
        request.addProperty("clave", "YOUR_CL_PASSWORD");
        request.addProperty("codigoLineaParada", codigoLineaParada);
        // This operation spells the flag isSubLinea with a capital L, unlike its siblings.
        // Property names are matched by the server, so the spelling must stay as the service
        // defines it.
        request.addProperty("isSubLinea", false);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://clweb.transit.example/ModuloParadas/SWParadas.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            gson = new Gson();
            calles = gson.fromJson(response.toString(), CalleJson.class);
            return new ArrayList<>(calles.getCalles());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the upcoming arrivals for a stop and line. The method never returns null or an empty
     * list on error; a failure is always encoded as one sentinel element.
     */
    public static List<ProximoArribo> SWRecuperarProximosArribosSMP(String identificadorParada, int codigoLineaParada, String localidad) {
        String NAMESPACE = "http://clsw.transit.example/";
        String METODO_RECUPERA = "RecuperarProximosArribos";
        String SOAP_ACTION = NAMESPACE +METODO_RECUPERA;
        Gson gson;
        ProximoArriboJson proximoArribo;
        List<ProximoArribo> listaProximoArribo;
        // Default text for the sentinel element. It is kept only if parsing never reaches the
        // server's own status message.
        String mensajeFinal = "Ocurrio un error inesperado";

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", "YOUR_CL_USER");
        request.addProperty("clave", "YOUR_CL_PASSWORD");
        request.addProperty("identificadorParada", identificadorParada);
        request.addProperty("codigoLineaParada", codigoLineaParada);
        // codigoAplicacion is always 0 and isSoloAdaptados is always false, so every vehicle is
        // included in the arrivals.
        request.addProperty("codigoAplicacion", 0);
        request.addProperty("localidad", localidad);
        request.addProperty("isSublinea", false);
        request.addProperty("isSoloAdaptados", false);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://clweb.transit.example/ModuloParadas/SWParadas.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            gson = new Gson();
            proximoArribo = gson.fromJson(response.toString(), ProximoArriboJson.class);
            // The server message is captured before the arrivals are inspected. If a later step
            // fails, the sentinel built in the catch block carries the server's text instead of
            // the default.
            mensajeFinal = proximoArribo.getMensajeEstado();

            // A parsed reply without arrivals is turned into a one-element list: a ProximoArribo
            // whose descripcionLinea is "-1" and whose mensajeError is the server status. Callers
            // detect errors by checking the first element for "-1", not by list size.
            if(proximoArribo.getArribos()==null){
                listaProximoArribo = new ArrayList<>();
                ProximoArribo aux = new ProximoArribo();
                aux.setDescripcionLinea("-1");
                aux.setMensajeError(mensajeFinal);
                listaProximoArribo.add(aux);
                return listaProximoArribo;
            }else{
                return new ArrayList<>(proximoArribo.getArribos());
            }

        } catch (Exception e) {
            // A network, cast or JSON failure builds the same "-1" sentinel. If the exception
            // happened before the status was read, the sentinel uses the default message.
            FileLog.error(LOG_TAG, "SWRecuperarProximosArribosSMP", e);
            listaProximoArribo = new ArrayList<>();
            ProximoArribo aux = new ProximoArribo();
            aux.setDescripcionLinea("-1");
            aux.setMensajeError(mensajeFinal);
            listaProximoArribo.add(aux);
            return listaProximoArribo;
        }
    }

    /**
     * The list is created before the call and filled row by row. On failure the method returns
     * whatever rows were already converted instead of null.
     */
    public static List<Linea> SWRecuperarLineasPorCodigoEmpresa(int codigoEmpresa) {
        List<Linea> list = new ArrayList<>();

        String NAMESPACE = "http://clsw.transit.example/";
        String METODO_RECUPERA = "RecuperarLineasPorCodigoEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", "YOUR_CL_USER");
        request.addProperty("clave", "YOUR_CL_PASSWORD");
        request.addProperty("isSublinea", false);
        request.addProperty("codigoEmpresa", codigoEmpresa);


        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://clweb.transit.example/ModuloParadas/SWParadas.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            Gson gson = new Gson();
            LineaJson codigoXLinea = gson.fromJson(response.toString(), LineaJson.class);

            // Each LineaRespuesta is converted to Linea with its line-stop code parsed as an
            // Integer. If, say, the third code is not numeric, Integer.valueOf throws and the
            // caller gets only the first two lines.
            for(LineaRespuesta linea : codigoXLinea.getLineas()) {
                Linea objeto = new Linea(Integer.valueOf(linea.getCodigoLineaParada()), linea.getDescripcion());
                list.add(objeto);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    //endregion

    //region SW VIEJO
    public static String SWEstadoRegistro(String mailUsuario, String mailEmpresa, int codigoTipoAplicacion) {
        // Asks for the state of a device registration identified by both mail addresses and the
        // application type. The raw reply is returned, or "-9|Exception" when anything fails.
        String NAMESPACE = "http://sw.transit.example/";
        String METODO_RECUPERA = "RecuperarEstadoSolicitudDispositivoMovil";
        String SOAP_ACTION = "http://sw.transit.example/" + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", USUARIO);
        request.addProperty("clave", PASSWORD);
        request.addProperty("codigoTipoAplicacion", codigoTipoAplicacion);
        request.addProperty("mailUsuario", mailUsuario);
        request.addProperty("mailEmpresa", mailEmpresa);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://sw.transit.example/ModuloSeguridad/SWSeguridad.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            return response.toString();
        } catch (Exception e) {
            FileLog.error(LOG_TAG, "SWEstadoRegistro", e);
            return "-9|Exception";
        }
    }

    /**
     * Downloads the cards for the document number returned by Manager.recuperarDNI, read through a
     * SharedPreference built on the given Context. Each response row becomes one list entry, so
     * index i of the result always matches row i of the reply.
     */
    public static List<Tarjeta> SWFRecuperarTarjetas(Context context){
        SharedPreference sharedPreference = new SharedPreference(context);
        List<Tarjeta> tarjeta = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "SWFRecuperarTarjetas";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("numeroDocumento", Manager.recuperarDNI(sharedPreference));

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://192.168.205.146:83/ServicioWebPortal.asmx"), 30000);
        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            // The array is created only to fix the loop bound at the row count and is never
            // filled. The Tarjeta objects go straight into the list.
            Tarjeta[] tarjetas = new Tarjeta[respuesta.getPropertyCount()];
            for (int tarjetaAux=0; tarjetaAux<tarjetas.length; tarjetaAux++){
                SoapObject group = (SoapObject) respuesta.getProperty(tarjetaAux);
                // Column 1 is parsed before the sentinel check. A non-numeric value there aborts
                // the whole download with a null result even for rows that would be skipped.
                int codigo = Integer.parseInt(group.getProperty(1).toString());

                // A column 0 of "-1" marks a row with no card. A null is added in its place so
                // that later rows keep their positions.
                if (!group.getProperty(0).toString().equals("-1")){

                    int codigop = Integer.parseInt(group.getProperty(0).toString());
                    // Column 0 holds the card type. Each type stores its own fields in a separate
                    // column range of the same wide row: desvío 9–14, pregunta 16–23, link 24–26,
                    // logueo 27–32, mensaje plano 33–34. Columns outside a type's range are
                    // ignored for that row.
                    switch (codigop) {
                        case Util.TIPOTARJETA_DESVIO:
                            // Columns 0–2 are common to every type. The six empty strings fill the
                            // constructor slots that this card type does not use.
                            tarjeta.add(new Tarjeta(  Integer.parseInt(group.getProperty(0).toString())
                                    , Integer.parseInt(group.getProperty(1).toString())
                                    , group.getProperty(2).toString()
                                    , "", "", "", "", "", ""
                                    , group.getProperty(9).toString()
                                    , group.getProperty(10).toString()
                                    , group.getProperty(11).toString()
                                    , group.getProperty(12).toString()
                                    , group.getProperty(13).toString()
                                    , group.getProperty(14).toString()
                                    , ""));
                            break;
                        case Util.TIPOTARJETA_PREGUNTA:
                            tarjeta.add(new Tarjeta(  Integer.parseInt(group.getProperty(0).toString())
                                    , Integer.parseInt(group.getProperty(1).toString())
                                    , group.getProperty(2).toString()
                                    , "", "", "", "", "", ""
                                    , group.getProperty(16).toString()
                                    , group.getProperty(17).toString()
                                    , group.getProperty(18).toString()
                                    , group.getProperty(19).toString()
                                    , group.getProperty(20).toString()
                                    , group.getProperty(21).toString()
                                    , group.getProperty(22).toString()
                                    , group.getProperty(23).toString()));
                            break;
                        case Util.TIPOTARJETA_LINK:
                            // The link variant calls a different Tarjeta constructor, which takes
                            // an int 0 before the blank strings. It reads columns 24–26 after
                            // that.
                            tarjeta.add(new Tarjeta( Integer.parseInt(group.getProperty(0).toString())
                                    , Integer.parseInt(group.getProperty(1).toString())
                                    , group.getProperty(2).toString()
                                    , 0, "", "", "", "", "", ""
                                    , group.getProperty(24).toString()
                                    , group.getProperty(25).toString()
                                    , group.getProperty(26).toString()
                                    , group.getProperty(26).toString()));
                            break;
                        case Util.TIPOTARJETA_LOGUEO:
                            tarjeta.add(new Tarjeta(  Integer.parseInt(group.getProperty(0).toString())
                                    , Integer.parseInt(group.getProperty(1).toString())
                                    , group.getProperty(2).toString()
                                    , "", "", "", "", "", ""
                                    , group.getProperty(27).toString()
                                    , group.getProperty(28).toString()
                                    , group.getProperty(29).toString()
                                    , group.getProperty(30).toString()
                                    , group.getProperty(31).toString()
                                    , group.getProperty(32).toString()));
                            break;
                        case Util.TIPOTARJETA_MENSAJEPLANO:
                            tarjeta.add(new Tarjeta(  Integer.parseInt(group.getProperty(0).toString())
                                    , Integer.parseInt(group.getProperty(1).toString())
                                    , group.getProperty(2).toString()
                                    , "", "", "", "", "", ""
                                    , group.getProperty(33).toString()
                                    , group.getProperty(34).toString()));
                            break;
                        // An unrecognised type code also yields a null entry rather than dropping
                        // the row, which keeps list positions aligned with the reply.
                        default:
                            tarjeta.add(null);
                            break;
                    }
                } else {
                    tarjeta.add(null);
                }

            }

        }catch (Exception e){
        FileLog.error(LOG_TAG, "SWFRecuperarTarjetas", e);
            // Any exception discards the entries already built and returns null. Callers therefore
            // see either a full, position-aligned list or nothing.
            tarjeta = null;
      }
        return tarjeta;
    }

    /**
     * Downloads geofences for the document number stored on the device, with the same row rules as
     * the card download: "-1" rows become nulls and any failure returns null.
     */
    public static List<GeofenceC> SWFRecuperarGeofences(Context context){
        SharedPreference sharedPreference = new SharedPreference(context);
        List<GeofenceC> tarjeta = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "SWFRecuperarGeofences";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("numeroDocumento", Manager.recuperarDNI(sharedPreference));

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://192.168.205.146:83/ServicioWebPortal.asmx"), 30000);
        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            GeofenceC[] tarjetas = new GeofenceC[respuesta.getPropertyCount()];
            for (int tarjetaAux=0; tarjetaAux<tarjetas.length; tarjetaAux++){
                SoapObject group = (SoapObject) respuesta.getProperty(tarjetaAux);
                if (!group.getProperty(0).toString().equals("-1")){
                    // Columns 0, 3, 6, 9, 10 and 11 are parsed as ints and the rest passed as
                    // text. A non-numeric value in any of these columns fails the whole call.
                    tarjeta.add(new GeofenceC( Integer.parseInt(group.getProperty(0).toString()), group.getProperty(1).toString()
                            , group.getProperty(2).toString(), Integer.parseInt(group.getProperty(3).toString())
                            , group.getProperty(4).toString(), group.getProperty(5).toString()
                            , Integer.parseInt(group.getProperty(6).toString())
                            , group.getProperty(7).toString(), group.getProperty(8).toString()
                            , Integer.parseInt(group.getProperty(9).toString())
                            , Integer.parseInt(group.getProperty(10).toString())
                            , Integer.parseInt(group.getProperty(11).toString())));
                } else {
                    tarjeta.add(null);
                }
            }
        }catch (Exception e){
        FileLog.error(LOG_TAG, "SWFRecuperarGeofences", e);
            tarjeta = null;
        }
        return tarjeta;
    }

    /**
     * Downloads locations for the stored document number. Column 0 is an int and columns 1–4 are
     * text; "-1" rows become null entries and any exception returns null.
     */
    public static List<Ubicacion> SWFRecuperarUbicacion(Context context){
        SharedPreference sharedPreference = new SharedPreference(context);
        List<Ubicacion> tarjeta = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "SWFRecuperarUbicacion";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("numeroDocumento", Manager.recuperarDNI(sharedPreference));

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://192.168.205.146:83/ServicioWebPortal.asmx"), 30000);
        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            Ubicacion[] tarjetas = new Ubicacion[respuesta.getPropertyCount()];
            for (int tarjetaAux=0; tarjetaAux<tarjetas.length; tarjetaAux++){
                SoapObject group = (SoapObject) respuesta.getProperty(tarjetaAux);
                if (!group.getProperty(0).toString().equals("-1")){
                    tarjeta.add(new Ubicacion( Integer.parseInt(group.getProperty(0).toString()), group.getProperty(1).toString()
                            , group.getProperty(2).toString(), group.getProperty(3).toString()
                            , group.getProperty(4).toString()));
                } else {
                    tarjeta.add(null);
                }

            }

        }catch (Exception e){
            FileLog.error(LOG_TAG, "SWFRecuperarUbicacion", e);
            tarjeta = null;
        }
        return tarjeta;
    }

    /**
     * Sends the device's push identifier for a given equipment code. The caller supplies the user
     * and password, and the raw reply or "-9|Exception" is returned.
     */
    public static String SWActualizarIdPush(String usuario, String clave, String codigoEquipo, String idPush) {
        String NAMESPACE = "http://sw.transit.example/";
        String METODO_RECUPERA = "ActualizarPush";
        String SOAP_ACTION = "http://sw.transit.example/" + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", usuario);
        request.addProperty("clave", clave);
        request.addProperty("codigoEquipo", codigoEquipo);
        request.addProperty("idPush", idPush);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://sw.transit.example/ModuloSeguridad/SWSeguridad.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            return response.toString();
        } catch (Exception e) {
            FileLog.error(LOG_TAG, "SWActualizarIdPush", e);
            return "-9|Exception";
        }
    }

    //endregion

    //region SW IBC
    public static List<MonitorizacionGrilla> SWrecuperarMarkets(String emailPrincipal, String emailSecundario){
        // The four methods that follow return the same 25-field MonitorizacionGrilla rows. They
        // differ only in the filter sent (company mails, a person, a line, or both) and share the
        // same row mapping and error sentinel.
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEstadoActualPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        List<MonitorizacionGrilla> markets = new ArrayList<>();

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        // The principal and secondary company mails travel as one semicolon-joined value. A null
        // secondary would be sent as the literal text "null" after the separator.
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        // The monitoring services take their credentials under the property names a and b instead
        // of usuario and clave.
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        // isSeguimiento and isSinConfiguracion are always sent as true by every monitoring request
        // in this class.
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                // Rows whose first column is "-1" are skipped entirely, unlike the card download,
                // so the list holds only real states and its positions do not track the reply.
                if (!group.getProperty(0).toString().equals("-1")){
                    // Columns 0–13 and 17–23 pass through convertirAnyType, so an empty element
                    // becomes "Sin datos". An empty string fills the fifteenth constructor slot,
                    // columns 14 and 15 are parsed as ints, and column 16 goes through
                    // validarDescripcionVehiculo.
                    markets.add(new MonitorizacionGrilla(convertirAnyType(group.getProperty(0).toString()),
                            convertirAnyType(group.getProperty(1).toString()),
                            convertirAnyType(group.getProperty(2).toString()),
                            convertirAnyType(group.getProperty(3).toString()),
                            convertirAnyType(group.getProperty(4).toString()),
                            convertirAnyType(group.getProperty(5).toString()),
                            convertirAnyType(group.getProperty(6).toString()),
                            convertirAnyType(group.getProperty(7).toString()),
                            convertirAnyType(group.getProperty(8).toString()),
                            convertirAnyType(group.getProperty(9).toString()),
                            convertirAnyType(group.getProperty(10).toString()),
                            convertirAnyType(group.getProperty(11).toString()),
                            convertirAnyType(group.getProperty(12).toString()),
                            convertirAnyType(group.getProperty(13).toString()),
                            "",
                            Integer.parseInt(group.getProperty(14).toString()),
                            Integer.parseInt(group.getProperty(15).toString()),
                            (String) validarDescripcionVehiculo(group.getProperty(16).toString()),
                            convertirAnyType(group.getProperty(17).toString()),
                            convertirAnyType(group.getProperty(18).toString()),
                            convertirAnyType(group.getProperty(19).toString()),
                            convertirAnyType(group.getProperty(20).toString()),
                            convertirAnyType(group.getProperty(21).toString()),
                            convertirAnyType(group.getProperty(22).toString()),
                            convertirAnyType(group.getProperty(23).toString())));
                }
            }
        }catch (Exception e){
            // On failure the list gains one sentinel row with "-1" first and the exception message
            // second, after any rows already added. Callers should check for a "-1" code rather
            // than assume element 0 is the error.
            markets.add(new MonitorizacionGrilla("-1", e.getMessage(), "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "", "", "", "", "", "", "", ""));
            FileLog.error(LOG_TAG, "SWrecuperarMarkets", e);
        }
        return markets;
    }

    /**
     * Same mapping and sentinel as SWrecuperarMarkets, with the company state narrowed to one
     * person through codigoPersona.
     */
    public static List<MonitorizacionGrilla> SWrecuperarEstadoActualPorEmpresaYCodPersona(String emailPrincipal, String emailSecundario, String codigoPersona){
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEstadoActualPorEmpresaYCodPersona";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        List<MonitorizacionGrilla> markets = new ArrayList<>();

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("codigoPersona", codigoPersona);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    markets.add(new MonitorizacionGrilla(convertirAnyType(group.getProperty(0).toString()),
                            convertirAnyType(group.getProperty(1).toString()),
                            convertirAnyType(group.getProperty(2).toString()),
                            convertirAnyType(group.getProperty(3).toString()),
                            convertirAnyType(group.getProperty(4).toString()),
                            convertirAnyType(group.getProperty(5).toString()),
                            convertirAnyType(group.getProperty(6).toString()),
                            convertirAnyType(group.getProperty(7).toString()),
                            convertirAnyType(group.getProperty(8).toString()),
                            convertirAnyType(group.getProperty(9).toString()),
                            convertirAnyType(group.getProperty(10).toString()),
                            convertirAnyType(group.getProperty(11).toString()),
                            convertirAnyType(group.getProperty(12).toString()),
                            convertirAnyType(group.getProperty(13).toString()),
                            "",
                            Integer.parseInt(group.getProperty(14).toString()),
                            Integer.parseInt(group.getProperty(15).toString()),
                            (String) validarDescripcionVehiculo(group.getProperty(16).toString()),
                            convertirAnyType(group.getProperty(17).toString()),
                            convertirAnyType(group.getProperty(18).toString()),
                            convertirAnyType(group.getProperty(19).toString()),
                            convertirAnyType(group.getProperty(20).toString()),
                            convertirAnyType(group.getProperty(21).toString()),
                            convertirAnyType(group.getProperty(22).toString()),
                            convertirAnyType(group.getProperty(23).toString())));
                }
            }
        }catch (Exception e){
            markets.add(new MonitorizacionGrilla("-1", e.getMessage(), "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "", "", "", "", "", "", "", ""));
            FileLog.error(LOG_TAG, "SWrecuperarMarkets", e);
        }
        return markets;
    }

    /**
     * Fetches the current state for one line of a company, identified by entity and company codes
     * plus the line description, with the shared 25-field mapping.
     */
    public static List<MonitorizacionGrilla> SWrecuperarMarketsParaLinea(int codigoEntidad, int codigoEmpresa, String descripcionLinea){
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEstadoActualPorEmpresaYLinea";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        List<MonitorizacionGrilla> markets = new ArrayList<>();

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("descripcionLinea", descripcionLinea);
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    markets.add(new MonitorizacionGrilla(convertirAnyType(group.getProperty(0).toString()),
                            convertirAnyType(group.getProperty(1).toString()),
                            convertirAnyType(group.getProperty(2).toString()),
                            convertirAnyType(group.getProperty(3).toString()),
                            convertirAnyType(group.getProperty(4).toString()),
                            convertirAnyType(group.getProperty(5).toString()),
                            convertirAnyType(group.getProperty(6).toString()),
                            convertirAnyType(group.getProperty(7).toString()),
                            convertirAnyType(group.getProperty(8).toString()),
                            convertirAnyType(group.getProperty(9).toString()),
                            convertirAnyType(group.getProperty(10).toString()),
                            convertirAnyType(group.getProperty(11).toString()),
                            convertirAnyType(group.getProperty(12).toString()),
                            convertirAnyType(group.getProperty(13).toString()),
                            "",
                            Integer.parseInt(group.getProperty(14).toString()),
                            Integer.parseInt(group.getProperty(15).toString()),
                            (String) validarDescripcionVehiculo(group.getProperty(16).toString()),
                            convertirAnyType(group.getProperty(17).toString()),
                            convertirAnyType(group.getProperty(18).toString()),
                            convertirAnyType(group.getProperty(19).toString()),
                            convertirAnyType(group.getProperty(20).toString()),
                            convertirAnyType(group.getProperty(21).toString()),
                            convertirAnyType(group.getProperty(22).toString()),
                            convertirAnyType(group.getProperty(23).toString())));
                }
            }
        }catch (Exception e){
            markets.add(new MonitorizacionGrilla("-1", e.getMessage(), "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "", "", "", "", "", "", "", ""));
            FileLog.error(LOG_TAG, "SWrecuperarMarketsParaLinea", e);
        }
        return markets;
    }

    /**
     * Sends the same operation name as SWrecuperarMarketsParaLinea with an extra codigoPersona
     * property. The mapping, sentinel row and log text are identical to that method.
     */
    public static List<MonitorizacionGrilla> SWrecuperarEstadoActualPorEmpresaLineaYCodPersona(int codigoEntidad, int codigoEmpresa, String descripcionLinea, String codigoPersona){
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEstadoActualPorEmpresaYLinea";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;
        List<MonitorizacionGrilla> markets = new ArrayList<>();

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("codigoPersona", codigoPersona);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("descripcionLinea", descripcionLinea);
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    markets.add(new MonitorizacionGrilla(convertirAnyType(group.getProperty(0).toString()),
                            convertirAnyType(group.getProperty(1).toString()),
                            convertirAnyType(group.getProperty(2).toString()),
                            convertirAnyType(group.getProperty(3).toString()),
                            convertirAnyType(group.getProperty(4).toString()),
                            convertirAnyType(group.getProperty(5).toString()),
                            convertirAnyType(group.getProperty(6).toString()),
                            convertirAnyType(group.getProperty(7).toString()),
                            convertirAnyType(group.getProperty(8).toString()),
                            convertirAnyType(group.getProperty(9).toString()),
                            convertirAnyType(group.getProperty(10).toString()),
                            convertirAnyType(group.getProperty(11).toString()),
                            convertirAnyType(group.getProperty(12).toString()),
                            convertirAnyType(group.getProperty(13).toString()),
                            "",
                            Integer.parseInt(group.getProperty(14).toString()),
                            Integer.parseInt(group.getProperty(15).toString()),
                            (String) validarDescripcionVehiculo(group.getProperty(16).toString()),
                            convertirAnyType(group.getProperty(17).toString()),
                            convertirAnyType(group.getProperty(18).toString()),
                            convertirAnyType(group.getProperty(19).toString()),
                            convertirAnyType(group.getProperty(20).toString()),
                            convertirAnyType(group.getProperty(21).toString()),
                            convertirAnyType(group.getProperty(22).toString()),
                            convertirAnyType(group.getProperty(23).toString())));
                }
            }
        }catch (Exception e){
            markets.add(new MonitorizacionGrilla("-1", e.getMessage(), "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, "", "", "", "", "", "", "", ""));
            FileLog.error(LOG_TAG, "SWrecuperarMarketsParaLinea", e);
        }
        return markets;
    }

    /**
     * Lists a company's active mobile devices. Empty elements become "" rather than "Sin datos",
     * "-1" rows are skipped, and a failure returns the rows gathered so far, possibly none.
     */
    public static List<DispositivosMovilesPorEmpresa> SWrecuperarDispositivosMovilesPorEmpresa(String codigoEntidad, String codigoEmpresa){
        List<DispositivosMovilesPorEmpresa> dispositivosMovilesPorEmpresas = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarDispositivosMovilesPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("soloActivos", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_INSPECTORES), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    dispositivosMovilesPorEmpresas.add(new DispositivosMovilesPorEmpresa(convertirAnyTypeEnVacio(group.getProperty(0).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(1).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(2).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(3).toString())));
                }
            }

        }
        catch (Exception e){
            FileLog.error(LOG_TAG, "DispositivosMovilesPorEmpresa", e);
        }

        return dispositivosMovilesPorEmpresas;
    }

    /**
     * Fetches passing-point crossings, real against scheduled, for one equipment code. Each
     * non-"-1" row keeps three columns with empty elements turned into "". Errors leave the list
     * as built so far instead of returning null.
     */
    public static List<CruceHorario> SWrecuperarCrucesDePuntosDePasoRealesVsTeoricosPorEquipo(int codigoEntidad, int codigoEmpresa, String codigoEquipo){
        List<CruceHorario> cruceDPPlist = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarCrucesDePuntosDePasoRealesVsTeoricosPorEquipo";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("codigoEquipo", codigoEquipo);
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                if (!group.getProperty(0).toString().equals("-1")){
                    cruceDPPlist.add(new CruceHorario(convertirAnyTypeEnVacio(group.getProperty(0).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(1).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(2).toString())));
                }
            }
        }catch (Exception e){
            FileLog.error(LOG_TAG, "SWrecuperarCrucesDePuntosDePasoRealesVsTeoricos", e);
        }
        return cruceDPPlist;
    }

    /**
     * Same as the equipment variant but filtered by vehicle identifier, with the same three-column
     * mapping and the same empty-list behaviour on failure.
     */
    public static List<CruceHorario> SWrecuperarCrucesDePuntosDePasoRealesVsTeoricosPorVehiculo(int codigoEntidad, int codigoEmpresa, String identificadorVehiculo){
        List<CruceHorario> cruceDPPlist = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarCrucesDePuntosDePasoRealesVsTeoricosPorVehiculo";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        request.addProperty("identificadorVehiculo", identificadorVehiculo);
        request.addProperty("isSeguimiento", true);
        request.addProperty("isSinConfiguracion", true);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                if (!group.getProperty(0).toString().equals("-1")){
                    cruceDPPlist.add(new CruceHorario(convertirAnyTypeEnVacio(group.getProperty(0).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(1).toString()),
                            convertirAnyTypeEnVacio(group.getProperty(2).toString())));
                }
            }
        }catch (Exception e){
            FileLog.error(LOG_TAG, "SWrecuperarCrucesDePuntosDePasoRealesVsTeoricos", e);
        }
        return cruceDPPlist;
    }

    /**
     * Suppresses Android lint's API-level check for this method; it changes nothing at run time.
     */
    @SuppressLint("NewApi")
    public static List<CrucesDePasoDetalle> SWRecuperarDetalleCrucesPuntosDePaso(String codigoEntidad, String codigoEmpresa, String codigosVehiculo, String fechaHoraDesde, String fechaHoraHasta) {

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarDetalleCrucesPuntosDePaso";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        String salida = "";
        List<CrucesDePasoDetalle> lineasXLinea = new ArrayList<>();

        try {
            SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
            SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            request.addProperty("a", "YOUR_API_USER");
            request.addProperty("b", "YOUR_API_PASSWORD");
            request.addProperty("codigoEntidad", codigoEntidad);
            request.addProperty("codigoEmpresa", codigoEmpresa);
            request.addProperty("codigosVehiculo", codigosVehiculo);
            request.addProperty("fechaHoraDesde", fechaHoraDesde);
            request.addProperty("fechaHoraHasta", fechaHoraHasta);
            sobre.dotNet = true;
            sobre.setOutputSoapObject(request);
            // This detail query allows 60 seconds, twice the 30 used elsewhere, so a wide date
            // range can finish before the transport times out.
            HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 60000);

            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response = (SoapPrimitive) sobre.getResponse();
            salida = response.toString();

            // The reply is a JSON string parsed into CrucesDePasoJson. Only its getVehiculos()
            // list is used, and a null list throws into the catch block, which leaves the result
            // empty.
            Gson gson = new GsonBuilder().serializeNulls().create();
            CrucesDePasoJson crucesDePasJson = gson.fromJson(salida, CrucesDePasoJson.class);
            for(CrucesDePasoDetalle crucesDePasoDetalle : crucesDePasJson.getVehiculos()) {
                // Missing values are replaced by "-" for display. A real crossing time that is
                // null, or that arrived as the text "null", becomes "-"; a null deviation or state
                // likewise becomes "-".
                if (crucesDePasoDetalle.getFechaRealCruce() == null ||crucesDePasoDetalle.getFechaRealCruce().equals("null")) {
                    crucesDePasoDetalle.setFechaRealCruce("-");
                }
                if (crucesDePasoDetalle.getDesvioHorario() == null) {
                    crucesDePasoDetalle.setDesvioHorario("-");
                }
                if (crucesDePasoDetalle.getEstado() == null) {
                    crucesDePasoDetalle.setEstado("-");
                }

                lineasXLinea.add(crucesDePasoDetalle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.error(LOG_TAG, "SWRecuperarDetalleCrucesPuntosDePaso", e);
        }

        return lineasXLinea;
    }
    //endregion

    //region SW MonitorizacionMobile
    public static List<VehiculosDB> SWVehiculo( String emailPrincipal, String emailSecundario){
        // Downloads the company's active vehicles. Any exception returns null, so callers can tell
        // a failed sync from a company with no vehicles.
        List<VehiculosDB> vehiculosTotal = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarVehiculosCompletoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("soloActivos", true);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_VEHICULO), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // Columns 0–12 are normalised in place so empty elements read "Sin datos". The
                // VehiculosDB is then built from columns 1–12, and column 0 is normalised but not
                // passed on.
                for (int j=0; j<13; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                vehiculosTotal.add(new VehiculosDB( group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()
                        , group.getProperty(4).toString()
                        , group.getProperty(5).toString()
                        , group.getProperty(6).toString()
                        , group.getProperty(7).toString()
                        , group.getProperty(8).toString()
                        , group.getProperty(9).toString()
                        , group.getProperty(10).toString()
                        , group.getProperty(11).toString()
                        , group.getProperty(12).toString()));

            }
        }
        catch (Exception e){
            FileLog.error(LOG_TAG, "SWVehiculo", e);
            vehiculosTotal = null;
        }

        return vehiculosTotal;
    }

    /**
     * Downloads the company's active people, whether or not they allow remote configuration. Any
     * exception returns null.
     */
    public static List<PersonasDB> SWPersonas( String emailPrincipal, String emailSecundario){
        List<PersonasDB> personaDBList = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarPersonasCompletoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("soloActivos", true);
        request.addProperty("soloAdmiteConfiguracionRemota", false);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_GRUPO_HUMANO), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // All 17 columns are normalised first. Only 12 are passed, in the constructor's
                // order rather than column order: 0, 7, 1, 2, 3, 11, 5, 8, 9, 10, 13, 14.
                for (int j=0; j<17; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                personaDBList.add(new PersonasDB(group.getProperty(0).toString()
                        , group.getProperty(7).toString()
                        , group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()
                        , group.getProperty(11).toString()
                        , group.getProperty(5).toString()
                        , group.getProperty(8).toString()
                        , group.getProperty(9).toString()
                        , group.getProperty(10).toString()
                        , group.getProperty(13).toString()
                        , group.getProperty(14).toString()));
            }
        }
        catch (Exception e){
            FileLog.error(LOG_TAG, "SWPersonas", e);
            personaDBList = null;
        }

        return personaDBList;
    }

    /**
     * Pairs vehicles with their equipment for active units that allow remote configuration. A
     * failure returns the pairs collected so far rather than null.
     */
    public static List<Simple> SWEquipoXVehiculo(String emailPrincipal, String emailSecundario){
        List<Simple> equiposXVehiculoslist = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEquipoPorVehiculoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("soloActivos", true);
        request.addProperty("soloAdmiteConfiguracionRemota", true);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_VEHICULO), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // Only columns 0 and 1 are normalised. Column 2 is compared raw, so an empty
                // equipment element is kept as text while a "0" column drops the row.
                for (int j=0; j<2; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }

                // A value of "0" in column 2 marks a vehicle without equipment, and such rows are
                // left out of the result.
                if (!group.getProperty(2).toString().equals("0")){
                    equiposXVehiculoslist.add(new Simple(group.getProperty(1).toString()
                            , group.getProperty(2).toString()));
                }
            }
        }
        catch (Exception e){
            FileLog.error(LOG_TAG, "SWEquipoXVehiculo", e);
        }

        return equiposXVehiculoslist;
    }

    /**
     * Downloads the company's equipment. Columns 0–5 are normalised, rows whose column 2 is "0"
     * are skipped, and any exception returns null.
     */
    public static List<EquipoDB> SWEquipo(String emailPrincipal, String emailSecundario){
        List<EquipoDB> equipoDBList = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEquipoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_VEHICULO), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                for (int j=0; j<6; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                // The "0" check runs after normalisation, so an empty column 2 becomes "Sin datos"
                // and the row is kept.
                if (!group.getProperty(2).toString().equals("0")){
                    equipoDBList.add(new EquipoDB(group.getProperty(0).toString()
                            , group.getProperty(1).toString()
                            , group.getProperty(2).toString()
                            , group.getProperty(3).toString()
                            , group.getProperty(4).toString()
                            , group.getProperty(5).toString()));
                }
            }
        }
        catch (Exception e){
            FileLog.error(LOG_TAG, "SWEquipo", e);
            equipoDBList = null;
        }

        return equipoDBList;
    }

    /**
     * Downloads the company's active lines without normalising any column. The last constructor
     * flag is always false for downloaded lines, and any exception returns null.
     */
    public static List<LineasDB> SWRecuperarLineas(String emailPrincipal, String emailSecundario){
        List<LineasDB> lineasDBList = new ArrayList<>();
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarLineasCompletoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("soloActivos", true);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_RECORRIDO_MINUSCULA), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // Column 0 is parsed as an int straight from the reply. An empty element there
                // reaches parseInt as its placeholder text and aborts the whole download.
                lineasDBList.add(new LineasDB( Integer.parseInt(group.getProperty(0).toString())
                        , group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()
                        , group.getProperty(4).toString()
                        , group.getProperty(5).toString()
                        , false));
            }
        }catch(Exception e){
            e.printStackTrace();
            FileLog.error(LOG_TAG, "SWRecuperarLineas", e);
            lineasDBList = null;
        }
        return lineasDBList;
    }

    /**
     * Downloads the company's active flags. Any exception, including a bad numeric column, makes
     * the whole result null.
     */
    public static List<BanderasDB> SWRecuperarBanderas(String emailPrincipal, String emailSecundario){
        List<BanderasDB> bandrasList = new ArrayList<>();
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarBanderasCompletoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("soloActivos", true);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_RECORRIDO_MINUSCULA), 30000);

        try{
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // Normalisation runs before parsing. If column 0 was empty it becomes "Sin datos",
                // Integer.parseInt then throws, and the method returns null even for valid rows
                // already read.
                for (int j=0; j<9; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                bandrasList.add(new BanderasDB(Integer.parseInt(group.getProperty(0).toString())
                        , group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()
                        , group.getProperty(4).toString()
                        , group.getProperty(5).toString()
                        , group.getProperty(6).toString()
                        , group.getProperty(7).toString()
                        , group.getProperty(8).toString()));
            }
        }
        catch(Exception e){
        FileLog.error(LOG_TAG, "SWRecuperarBanderas", e);
        bandrasList = null;
    }
        return bandrasList;
    }

    /**
     * Downloads the flag-per-branch links. A failure is only logged and the rows converted so far
     * are returned.
     */
    public static List<BanderasXramal> SWBanderasxramal(String emailPrincipal, String emailSecundario){
        List<BanderasXramal> bxrlist = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarBanderasPorRamalCompletoPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_RECORRIDO_MINUSCULA), 30000);

        try{
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // Columns 0–3 are normalised but the object takes columns 1, 2, 3 and 5. Column 5
                // is passed raw, so an empty element there is kept as its placeholder text.
                for (int j=0; j<4; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                bxrlist.add(new BanderasXramal(  group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()
                        , group.getProperty(5).toString()));
            }
        }
        catch (Exception e){
          FileLog.error(LOG_TAG, "SWBanderasxramal", e);
        }
        return bxrlist;
    }

    /**
     * Downloads the route points of one flag. Each point is stored with the flag code that was
     * passed in rather than one read from the reply.
     */
    public static List<RecorridosDB> SWRecuperarRecorridoPorBandera(String emailPrincipal, int codigoBandera, String emailSecundario){
        List<RecorridosDB> recorridoslist = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarRecorridoPorBandera";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("codigoBandera", codigoBandera);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_RECORRIDO_MAYUSCULA), 30000);

        try{
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                // The two columns are normalised before the decimal fix, so a missing value
                // becomes "Sin datos" and is stored as is.
                for (int j = 0; j < 2; j++) {
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }

                // Decimal commas become dots so the values parse with dot-based number code. For
                // example "-34,6" is stored as "-34.6".
                recorridoslist.add(new RecorridosDB( codigoBandera
                        , group.getProperty(0).toString().replace(",",".")
                        , group.getProperty(1).toString().replace(",",".")));

            }
        }
        catch (Exception e) {
            FileLog.error(LOG_TAG, "SWRecuperarRecorridoPorBandera", e);
            recorridoslist = null;
        }

        return recorridoslist;
    }

    /**
     * Downloads the vehicle state catalogue used by monitoring. Columns 0–2 are normalised, column
     * 3 is passed raw, and any exception returns null.
     */
    public static List<Estados> SWRecuperarEstados(String emailPrincipal, String emailSecundario){
        List<Estados> estadosList = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarEstadoVehiculosParaMonitorizacion";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_MONITORIZACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);
                for (int j=0; j<3; j++){
                    group.setProperty(j, convertirAnyType(group.getProperty(j).toString()));
                }
                estadosList.add(new Estados(group.getProperty(0).toString()
                        , group.getProperty(1).toString()
                        , group.getProperty(2).toString()
                        , group.getProperty(3).toString()));
            }
        }catch (Exception e) {
            e.printStackTrace();
            FileLog.error(LOG_TAG, "SWRecuperarEstados", e);
            estadosList = null;
        }
        return estadosList;
    }
    //endregion

    //region SW INSPECTORES
    public static String SWRecuperarTipoDeAplicacionPorEntidad(int codigoEntidad){
        // Asks the security service for the application type of an entity using the class-level
        // USUARIO and PASSWORD. The raw reply is returned, or "-9|Exception" on failure.
        String tipoAplicacion;
        String NAMESPACE = "http://sw.transit.example/";
        String METODO_RECUPERA = "RecuperarTipoAplicacionPorEntidad";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("usuario", USUARIO);
        request.addProperty("clave", PASSWORD);
        request.addProperty("codigoEntidad", codigoEntidad);

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap("http://sw.transit.example/ModuloSeguridad/SWSeguridad.asmx"), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            tipoAplicacion = response.toString();
        } catch (Exception ex) {
          FileLog.error(LOG_TAG, "SWRecuperarTipoDeAplicacionPorEntidad", ex);
            tipoAplicacion = "-9|Exception";
        }

        return tipoAplicacion;
    }

    /**
     * Returns the configuration service's reply for a person's associated vehicle equipment codes
     * as one unparsed string. Splitting it is left to the caller, and a failure returns
     * "-9|Exception".
     */
    public static String recuperarCodigosEquiposDeVehiculosAsociadosPorCodigoPersona(int codigoEntidad, int codigoEmpresa, int codigoPersona){
        String respuesta;
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarCodigosEquiposDeVehiculosAsociadosPorCodigoPersona";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("codigoPersona", codigoPersona);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");


        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_CONFIGURACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            respuesta = response.toString();
        } catch (Exception ex) {
        FileLog.error(LOG_TAG, "SWRecuperarTipoDeAplicacionPorEntidad", ex);
            respuesta = "-9|Exception";
        }

        return respuesta;
    }

    /**
     * Returns the configuration service's raw text for this person-level flag. A failure returns
     * "-9|Exception", so callers must not treat the reply as a boolean without checking for that
     * code.
     */
    public static String RecuperarIsEnviaLCHYGP1PorCodigoPersona(int codigoEntidad, int codigoEmpresa, int codigoPersona){
        String respuesta;
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarIsEnviaLCHYGP1PorCodigoPersona";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("codigoPersona", codigoPersona);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_CONFIGURACION), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            respuesta = response.toString();
        } catch (Exception ex) {
        FileLog.error(LOG_TAG, "SWRecuperarTipoDeAplicacionPorEntidad", ex);
            respuesta = "-9|Exception";
        }

        return respuesta;
    }

    /**
     * Fetches the current application version published by the staff service. On failure it
     * returns "0" instead of the usual "-9|Exception", which any version comparison will treat as
     * the lowest value.
     */
    public static String SWRecuperarVersionActualAppSMP(){
        String version;
        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarVersionActualAplicacionInspectores";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");

        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);

        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_INSPECTORES), 30000);
        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapPrimitive response;
            response = ( SoapPrimitive )sobre.getResponse();

            version = response.toString();
        } catch (Exception ex) {
            FileLog.error(LOG_TAG, "SWRecuperarVersionActualAppSMP", ex);
            version = "0";
        }

        return version;
    }
    //endregion

    //region SW PARADAS
    public static List<HorariosDB> SWRecuperarHorarios(String emailPrincipal, String emailSecundario){
        // Downloads the company's schedules. Rows with "-1" in column 0 are skipped, columns 0 and
        // 3 are parsed as ints, and any exception returns null.
        List<HorariosDB> horariosDBList = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarHorariosPorEmpresa";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("emailEmpresa", emailPrincipal + ";" + emailSecundario);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_HORARIO), 30000);

        try {
            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();

            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    horariosDBList.add(new HorariosDB( Integer.parseInt(group.getProperty(0).toString())
                            , group.getProperty(1).toString()
                            , group.getProperty(2).toString()
                            , Integer.parseInt(group.getProperty(3).toString())
                            , group.getProperty(4).toString()));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FileLog.error(LOG_TAG, "SWRecuperarHorarios", e);
            horariosDBList = null;
        }

        return horariosDBList;
    }

    /**
     * Downloads the timetable grid for one line and schedule description. All eight columns are
     * passed raw, "-1" rows are skipped, and on failure the rows read so far are returned.
     */
    public static List<HorarioSabana> SWRecuperarSabanaHorariaPorLineaHorario( String codigoEntidad, String codigoEmpresa, String descripcionLinea, String descripcionHorario){
        List<HorarioSabana> horarioSabanas = new ArrayList<>();

        String NAMESPACE = NAMESPACE_TEMPURI;
        String METODO_RECUPERA = "RecuperarSabanaHorariaPorLineaHorario";
        String SOAP_ACTION = NAMESPACE + METODO_RECUPERA;

        SoapObject request = new SoapObject(NAMESPACE, METODO_RECUPERA);
        SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("codigoEntidad", codigoEntidad);
        request.addProperty("codigoEmpresa", codigoEmpresa);
        request.addProperty("descripcionLinea", descripcionLinea);
        request.addProperty("descripcionHorario", descripcionHorario);
        request.addProperty("a", "YOUR_API_USER");
        request.addProperty("b", "YOUR_API_PASSWORD");
        sobre.dotNet = true;
        sobre.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(Util.direccionSoap(URL_ANDROID_HORARIO), 30000);

        try{

            transporte.call(SOAP_ACTION, sobre);
            SoapObject respuesta = (SoapObject) sobre.getResponse();
            for(int i=0; i<respuesta.getPropertyCount(); i++){
                SoapObject group = (SoapObject) respuesta.getProperty(i);

                if (!group.getProperty(0).toString().equals("-1")){
                    horarioSabanas.add(new HorarioSabana(group.getProperty(0).toString()
                            , group.getProperty(1).toString()
                            , group.getProperty(2).toString()
                            , group.getProperty(3).toString()
                            , group.getProperty(4).toString()
                            , group.getProperty(5).toString()
                            , group.getProperty(6).toString()
                            , group.getProperty(7).toString()));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            FileLog.error(LOG_TAG, "SWRecuperarSabanaHorariaPorLineaHorario", e);
        }

        return horarioSabanas;
    }
    //endregion

    private static Object validarDescripcionVehiculo(String valor){
        String resultado;
        // The comparison is exact and case-sensitive. Only the text ksoap2 prints for an empty
        // element matches, and a blank string passes through unchanged.
        if (valor.equals("anyType{}")) {
            resultado = "SIN DESCRIPCIÓN";
        }
        else {
            resultado = valor;
        }
        return resultado;
    }

    /**
     * Replaces the empty-element text with "Sin datos" and returns every other value as given.
     * Note that a column meant to be numeric then holds text that parseInt rejects.
     */
    private static String convertirAnyType(String valor) {
        if (valor.equals("anyType{}")) return "Sin datos";
        return valor;
    }

    /**
     * Same check as convertirAnyType but yields "", for the device and crossing methods whose
     * views expect a blank field instead of a label.
     */
    private static String convertirAnyTypeEnVacio(String valor) {
        if (valor.equals("anyType{}")) return "";
        return valor;
    }


}
