/*
 * Carries one detailed crossing record: vehicle and driver identity, line, flag, timetable and
 * service with a description and abbreviation for each, scheduled and actual crossing times with
 * their deviation and state, position, speed and distance to the route, the current and next PP,
 * and the start and end of a half-lap. Every value is a String stored exactly as given, with no
 * parsing or checks. Three constructors fill different amounts of it: none, all twenty-seven
 * fields, or a thirteen-field subset, and the setters fill the rest.
 */
package com.lorverio.smartmovepro2.clases;

public class CrucesDePasoDetalle {
    /**
     * Identifiers are kept as text, so comparisons are textual: "07" and "7" are different values.
     */
    private String IdentificadorVehiculo;
    private String Patente;
    /**
     * Driver identifier and name are the only identity fields that both argument-taking
     * constructors set.
     */
    private String IdentificadorChofer;
    private String ApellidoNombreChofer;
    private String Legajo;
    private String DescripcionLinea;
    /**
     * Each descriptive item comes as a pair of description and abbreviation; the thirteen-argument
     * constructor sets only the description of each pair, so the abbreviations stay null there.
     */
    private String AbreviaturaLinea;
    private String DescripcionBandera;
    private String AbreviaturaBandera;
    private String DescripcionHorario;
    private String AbreviaturaHorario;
    private String DescripcionServicio;
    private String AbreviaturaServicio;
    /**
     * Both crossing times and the deviation between them come from the caller; nothing here
     * derives the deviation from the two times.
     */
    private String FechaRealCruce;
    private String FechaProgramadaCruce;
    private String DesvioHorario;
    /**
     * Stored as given; no set of allowed values is enforced.
     */
    private String Estado;
    /**
     * Position, speed and distance are text, so a caller must parse them before any arithmetic or
     * map use, and a null or malformed value only shows up at that point.
     */
    private String Latitud;
    private String Longitud;
    private String Velocidad;
    private String DistanciaAlRecorrido;
    /**
     * The current PP's description and abbreviation, followed by the next PP's; the
     * thirteen-argument constructor fills only the current description.
     */
    private String DescripcionPPActual;
    private String AbreviaturaPPActual;
    private String DescripcionPPProximo;
    private String AbreviaturaPPProximo;
    /**
     * Start and end of a half-lap window; both argument-taking constructors set them, and nothing
     * checks that the start comes before the end.
     */
    private String FechaHoraMediaVueltaDesde;
    private String FechaHoraMediaVueltaHasta;

    /**
     * Leaves every field null; callers fill what they need through the setters.
     */
    public CrucesDePasoDetalle() {
    }

    /**
     * Assigns all twenty-seven parameters to the fields in declaration order; since every
     * parameter is a String, swapping two arguments compiles and silently stores them in the wrong
     * fields.
     */
    public CrucesDePasoDetalle(String identificadorVehiculo, String patente, String identificadorChofer, String apellidoNombreChofer, String legajo, String descripcionLinea, String abreviaturaLinea, String descripcionBandera, String abreviaturaBandera, String descripcionHorario, String abreviaturaHorario, String descripcionServicio, String abreviaturaServicio, String fechaRealCruce, String fechaProgramadaCruce, String desvioHorario, String estado, String latitud, String longitud, String velocidad, String distanciaAlRecorrido, String descripcionPPActual, String abreviaturaPPActual, String descripcionPPProximo, String abreviaturaPPProximo, String fechaHoraMediaVueltaDesde, String fechaHoraMediaVueltaHasta) {
        IdentificadorVehiculo = identificadorVehiculo;
        Patente = patente;
        IdentificadorChofer = identificadorChofer;
        ApellidoNombreChofer = apellidoNombreChofer;
        Legajo = legajo;
        DescripcionLinea = descripcionLinea;
        AbreviaturaLinea = abreviaturaLinea;
        DescripcionBandera = descripcionBandera;
        AbreviaturaBandera = abreviaturaBandera;
        DescripcionHorario = descripcionHorario;
        AbreviaturaHorario = abreviaturaHorario;
        DescripcionServicio = descripcionServicio;
        AbreviaturaServicio = abreviaturaServicio;
        FechaRealCruce = fechaRealCruce;
        FechaProgramadaCruce = fechaProgramadaCruce;
        DesvioHorario = desvioHorario;
        Estado = estado;
        Latitud = latitud;
        Longitud = longitud;
        Velocidad = velocidad;
        DistanciaAlRecorrido = distanciaAlRecorrido;
        DescripcionPPActual = descripcionPPActual;
        AbreviaturaPPActual = abreviaturaPPActual;
        DescripcionPPProximo = descripcionPPProximo;
        AbreviaturaPPProximo = abreviaturaPPProximo;
        FechaHoraMediaVueltaDesde = fechaHoraMediaVueltaDesde;
        FechaHoraMediaVueltaHasta = fechaHoraMediaVueltaHasta;
    }

