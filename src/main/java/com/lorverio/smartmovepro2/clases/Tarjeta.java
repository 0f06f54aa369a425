/*
 * Holds the data for one card as a plain mutable object with no behaviour beyond storing and
 * returning values. Every card shares a header of type, priority, background colour, emission and
 * expiry dates and notification display flags. Separate groups of fields cover detour, question,
 * link, login, plain message, status, graph, image, acknowledgement and zone content. Each
 * constructor fills the header plus the group for one kind of card, and every field it does not
 * take keeps the Java default: null for Strings, 0 for ints. No method validates, parses or links
 * fields, so dates, colours and flags stay exactly as the caller passed them.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * All fields are private and are reached through a constructor or a getter and setter pair. The
 * class does not override equals or hashCode, so two cards with identical field values are still
 * distinct objects in lists, sets and maps.
 */
public class Tarjeta {
    /**
     * Assigned only by the full constructor and by setCodigo_tarjeta. Every other constructor
     * leaves it at 0, so a card built through them has code 0 until the setter is called.
     */
    private int codigo_tarjeta;
    /**
     * tipo_tarjeta, prioridad and fondo_color are the three fields that every constructor taking
     * arguments assigns. The class puts no range on the two ints and compares neither of them.
     */
    private int tipo_tarjeta;
    private int prioridad;
    /**
     * Colour kept as text; nothing here checks its format, so a malformed value passes through
     * unchanged to whatever code reads it.
     */
    private String fondo_color;
    /**
     * Both dates are plain Strings with no format imposed and no comparison made here.
     * fecha_caducidad is set by every argument constructor except the zone one, which leaves it
     * null; fecha_emision is set only by the header-style, graph and full constructors.
     */
    private String fecha_emision;
    private String fecha_caducidad;
    /**
     * Stored as a String rather than a boolean, and the class gives it no meaning. It is taken by
     * the header-style constructors, the image constructor and the full one, and stays null
     * otherwise.
     */
    private String is_muestra_notificacion;
    /**
     * The three popup flags are Strings too. The header-style, graph and full constructors set all
     * three; the image constructor sets only this first one; the rest leave all three null.
     */
    private String is_muestra_notificacion_emergente_solo_pantalla_encendida;
    private String is_muestra_notificacion_emergente_solo_pantalla_apagada;
    private String is_muestra_notificacion_emergente_solo_pantalla_siempre;

    // Datos Particulares

    // de Desvio

    private String desvio;
    /**
     * Each colour in the detour group pairs with the value field before it. The detour summary
     * constructor fills only desvio, desvio_color and desvio_hora_proximo_sector, so the sector
     * fields, the next-sector colour and desvio_cantidad_bip stay null on such a card.
     */
    private String desvio_color;
    private String desvio_sector;
    private String desvio_sector_color;
    private String desvio_hora_proximo_sector;
    private String desvio_hora_proximo_sector_color;
    /**
     * Kept as a String like the others, so the class does no numeric check on it; any conversion
     * is left to the reader of the value.
     */
    private String desvio_cantidad_bip;

    // de Pregunta
    private String pregunta_texto;
    /**
     * The question group holds a text, its colour, and two answers that each carry their own
     * button background and text colour. Only the question, header-plus-all-groups and full
     * constructors fill these fields, and nothing ties an answer to its colours beyond their
     * names.
     */
    private String pregunta_texto_color;
    private String pregunta_respuesta_1;
    private String pregunta_respuesta_1_boton_fondo_color;
    private String pregunta_respuesta_1_boton_texto_color;
    private String pregunta_respuesta_2;
    private String pregunta_respuesta_2_boton_fondo_color;
    private String pregunta_respuesta_2_boton_texto_color;

    // de Link
    private String link_texto;
    /**
     * link_link and urlWeb are independent fields. The header-plus-all-groups constructor sets
     * link_link but not urlWeb, while the link constructor and the full constructor set both, and
     * the short web constructor sets only urlWeb.
     */
    private String link_texto_color;
    private String link_link;
    private String urlWeb;

    // de Logueo
    private String logueo_texto;
    /**
     * The login group is filled only by the login, header-plus-all-groups and full constructors.
     * Every value, including logueo_pass, is stored exactly as given.
     */
    private String logueo_texto_color;
    private String logueo_user;
    private String logueo_user_color;
    private String logueo_pass;
    private String logueo_pass_color;

    // de Mensaje Plano
    private String mensaje_plano_texto;
    /**
     * Both fields are set by the plain message, header-plus-all-groups and full constructors. The
     * acknowledgement constructor sets mensaje_plano_texto but leaves this colour null.
     */
    private String mensaje_plano_texto_color;

