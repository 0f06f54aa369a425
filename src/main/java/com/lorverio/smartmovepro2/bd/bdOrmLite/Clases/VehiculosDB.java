/*
 * Maps one vehicle row for the OrmLite library: each @DatabaseField binds a private field to the
 * column name held in the matching constant, and OrmLite reads and writes those fields when it
 * stores or loads a VehiculosDB. The id column is generated by the database, so new rows are built
 * through the twelve-argument constructor, which fills every other column through its setter, and
 * the id stays at its default of 0 until OrmLite assigns it on insert. Every column except the id
 * is a String, so years, kilometres, seat counts and dates get no type checking here.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;

public class VehiculosDB {

    /**
     * Unlike the other column names this constant is private, so code outside the class cannot
     * name the id column through it and reaches the id only by its getter and setter.
     */
    private static final String IDENTIFICADOR_VEHICULOS = "id_vehiculos";
    /**
     * These strings are the real column names in the table; changing one changes the column
     * OrmLite expects, so rows stored under the old name would no longer map to their field.
     */
    public static final String CODIGO_VEHICULOS = "cod_vehiculos";
    public static final String PATENTE = "vehiculos_patente";
    public static final String ANIO = "anio";
    public static final String NUMERO_INTERNO = "nro_interno";
    public static final String FECHA_ALTA = "fecha_alta";
    public static final String CODIGO_TIPO_VEHICULO = "cod_tipo_vehiculo";
    public static final String TIPO_VEHICULO = "tipo_vhiculo";
    public static final String TITULAR = "titular";
    public static final String FECHA_VENCIMIENTO_TECNICA = "fech_venc_tecnica";
    public static final String KILOMETROS = "kms";
    public static final String CANTIDAD_ASIENTOS = "cant_asientos";
    public static final String DISCAPACITADO = "discapacitado";

    /**
     * generatedId makes the database assign this value when a row is inserted, which makes it the
     * table's key; unique is set on it as well.
     */
    @DatabaseField(columnName = IDENTIFICADOR_VEHICULOS, generatedId = true, unique = true)
    private int identificadorVehiculo;

    @DatabaseField(columnName = CODIGO_VEHICULOS)
    private String codVehiculos;

    @DatabaseField(columnName = PATENTE)
    private String patente;

    @DatabaseField(columnName = ANIO)
    private String anio;

    @DatabaseField(columnName = NUMERO_INTERNO)
    private String nroInterno;

    @DatabaseField(columnName = FECHA_ALTA)
    private String fechaAlta;

    @DatabaseField(columnName = CODIGO_TIPO_VEHICULO)
    private String codTipoVehiculo;

    @DatabaseField(columnName = TIPO_VEHICULO)
    private String tipoVehiculo;

    @DatabaseField(columnName = TITULAR)
    private String titular;

    @DatabaseField(columnName = FECHA_VENCIMIENTO_TECNICA)
    private String fechaVencTecnica;

    @DatabaseField(columnName = KILOMETROS)
    private String kms;

    @DatabaseField(columnName = CANTIDAD_ASIENTOS)
    private String cantAsientos;

    @DatabaseField(columnName = DISCAPACITADO)
    private String discapacitado;


    /**
     * OrmLite needs a no-argument constructor to create the objects it reads back, and then fills
     * the annotated fields itself.
     */
    public VehiculosDB() {
    }

    /**
     * Sets the twelve string columns through their setters in parameter order; the id is not a
     * parameter because the database generates it. All parameters are Strings, so two swapped
     * arguments compile and land in the wrong columns.
     */
    public VehiculosDB(String codVehiculos, String patente, String anio, String nroInterno, String fechaAlta, String codTipoVehiculo, String tipoVehiculo, String titular, String fechaVencTecnica, String kms, String cantAsientos, String discapacitado) {
        setCodVehiculos(codVehiculos);
        setPatente(patente);
        setAnio(anio);
        setNroInterno(nroInterno);
        setFechaAlta(fechaAlta);
        setCodTipoVehiculo(codTipoVehiculo);
        setTipoVehiculo(tipoVehiculo);
        setTitular(titular);
        setFechaVencTecnica(fechaVencTecnica);
        setKms(kms);
        setCantAsientos(cantAsientos);
        setDiscapacitado(discapacitado);
    }

    public String getCodVehiculos() {
        return codVehiculos;
    }

    public void setCodVehiculos(String codVehiculos) {
        this.codVehiculos = codVehiculos;
    }

    public String getPatente() {
        return patente;
    }

    public void setPatente(String patente) {
        this.patente = patente;
    }

    public String getAnio() {
        return anio;
    }

    public void setAnio(String anio) {
        this.anio = anio;
    }

    public String getNroInterno() {
        return nroInterno;
    }

    public void setNroInterno(String nroInterno) {
        this.nroInterno = nroInterno;
    }

    public String getFechaAlta() {
        return fechaAlta;
    }

    public void setFechaAlta(String fechaAlta) {
        this.fechaAlta = fechaAlta;
    }

    public String getCodTipoVehiculo() {
        return codTipoVehiculo;
    }

    public void setCodTipoVehiculo(String codTipoVehiculo) {
        this.codTipoVehiculo = codTipoVehiculo;
    }

    public String getTipoVehiculo() {
        return tipoVehiculo;
    }

    public void setTipoVehiculo(String tipoVehiculo) {
        this.tipoVehiculo = tipoVehiculo;
    }

    public String getTitular() {
        return titular;
    }

    public void setTitular(String titular) {
        this.titular = titular;
    }

    public String getFechaVencTecnica() {
        return fechaVencTecnica;
    }

    public void setFechaVencTecnica(String fechaVencTecnica) {
        this.fechaVencTecnica = fechaVencTecnica;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getCantAsientos() {
        return cantAsientos;
    }

    public void setCantAsientos(String cantAsientos) {
        this.cantAsientos = cantAsientos;
    }

    public String getDiscapacitado() {
        return discapacitado;
    }

    public void setDiscapacitado(String discapacitado) {
        this.discapacitado = discapacitado;
    }

    public int getIdentificadorVehiculo() {
        return identificadorVehiculo;
    }

    /**
     * Lets a caller point this object at a particular row by its id; new rows take their id from
     * the database rather than from this setter.
     */
    public void setIdentificadorVehiculo(int identificadorVehiculo) {
        this.identificadorVehiculo = identificadorVehiculo;
    }
}
