/*
 * Stores a person's location: the location record's id, a description, latitude and longitude as
 * text, and a document number. The five-argument constructor fills everything except codigo, which
 * then stays 0. The six-argument constructor delegates to it and then sets codigo.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * A person's location. codigo is the Ubicacion table's own key; the web service's rows come
 * without it.
 */
public class Ubicacion {

    /**
     * Has no getter, and stays 0 whenever the five-argument constructor is used.
     */
    private int codigo;
    private int codigo_UbicacionPersona;
    private String descripcion;
    private String latitud;
    private String longitud;
    private String numeroDocumento;

    public Ubicacion(int codigo, int codigo_UbicacionPersona, String descripcion, String latitud,
                     String longitud, String numeroDocumento) {
        // this() must be the first statement, so the shared fields are filled first and codigo is
        // assigned afterwards.
        this(codigo_UbicacionPersona, descripcion, latitud, longitud, numeroDocumento);
        this.codigo = codigo;
    }

    public Ubicacion(int codigo_UbicacionPersona, String descripcion, String latitud,
                     String longitud, String numeroDocumento) {
        this.codigo_UbicacionPersona = codigo_UbicacionPersona;
        this.descripcion = descripcion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.numeroDocumento = numeroDocumento;
    }

    public int getCodigo_UbicacionPersona() {
        return codigo_UbicacionPersona;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }
}