    /**
     * Set by the full, zone, both status and acknowledgement constructors; every other constructor
     * leaves it null.
     */
    private String trama;
    /**
     * An int, unlike the String display flags above, so a card built without it reads as 0.
     * Constructors that take it do not place it at one fixed position, which matters when matching
     * arguments.
     */
    private int is_muestra_en_lista;
    /**
     * Filled only by the two status constructors and the full one.
     */
    private String textonotificacionoestado;
    /**
     * Filled only by the eight-argument status constructor and the full one.
     */
    private String coloratrazo;
    /**
     * Filled only by the graph constructor and the full one; stored as text with no numeric check.
     */
    private String valor_grafica;
    /**
     * path_imagen and descripcion_imagen are filled together, only by the image constructor and
     * the full one.
     */
    private String path_imagen;
    private String descripcion_imagen;
    /**
     * Both acknowledgement flags are ints that default to 0. Only the acknowledgement constructor
     * and the full one set them.
     */
    private  int isAvisoRecepcion;
    private  int isAvisoConfirmacion;

    // de Zona
    private String IdChofer;
    /**
     * The zone fields use capitalised names, and their setters take parameters that differ only in
     * case. The zone constructor and the full one fill them all, and the acknowledgement
     * constructor also fills DescZona and no other zone field.
     */
    private String IdCoche;
    private String TiempoMuestreo;
    private String CocheAtras;
    private String DescZona;
    /**
     * Two separate time strings; the class keeps both but computes no difference between them and
     * enforces no format.
     */
    private String fechaHoraSalidaZona;
    private String fechaHoraZonaParaDiferencia;

    /**
     * Leaves every String null and every int 0, so a card made this way is populated entirely
     * through setters.
     */
    public Tarjeta() {

    }

    /**
     * The only constructor that assigns every field, including codigo_tarjeta. Its parameters
     * follow field order until the zone part, where idCoche comes before idChofer, the reverse of
     * their declaration order. Because many neighbouring parameters are Strings, swapping two
     * arguments compiles without error and silently stores each value in the wrong field.
     */
    public Tarjeta(int codigo_tarjeta, int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String desvio, String desvio_color, String desvio_sector, String desvio_sector_color, String desvio_hora_proximo_sector, String desvio_hora_proximo_sector_color, String desvio_cantidad_bip, String pregunta_texto, String pregunta_texto_color, String pregunta_respuesta_1, String pregunta_respuesta_1_boton_fondo_color, String pregunta_respuesta_1_boton_texto_color, String pregunta_respuesta_2, String pregunta_respuesta_2_boton_fondo_color, String pregunta_respuesta_2_boton_texto_color, String link_texto, String link_texto_color, String link_link, String urlWeb, String logueo_texto, String logueo_texto_color, String logueo_user, String logueo_user_color, String logueo_pass, String logueo_pass_color, String mensaje_plano_texto, String mensaje_plano_texto_color, String trama, int is_muestra_en_lista,String textonotificacionoestado,String coloratrazo,String valor_grafica, String path_imagen, String descripcion_imagen,int isAvisoRecepcion, int isAvisoConfirmacion,String idCoche,String idChofer,String tiempoMuestreo,String cocheAtras,String descZona,String fechaHoraSalidaZona,String fechaHoraZonaParaDiferencia) {
        this.codigo_tarjeta = codigo_tarjeta;
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.desvio = desvio;
        this.desvio_color = desvio_color;
        this.desvio_sector = desvio_sector;
        this.desvio_sector_color = desvio_sector_color;
        this.desvio_hora_proximo_sector = desvio_hora_proximo_sector;
        this.desvio_hora_proximo_sector_color = desvio_hora_proximo_sector_color;
        this.desvio_cantidad_bip = desvio_cantidad_bip;
        this.pregunta_texto = pregunta_texto;
        this.pregunta_texto_color = pregunta_texto_color;
        this.pregunta_respuesta_1 = pregunta_respuesta_1;
        this.pregunta_respuesta_1_boton_fondo_color = pregunta_respuesta_1_boton_fondo_color;
        this.pregunta_respuesta_1_boton_texto_color = pregunta_respuesta_1_boton_texto_color;
        this.pregunta_respuesta_2 = pregunta_respuesta_2;
        this.pregunta_respuesta_2_boton_fondo_color = pregunta_respuesta_2_boton_fondo_color;
        this.pregunta_respuesta_2_boton_texto_color = pregunta_respuesta_2_boton_texto_color;
        this.link_texto = link_texto;
        this.link_texto_color = link_texto_color;
        this.link_link = link_link;
        this.urlWeb = urlWeb;
        this.logueo_texto = logueo_texto;
        this.logueo_texto_color = logueo_texto_color;
        this.logueo_user = logueo_user;
        this.logueo_user_color = logueo_user_color;
        this.logueo_pass = logueo_pass;
        this.logueo_pass_color = logueo_pass_color;
        this.mensaje_plano_texto = mensaje_plano_texto;
        this.mensaje_plano_texto_color = mensaje_plano_texto_color;
        this.trama = trama;
        this.is_muestra_en_lista = is_muestra_en_lista;
        this.textonotificacionoestado = textonotificacionoestado;
        this.coloratrazo = coloratrazo;
        this.valor_grafica = valor_grafica;
        this.path_imagen = path_imagen;
        this.descripcion_imagen = descripcion_imagen;
        this.isAvisoRecepcion = isAvisoRecepcion;
        this.isAvisoConfirmacion = isAvisoConfirmacion;
        // Each value goes to its own same-named field, so the order of these assignments has no
        // effect; what matters is that callers pass the coche identifier before the chofer one.
        this.IdChofer=idChofer;
        this.IdCoche=idCoche;
        this.TiempoMuestreo=tiempoMuestreo;
        this.CocheAtras=cocheAtras;
        this.DescZona=descZona;
        this.fechaHoraSalidaZona=fechaHoraSalidaZona;
        this.fechaHoraZonaParaDiferencia=fechaHoraZonaParaDiferencia;
    }

