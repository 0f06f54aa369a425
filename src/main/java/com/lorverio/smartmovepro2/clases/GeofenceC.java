/*
 * Holds one geofence with no setters after construction. Its centre is latitude and longitude
 * text, beside an integer radius, entry and exit texts, a waiting value, quieto text, a
 * description, a time, an estado and a tipo. Nothing here parses the coordinate strings or checks
 * that the radius or tipo fall in any range.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * One geofence, with the fields in the order of the Geofence table's columns.
 * tipo is 0 entrada, 1 espera, 2 salida.
 */
public class GeofenceC {

    private int codigo_geofence;
    private String latitud;
    private String longitud;
    private int radio;
    private String entrada;
    private String salida;
    private int espera;
    private String quieto;
    private String descripcion;
    private int tiempo;
    private int estado;
    /**
     * Kept as a plain int, so a value outside 0 to 2 is stored without complaint.
     */
    private int tipo;

    /**
     * Five int and six String parameters share types, so two swapped arguments such as radio and
     * espera still compile. Callers must pass them strictly in column order.
     */
    public GeofenceC(int codigo_geofence, String latitud, String longitud, int radio, String entrada,
                     String salida, int espera, String quieto, String descripcion, int tiempo,
                     int estado, int tipo) {
        this.codigo_geofence = codigo_geofence;
        this.latitud = latitud;
        this.longitud = longitud;
        this.radio = radio;
        this.entrada = entrada;
        this.salida = salida;
        this.espera = espera;
        this.quieto = quieto;
        this.descripcion = descripcion;
        this.tiempo = tiempo;
        this.estado = estado;
        this.tipo = tipo;
    }

    public int getCodigo_geofence() {
        return codigo_geofence;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public int getRadio() {
        return radio;
    }

    public String getEntrada() {
        return entrada;
    }

    public String getSalida() {
        return salida;
    }

    public int getEspera() {
        return espera;
    }

    public String getQuieto() {
        return quieto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getTiempo() {
        return tiempo;
    }

    public int getEstado() {
        return estado;
    }

    public int getTipo() {
        return tipo;
    }
}
