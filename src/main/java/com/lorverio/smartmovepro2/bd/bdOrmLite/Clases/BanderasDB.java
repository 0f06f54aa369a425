/*
 * Maps one row of an OrmLite table to a plain object: each @DatabaseField ties a field to the
 * column named by the string constants at the end of the class. OrmLite builds instances through
 * the empty constructor and fills the fields when it reads rows. Application code builds them with
 * the full constructor, which is the only place the route length gets its " kms" suffix. Getters
 * and setters read and write the fields directly, with no checks.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No tableName is given, so OrmLite derives the table name from the class name.
 */
@DatabaseTable
public class BanderasDB {

    /**
     * unique=true makes the database reject a second row with the same codigoBandera, so inserting
     * a code twice fails instead of adding a duplicate; no field in this class is generated or
     * marked as the id.
     */
    @DatabaseField(columnName = CODIGO_BANDERA, unique = true)
    private int codigoBandera;
    @DatabaseField(columnName = DESCRIPCION_BANDERA)
    private String descripcionBandera;
    @DatabaseField(columnName = ABREVIATURA_BANDERA)
    private String abreviaturaBandera;
    @DatabaseField(columnName = COLOR_BANDERA)
    private String colorBandera;
    @DatabaseField(columnName = LINEA_BANDERA)
    private String lineaBandera;
    @DatabaseField(columnName = ZONA_CABECERA_ORIGEN)
    private String zonaCabeceraOrigen;
    /**
     * Stored as text rather than a number because the constructor appends a unit suffix to it.
     */
    @DatabaseField(columnName = LONGITUD_RECORRIDO_KM)
    private String longitudRecorridoKm;
    @DatabaseField(columnName = CODIGO_ZONA_CABECERA)
    private String codigoZonaCabecera;
    @DatabaseField(columnName = DESCRIPCION_ZONA_CABECERA)
    private String descripcionZonaCabecera;

    /**
     * OrmLite needs this to create an empty instance and then set each annotated field from the
     * row it reads.
     */
    public BanderasDB() {
    }

    /**
     * Each parameter is copied into its field as given, except longitud.
     */
    public BanderasDB(int CodigoBandera, String DescripcionBandera, String AbreviaturaBandera, String ColorBandera, String lineaBandera, String ZonaCabeceraOrigen, String longitud, String CodigoZonaCabecera, String DescripcionZonaCabecera) {
        this.codigoBandera = CodigoBandera;
        this.descripcionBandera = DescripcionBandera;
        this.abreviaturaBandera = AbreviaturaBandera;
        this.colorBandera = ColorBandera;
        this.lineaBandera = lineaBandera;
        this.zonaCabeceraOrigen = ZonaCabeceraOrigen;
        // Appends the unit, so "12.5" becomes "12.5 kms"; a null longitud becomes "null kms"
        // through string concatenation.
        this.longitudRecorridoKm = longitud + " kms";
        this.codigoZonaCabecera = CodigoZonaCabecera;
        this.descripcionZonaCabecera = DescripcionZonaCabecera;
    }

    public int getCodigoBandera() {
        return codigoBandera;
    }

    public void setCodigoBandera(int codigoBandera) {
        this.codigoBandera = codigoBandera;
    }

    public String getDescripcionBandera() {
        return descripcionBandera;
    }

    public void setDescripcionBandera(String descripcionBandera) {
        this.descripcionBandera = descripcionBandera;
    }

    public String getAbreviaturaBandera() {
        return abreviaturaBandera;
    }

    public void setAbreviaturaBandera(String abreviaturaBandera) {
        this.abreviaturaBandera = abreviaturaBandera;
    }

    public String getColorBandera() {
        return colorBandera;
    }

    public void setColorBandera(String colorBandera) {
        this.colorBandera = colorBandera;
    }

    public String getLineaBandera() {
        return lineaBandera;
    }

    public void setLineaBandera(String lineaBandera) {
        this.lineaBandera = lineaBandera;
    }

    public String getZonaCabeceraOrigen() {
        return zonaCabeceraOrigen;
    }

    public void setZonaCabeceraOrigen(String zonaCabeceraOrigen) {
        this.zonaCabeceraOrigen = zonaCabeceraOrigen;
    }

    public String getLongitudRecorridoKm() {
        return longitudRecorridoKm;
    }

    /**
     * Stores the value unchanged and adds no " kms" suffix, so values set here can differ in
     * format from those built by the constructor.
     */
    public void setLongitudRecorridoKm(String longitudRecorridoKm) {
        this.longitudRecorridoKm = longitudRecorridoKm;
    }

    public String getCodigoZonaCabecera() {
        return codigoZonaCabecera;
    }

    public void setCodigoZonaCabecera(String codigoZonaCabecera) {
        this.codigoZonaCabecera = codigoZonaCabecera;
    }

    public String getDescripcionZonaCabecera() {
        return descripcionZonaCabecera;
    }

    public void setDescripcionZonaCabecera(String descripcionZonaCabecera) {
        this.descripcionZonaCabecera = descripcionZonaCabecera;
    }

    public static final String CODIGO_BANDERA = "codigo_bandera";
    public static final String DESCRIPCION_BANDERA = "descripcion_bandera";
    public static final String ABREVIATURA_BANDERA = "abreviatura_bandera";
    public static final String COLOR_BANDERA = "color_bandera";
    public static final String LINEA_BANDERA = "linea_bandera";
    public static final String ZONA_CABECERA_ORIGEN = "zona_cabecera_origen";
    public static final String LONGITUD_RECORRIDO_KM = "longitud_recorrido_km";
    public static final String CODIGO_ZONA_CABECERA = "codigo_zona_cabecera";
    public static final String DESCRIPCION_ZONA_CABECERA = "descripcion_zona_cabecera";
}