    /**
     * Fills the header and the detour, question, link, login and plain message groups in one call.
     * It skips codigo_tarjeta, urlWeb, trama, the list flag, status text, trace colour, graph
     * value, image fields, acknowledgement flags and zone fields, which all keep their defaults.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String desvio, String desvio_color, String desvio_sector, String desvio_sector_color, String desvio_hora_proximo_sector, String desvio_hora_proximo_sector_color, String desvio_cantidad_bip, String pregunta_texto, String pregunta_texto_color, String pregunta_respuesta_1, String pregunta_respuesta_1_boton_fondo_color, String pregunta_respuesta_1_boton_texto_color, String pregunta_respuesta_2, String pregunta_respuesta_2_boton_fondo_color, String pregunta_respuesta_2_boton_texto_color, String link_texto, String link_texto_color, String link_link, String logueo_texto, String logueo_texto_color, String logueo_user, String logueo_user_color, String logueo_pass, String logueo_pass_color, String mensaje_plano_texto, String mensaje_plano_texto_color) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.desvio = desvio;
        this.desvio_color = desvio_color;
        this.desvio_sector = desvio_sector;
        this.desvio_sector_color = desvio_sector_color;
        this.desvio_hora_proximo_sector = desvio_hora_proximo_sector;
        this.desvio_hora_proximo_sector_color = desvio_hora_proximo_sector_color;
        this.desvio_cantidad_bip = desvio_cantidad_bip;
        this.pregunta_texto = pregunta_texto;
        this.pregunta_texto_color = pregunta_texto_color;
        this.pregunta_respuesta_1 = pregunta_respuesta_1;
        this.pregunta_respuesta_1_boton_fondo_color = pregunta_respuesta_1_boton_fondo_color;
        this.pregunta_respuesta_1_boton_texto_color = pregunta_respuesta_1_boton_texto_color;
        this.pregunta_respuesta_2 = pregunta_respuesta_2;
        this.pregunta_respuesta_2_boton_fondo_color = pregunta_respuesta_2_boton_fondo_color;
        this.pregunta_respuesta_2_boton_texto_color = pregunta_respuesta_2_boton_texto_color;
        this.link_texto = link_texto;
        this.link_texto_color = link_texto_color;
        this.link_link = link_link;
        this.logueo_texto = logueo_texto;
        this.logueo_texto_color = logueo_texto_color;
        this.logueo_user = logueo_user;
        this.logueo_user_color = logueo_user_color;
        this.logueo_pass = logueo_pass;
        this.logueo_pass_color = logueo_pass_color;
        this.mensaje_plano_texto = mensaje_plano_texto;
        this.mensaje_plano_texto_color = mensaje_plano_texto_color;
    }

    /**
     * Header plus the complete detour group. After the two leading ints every parameter is a
     * String, so Java picks between this and the question, login and plain message constructors
     * purely by argument count: 16 here, 17 there, 15 and 11. An added overload with the same
     * count and types would clash with one of them.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String desvio, String desvio_color, String desvio_sector, String desvio_sector_color, String desvio_hora_proximo_sector, String desvio_hora_proximo_sector_color, String desvio_cantidad_bip) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.desvio = desvio;
        this.desvio_color = desvio_color;
        this.desvio_sector = desvio_sector;
        this.desvio_sector_color = desvio_sector_color;
        this.desvio_hora_proximo_sector = desvio_hora_proximo_sector;
        this.desvio_hora_proximo_sector_color = desvio_hora_proximo_sector_color;
        this.desvio_cantidad_bip = desvio_cantidad_bip;
    }

    /**
     * Header plus the complete question group, 17 arguments in all; detour, link, login and
     * message fields stay null.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String pregunta_texto, String pregunta_texto_color, String pregunta_respuesta_1, String pregunta_respuesta_1_boton_fondo_color, String pregunta_respuesta_1_boton_texto_color, String pregunta_respuesta_2, String pregunta_respuesta_2_boton_fondo_color, String pregunta_respuesta_2_boton_texto_color) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.pregunta_texto = pregunta_texto;
        this.pregunta_texto_color = pregunta_texto_color;
        this.pregunta_respuesta_1 = pregunta_respuesta_1;
        this.pregunta_respuesta_1_boton_fondo_color = pregunta_respuesta_1_boton_fondo_color;
        this.pregunta_respuesta_1_boton_texto_color = pregunta_respuesta_1_boton_texto_color;
        this.pregunta_respuesta_2 = pregunta_respuesta_2;
        this.pregunta_respuesta_2_boton_fondo_color = pregunta_respuesta_2_boton_fondo_color;
        this.pregunta_respuesta_2_boton_texto_color = pregunta_respuesta_2_boton_texto_color;
    }

    /**
     * Unlike the other header-style constructors, the list flag arrives as the fourth parameter,
     * an int placed before fecha_emision. It fills the link group including urlWeb.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, int is_muestra_en_lista,String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String link_texto, String link_texto_color, String link_link, String urlWeb) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.is_muestra_en_lista=is_muestra_en_lista;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.link_texto = link_texto;
        this.link_texto_color = link_texto_color;
        this.link_link = link_link;
        this.urlWeb = urlWeb;
    }

    /**
     * Zone card constructor. Its parameter order — TiempoMuestreo, CocheAtras, DescZona,
     * fechaHoraSalidaZona, IdCoche, IdChofer, trama, list flag, fechaHoraZonaParaDiferencia —
     * differs from the full constructor. It sets no dates and no notification flags, so
     * fecha_caducidad stays null on these cards.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String TiempoMuestreo,String CocheAtras,String DescZona,String fechaHoraSalidaZona,String IdCoche,String IdChofer,String trama,int is_muestra_en_lista,String fechaHoraZonaParaDiferencia) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;

        this.TiempoMuestreo=TiempoMuestreo;
        this.CocheAtras=CocheAtras;
        this.DescZona=DescZona;
        this.fechaHoraSalidaZona=fechaHoraSalidaZona;
        this.IdCoche=IdCoche;
        this.IdChofer=IdChofer;
        this.fechaHoraZonaParaDiferencia=fechaHoraZonaParaDiferencia;

        this.trama = trama;
        this.is_muestra_en_lista = is_muestra_en_lista;
    }


    /**
     * Shares its six-argument count with the web constructor; they differ only in the fourth
     * parameter, a String here and an int there. For example, new Tarjeta(1, 2, "c", "f", "t",
     * "r") lands here, while new Tarjeta(1, 2, "c", 0, "f", "u") selects the web one. The list
     * flag stays 0.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_caducidad, String textonotificacionoestado,String trama) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_caducidad=fecha_caducidad;
        this.textonotificacionoestado=textonotificacionoestado;

        this.trama = trama;
    }

    /**
     * Eight arguments, like the detour summary constructor. Java tells them apart by where the int
     * sits: seventh here, after trama, and eighth there, after desvio_hora_proximo_sector.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_caducidad, String textonotificacionoestado,String trama,int is_muestra_en_lista,String coloratrazo) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_caducidad=fecha_caducidad;
        this.textonotificacionoestado=textonotificacionoestado;

        this.trama = trama;
        this.is_muestra_en_lista = is_muestra_en_lista;
        this.coloratrazo=coloratrazo;
    }

    /**
     * Detour summary: it sets only three detour fields plus the expiry date and list flag, so
     * desvio_sector, desvio_sector_color, desvio_hora_proximo_sector_color and desvio_cantidad_bip
     * remain null.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_caducidad, String desvio, String desvio_color,String desvio_hora_proximo_sector,int is_muestra_en_lista) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_caducidad=fecha_caducidad;

        this.desvio=desvio;
        this.desvio_color=desvio_color;
        this.desvio_hora_proximo_sector=desvio_hora_proximo_sector;
        this.is_muestra_en_lista = is_muestra_en_lista;
    }

    /**
     * Graph card constructor. It sets the three popup flags but not is_muestra_notificacion, which
     * stays null, and takes the list flag as the sixth argument, between the expiry date and the
     * flags.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision,  String fecha_caducidad,int is_muestra_en_lista,String is_muestra_notificacion_emergente_solo_pantalla_encendida,String is_muestra_notificacion_emergente_solo_pantalla_apagada,String is_muestra_notificacion_emergente_solo_pantalla_siempre, String valor_grafica) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;

        this.is_muestra_en_lista=is_muestra_en_lista;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;

        this.valor_grafica=valor_grafica;
    }

    /**
     * Returns 0 for any card not built by the full constructor unless setCodigo_tarjeta has been
     * called since.
     */
    public int getCodigo_tarjeta() {
        return codigo_tarjeta;
    }

