/*
 * Holds one registered device record for OrmLite: a unique device code, its type, the vehicle it
 * belongs to, a start date, a phone number and a carrier, plus a numeric id that the database
 * generates. The six-argument constructor passes every value through its setter, and OrmLite uses
 * the empty constructor when reading rows. Every value except the id is kept as a string, so dates
 * and phone numbers are stored without any format checks.
 */
package com.lorverio.smartmovepro2.bd.bdOrmLite.Clases;

import com.j256.ormlite.field.DatabaseField;

public class EquipoDB {
    /**
     * Clase para la gestion del equipo que se registro
     */
    @DatabaseField(columnName = CODIGO_EQUIPO, unique = true)
    private String codEquipo;//codigo de registro del equipo
    @DatabaseField(columnName = TIPO_EQUIPO)
    private String tipoEquipo;//tipo de equipo como tablet
    @DatabaseField(columnName = ID_VEHICULO)
    private String idVehiculo;//para que vehiculo fue registrado
    @DatabaseField(columnName = FECHA_DESDE)
    private String fechaDesde;//fecha en que comienza el registro
    @DatabaseField(columnName = TELEFONO)
    private String telefono;//telefono pegado al equipo
    @DatabaseField(columnName = PROVEEDOR)
    private String proveedorTelefonia;//proveedor telefonico del chip

    /**
     * generatedId lets the database assign this number on insert; a newly built object holds 0
     * until OrmLite writes the created id back into it.
     */
    @DatabaseField(generatedId = true, columnName = "id_equipo",unique = true)
    private int idEquipo;

    /**
     * Required by OrmLite to create instances when it reads rows.
     */
    public EquipoDB() {
    }

    /**
     * Leaves idEquipo at 0, so the database assigns the id on insert.
     */
    public EquipoDB(String cod, String tipo, String idV, String fechaDesde, String telefonoEquipo, String prov) {
        setCodEquipo(cod);
        setTipoEquipo(tipo);
        setIdVehiculo(idV);
        setFechaDesde(fechaDesde);
        setTelefono(telefonoEquipo);
        setProveedorTelefonia(prov);
    }

    public String getCodEquipo() {
        return codEquipo;
    }

    public void setCodEquipo(String codEquipo) {
        this.codEquipo = codEquipo;
    }

    public String getTipoEquipo() {
        return tipoEquipo;
    }

    public void setTipoEquipo(String tipoEquipo) {
        this.tipoEquipo = tipoEquipo;
    }

    public String getIdVehiculo() {
        return idVehiculo;
    }

    public void setIdVehiculo(String idVehiculo) {
        this.idVehiculo = idVehiculo;
    }

    public String getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(String fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getProveedorTelefonia() {
        return proveedorTelefonia;
    }

    public void setProveedorTelefonia(String proveedorTelefonia) {
        this.proveedorTelefonia = proveedorTelefonia;
    }

    /**
     * Holds the same text as the literal column name given to idEquipo above.
     */
    private static final String IDENTIFICADOR_EQUIPO = "id_equipo";
    public static final String CODIGO_EQUIPO = "codigo_equipo";
    public static final String TIPO_EQUIPO = "tipo_equipo";
    public static final String ID_VEHICULO = "id_vehiculo";
    public static final String FECHA_DESDE = "fecha_desde";
    public static final String TELEFONO = "telefono_equipo";
    public static final String PROVEEDOR = "proveedor_telefonia_equipo";

    public int getIdEquipo(){return  idEquipo;}
    /**
     * Overwriting the generated id changes which row OrmLite updates or deletes for this object.
     */
    public void  setIdEquipo(int identificadorEquipo){this.idEquipo=identificadorEquipo;}
}
