/*
 * Maps a person record onto ORMLite columns, each annotated field naming its column through one of
 * the string constants. The key is cod_persona, a database-generated, unique integer, while
 * id_persona is a separate text identifier. The multi-argument constructor fills every field
 * through its setter and parses the person code from text first. The no-argument constructor
 * leaves all fields unset so ORMLite can populate them when reading rows.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;

public class PersonasDB {

	/*********************** Atributos Tabla Personas **********************************************/
	private static final String IDENTIFICADOR_PERSONA = "id_persona";

	public static final String CODIGO_PERSONA = "cod_persona";
	public static final String APELLIDO = "apellido_persona";
	public static final String NOMBRE = "nombre_persona";
	public static final String TIPO_DOCUMENTO = "tipo_ducumento_persona";
	public static final String NUMERO_DOCUMENTO = "numero_documento_persona";
	public static final String LEGAJO = "legajo_persona";
	public static final String FECHA_INGRESO = "fecha_ingreso_persona";
	public static final String TELEFONO = "telefono_persona";
	public static final String DIRECCION = "direccion_persona";
	public static final String NOMBRE_USUARIO = "nombre_usuario_persona";

	/**
	 * This is the primary key column. Because it is an int, a new object reads 0 until the
	 * constructor sets it or the database assigns it.
	 */
	@DatabaseField(generatedId = true, unique = true, columnName = PersonasDB.CODIGO_PERSONA)
	private int codigoPesona;

	@DatabaseField(columnName = PersonasDB.APELLIDO)
	private String apellido;

	@DatabaseField(columnName = PersonasDB.NOMBRE)
	private String nombre;

	@DatabaseField(columnName = PersonasDB.NOMBRE_USUARIO)
	private String nombreus;

	@DatabaseField(columnName = PersonasDB.TIPO_DOCUMENTO)
	private String tipodocumento;

	@DatabaseField(columnName = PersonasDB.NUMERO_DOCUMENTO)
	private String nrodocumento;

	@DatabaseField(columnName = PersonasDB.LEGAJO)
	private String legajo;

	@DatabaseField(columnName = PersonasDB.FECHA_INGRESO)
	private String fechaingreso;

	@DatabaseField(columnName = PersonasDB.DIRECCION)
	private String direccion;

	/**
	 * Holds the text identifier passed to the constructor as idPersona, which is separate from the
	 * integer key in cod_persona.
	 */
	@DatabaseField(columnName = PersonasDB.IDENTIFICADOR_PERSONA)
	private String identificador;
	
	@DatabaseField(columnName = PersonasDB.TIPO_PERSONA)
	private String tipopersona;

	@DatabaseField(columnName = PersonasDB.TELEFONO)
	private String telefono;

	/**
	 * This is declared after the field annotation that uses it, which compiles because it is a
	 * compile-time constant.
	 */
	public static final String TIPO_PERSONA="tipo_persona";

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public PersonasDB() {
		super();
	}

	public String getTipopersona() {
		return tipopersona;
	}

	public void setTipopersona(String tipopersona) {
		this.tipopersona = tipopersona;
	}

	/**
	 * codigoPersona must be decimal text that fits in an int. For example, "42" becomes 42, while
	 * null, empty or "42a" makes Integer.valueOf throw NumberFormatException out of the
	 * constructor.
	 */
	public PersonasDB(String codigoPersona, String tipopersona,
                      String idPersona, String apellido, String nombre,
                      String nombreUsuario, String tipoDocumento,
                      String numeroDocumento, String legajo, String fechaIngreso,
                      String direccion, String telefono) {

		this.setTipopersona(tipopersona);
		// The parsed code goes into the generated-key field, unboxed from the Integer that valueOf
		// returns.
		this.setCodigoPesona(Integer.valueOf(codigoPersona));
		this.setIdentificador(idPersona);
		this.setApellido(apellido);
		this.setNombre(nombre);
		this.setNombreus(nombreUsuario);
		this.setTipodocumento(tipoDocumento);
		this.setNrodocumento(numeroDocumento);
		this.setLegajo(legajo);
		this.setFechaingreso(fechaIngreso);
		this.setDireccion(direccion);
		this.setTelefono(telefono);
	}

	public int getCodigoPesona() {
		return codigoPesona;
	}

	/**
	 * This overwrites the key, and ORMLite identifies the row to update or delete by this value.
	 */
	public void setCodigoPesona(int cod_persona) {
		this.codigoPesona = cod_persona;
	}

	public String getApellido() {
		return apellido;
	}

	public void setApellido(String apellido) {
		this.apellido = apellido;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombreus() {
		return nombreus;
	}

	public void setNombreus(String nombreus) {
		this.nombreus = nombreus;
	}

	public String getTipodocumento() {
		return tipodocumento;
	}

	public void setTipodocumento(String tipodocumento) {
		this.tipodocumento = tipodocumento;
	}

	public String getNrodocumento() {
		return nrodocumento;
	}

	public void setNrodocumento(String nrodocumento) {
		this.nrodocumento = nrodocumento;
	}

	public String getLegajo() {
		return legajo;
	}

	public void setLegajo(String legajo) {
		this.legajo = legajo;
	}

	public String getFechaingreso() {
		return fechaingreso;
	}

	public void setFechaingreso(String fechaingreso) {
		this.fechaingreso = fechaingreso;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

}