    /**
     * For cards built by any constructor other than the full one, this is the only way to give
     * them a code.
     */
    public void setCodigo_tarjeta(int codigo_tarjeta) {
        this.codigo_tarjeta = codigo_tarjeta;
    }

    /**
     * Image card constructor. Of the popup flags it takes only the first, leaving the apagada and
     * siempre flags null, and it sets no emission date.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, int is_muestra_en_lista,String fecha_caducidad, String is_muestra_notificacion ,String is_muestra_notificacion_emergente_solo_pantalla_encendida,String path_imagen,String descripcion_imagen) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.is_muestra_en_lista=is_muestra_en_lista;

        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;

        this.path_imagen = path_imagen;
        this.descripcion_imagen = descripcion_imagen;
    }

    /**
     * Minimal web card holding only the header values, the list flag, the expiry date and urlWeb;
     * link_texto and link_link stay null.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, int is_muestra_en_lista,String fecha_caducidad,String urlWeb) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.is_muestra_en_lista=is_muestra_en_lista;
        this.fecha_caducidad = fecha_caducidad;
        this.urlWeb=urlWeb;
    }

    /**
     * Header plus the complete login group, 15 arguments; every other content group stays null.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color,String fecha_emision,  String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String logueo_texto, String logueo_texto_color, String logueo_user, String logueo_user_color, String logueo_pass, String logueo_pass_color) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.logueo_texto = logueo_texto;
        this.logueo_texto_color = logueo_texto_color;
        this.logueo_user = logueo_user;
        this.logueo_user_color = logueo_user_color;
        this.logueo_pass = logueo_pass;
        this.logueo_pass_color = logueo_pass_color;
    }

    /**
     * Header plus the plain message text and its colour, 11 arguments in all.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color, String fecha_emision, String fecha_caducidad, String is_muestra_notificacion, String is_muestra_notificacion_emergente_solo_pantalla_encendida, String is_muestra_notificacion_emergente_solo_pantalla_apagada, String is_muestra_notificacion_emergente_solo_pantalla_siempre, String mensaje_plano_texto, String mensaje_plano_texto_color) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.fecha_emision = fecha_emision;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_notificacion = is_muestra_notificacion;
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
        this.mensaje_plano_texto = mensaje_plano_texto;
        this.mensaje_plano_texto_color = mensaje_plano_texto_color;
    }

    /**
     * Message card with acknowledgement flags. It sets mensaje_plano_texto and DescZona but not
     * the message colour or any other zone field. Its two acknowledgement ints sit between trama
     * and fecha_caducidad, and the list flag comes later, so argument positions must be followed
     * exactly.
     */
    public Tarjeta(int tipo_tarjeta, int prioridad, String fondo_color,String mensaje_plano_texto,String trama,int isAvisoRecepcion, int isAvisoConfirmacion,String fecha_caducidad,int is_muestra_en_lista,String DescZona) {
        this.tipo_tarjeta = tipo_tarjeta;
        this.prioridad = prioridad;
        this.fondo_color = fondo_color;
        this.mensaje_plano_texto=mensaje_plano_texto;
        this.trama = trama;
        this.isAvisoRecepcion=isAvisoRecepcion;
        this.isAvisoConfirmacion=isAvisoConfirmacion;
        this.fecha_caducidad = fecha_caducidad;
        this.is_muestra_en_lista = is_muestra_en_lista;
        this.DescZona=DescZona;

    }


