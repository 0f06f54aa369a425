/*
 * Holds a point as two doubles fixed at construction and read through getters. Unlike the text
 * coordinates elsewhere in this package, these need no parsing.
 */
package com.lorverio.smartmovepro2.clases;

/**
 * A latitude and longitude in degrees.
 */
public class Posicion {

    private double latitud;
    private double longitud;

    public Posicion(double latitud, double longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }
}