    /**
     * Thirteen-field constructor: driver id and name, descriptions of line, flag, timetable and
     * service, real then scheduled crossing time, deviation, state, current PP description and the
     * half-lap window. The other fourteen fields, vehicle, Legajo, every abbreviation, position,
     * speed, distance and the next PP, stay null.
     */
    public CrucesDePasoDetalle(String identificadorChofer,
                               String apellidoNombreChofer,
                               String descripcionLinea,
                               String descripcionBandera,
                               String descripcionHorario,
                               String descripcionServicio,
                               String fechaRealCruce,
                               String fechaProgramadaCruce,
                               String desvioHorario,
                               String estado,
                               String descripcionPPActual,
                               String fechaHoraMediaVueltaDesde,
                               String fechaHoraMediaVueltaHasta) {
        IdentificadorChofer = identificadorChofer;
        ApellidoNombreChofer = apellidoNombreChofer;
        DescripcionLinea = descripcionLinea;
        DescripcionBandera = descripcionBandera;
        DescripcionHorario = descripcionHorario;
        DescripcionServicio = descripcionServicio;
        FechaRealCruce = fechaRealCruce;
        FechaProgramadaCruce = fechaProgramadaCruce;
        DesvioHorario = desvioHorario;
        Estado = estado;
        DescripcionPPActual = descripcionPPActual;
        FechaHoraMediaVueltaDesde = fechaHoraMediaVueltaDesde;
        FechaHoraMediaVueltaHasta = fechaHoraMediaVueltaHasta;
    }

    /**
     * Null on objects built by the empty or the thirteen-argument constructor until
     * setIdentificadorVehiculo is called.
     */
    public String getIdentificadorVehiculo() {
        return IdentificadorVehiculo;
    }

    public void setIdentificadorVehiculo(String identificadorVehiculo) {
        IdentificadorVehiculo = identificadorVehiculo;
    }

    public String getPatente() {
        return Patente;
    }

    public void setPatente(String patente) {
        Patente = patente;
    }

    public String getIdentificadorChofer() {
        return IdentificadorChofer;
    }

    public void setIdentificadorChofer(String identificadorChofer) {
        IdentificadorChofer = identificadorChofer;
    }

    public String getApellidoNombreChofer() {
        return ApellidoNombreChofer;
    }

    public void setApellidoNombreChofer(String apellidoNombreChofer) {
        ApellidoNombreChofer = apellidoNombreChofer;
    }

    /**
     * Also null after the thirteen-argument constructor, which takes no Legajo.
     */
    public String getLegajo() {
        return Legajo;
    }

    public void setLegajo(String legajo) {
        Legajo = legajo;
    }

    public String getDescripcionLinea() {
        return DescripcionLinea;
    }

    public void setDescripcionLinea(String descripcionLinea) {
        DescripcionLinea = descripcionLinea;
    }

    public String getAbreviaturaLinea() {
        return AbreviaturaLinea;
    }

    public void setAbreviaturaLinea(String abreviaturaLinea) {
        AbreviaturaLinea = abreviaturaLinea;
    }

    public String getDescripcionBandera() {
        return DescripcionBandera;
    }

    public void setDescripcionBandera(String descripcionBandera) {
        DescripcionBandera = descripcionBandera;
    }

    public String getAbreviaturaBandera() {
        return AbreviaturaBandera;
    }

    public void setAbreviaturaBandera(String abreviaturaBandera) {
        AbreviaturaBandera = abreviaturaBandera;
    }