    public int getTipo_tarjeta() {
        return tipo_tarjeta;
    }

    public void setTipo_tarjeta(int tipo_tarjeta) {
        this.tipo_tarjeta = tipo_tarjeta;
    }

    public int getPrioridad() {
        return prioridad;
    }

    public void setPrioridad(int prioridad) {
        this.prioridad = prioridad;
    }

    public String getFondo_color() {
        return fondo_color;
    }

    public void setFondo_color(String fondo_color) {
        this.fondo_color = fondo_color;
    }

    public String getFecha_emision() {
        return fecha_emision;
    }

    public void setFecha_emision(String fecha_emision) {
        this.fecha_emision = fecha_emision;
    }

    /**
     * Returns the raw string as stored. It is null for cards built by the no-argument or zone
     * constructors until setFecha_caducidad is called.
     */
    public String getFecha_caducidad() {
        return fecha_caducidad;
    }


    public String getIdCoche() {
        return IdCoche;
    }

    /**
     * The parameter differs from the field only by its first letter's case, so this plain
     * assignment reaches the field without this. Renaming the parameter to match the field exactly
     * would make it assign to itself and leave the field unchanged; the other zone setters below
     * follow the same pattern.
     */
    public void setIdCoche(String idCoche) {
        IdCoche = idCoche;
    }

    public String getIdChofer() {
        return IdChofer;
    }

    public void setIdChofer(String idChofer) {
        IdChofer = idChofer;
    }

    public String getTiempoMuestreo() {
        return TiempoMuestreo;
    }

    public void setTiempoMuestreo(String tiempoMuestreo) {
        TiempoMuestreo = tiempoMuestreo;
    }

    public String getCocheAtras() {
        return CocheAtras;
    }

    public void setCocheAtras(String cocheAtras) {
        CocheAtras = cocheAtras;
    }

