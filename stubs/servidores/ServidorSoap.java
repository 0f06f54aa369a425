// Stand-in for the company's SOAP web services (the hosts named in servidor/ServicioWebSoap.java and
// EnviarMensaje.java), which can't be had: an HTTP server on 127.0.0.1 that takes a SOAP 1.1 request
// on any path, dispatches on the name of the method element in the body and computes the reply from
// the request's values and the data in stubs/servidores/datos.json, in the shape ServicioWebSoap
// parses: a text result ("code|...", plain text or JSON for Gson) or rows whose fields the app reads
// by position (a row with code "-1", or no rows, where the app expects "no data").
// The data: one company, code 12, entity 3, e-mail contacto@empresa.example, with its persons,
// vehicles, equipment, lines, banderas, stops, arrivals and the units' current states.
// Registration: document 30111222 with e-mail ana.perez@empresa.example (Ana Pérez, person 21) is
// accepted at once as "2|12;21;3"; a person the company doesn't list is kept as a pending request
// (in memory, until detener). Where the app sends "emailEmpresa" it puts "entidad;empresa" codes in
// it; those codes or the company's e-mail name the company. Cards, geofences and locations are asked
// for by the registered person's document. The data file is read from the class
// path (servidores/datos.json) or else from stubs/servidores/datos.json under the working directory.
package servidores;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServidorSoap {
    private static final String ARCHIVO_DATOS = "stubs/servidores/datos.json";
    /** Where each card type's own fields start in a SWFRecuperarTarjetas row (types 1 to 5). */
    private static final int[] INICIO_TARJETA = {0, 9, 16, 24, 27, 33};
    private static final int CAMPOS_TARJETA = 35;

    private static final Map<String, Function<Map<String, String>, String>> METODOS = new HashMap<>();
    /** Pending registration requests by "mailEmpresa|mailUsuario|tipo de aplicacion". */
    private static final Map<String, Map<String, String>> SOLICITUDES = new ConcurrentHashMap<>();
    /** Push ids by equipment code, as ActualizarPush stored them. */
    private static final Map<String, String> PUSH = new ConcurrentHashMap<>();

    private static HttpServer servidor;
    private static ExecutorService hilos;
    private static JsonObject datos;

    static {
        METODOS.put("IngresarDatosFormularioSolicitudesDispositivosMoviles", ServidorSoap::registrar);
        METODOS.put("RecuperarEstadoSolicitudDispositivoMovil", ServidorSoap::estadoSolicitud);
        METODOS.put("ActualizarPush", ServidorSoap::actualizarPush);
        METODOS.put("RecuperarTipoAplicacionPorEntidad", ServidorSoap::tipoAplicacion);
        METODOS.put("RecuperarLineasPorCodigoEmpresa", ServidorSoap::lineasParadas);
        METODOS.put("RecuperarCallesPrincipalPorLinea", ServidorSoap::calles);
        METODOS.put("RecuperarInterseccionPorLineaYCalle", ServidorSoap::intersecciones);
        METODOS.put("RecuperarParadasPorLineaCalleEInterseccion", ServidorSoap::paradas);
        METODOS.put("RecuperarProximosArribos", ServidorSoap::arribos);
        METODOS.put("SWFRecuperarTarjetas", ServidorSoap::tarjetas);
        METODOS.put("SWFRecuperarGeofences", ServidorSoap::geofences);
        METODOS.put("SWFRecuperarUbicacion", ServidorSoap::ubicaciones);
        METODOS.put("RecuperarEstadoActualPorEmpresa", ServidorSoap::estadoActual);
        METODOS.put("RecuperarEstadoActualPorEmpresaYCodPersona", ServidorSoap::estadoActual);
        METODOS.put("RecuperarEstadoActualPorEmpresaYLinea", ServidorSoap::estadoActual);
        METODOS.put("RecuperarDispositivosMovilesPorEmpresa", ServidorSoap::dispositivosMoviles);
        METODOS.put("RecuperarCrucesDePuntosDePasoRealesVsTeoricosPorEquipo", ServidorSoap::crucesPorUnidad);
        METODOS.put("RecuperarCrucesDePuntosDePasoRealesVsTeoricosPorVehiculo", ServidorSoap::crucesPorUnidad);
        METODOS.put("RecuperarDetalleCrucesPuntosDePaso", ServidorSoap::detalleCruces);
        METODOS.put("RecuperarVehiculosCompletoPorEmpresa", ServidorSoap::vehiculos);
        METODOS.put("RecuperarPersonasCompletoPorEmpresa", ServidorSoap::personas);
        METODOS.put("RecuperarEquipoPorVehiculoPorEmpresa", ServidorSoap::equipoPorVehiculo);
        METODOS.put("RecuperarEquipoPorEmpresa", ServidorSoap::equipos);
        METODOS.put("RecuperarLineasCompletoPorEmpresa", ServidorSoap::lineas);
        METODOS.put("RecuperarBanderasCompletoPorEmpresa", ServidorSoap::banderas);
        METODOS.put("RecuperarBanderasPorRamalCompletoPorEmpresa", ServidorSoap::ramales);
        METODOS.put("RecuperarRecorridoPorBandera", ServidorSoap::recorrido);
        METODOS.put("RecuperarEstadoVehiculosParaMonitorizacion", ServidorSoap::estados);
        METODOS.put("RecuperarCodigosEquiposDeVehiculosAsociadosPorCodigoPersona", ServidorSoap::equiposAsociados);
        METODOS.put("RecuperarIsEnviaLCHYGP1PorCodigoPersona", ServidorSoap::enviaTramas);
        METODOS.put("RecuperarVersionActualAplicacionInspectores", p -> texto(s(datos, "versionAplicacion")));
        METODOS.put("RecuperarHorariosPorEmpresa", ServidorSoap::horarios);
        METODOS.put("RecuperarSabanaHorariaPorLineaHorario", ServidorSoap::sabana);
        METODOS.put("SWFRecuperarPersonas", ServidorSoap::personasParaMensaje);
        METODOS.put("SWPEEnviarPush", ServidorSoap::enviarPush);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) once; returns the port it listens on. */
    public static synchronized int iniciar(int puerto) {
        if (servidor == null) {
            try {
                datos = leerDatos();
                HttpServer nuevo = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
                nuevo.createContext("/", ServidorSoap::atender);
                hilos = Executors.newCachedThreadPool(r -> {
                    Thread hilo = new Thread(r, "ServidorSoap");
                    hilo.setDaemon(true);
                    return hilo;
                });
                nuevo.setExecutor(hilos);
                nuevo.start();
                servidor = nuevo;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return servidor.getAddress().getPort();
    }

    /** Stops the server and forgets the registration requests and push ids it kept. */
    public static synchronized void detener() {
        if (servidor == null) return;
        servidor.stop(0);
        hilos.shutdownNow();
        servidor = null;
        SOLICITUDES.clear();
        PUSH.clear();
    }

    private static JsonObject leerDatos() throws IOException {
        InputStream in = ServidorSoap.class.getResourceAsStream("datos.json");
        if (in == null) in = new FileInputStream(ARCHIVO_DATOS);
        try (Reader lector = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(lector, JsonObject.class);
        }
    }

    private static void atender(HttpExchange intercambio) throws IOException {
        int estado = 200;
        String cuerpo;
        try (InputStream in = intercambio.getRequestBody()) {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element sobre = fabrica.newDocumentBuilder().parse(in).getDocumentElement();
            Element metodo = null;
            for (Element e : hijos(sobre)) {
                if ("Body".equals(e.getLocalName()) && !hijos(e).isEmpty()) metodo = hijos(e).get(0);
            }
            if (metodo == null) throw new IllegalArgumentException("Pedido SOAP sin método");
            String nombre = metodo.getLocalName();
            Function<Map<String, String>, String> manejador = METODOS.get(nombre);
            if (manejador == null) throw new IllegalArgumentException("Método desconocido: " + nombre);
            Map<String, String> parametros = new HashMap<>();
            for (Element e : hijos(metodo)) parametros.put(e.getLocalName(), e.getTextContent().trim());
            String ns = metodo.getNamespaceURI() == null ? "" : metodo.getNamespaceURI();
            cuerpo = "<" + nombre + "Response xmlns=\"" + escapar(ns) + "\"><" + nombre + "Result>"
                    + manejador.apply(parametros) + "</" + nombre + "Result></" + nombre + "Response>";
        } catch (Exception e) {
            estado = 500;
            cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(estado, respuesta.length);
        try (OutputStream out = intercambio.getResponseBody()) {
            out.write(respuesta);
        }
    }

    //region Registration and devices
    private static String registrar(Map<String, String> p) {
        if (!s(empresa(), "mail").equalsIgnoreCase(v(p, "mailEmpresa"))) return texto("4|Empresa inexistente");
        JsonObject porMail = buscar("personas", "mail", v(p, "mailUsuario"));
        JsonObject porDocumento = buscar("personas", "numeroDocumento", v(p, "numeroDocumento"));
        if (porMail != null && porMail == porDocumento) return texto("2|" + codigos(porMail));
        // The document and the e-mail belong to different persons of the company.
        if (porMail != null && porDocumento != null) return texto("5|El documento no corresponde al mail");
        boolean nueva = SOLICITUDES.putIfAbsent(claveSolicitud(p), p) == null;
        return texto(nueva ? "0|Solicitud registrada" : "1|Solicitud pendiente");
    }

    private static String estadoSolicitud(Map<String, String> p) {
        JsonObject persona = buscar("personas", "mail", v(p, "mailUsuario"));
        if (s(empresa(), "mail").equalsIgnoreCase(v(p, "mailEmpresa")) && persona != null) return texto("0|" + codigos(persona));
        if (SOLICITUDES.containsKey(claveSolicitud(p))) return texto("2|Solicitud pendiente");
        return texto("3|Solicitud inexistente");
    }

    /** "empresa;persona;entidad", as RegistracionEmpresa stores them. */
    private static String codigos(JsonObject persona) {
        return s(empresa(), "codigo") + ";" + s(persona, "codigo") + ";" + s(empresa(), "codigoEntidad");
    }

    private static String claveSolicitud(Map<String, String> p) {
        return (v(p, "mailEmpresa") + "|" + v(p, "mailUsuario") + "|" + v(p, "codigoTipoAplicacion")).toLowerCase(Locale.ROOT);
    }

    private static String actualizarPush(Map<String, String> p) {
        // Equipment codes come from the UDP server's REA, so any code that the app sends is taken.
        if (v(p, "codigoEquipo").isEmpty()) return texto("-2|Equipo inexistente");
        String anterior = PUSH.put(v(p, "codigoEquipo"), v(p, "idPush"));
        return texto(v(p, "idPush").equals(anterior) ? "1|Push actual" : "0|OK");
    }

    private static String tipoAplicacion(Map<String, String> p) {
        if (!s(empresa(), "codigoEntidad").equals(v(p, "codigoEntidad"))) return texto("-2|Entidad inexistente");
        return texto(s(empresa(), "tipoAplicacion"));
    }

    private static String dispositivosMoviles(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject e : lista("equipos")) {
            boolean activo = e.get("activo").getAsBoolean();
            if (!deLaEmpresa(p) || !s(e, "tipo").equals("2") || ("true".equals(v(p, "soloActivos")) && !activo)) continue;
            filas.append(fila("CodigoDispositivo", s(e, "codigo"), "Identificador", s(e, "telefono"),
                    "Descripcion", s(e, "descripcion"), "Estado", activo ? "Activo" : "Inactivo"));
        }
        return filas.length() == 0 ? sinDatos("Sin dispositivos") : filas.toString();
    }

    private static String equiposAsociados(Map<String, String> p) {
        List<String> pares = new ArrayList<>();
        JsonObject persona = deLaEmpresa(p) ? buscar("personas", "codigo", v(p, "codigoPersona")) : null;
        for (String vehiculo : persona == null ? new ArrayList<String>() : textos(persona, "vehiculos")) {
            JsonObject equipo = buscar("equipos", "vehiculo", vehiculo);
            if (equipo != null) pares.add(s(equipo, "codigo") + ";" + vehiculo);
        }
        return texto(pares.isEmpty() ? "0" : String.join("|", pares));
    }

    private static String enviaTramas(Map<String, String> p) {
        JsonObject persona = deLaEmpresa(p) ? buscar("personas", "codigo", v(p, "codigoPersona")) : null;
        if (persona == null) return texto("-2|Persona inexistente");
        return texto(persona.get("enviaTramas").getAsBoolean() ? "1" : "0");
    }

    private static String personasParaMensaje(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject persona : lista("personas")) {
            filas.append(fila("NumeroDocumento", s(persona, "numeroDocumento"), "ApellidoNombre", apellidoNombre(persona)));
        }
        return filas.toString();
    }

    private static String enviarPush(Map<String, String> p) {
        JsonObject persona = buscar("personas", "numeroDocumento", v(p, "dni"));
        if (persona == null) return texto("-2|Persona inexistente");
        return texto("0|Mensaje enviado a " + apellidoNombre(persona));
    }
    //endregion

    //region Lines, streets, stops and arrivals (JSON)
    private static String lineasParadas(Map<String, String> p) {
        JsonArray lineas = new JsonArray();
        for (JsonObject linea : deLaEmpresa(p) ? lista("lineas") : new ArrayList<JsonObject>()) {
            JsonObject o = new JsonObject();
            o.addProperty("CodigoLineaParada", s(linea, "codigo"));
            o.addProperty("Descripcion", s(linea, "descripcion"));
            lineas.add(o);
        }
        return json("Lineas", lineas);
    }

    private static String calles(Map<String, String> p) {
        Set<String> codigos = new LinkedHashSet<>();
        for (JsonObject parada : paradasDeLinea(v(p, "codigoLineaParada"))) codigos.add(s(parada, "calle"));
        JsonArray calles = new JsonArray();
        for (String codigo : codigos) {
            JsonObject calle = buscar("calles", "codigo", codigo);
            JsonObject o = new JsonObject();
            o.addProperty("Codigo", Integer.parseInt(codigo));
            o.addProperty("Descripcion", s(calle, "descripcion"));
            o.addProperty("abrevCalle", s(calle, "abreviatura"));
            calles.add(o);
        }
        return json("Calles", calles);
    }

    /** The intersections of a street are the cross streets of the line's stops on it. */
    private static String intersecciones(Map<String, String> p) {
        Set<String> codigos = new LinkedHashSet<>();
        for (JsonObject parada : paradasDeLinea(v(p, "codigoLineaParada"))) {
            if (s(parada, "calle").equals(v(p, "codigoCalle"))) codigos.add(s(parada, "interseccion"));
        }
        JsonArray intersecciones = new JsonArray();
        for (String codigo : codigos) {
            JsonObject calle = buscar("calles", "codigo", codigo);
            JsonObject o = new JsonObject();
            o.addProperty("Codigo", codigo);
            o.addProperty("Descripcion", s(calle, "descripcion"));
            o.addProperty("abrevInterseccion", s(calle, "abreviatura"));
            intersecciones.add(o);
        }
        return json("Calles", intersecciones);
    }

    private static String paradas(Map<String, String> p) {
        JsonArray paradas = new JsonArray();
        for (JsonObject parada : paradasDeLinea(v(p, "codigoLinea"))) {
            if (!s(parada, "calle").equals(v(p, "codigoCalle"))
                    || !s(parada, "interseccion").equals(v(p, "codigoInterseccion"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Codigo", Integer.parseInt(s(parada, "codigo")));
            o.addProperty("Identificador", s(parada, "identificador"));
            o.addProperty("Descripcion", s(parada, "descripcion"));
            o.addProperty("CallePrincipal", s(buscar("calles", "codigo", s(parada, "calle")), "descripcion"));
            o.addProperty("CalleInterseccion", s(buscar("calles", "codigo", s(parada, "interseccion")), "descripcion"));
            o.addProperty("Latitud", s(parada, "latitud"));
            o.addProperty("Longitud", s(parada, "longitud"));
            o.addProperty("NombreLinea", s(buscar("lineas", "codigo", v(p, "codigoLinea")), "descripcion"));
            paradas.add(o);
        }
        return json("Paradas", paradas);
    }

    /** Arrivals at a stop (of one line, or of all when the line is 0), nearest first; none: no "Arribos". */
    private static String arribos(Map<String, String> p) {
        JsonObject parada = buscar("paradas", "identificador", v(p, "identificadorParada"));
        String linea = v(p, "codigoLineaParada");
        List<JsonObject> encontrados = new ArrayList<>();
        for (JsonObject arribo : lista("arribos")) {
            String lineaArribo = s(buscar("banderas", "codigo", s(arribo, "bandera")), "linea");
            if (parada != null && s(arribo, "parada").equals(s(parada, "identificador"))
                    && (linea.equals("0") || linea.equals(lineaArribo))) encontrados.add(arribo);
        }
        encontrados.sort(Comparator.comparingInt(a -> a.get("minutos").getAsInt()));
        JsonObject respuesta = new JsonObject();
        if (encontrados.isEmpty()) {
            respuesta.addProperty("MensajeEstado", parada == null ? "Parada inexistente" : "No hay arribos para la parada");
            return texto(respuesta.toString());
        }
        JsonArray arribos = new JsonArray();
        for (JsonObject arribo : encontrados) {
            JsonObject bandera = buscar("banderas", "codigo", s(arribo, "bandera"));
            JsonObject lineaArribo = buscar("lineas", "codigo", s(bandera, "linea"));
            JsonObject unidad = buscar("estadoActual", "equipo", s(arribo, "equipo"));
            JsonObject vehiculo = buscar("vehiculos", "codigo", s(buscar("equipos", "codigo", s(arribo, "equipo")), "vehiculo"));
            JsonObject o = new JsonObject();
            o.addProperty("DescripcionLinea", s(lineaArribo, "descripcion"));
            o.addProperty("CodigoLineaParada", s(lineaArribo, "codigo"));
            o.addProperty("DescripcionBandera", s(bandera, "descripcion"));
            o.addProperty("DescripcionCortaBandera", s(bandera, "abreviatura"));
            o.addProperty("DescripcionCartelBandera", s(bandera, "descripcion").toUpperCase(Locale.ROOT));
            o.addProperty("Arribo", arribo.get("minutos").getAsInt() + " min.");
            o.addProperty("Latitud", s(unidad, "latitud"));
            o.addProperty("Longitud", s(unidad, "longitud"));
            o.addProperty("LatitudParada", s(parada, "latitud"));
            o.addProperty("LongitudParada", s(parada, "longitud"));
            o.addProperty("IdentificadorCoche", s(vehiculo, "codigo"));
            o.addProperty("IdentificadorChofer", s(buscar("personas", "codigo", s(unidad, "persona")), "identificador"));
            o.addProperty("DesvioHorario", s(unidad, "desvio"));
            o.addProperty("UltimaFechaHoraGPS", s(unidad, "fechaGPS"));
            o.addProperty("EsAdaptado", s(vehiculo, "adaptado"));
            arribos.add(o);
        }
        respuesta.addProperty("MensajeEstado", "OK");
        respuesta.add("Arribos", arribos);
        return texto(respuesta.toString());
    }

    private static List<JsonObject> paradasDeLinea(String linea) {
        List<JsonObject> paradas = new ArrayList<>();
        for (JsonObject parada : lista("paradas")) if (textos(parada, "lineas").contains(linea)) paradas.add(parada);
        return paradas;
    }
    //endregion

    //region Cards, geofences and locations of a person
    private static String tarjetas(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject t : lista("tarjetas")) {
            if (!s(t, "numeroDocumento").equals(v(p, "numeroDocumento"))) continue;
            String[] campos = new String[CAMPOS_TARJETA * 2];
            for (int i = 0; i < CAMPOS_TARJETA; i++) {
                campos[2 * i] = "Campo" + i;
                campos[2 * i + 1] = "";
            }
            campos[1] = s(t, "tipo");
            campos[3] = s(t, "prioridad");
            campos[5] = s(t, "color");
            List<String> propios = textos(t, "campos");
            for (int i = 0; i < propios.size(); i++) campos[2 * (INICIO_TARJETA[t.get("tipo").getAsInt()] + i) + 1] = propios.get(i);
            filas.append(fila(campos));
        }
        return filas.length() == 0 ? sinDatos("Sin tarjetas") : filas.toString();
    }

    private static String geofences(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject g : lista("geofences")) {
            if (!s(g, "numeroDocumento").equals(v(p, "numeroDocumento"))) continue;
            filas.append(fila("Codigo", s(g, "codigo"), "Latitud", s(g, "latitud"), "Longitud", s(g, "longitud"),
                    "Radio", s(g, "radio"), "Entrada", s(g, "entrada"), "Salida", s(g, "salida"), "Espera", s(g, "espera"),
                    "Quieto", s(g, "quieto"), "Descripcion", s(g, "descripcion"), "Tiempo", s(g, "tiempo"),
                    "Estado", s(g, "estado"), "Tipo", s(g, "tipo")));
        }
        return filas.length() == 0 ? sinDatos("Sin geofences") : filas.toString();
    }

    private static String ubicaciones(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject u : lista("ubicaciones")) {
            if (!s(u, "numeroDocumento").equals(v(p, "numeroDocumento"))) continue;
            filas.append(fila("Codigo", s(u, "codigo"), "Descripcion", s(u, "descripcion"), "Latitud", s(u, "latitud"),
                    "Longitud", s(u, "longitud"), "NumeroDocumento", s(u, "numeroDocumento")));
        }
        return filas.length() == 0 ? sinDatos("Sin ubicaciones") : filas.toString();
    }
    //endregion

    //region Current state of the units and waypoint crossings
    /**
     * The company's units; with codigoPersona only the vehicles associated to that person (all when
     * none are), with descripcionLinea only that line's.
     */
    private static String estadoActual(Map<String, String> p) {
        if (!deLaEmpresa(p)) return sinDatos("Empresa inexistente");
        List<String> vehiculos = new ArrayList<>();
        if (p.containsKey("codigoPersona")) {
            JsonObject persona = buscar("personas", "codigo", v(p, "codigoPersona"));
            if (persona == null) return sinDatos("Persona inexistente");
            vehiculos = textos(persona, "vehiculos");
        }
        StringBuilder filas = new StringBuilder();
        for (JsonObject u : lista("estadoActual")) {
            JsonObject equipo = buscar("equipos", "codigo", s(u, "equipo"));
            JsonObject bandera = buscar("banderas", "codigo", s(u, "bandera"));
            JsonObject linea = buscar("lineas", "codigo", s(bandera, "linea"));
            JsonObject estado = buscar("estados", "codigo", s(u, "estado"));
            if (!vehiculos.isEmpty() && !vehiculos.contains(s(equipo, "vehiculo"))) continue;
            if (p.containsKey("descripcionLinea") && !esLinea(linea, v(p, "descripcionLinea"))) continue;
            filas.append(fila("IdentificadorVehiculo", s(equipo, "vehiculo").equals("0") ? "" : s(equipo, "vehiculo"),
                    "IdentificadorChofer", s(buscar("personas", "codigo", s(u, "persona")), "identificador"),
                    "DescripcionLinea", s(linea, "descripcion"), "DescripcionBandera", s(bandera, "descripcion"),
                    "DescripcionHorario", s(buscar("horarios", "codigo", s(u, "horario")), "descripcion"),
                    "Servicio", s(u, "servicio"), "Velocidad", s(u, "velocidad"), "FechaHoraGPS", s(u, "fechaGPS"),
                    "DesvioHorario", s(u, "desvio"), "DescripcionEstado", s(estado, "descripcion"),
                    "PuntoDePasoDesde", s(u, "desde"), "PuntoDePasoHasta", s(u, "hasta"),
                    "Latitud", s(u, "latitud"), "Longitud", s(u, "longitud"), "Sentido", s(u, "curso"),
                    "CodigoTipoEquipo", s(equipo, "tipo"), "DescripcionEquipo", s(equipo, "descripcion"),
                    "CodigoEstado", s(estado, "codigo"), "CodigoBandera", s(bandera, "codigo"),
                    "AbreviaturaBandera", s(bandera, "abreviatura"), "ColorEstado", s(estado, "color"),
                    "ColorBandera", s(bandera, "color"), "CodigoEquipo", s(equipo, "codigo"), "NivelBateria", s(u, "bateria")));
        }
        return filas.length() == 0 ? sinDatos("Sin unidades") : filas.toString();
    }

    /** Crossings of the vehicle (given, or the one the equipment is on): waypoint, scheduled and actual time. */
    private static String crucesPorUnidad(Map<String, String> p) {
        if (!deLaEmpresa(p)) return sinDatos("Empresa inexistente");
        String vehiculo = p.containsKey("codigoEquipo")
                ? s(buscar("equipos", "codigo", v(p, "codigoEquipo")), "vehiculo") : v(p, "identificadorVehiculo");
        StringBuilder filas = new StringBuilder();
        for (JsonObject c : crucesOrdenados()) {
            if (!s(c, "vehiculo").equals(vehiculo)) continue;
            filas.append(fila("PuntoDePaso", s(c, "puntoDePaso"), "Programado", hora(s(c, "programado")), "Real", hora(s(c, "real"))));
        }
        return filas.length() == 0 ? sinDatos("Sin cruces") : filas.toString();
    }

    /** Crossings of the vehicles (codes separated by "," or ";") scheduled between the two dates. */
    private static String detalleCruces(Map<String, String> p) {
        JsonArray detalle = new JsonArray();
        List<String> pedidos = Arrays.asList(v(p, "codigosVehiculo").split("\\s*[,;]\\s*"));
        List<JsonObject> cruces = crucesOrdenados();
        for (JsonObject c : cruces) {
            String programado = s(c, "programado");
            if (!deLaEmpresa(p) || !pedidos.contains(s(c, "vehiculo"))
                    || programado.compareTo(v(p, "fechaHoraDesde")) < 0 || programado.compareTo(v(p, "fechaHoraHasta")) > 0) continue;
            List<JsonObject> vuelta = new ArrayList<>();
            for (JsonObject otro : cruces) {
                if (s(otro, "vehiculo").equals(s(c, "vehiculo")) && s(otro, "bandera").equals(s(c, "bandera"))
                        && s(otro, "programado").startsWith(programado.substring(0, 10))) vuelta.add(otro);
            }
            int posicion = vuelta.indexOf(c);
            JsonObject proximo = posicion + 1 < vuelta.size() ? vuelta.get(posicion + 1) : null;
            JsonObject chofer = buscar("personas", "codigo", s(c, "persona"));
            JsonObject bandera = buscar("banderas", "codigo", s(c, "bandera"));
            JsonObject linea = buscar("lineas", "codigo", s(bandera, "linea"));
            JsonObject horario = buscar("horarios", "codigo", s(c, "horario"));
            JsonObject o = new JsonObject();
            o.addProperty("IdentificadorVehiculo", s(c, "vehiculo"));
            o.addProperty("Patente", s(buscar("vehiculos", "codigo", s(c, "vehiculo")), "patente"));
            o.addProperty("IdentificadorChofer", s(chofer, "identificador"));
            o.addProperty("ApellidoNombreChofer", apellidoNombre(chofer));
            o.addProperty("Legajo", s(chofer, "legajo"));
            o.addProperty("DescripcionLinea", s(linea, "descripcion"));
            o.addProperty("AbreviaturaLinea", s(linea, "abreviatura"));
            o.addProperty("DescripcionBandera", s(bandera, "descripcion"));
            o.addProperty("AbreviaturaBandera", s(bandera, "abreviatura"));
            o.addProperty("DescripcionHorario", s(horario, "descripcion"));
            o.addProperty("AbreviaturaHorario", s(horario, "abreviatura"));
            o.addProperty("DescripcionServicio", s(buscar("sabanas", "abreviaturaServicio", s(c, "servicio")), "servicio"));
            o.addProperty("AbreviaturaServicio", s(c, "servicio"));
            o.addProperty("FechaProgramadaCruce", programado.replace('T', ' '));
            if (!s(c, "real").isEmpty()) {
                // Positive: late. The state follows the limits of the state colours, as EstadoActualDetalle applies them.
                long atraso = Duration.between(LocalDateTime.parse(programado), LocalDateTime.parse(s(c, "real"))).getSeconds();
                String estado = -atraso > limite("Adelantado") ? "Adelantado"
                        : -atraso < limite("Atrasado") ? "Atrasado" : "En horario";
                o.addProperty("FechaRealCruce", s(c, "real").replace('T', ' '));
                o.addProperty("DesvioHorario", String.format(Locale.ROOT, "%s%02d:%02d:%02d", atraso < 0 ? "-" : "+",
                        Math.abs(atraso) / 3600, Math.abs(atraso) / 60 % 60, Math.abs(atraso) % 60));
                o.addProperty("Estado", s(buscar("estados", "descripcion", estado), "descripcion").toUpperCase(Locale.ROOT));
            }
            o.addProperty("Latitud", s(c, "latitud"));
            o.addProperty("Longitud", s(c, "longitud"));
            o.addProperty("Velocidad", s(c, "velocidad"));
            o.addProperty("DistanciaAlRecorrido", "0");
            o.addProperty("DescripcionPPActual", s(c, "puntoDePaso"));
            o.addProperty("AbreviaturaPPActual", s(c, "abreviaturaPunto"));
            o.addProperty("DescripcionPPProximo", s(proximo, "puntoDePaso"));
            o.addProperty("AbreviaturaPPProximo", s(proximo, "abreviaturaPunto"));
            o.addProperty("FechaHoraMediaVueltaDesde", s(vuelta.get(0), "programado").replace('T', ' '));
            o.addProperty("FechaHoraMediaVueltaHasta", s(vuelta.get(vuelta.size() - 1), "programado").replace('T', ' '));
            detalle.add(o);
        }
        return json("Vehiculos", detalle);
    }

    private static List<JsonObject> crucesOrdenados() {
        List<JsonObject> cruces = lista("cruces");
        cruces.sort(Comparator.comparing(c -> s(c, "programado")));
        return cruces;
    }

    /** The limit of a state colour ("3,00": minutes) in seconds. */
    private static double limite(String estado) {
        return Double.parseDouble(s(buscar("estados", "descripcion", estado), "limite").replace(',', '.')) * 60;
    }

    /** "2024-05-06T10:00:40" gives "10:00:40"; an empty date stays empty. */
    private static String hora(String fechaHora) {
        return fechaHora.substring(fechaHora.indexOf('T') + 1);
    }
    //endregion

    //region The company's tables (synchronisation)
    private static String vehiculos(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("vehiculos") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoEmpresa", s(empresa(), "codigo"), "Identificador", s(x, "codigo"), "Patente", s(x, "patente"),
                    "Anio", s(x, "anio"), "NumeroInterno", s(x, "interno"), "FechaAlta", s(x, "fechaAlta"),
                    "CodigoTipoVehiculo", s(x, "codigoTipo"), "TipoVehiculo", s(x, "tipo"), "Titular", s(x, "titular"),
                    "FechaVencimientoTecnica", s(x, "vencimientoTecnica"), "Kilometros", s(x, "kms"),
                    "CantidadAsientos", s(x, "asientos"), "Adaptado", s(x, "adaptado")));
        }
        return filas.toString();
    }

    private static String personas(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("personas") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoPersona", s(x, "codigo"), "Identificador", s(x, "identificador"), "Apellido", s(x, "apellido"),
                    "Nombre", s(x, "nombre"), "Mail", s(x, "mail"), "TipoDocumento", s(x, "tipoDocumento"),
                    "CodigoEmpresa", s(empresa(), "codigo"), "TipoPersona", s(x, "tipoPersona"),
                    "NumeroDocumento", s(x, "numeroDocumento"), "Legajo", s(x, "legajo"), "FechaIngreso", s(x, "fechaIngreso"),
                    "NombreUsuario", s(x, "usuario"), "CodigoEntidad", s(empresa(), "codigoEntidad"),
                    "Direccion", s(x, "direccion"), "Telefono", s(x, "telefono"), "FechaEgreso", "", "Activo", "True"));
        }
        return filas.toString();
    }

    /** Each vehicle with the equipment on it ("0": none, which the app skips). */
    private static String equipoPorVehiculo(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("vehiculos") : new ArrayList<JsonObject>()) {
            JsonObject equipo = buscar("equipos", "vehiculo", s(x, "codigo"));
            filas.append(fila("CodigoEmpresa", s(empresa(), "codigo"), "IdentificadorVehiculo", s(x, "codigo"),
                    "CodigoEquipo", equipo == null ? "0" : s(equipo, "codigo")));
        }
        return filas.toString();
    }

    private static String equipos(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("equipos") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoEquipo", s(x, "codigo"), "TipoEquipo", s(x, "descripcionTipo"),
                    "IdentificadorVehiculo", s(x, "vehiculo"), "FechaDesde", s(x, "fechaDesde"),
                    "Telefono", s(x, "telefono"), "ProveedorTelefonia", s(x, "proveedor")));
        }
        return filas.toString();
    }

    private static String lineas(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("lineas") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoLinea", s(x, "codigo"), "DescripcionLinea", s(x, "descripcion"),
                    "AbreviaturaLinea", s(x, "abreviatura"), "CodigoModoTrabajo", s(x, "codigoModoTrabajo"),
                    "DescripcionModoTrabajo", s(x, "modoTrabajo"),
                    "DistribucionHoraria", s(x, "distribucion")));
        }
        return filas.toString();
    }

    private static String banderas(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("banderas") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoBandera", s(x, "codigo"), "DescripcionBandera", s(x, "descripcion"),
                    "AbreviaturaBandera", s(x, "abreviatura"), "ColorBandera", s(x, "color"), "CodigoLinea", s(x, "linea"),
                    "ZonaCabeceraOrigen", s(x, "zonaOrigen"),
                    "LongitudRecorrido", s(x, "longitudKm"), "CodigoZonaCabecera", s(x, "codigoZona"),
                    "DescripcionZonaCabecera", s(x, "zona")));
        }
        return filas.toString();
    }

    private static String ramales(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("ramales") : new ArrayList<JsonObject>()) {
            List<String> abreviaturas = new ArrayList<>();
            for (String bandera : textos(x, "banderas")) abreviaturas.add(s(buscar("banderas", "codigo", bandera), "abreviatura"));
            filas.append(fila("CodigoEmpresa", s(empresa(), "codigo"), "CodigoRamal", s(x, "codigo"),
                    "DescripcionRamal", s(x, "descripcion"),
                    "DescripcionLinea", s(buscar("lineas", "codigo", s(x, "linea")), "descripcion"), "CodigoLinea", s(x, "linea"),
                    "Banderas", String.join(", ", abreviaturas)));
        }
        return filas.toString();
    }

    private static String recorrido(Map<String, String> p) {
        JsonObject bandera = deLaEmpresa(p) ? buscar("banderas", "codigo", v(p, "codigoBandera")) : null;
        StringBuilder filas = new StringBuilder();
        for (JsonElement punto : bandera == null ? new JsonArray() : bandera.getAsJsonArray("recorrido")) {
            JsonArray latitudLongitud = punto.getAsJsonArray();
            filas.append(fila("Latitud", latitudLongitud.get(0).getAsString(), "Longitud", latitudLongitud.get(1).getAsString()));
        }
        return filas.toString();
    }

    private static String estados(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("estados") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoEstado", s(x, "codigo"), "DescripcionEstado", s(x, "descripcion"), "Color", s(x, "color"),
                    "ValorLimite", s(x, "limite")));
        }
        return filas.toString();
    }

    private static String horarios(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("horarios") : new ArrayList<JsonObject>()) {
            filas.append(fila("CodigoHorario", s(x, "codigo"), "DescripcionHorario", s(x, "descripcion"),
                    "AbreviaturaHorario", s(x, "abreviatura"), "CodigoLinea", s(x, "linea"),
                    "DescripcionLinea", s(buscar("lineas", "codigo", s(x, "linea")), "descripcion")));
        }
        return filas.length() == 0 ? sinDatos("Sin horarios") : filas.toString();
    }

    /** The timetable sheet of a line (description or abbreviation) and schedule of it. */
    private static String sabana(Map<String, String> p) {
        StringBuilder filas = new StringBuilder();
        for (JsonObject x : deLaEmpresa(p) ? lista("sabanas") : new ArrayList<JsonObject>()) {
            JsonObject horario = buscar("horarios", "codigo", s(x, "horario"));
            JsonObject bandera = buscar("banderas", "codigo", s(x, "bandera"));
            if (!esLinea(buscar("lineas", "codigo", s(horario, "linea")), v(p, "descripcionLinea"))
                    || !(s(horario, "descripcion").equalsIgnoreCase(v(p, "descripcionHorario"))
                    || s(horario, "abreviatura").equalsIgnoreCase(v(p, "descripcionHorario")))) continue;
            Duration duracion = Duration.between(LocalTime.parse(s(x, "salida")), LocalTime.parse(s(x, "llegada")));
            filas.append(fila("DescripcionServicio", s(x, "servicio"), "DescripcionBandera", s(bandera, "descripcion"),
                    "AbreviaturaServicio", s(x, "abreviaturaServicio"), "AbreviaturaBandera", s(bandera, "abreviatura"),
                    "HoraSalida", s(x, "salida"), "HoraLlegada", s(x, "llegada"),
                    "Duracion", String.format(Locale.ROOT, "%02d:%02d", duracion.toHours(), duracion.toMinutes() % 60),
                    "DiaSalida", s(x, "dia")));
        }
        return filas.length() == 0 ? sinDatos("Sin sábana horaria") : filas.toString();
    }
    //endregion

    //region Helpers
    private static JsonObject empresa() {
        return datos.getAsJsonObject("empresa");
    }

    /**
     * Whether the request names the company: by emailEmpresa ("entidad;empresa" codes or its e-mail),
     * else by codigoEntidad (when sent) and codigoEmpresa.
     */
    private static boolean deLaEmpresa(Map<String, String> p) {
        if (p.containsKey("emailEmpresa")) {
            String[] partes = v(p, "emailEmpresa").split(";");
            for (String parte : partes) if (parte.trim().equalsIgnoreCase(s(empresa(), "mail"))) return true;
            return partes.length >= 2 && partes[0].trim().equals(s(empresa(), "codigoEntidad"))
                    && partes[1].trim().equals(s(empresa(), "codigo"));
        }
        return (!p.containsKey("codigoEntidad") || v(p, "codigoEntidad").equals(s(empresa(), "codigoEntidad")))
                && v(p, "codigoEmpresa").equals(s(empresa(), "codigo"));
    }

    private static boolean esLinea(JsonObject linea, String texto) {
        return linea != null && (texto.equalsIgnoreCase(s(linea, "descripcion")) || texto.equalsIgnoreCase(s(linea, "abreviatura"))
                || texto.equals(s(linea, "codigo")));
    }

    private static String apellidoNombre(JsonObject persona) {
        return persona == null ? "" : s(persona, "apellido") + ", " + s(persona, "nombre");
    }

    private static String v(Map<String, String> parametros, String nombre) {
        return parametros.getOrDefault(nombre, "");
    }

    private static List<Element> hijos(Node padre) {
        List<Element> hijos = new ArrayList<>();
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) hijos.add((Element) n);
        }
        return hijos;
    }

    private static List<JsonObject> lista(String nombre) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement e : datos.getAsJsonArray(nombre)) lista.add(e.getAsJsonObject());
        return lista;
    }

    /** The first entry of the list whose field has the value (ignoring case), or null; an empty value finds none. */
    private static JsonObject buscar(String nombre, String campo, String valor) {
        if (valor == null || valor.trim().isEmpty()) return null;
        for (JsonObject o : lista(nombre)) if (s(o, campo).equalsIgnoreCase(valor.trim())) return o;
        return null;
    }

    /** A field as text; missing (or no object) gives "". */
    private static String s(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<String> textos(JsonObject o, String campo) {
        List<String> textos = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(campo)) textos.add(e.getAsString());
        return textos;
    }

    /** One row of fields, given as name, value, name, value...; an empty value is an empty element, read back as "anyType{}". */
    private static String fila(String... nombresYValores) {
        StringBuilder sb = new StringBuilder("<Fila>");
        for (int i = 0; i < nombresYValores.length; i += 2) {
            String nombre = nombresYValores[i];
            String valor = nombresYValores[i + 1];
            if (valor.isEmpty()) sb.append('<').append(nombre).append("/>");
            else sb.append('<').append(nombre).append('>').append(escapar(valor)).append("</").append(nombre).append('>');
        }
        return sb.append("</Fila>").toString();
    }

    /** The row the app reads as "no data": code -1, then 0 (SWFRecuperarTarjetas reads field 1 as a number) and why. */
    private static String sinDatos(String mensaje) {
        return fila("Codigo", "-1", "Cantidad", "0", "Mensaje", mensaje);
    }

    private static String json(String nombre, JsonArray lista) {
        JsonObject o = new JsonObject();
        o.add(nombre, lista);
        return texto(o.toString());
    }

    private static String texto(String texto) {
        return escapar(texto);
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    //endregion
}
