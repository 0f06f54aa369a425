/*
 * Maps one row of a monitoring grid table to a Java object through ORMLite. Each annotated field
 * is a column whose name comes from one of the string constants declared further down. The integer
 * key is generated by the database on insert. Callers build rows with one of the two argument
 * constructors, which copy every value as given except latitude and longitude; those two go
 * through Util.formatLatitudLongitud first. When reading, ORMLite uses the no-argument constructor
 * and fills the fields directly. The getters and setters only read and write fields, so the
 * setters apply no formatting.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import android.annotation.SuppressLint;

import com.lorverio.smartmovepro2.clases.Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so ORMLite derives it from the class name. The column names are fixed by
 * the constants below, and renaming either one changes the schema that existing databases must
 * match.
 */
@DatabaseTable
public class MonitorizacionGrilla {

	/**
	 * This key is generated by the database and neither argument constructor sets it. On a new
	 * object it stays 0 until ORMLite writes the assigned value back after the row is created.
	 */
	@DatabaseField(generatedId = true, columnName = MonitorizacionGrilla.IDESTADOACTUAL)
	private int idEstadoActual;

	@DatabaseField(columnName = MonitorizacionGrilla.IDVEHICULO)
	private String idVehiculo;

	@DatabaseField(columnName = MonitorizacionGrilla.IDPERSONA)
	private String idPersona;

	@DatabaseField(columnName = MonitorizacionGrilla.DESCRIPCION_LINEA)
	private String descripcionLinea;

	@DatabaseField(columnName = MonitorizacionGrilla.BANDERA)
	private String bandera;

	@DatabaseField(columnName = MonitorizacionGrilla.HORARIO)
	private String horario;

	@DatabaseField(columnName = MonitorizacionGrilla.SERVICIO)
	private String servicio;

	/**
	 * Speed is kept as text, as received, with no parsing or unit conversion anywhere in this
	 * class.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.VELOCIDAD)
	private String velociadad;

	/**
	 * The timestamp is stored as an unparsed string, so ordering or comparing rows by it depends
	 * on the format callers supply.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.FECHAHORAGPS)
	private String fechaHoraGPS;

	@DatabaseField(columnName = MonitorizacionGrilla.DESVIOHORARIO)
	private String desvioHorario;

	@DatabaseField(columnName = MonitorizacionGrilla.ESTADO)
	private String estado;

	@DatabaseField(columnName = MonitorizacionGrilla.DESDE)
	private String desde;

	@DatabaseField(columnName = MonitorizacionGrilla.HASTA)
	private String hasta;

	/**
	 * Latitude and longitude are strings. The constructors normalise them through
	 * Util.formatLatitudLongitud, but setLat and setLon store whatever they are given.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.LAT)
	private String lat;

	@DatabaseField(columnName = MonitorizacionGrilla.LON)
	private String lon;

	@DatabaseField(columnName = MonitorizacionGrilla.IDMARKER)
	private String idmarker;

	/**
	 * Curso and codigoTipoEquipo are the only int columns besides the key, so on a new object an
	 * unset value is 0 rather than null.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.CURSO)
	private int curso;

	@DatabaseField(columnName = MonitorizacionGrilla.CODIGOTIPOEQUIPO)
	private int codigoTipoEquipo;

	@DatabaseField(columnName = MonitorizacionGrilla.DESCRIPCIONEQUIPO)
	private String descripcionEquipo;

	@DatabaseField(columnName = MonitorizacionGrilla.CODIGO_ESTADO)
	private String codigoEstado;

	@DatabaseField(columnName = MonitorizacionGrilla.CODIGO_BANDERA)
	private String codigoBandera;

	@DatabaseField(columnName = MonitorizacionGrilla.ABREVIATURA_BANDERA)
	private String abreviaturaBandera;

	/**
	 * Colour values are stored as plain strings, and this class does not check or convert their
	 * format.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.COLOR_ESTADO_VEHICULO)
	private String colorEstado;

	@DatabaseField(columnName = MonitorizacionGrilla.COLOR_BANDERA)
	private String colorBandera;

	@DatabaseField(columnName = MonitorizacionGrilla.CODIGO_EQUIPO)
	private String codigoEquipo;
	
	/**
	 * Only the 25-argument constructor or setNivelBateria fills this column. Objects built with
	 * the 24-argument constructor leave it null.
	 */
	@DatabaseField(columnName = MonitorizacionGrilla.NIVEL_BATERIA)
	private String nivelBateria;