    public String getDescZona() {
        return DescZona;
    }

    public void setDescZona(String descZona) {
        DescZona = descZona;
    }

    public String getFechaHoraSalidaZona() {
        return fechaHoraSalidaZona;
    }

    public void setFechaHoraSalidaZona(String fechaHoraSalidaZona) {
        this.fechaHoraSalidaZona = fechaHoraSalidaZona;
    }



    /**
     * Accepts any string, null included, with no format check; the value is returned unchanged by
     * getFecha_caducidad.
     */
    public void setFecha_caducidad(String fecha_caducidad) {

        this.fecha_caducidad = fecha_caducidad;
    }

    /**
     * Returns the String flag as stored; callers must interpret its content, and it is null when
     * the building constructor did not take it.
     */
    public String getIs_muestra_notificacion() {
        return is_muestra_notificacion;
    }

    public void setIs_muestra_notificacion(String is_muestra_notificacion) {
        this.is_muestra_notificacion = is_muestra_notificacion;
    }

    public String getIs_muestra_notificacion_emergente_solo_pantalla_encendida() {
        return is_muestra_notificacion_emergente_solo_pantalla_encendida;
    }

    public void setIs_muestra_notificacion_emergente_solo_pantalla_encendida(String is_muestra_notificacion_emergente_solo_pantalla_encendida) {
        this.is_muestra_notificacion_emergente_solo_pantalla_encendida = is_muestra_notificacion_emergente_solo_pantalla_encendida;
    }

    public String getIs_muestra_notificacion_emergente_solo_pantalla_apagada() {
        return is_muestra_notificacion_emergente_solo_pantalla_apagada;
    }

    public void setIs_muestra_notificacion_emergente_solo_pantalla_apagada(String is_muestra_notificacion_emergente_solo_pantalla_apagada) {
        this.is_muestra_notificacion_emergente_solo_pantalla_apagada = is_muestra_notificacion_emergente_solo_pantalla_apagada;
    }

    public String getIs_muestra_notificacion_emergente_solo_pantalla_siempre() {
        return is_muestra_notificacion_emergente_solo_pantalla_siempre;
    }

    public void setIs_muestra_notificacion_emergente_solo_pantalla_siempre(String is_muestra_notificacion_emergente_solo_pantalla_siempre) {
        this.is_muestra_notificacion_emergente_solo_pantalla_siempre = is_muestra_notificacion_emergente_solo_pantalla_siempre;
    }

    public String getDesvio() {
        return desvio;
    }

    public void setDesvio(String desvio) {
        this.desvio = desvio;
    }

    public String getDesvio_color() {
        return desvio_color;
    }

    public void setDesvio_color(String desvio_color) {
        this.desvio_color = desvio_color;
    }

    public String getDesvio_sector() {
        return desvio_sector;
    }

    public void setDesvio_sector(String desvio_sector) {
        this.desvio_sector = desvio_sector;
    }

    public String getDesvio_sector_color() {
        return desvio_sector_color;
    }

    public void setDesvio_sector_color(String desvio_sector_color) {
        this.desvio_sector_color = desvio_sector_color;
    }

    public String getDesvio_hora_proximo_sector() {
        return desvio_hora_proximo_sector;
    }

    public void setDesvio_hora_proximo_sector(String desvio_hora_proximo_sector) {
        this.desvio_hora_proximo_sector = desvio_hora_proximo_sector;
    }

    public String getDesvio_hora_proximo_sector_color() {
        return desvio_hora_proximo_sector_color;
    }

    public void setDesvio_hora_proximo_sector_color(String desvio_hora_proximo_sector_color) {
        this.desvio_hora_proximo_sector_color = desvio_hora_proximo_sector_color;
    }

    /**
     * Returns a String, so a caller that needs a number must convert it and handle null or
     * non-numeric text itself.
     */
    public String getDesvio_cantidad_bip() {
        return desvio_cantidad_bip;
    }

    public void setDesvio_cantidad_bip(String desvio_cantidad_bip) {
        this.desvio_cantidad_bip = desvio_cantidad_bip;
    }

    public String getPregunta_texto() {
        return pregunta_texto;
    }

    public void setPregunta_texto(String pregunta_texto) {
        this.pregunta_texto = pregunta_texto;
    }

    public String getPregunta_texto_color() {
        return pregunta_texto_color;
    }

    public void setPregunta_texto_color(String pregunta_texto_color) {
        this.pregunta_texto_color = pregunta_texto_color;
    }

    public String getPregunta_respuesta_1() {
        return pregunta_respuesta_1;
    }

    public void setPregunta_respuesta_1(String pregunta_respuesta_1) {
        this.pregunta_respuesta_1 = pregunta_respuesta_1;
    }

    public String getPregunta_respuesta_1_boton_fondo_color() {
        return pregunta_respuesta_1_boton_fondo_color;
    }

