/*
 * Holds one row of a vehicle's current state as an OrmLite entity. The string constants name each
 * column, the annotated fields map to those columns, and the getter and setter pairs expose them.
 * Rows are built either by the full constructor or by OrmLite through the no-argument one, and the
 * database supplies the id.
 */
package com.lorverio.smartmovepro2.bd;

import com.j256.ormlite.field.DatabaseField;

public class EstadoActual {
    public static final String IDVEHICULO = "IdVehiculo";
    public static final String IDPERSONA = "IdPersona";
    public static final String LINEA = "Linea";
    public static final String BANDERA = "Bandera";
    public static final String HORARIO = "Horario";
    public static final String SERVICIO = "Servicio";
    /**
     * The column name is spelled "Velociadad", matching the field and accessor names, so queries
     * by name must use exactly this string.
     */
    public static final String VELOCIDAD = "Velociadad";
    public static final String FECHAHORAGPS= "FechaHoraGPS";
    public static final String DESVIOHORARIO= "DesvioHorario";
    public static final String ESTADO ="Estado";
    public static final String DESDE= "Desde";
    public static final String HASTA="Hasta";
    public static final String LAT= "Lat";
    public static final String LON="Lon";
    public static final String SENTIDO= "Sentido";
    public static final String CODIGOTIPOEQUIPO="CodigoTipoEquipo";
    public static final String IDESTADOACTUAL = "IdEstadoActual";

    /**
     * generatedId makes the database assign this key on insert. The full constructor leaves it at
     * 0 so the value is filled in when the row is created.
     */
    @DatabaseField(columnName = IDESTADOACTUAL, generatedId = true)
    private int IdEstadoActual;

    @DatabaseField(columnName = IDVEHICULO)
    private String IdVehiculo;

    @DatabaseField(columnName = IDPERSONA)
    private String IdPersona;

    @DatabaseField(columnName = LINEA)
    private String Linea;

    @DatabaseField(columnName = BANDERA)
    private String Bandera;

    @DatabaseField(columnName = HORARIO)
    private String Horario;

    @DatabaseField(columnName = SERVICIO)
    private String Servicio;

    @DatabaseField(columnName = VELOCIDAD)
    private String Velociadad;

    /**
     * Date and time are kept as text, so sorting or comparing by this column follows string order
     * rather than time order.
     */
    @DatabaseField(columnName = FECHAHORAGPS)
    private String FechaHoraGPS;

    @DatabaseField(columnName = DESVIOHORARIO)
    private String DesvioHorario;

    @DatabaseField(columnName = ESTADO)
    private String Estado;

    @DatabaseField(columnName = DESDE)
    private String Desde;

    @DatabaseField(columnName = HASTA)
    private String Hasta;

    /**
     * These are Long wrappers, so they hold whole numbers only and are null on an instance where
     * they were never set.
     */
    @DatabaseField(columnName = LAT)
    private Long Lat;

    @DatabaseField(columnName = LON)
    private Long Lon;

    @DatabaseField(columnName = SENTIDO)
    private String Sentido;

    @DatabaseField(columnName = CODIGOTIPOEQUIPO)
    private String CodigoTipoEquipo;


    /**
     * OrmLite needs this no-argument constructor to create instances when reading rows, and then
     * fills the fields from the columns.
     */
    public EstadoActual() {

    }
    /**
     * Sets every mapped column except the generated id. Arguments are assigned as given, with no
     * check for null or format.
     */
    public EstadoActual(String idvehiculo, String idpersona, String linea, String bandera, String horario,
                        String servicio, String velociadad, String fechaHoraGPS, String desvioHorario,
                        String estado, String desde, String hasta, Long lat, Long lon, String sentido, String codigoTipoEquipo) {
        this.IdVehiculo = idvehiculo;
        this.IdPersona = idpersona;
        this.Linea = linea;
        this.Bandera = bandera;
        this.Horario = horario;
        this.Servicio = servicio;
        this.Velociadad = velociadad;
        this.FechaHoraGPS = fechaHoraGPS;
        this.DesvioHorario = desvioHorario;
        this.Estado = estado;
        this.Desde = desde;
        this.Hasta = hasta;
        this.Lat = lat;
        this.Lon = lon;
        this.Sentido = sentido;
        this.CodigoTipoEquipo = codigoTipoEquipo;
    }

    public String getIdVehiculo() {
        return IdVehiculo;
    }

    public void setIdVehiculo(String idVehiculo) {
        IdVehiculo = idVehiculo;
    }

    public String getIdPersona() {
        return IdPersona;
    }

    public void setIdPersona(String idPersona) {
        IdPersona = idPersona;
    }

    public String getLinea() {
        return Linea;
    }

    public void setLinea(String linea) {
        Linea = linea;
    }

    public String getBandera() {
        return Bandera;
    }

    public void setBandera(String bandera) {
        Bandera = bandera;
    }

    public String getHorario() {
        return Horario;
    }

    public void setHorario(String horario) {
        Horario = horario;
    }

    public String getServicio() {
        return Servicio;
    }

    public void setServicio(String servicio) {
        Servicio = servicio;
    }

    public String getVelociadad() {
        return Velociadad;
    }

    public void setVelociadad(String velociadad) {
        Velociadad = velociadad;
    }

    public String getFechaHoraGPS() {
        return FechaHoraGPS;
    }

    public void setFechaHoraGPS(String fechaHoraGPS) {
        FechaHoraGPS = fechaHoraGPS;
    }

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

    public String getDesde() {
        return Desde;
    }

    public void setDesde(String desde) {
        Desde = desde;
    }

    public String getHasta() {
        return Hasta;
    }

    public void setHasta(String hasta) {
        Hasta = hasta;
    }

    public Long getLat() {
        return Lat;
    }

    public void setLat(Long lat) {
        Lat = lat;
    }

    public Long getLon() {
        return Lon;
    }

    public void setLon(Long lon) {
        Lon = lon;
    }

    public String getSentido() {
        return Sentido;
    }

    public void setSentido(String sentido) {
        Sentido = sentido;
    }

    public String getCodigoTipoEquipo() {
        return CodigoTipoEquipo;
    }

    public void setCodigoTipoEquipo(String codigoTipoEquipo) {
        CodigoTipoEquipo = codigoTipoEquipo;
    }

    /**
     * Returns 0 for an instance that has not been stored yet, because this field is assigned only
     * on insert or through the setter below.
     */
    public int getIdEstadoActual() {
        return IdEstadoActual;
    }

    public void setIdEstadoActual(int idEstadoActual) {
        IdEstadoActual = idEstadoActual;
    }
}