	/**
	 * These are the column names used by the annotations above. Because they are compile-time
	 * constants, the annotations can reference them before their declaration. Changing one renames
	 * the column, so stored data and any query using the constant must follow.
	 */
	public static final String IDESTADOACTUAL = "IdEstadoActual";
	public static final String IDVEHICULO = "IdVehiculo";
	public static final String IDPERSONA = "IdPersona";
	public static final String DESCRIPCION_LINEA = "Linea";
	public static final String BANDERA = "Bandera";
	public static final String HORARIO = "Horario";
	public static final String SERVICIO = "Servicio";
	public static final String VELOCIDAD = "Velociadad";
	public static final String FECHAHORAGPS = "FechaHoraGPS";
	public static final String DESVIOHORARIO = "DesvioHorario";
	public static final String ESTADO = "Estado";
	public static final String DESDE = "Desde";
	public static final String HASTA = "Hasta";
	public static final String LAT = "Lat";
	public static final String LON = "Lon";
	public static final String IDMARKER = "Idmarker";
	public static final String CURSO = "Curso";
	public static final String CODIGOTIPOEQUIPO = "cod_tipo_equipo";
	public static final String DESCRIPCIONEQUIPO = "descripcion_equipo";
	public static final String CODIGO_ESTADO = "codigo_estado";
	public static final String CODIGO_BANDERA = "codigo_bandera";
	public static final String ABREVIATURA_BANDERA = "abreviatura_bandera";
	public static final String COLOR_ESTADO_VEHICULO = "color_estado";
	public static final String COLOR_BANDERA = "color_bandera";
	public static final String CODIGO_EQUIPO = "codigo_equipo";
	public static final String NIVEL_BATERIA = "nivel_bateria";
	
	/**
	 * ORMLite needs this no-argument constructor to instantiate rows read from the database before
	 * it fills their fields.
	 */
	public MonitorizacionGrilla() {
	}

	/**
	 * The full constructor copies all 25 values, including the battery level, and the banderra
	 * parameter feeds the bandera field. The generated key is left at 0 for the database to
	 * assign.
	 */
	@SuppressLint("DefaultLocale")
	public MonitorizacionGrilla(String idVehiculo, String idPersona,
								String descripcionLinea, String banderra, String horario,
								String servicio, String velociadad, String fechaHoraGPS,
								String desvioHorario, String estado, String desde, String hasta,
								String latitud, String longitud, String idmarker, int curso,
								int codigoTipoEquipo, String descripcionEquipo,
								String codigoEstado, String codigoBandera,
								String abreviaturaBandera, String colorEstado,
								String colorBandera, String codigoEquipo, String nivelBateria) {
		super();
		this.idVehiculo = idVehiculo;
		this.idPersona = idPersona;
		this.descripcionLinea = descripcionLinea;
		this.bandera = banderra;
		this.horario = horario;
		this.servicio = servicio;
		this.velociadad = velociadad;
		this.fechaHoraGPS = fechaHoraGPS;
		this.desvioHorario = desvioHorario;
		this.estado = estado;
		this.desde = desde;
		this.hasta = hasta;
		// Coordinates are normalised on the way in, so the stored lat and lon strings carry
		// whatever format Util.formatLatitudLongitud produces, not the raw input.
		this.lat = Util.formatLatitudLongitud(latitud);
		this.lon = Util.formatLatitudLongitud(longitud);
		this.idmarker = idmarker;
		this.curso = curso;
		this.codigoTipoEquipo = codigoTipoEquipo;
		this.descripcionEquipo = descripcionEquipo;
		this.codigoEstado = codigoEstado;
		this.codigoBandera = codigoBandera;
		this.abreviaturaBandera = abreviaturaBandera;
		this.colorEstado = colorEstado;
		this.colorBandera = colorBandera;
		this.codigoEquipo = codigoEquipo;
		this.nivelBateria = nivelBateria;
	}

	/**
	 * This matches the constructor above but without the battery level, so nivelBateria stays
	 * null. Any change to how one constructor handles a field has to be mirrored in the other to
	 * keep rows consistent.
	 */
	@SuppressLint("DefaultLocale")
	public MonitorizacionGrilla(String idVehiculo, String idPersona,
								String descripcionLinea, String banderra, String horario,
								String servicio, String velociadad, String fechaHoraGPS,
								String desvioHorario, String estado, String desde, String hasta,
								String latitud, String longitud, String idmarker, int curso,
								int codigoTipoEquipo, String descripcionEquipo,
								String codigoEstado, String codigoBandera,
								String abreviaturaBandera, String colorEstado,
								String colorBandera, String codigoEquipo) {
		super();
		this.idVehiculo = idVehiculo;
		this.idPersona = idPersona;
		this.descripcionLinea = descripcionLinea;
		this.bandera = banderra;
		this.horario = horario;
		this.servicio = servicio;
		this.velociadad = velociadad;
		this.fechaHoraGPS = fechaHoraGPS;
		this.desvioHorario = desvioHorario;
		this.estado = estado;
		this.desde = desde;
		this.hasta = hasta;
		// Coordinates get the same normalisation as in the 25-argument constructor.
		this.lat = Util.formatLatitudLongitud(latitud);
		this.lon = Util.formatLatitudLongitud(longitud);
		this.idmarker = idmarker;
		this.curso = curso;
		this.codigoTipoEquipo = codigoTipoEquipo;
		this.descripcionEquipo = descripcionEquipo;
		this.codigoEstado = codigoEstado;
		this.codigoBandera = codigoBandera;
		this.abreviaturaBandera = abreviaturaBandera;
		this.colorEstado = colorEstado;
		this.colorBandera = colorBandera;
		this.codigoEquipo = codigoEquipo;
	}