    public void setPregunta_respuesta_1_boton_fondo_color(String pregunta_respuesta_1_boton_fondo_color) {
        this.pregunta_respuesta_1_boton_fondo_color = pregunta_respuesta_1_boton_fondo_color;
    }

    public String getPregunta_respuesta_1_boton_texto_color() {
        return pregunta_respuesta_1_boton_texto_color;
    }

    public void setPregunta_respuesta_1_boton_texto_color(String pregunta_respuesta_1_boton_texto_color) {
        this.pregunta_respuesta_1_boton_texto_color = pregunta_respuesta_1_boton_texto_color;
    }

    public String getPregunta_respuesta_2() {
        return pregunta_respuesta_2;
    }

    public void setPregunta_respuesta_2(String pregunta_respuesta_2) {
        this.pregunta_respuesta_2 = pregunta_respuesta_2;
    }

    public String getPregunta_respuesta_2_boton_fondo_color() {
        return pregunta_respuesta_2_boton_fondo_color;
    }

    public void setPregunta_respuesta_2_boton_fondo_color(String pregunta_respuesta_2_boton_fondo_color) {
        this.pregunta_respuesta_2_boton_fondo_color = pregunta_respuesta_2_boton_fondo_color;
    }

    public String getPregunta_respuesta_2_boton_texto_color() {
        return pregunta_respuesta_2_boton_texto_color;
    }

    public void setPregunta_respuesta_2_boton_texto_color(String pregunta_respuesta_2_boton_texto_color) {
        this.pregunta_respuesta_2_boton_texto_color = pregunta_respuesta_2_boton_texto_color;
    }

    public String getLink_texto() {
        return link_texto;
    }

    public void setLink_texto(String link_texto) {
        this.link_texto = link_texto;
    }

    public String getLink_texto_color() {
        return link_texto_color;
    }

    public void setLink_texto_color(String link_texto_color) {
        this.link_texto_color = link_texto_color;
    }

    /**
     * Returns link_link, which is a separate field from the one returned by getUrlWeb; a card may
     * have either one, both or neither set, depending on its constructor.
     */
    public String getLink_link() {
        return link_link;
    }

    public void setLink_link(String link_link) {
        this.link_link = link_link;
    }

    public String getLogueo_texto() {
        return logueo_texto;
    }

    public void setLogueo_texto(String logueo_texto) {
        this.logueo_texto = logueo_texto;
    }

    public String getLogueo_texto_color() {
        return logueo_texto_color;
    }

    public void setLogueo_texto_color(String logueo_texto_color) {
        this.logueo_texto_color = logueo_texto_color;
    }

    public String getLogueo_user() {
        return logueo_user;
    }

    public void setLogueo_user(String logueo_user) {
        this.logueo_user = logueo_user;
    }

    public String getLogueo_user_color() {
        return logueo_user_color;
    }

    public void setLogueo_user_color(String logueo_user_color) {
        this.logueo_user_color = logueo_user_color;
    }

    /**
     * Returns the value exactly as it was passed to a constructor or to the setter.
     */
    public String getLogueo_pass() {
        return logueo_pass;
    }

    public void setLogueo_pass(String logueo_pass) {
        this.logueo_pass = logueo_pass;
    }

    public String getLogueo_pass_color() {
        return logueo_pass_color;
    }

    public void setLogueo_pass_color(String logueo_pass_color) {
        this.logueo_pass_color = logueo_pass_color;
    }

    public String getMensaje_plano_texto() {
        return mensaje_plano_texto;
    }

    public void setMensaje_plano_texto(String mensaje_plano_texto) {
        this.mensaje_plano_texto = mensaje_plano_texto;
    }

    public String getMensaje_plano_texto_color() {
        return mensaje_plano_texto_color;
    }

    public void setMensaje_plano_texto_color(String mensaje_plano_texto_color) {
        this.mensaje_plano_texto_color = mensaje_plano_texto_color;
    }

