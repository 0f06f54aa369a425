/*
 * Holds one device record: its identifier and type, a vehicle id, a start date, a phone number and
 * a telephony provider, all Strings. It implements Serializable, and since every field is a
 * String, Java serialization handles a whole instance without extra code.
 */
package com.lorverio.smartmovepro2.clases;

import java.io.Serializable;

public class Equipo implements Serializable {

    /**
     * Field names mix capitalised and lower-case styles, and each getter and setter follows its
     * name as written, such as getEquipo_equipo and getTipoequipo.
     */
    private String Equipo_equipo;
    private String Tipoequipo;
    /**
     * Held as a String, unlike the int id in VehiculosDB, so any comparison between them must
     * convert one side; Integer.parseInt("15") gives 15 and throws NumberFormatException on
     * non-numeric text.
     */
    private String idvehiculo;
    private String fechadesde;
    private String telefono;
    private String proveedortelefonia;

    /**
     * The only constructor takes all six values in field order, so there is no empty instance, and
     * none of them is checked for null.
     */
    public Equipo(String equipo_equipo, String tipoequipo, String idvehiculo, String fechadesde, String telefono, String proveedortelefonia) {
        Equipo_equipo = equipo_equipo;
        Tipoequipo = tipoequipo;
        this.idvehiculo = idvehiculo;
        this.fechadesde = fechadesde;
        this.telefono = telefono;
        this.proveedortelefonia = proveedortelefonia;
    }

    public String getEquipo_equipo() {
        return Equipo_equipo;
    }

    public void setEquipo_equipo(String equipo_equipo) {
        Equipo_equipo = equipo_equipo;
    }

    public String getTipoequipo() {
        return Tipoequipo;
    }

    public void setTipoequipo(String tipoequipo) {
        Tipoequipo = tipoequipo;
    }

    public String getIdvehiculo() {
        return idvehiculo;
    }

    public void setIdvehiculo(String idvehiculo) {
        this.idvehiculo = idvehiculo;
    }

    public String getFechadesde() {
        return fechadesde;
    }

    public void setFechadesde(String fechadesde) {
        this.fechadesde = fechadesde;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getProveedortelefonia() {
        return proveedortelefonia;
    }

    public void setProveedortelefonia(String proveedortelefonia) {
        this.proveedortelefonia = proveedortelefonia;
    }
}