	public int getIdEstadoActual() {
		return idEstadoActual;
	}

	public void setIdEstadoActual(int idEstadoActual) {
		this.idEstadoActual = idEstadoActual;
	}

	public String getIdVehiculo() {
		return idVehiculo;
	}

	public void setIdVehiculo(String idVehiculo) {
		this.idVehiculo = idVehiculo;
	}

	public String getIdPersona() {
		return idPersona;
	}

	public void setIdPersona(String idPersona) {
		this.idPersona = idPersona;
	}

	public String getDescripcionLinea() {
		return descripcionLinea;
	}

	public void setDescripcionLinea(String descripcionLinea) {
		this.descripcionLinea = descripcionLinea;
	}

	public String getBandera() {
		return bandera;
	}

	public void setBandera(String bandera) {
		this.bandera = bandera;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		this.servicio = servicio;
	}

	public String getVelociadad() {
		return velociadad;
	}

	public void setVelociadad(String velociadad) {
		this.velociadad = velociadad;
	}

	public String getFechaHoraGPS() {
		return fechaHoraGPS;
	}

	public void setFechaHoraGPS(String fechaHoraGPS) {
		this.fechaHoraGPS = fechaHoraGPS;
	}

	public String getDesvioHorario() {
		return desvioHorario;
	}

	public void setDesvioHorario(String desvioHorario) {
		this.desvioHorario = desvioHorario;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getDesde() {
		return desde;
	}

	public void setDesde(String desde) {
		this.desde = desde;
	}

	public String getHasta() {
		return hasta;
	}

	public void setHasta(String hasta) {
		this.hasta = hasta;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * The value is stored as given, with no call to Util.formatLatitudLongitud. A value set here
	 * may therefore differ in format from one set at construction.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	/**
	 * As with setLat, the longitude is stored without formatting.
	 */
	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getIdmarker() {
		return idmarker;
	}

	public void setIdmarker(String idmarker) {
		this.idmarker = idmarker;
	}

	public int getCurso() {
		return curso;
	}

	public void setCurso(int curso) {
		this.curso = curso;
	}

	public int getCodigoTipoEquipo() {
		return codigoTipoEquipo;
	}

	public void setCodigoTipoEquipo(int codigoTipoEquipo) {
		this.codigoTipoEquipo = codigoTipoEquipo;
	}

	public String getDescripcionEquipo() {
		return descripcionEquipo;
	}

	public void setDescripcionEquipo(String descripcionEquipo) {
		this.descripcionEquipo = descripcionEquipo;
	}

	public String getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public String getCodigoBandera() {
		return codigoBandera;
	}

	public void setCodigoBandera(String codigoBandera) {
		this.codigoBandera = codigoBandera;
	}

	public String getAbreviaturaBandera() {
		return abreviaturaBandera;
	}

	public void setAbreviaturaBandera(String abreviaturaBandera) {
		this.abreviaturaBandera = abreviaturaBandera;
	}

	public String getColorEstado() {
		return colorEstado;
	}

	public void setColorEstado(String colorEstado) {
		this.colorEstado = colorEstado;
	}

	public String getColorBandera() {
		return colorBandera;
	}

	public void setColorBandera(String colorBandera) {
		this.colorBandera = colorBandera;
	}

	public String getCodigoEquipo() {
		return codigoEquipo;
	}

	public void setCodigoEquipo(String codigoEquipo) {
		this.codigoEquipo = codigoEquipo;
	}

	/**
	 * Returns null for objects built with the 24-argument constructor unless setNivelBateria was
	 * called.
	 */
	public String getNivelBateria() {
		return nivelBateria;
	}

	public void setNivelBateria(String nivelBateria) {
		this.nivelBateria = nivelBateria;
	}

}