    /**
     * Null for cards built by the header-plus-all-groups constructor even when link_link is set,
     * because that constructor does not take urlWeb.
     */
    public String getUrlWeb() {
        return urlWeb;
    }

    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }

    /**
     * Reads 0 for any card not built by the acknowledgement or full constructor unless the setter
     * has been called.
     */
    public int getIsAvisoRecepcion() {
        return isAvisoRecepcion;
    }

    public void setIsAvisoRecepcion(int isAvisoRecepcion) {
        this.isAvisoRecepcion = isAvisoRecepcion;
    }

    public int getIsAvisoConfirmacion() {
        return isAvisoConfirmacion;
    }

    public void setIsAvisoConfirmacion(int isAvisoConfirmacion) {
        this.isAvisoConfirmacion = isAvisoConfirmacion;
    }

    /**
     * Reads 0 for cards whose constructor does not take the list flag, such as the six-argument
     * status constructor and the header-style ones.
     */
    public int getIs_muestra_en_lista() {
        return is_muestra_en_lista;
    }

    public void setIs_muestra_en_lista(int is_muestra_en_lista) {
        this.is_muestra_en_lista = is_muestra_en_lista;
    }

    public String getColoratrazo() {
        return coloratrazo;
    }

    public void setColoratrazo(String coloratrazo) {
        this.coloratrazo = coloratrazo;
    }



    public String getTextonotificacionoestado() {
        return textonotificacionoestado;
    }

    public void setTextonotificacionoestado(String textonotificacionoestado) {
        this.textonotificacionoestado = textonotificacionoestado;
    }

    /**
     * Null unless the card came from the full, zone, status or acknowledgement constructor, or the
     * setter was used.
     */
    public String getTrama() {
        return trama;
    }

    public void setTrama(String trama) {
        this.trama = trama;
    }

    public String getValor_grafica() {
        return valor_grafica;
    }

    public void setValor_grafica(String valor_grafica) {
        this.valor_grafica = valor_grafica;
    }

    public String getPath_imagen() {
        return path_imagen;
    }

    public void setPath_imagen(String path_imagen) {
        this.path_imagen = path_imagen;
    }

    public String getDescripcion_imagen() {
        return descripcion_imagen;
    }

    public void setDescripcion_imagen(String descripcion_imagen) {
        this.descripcion_imagen = descripcion_imagen;
    }

    /**
     * Pairs with getFechaHoraSalidaZona; both return the raw strings, and no difference between
     * them is computed here.
     */
    public String getFechaHoraZonaParaDiferencia() {
        return fechaHoraZonaParaDiferencia;
    }

    public void setFechaHoraZonaParaDiferencia(String fechaHoraZonaParaDiferencia) {
        this.fechaHoraZonaParaDiferencia = fechaHoraZonaParaDiferencia;
    }

    /**
     * Builds one line of name=value pairs in a fixed order, and string concatenation prints any
     * null field as the text null. It leaves out urlWeb, the acknowledgement flags and every zone
     * field, so those values never appear in this output.
     */
    @Override
    public String toString() {
        return "Tarjeta [codigo_tarjeta=" + codigo_tarjeta + ", tipo_tarjeta=" + tipo_tarjeta + ", prioridad="
                + prioridad + ", fondo_color=" + fondo_color + ", fecha_emision=" + fecha_emision + ", fecha_caducidad="
                + fecha_caducidad + ", is_muestra_notificacion=" + is_muestra_notificacion
                + ", is_muestra_notificacion_emergente_solo_pantalla_encendida="
                + is_muestra_notificacion_emergente_solo_pantalla_encendida
                + ", is_muestra_notificacion_emergente_solo_pantalla_apagada="
                + is_muestra_notificacion_emergente_solo_pantalla_apagada
                + ", is_muestra_notificacion_emergente_solo_pantalla_siempre="
                + is_muestra_notificacion_emergente_solo_pantalla_siempre + ", desvio=" + desvio + ", desvio_color="
                + desvio_color + ", desvio_sector=" + desvio_sector + ", desvio_sector_color=" + desvio_sector_color
                + ", desvio_hora_proximo_sector=" + desvio_hora_proximo_sector + ", desvio_hora_proximo_sector_color="
                + desvio_hora_proximo_sector_color + ", desvio_cantidad_bip=" + desvio_cantidad_bip
                + ", pregunta_texto=" + pregunta_texto + ", pregunta_texto_color=" + pregunta_texto_color
                + ", pregunta_respuesta_1=" + pregunta_respuesta_1 + ", pregunta_respuesta_1_boton_fondo_color="
                + pregunta_respuesta_1_boton_fondo_color + ", pregunta_respuesta_1_boton_texto_color="
                + pregunta_respuesta_1_boton_texto_color + ", pregunta_respuesta_2=" + pregunta_respuesta_2
                + ", pregunta_respuesta_2_boton_fondo_color=" + pregunta_respuesta_2_boton_fondo_color
                + ", pregunta_respuesta_2_boton_texto_color=" + pregunta_respuesta_2_boton_texto_color + ", link_texto="
                + link_texto + ", link_texto_color=" + link_texto_color + ", link_link=" + link_link + ", logueo_texto="
                + logueo_texto + ", logueo_texto_color=" + logueo_texto_color + ", logueo_user=" + logueo_user
                + ", logueo_user_color=" + logueo_user_color + ", logueo_pass=" + logueo_pass + ", logueo_pass_color="
                + logueo_pass_color + ", mensaje_plano_texto=" + mensaje_plano_texto + ", mensaje_plano_texto_color="
                + mensaje_plano_texto_color + ", desvio_sector=" + desvio_sector + ", trama=" + trama
                + ", is_muestra_en_lista=" + is_muestra_en_lista + ", coloratrazo=" + coloratrazo
                + ", textonotificacionoestado=" + textonotificacionoestado + ", valor_grafica=" + valor_grafica
                + ", path_imagen=" + path_imagen + ", descripcion_imagen=" + descripcion_imagen + "]";
    }
}
