/*
 * Holds one street: a numeric code, description, abbreviation and last-modified date, with a
 * second constructor that takes only a string code and a description.
 */
package com.lorverio.smartmovepro2.clases;

public class Calle {
    /**
     * The fields have package access, so classes in this package can read and write them without
     * the getters.
     */
    int Codigo;
    String Descripcion;
    String abrevCalle;
    String fechaUltimaModificacion;

    public Calle(int codigo, String descripcion, String abrevCalle, String fechaUltimaModificacion) {
        this.Codigo = codigo;
        this.Descripcion = descripcion;
        this.abrevCalle = abrevCalle;
        this.fechaUltimaModificacion = fechaUltimaModificacion;
    }

    /**
     * Integer.valueOf parses the code, so a null, empty or non-numeric string throws
     * NumberFormatException; "42" becomes 42. The abbreviation and date stay null here.
     */
    public Calle(String codigo, String descripcion) {
        this.Codigo = Integer.valueOf(codigo);
        this.Descripcion = descripcion;
    }

    public int getCodigo() {
        return Codigo;
    }

    public void setCodigo(int codigo) {
        Codigo = codigo;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getAbrevCalle() {
        return abrevCalle;
    }

    public void setAbrevCalle(String abrevCalle) {
        this.abrevCalle = abrevCalle;
    }

    public String getFechaUltimaModificacion() {
        return fechaUltimaModificacion;
    }

    public void setFechaUltimaModificacion(String fechaUltimaModificacion) {
        this.fechaUltimaModificacion = fechaUltimaModificacion;
    }
}