    public String getDescripcionHorario() {
        return DescripcionHorario;
    }

    public void setDescripcionHorario(String descripcionHorario) {
        DescripcionHorario = descripcionHorario;
    }

    public String getAbreviaturaHorario() {
        return AbreviaturaHorario;
    }

    public void setAbreviaturaHorario(String abreviaturaHorario) {
        AbreviaturaHorario = abreviaturaHorario;
    }

    public String getDescripcionServicio() {
        return DescripcionServicio;
    }

    public void setDescripcionServicio(String descripcionServicio) {
        DescripcionServicio = descripcionServicio;
    }

    public String getAbreviaturaServicio() {
        return AbreviaturaServicio;
    }

    public void setAbreviaturaServicio(String abreviaturaServicio) {
        AbreviaturaServicio = abreviaturaServicio;
    }

    /**
     * Returns the actual crossing time exactly as stored; any date parsing is left to the caller.
     */
    public String getFechaRealCruce() {
        return FechaRealCruce;
    }

    public void setFechaRealCruce(String fechaRealCruce) {
        FechaRealCruce = fechaRealCruce;
    }

    public String getFechaProgramadaCruce() {
        return FechaProgramadaCruce;
    }

    public void setFechaProgramadaCruce(String fechaProgramadaCruce) {
        FechaProgramadaCruce = fechaProgramadaCruce;
    }

    /**
     * Returns the deviation text as given, not one computed from the two crossing times.
     */
    public String getDesvioHorario() {
        return DesvioHorario;
    }

    public void setDesvioHorario(String desvioHorario) {
        DesvioHorario = desvioHorario;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    /**
     * Latitud and Longitud are returned as raw text and are null after either the empty or the
     * thirteen-argument constructor.
     */
    public String getLatitud() {
        return Latitud;
    }

    public void setLatitud(String latitud) {
        Latitud = latitud;
    }

    public String getLongitud() {
        return Longitud;
    }

    public void setLongitud(String longitud) {
        Longitud = longitud;
    }

    public String getVelocidad() {
        return Velocidad;
    }

    public void setVelocidad(String velocidad) {
        Velocidad = velocidad;
    }

    public String getDistanciaAlRecorrido() {
        return DistanciaAlRecorrido;
    }

    public void setDistanciaAlRecorrido(String distanciaAlRecorrido) {
        DistanciaAlRecorrido = distanciaAlRecorrido;
    }

    public String getDescripcionPPActual() {
        return DescripcionPPActual;
    }

    public void setDescripcionPPActual(String descripcionPPActual) {
        DescripcionPPActual = descripcionPPActual;
    }

    public String getAbreviaturaPPActual() {
        return AbreviaturaPPActual;
    }

    public void setAbreviaturaPPActual(String abreviaturaPPActual) {
        AbreviaturaPPActual = abreviaturaPPActual;
    }

    /**
     * The next PP is never set by a constructor with fewer than twenty-seven arguments, so only
     * this setter or the full constructor gives it a value.
     */
    public String getDescripcionPPProximo() {
        return DescripcionPPProximo;
    }

    public void setDescripcionPPProximo(String descripcionPPProximo) {
        DescripcionPPProximo = descripcionPPProximo;
    }

    public String getAbreviaturaPPProximo() {
        return AbreviaturaPPProximo;
    }

    public void setAbreviaturaPPProximo(String abreviaturaPPProximo) {
        AbreviaturaPPProximo = abreviaturaPPProximo;
    }

    /**
     * Returns the window start as stored; comparing it with the end needs parsing both first.
     */
    public String getFechaHoraMediaVueltaDesde() {
        return FechaHoraMediaVueltaDesde;
    }

    public void setFechaHoraMediaVueltaDesde(String fechaHoraMediaVueltaDesde) {
        FechaHoraMediaVueltaDesde = fechaHoraMediaVueltaDesde;
    }

    public String getFechaHoraMediaVueltaHasta() {
        return FechaHoraMediaVueltaHasta;
    }

    public void setFechaHoraMediaVueltaHasta(String fechaHoraMediaVueltaHasta) {
        FechaHoraMediaVueltaHasta = fechaHoraMediaVueltaHasta;
    }
}
