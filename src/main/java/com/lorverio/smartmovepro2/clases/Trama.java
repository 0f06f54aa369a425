/*
 * Holds one record as plain fields with a getter and setter for each, and contains no logic of its
 * own. Objects are filled either all at once through the positional constructor or one field at a
 * time through the setters after the empty constructor. The raw text kept in laTrama and the
 * separate fields are stored side by side, and nothing in the class keeps them consistent with
 * each other.
 */
package com.lorverio.smartmovepro2.clases;

public class Trama {
    /**
     * Only these three values are ints, so a Trama built with the no-argument constructor starts
     * them at 0, while every String field starts at null.
     */
    private int _id, nro_paquete, enviado;
    /**
     * Every value here is kept as a String exactly as given; nothing in the class parses, trims or
     * validates it, so callers must convert the values themselves.
     */
    private String id_equipo, fecha, hora, latitud, longitud, velocidad, curso, odometro, mode_indicator, satellites,
     hdop, altitud, alimentacion, nivel_bateria, checksum, laTrama;
    private String mensaje;

    /**
     * Leaves every field at its default, so the fields stay 0 or null until the setters fill them.
     */
    public Trama() {
    }

    /**
     * Arguments are positional and their order differs from the field declarations: mensaje comes
     * right after hora, and enviado and laTrama follow checksum. A swapped String argument
     * therefore compiles without complaint and lands in the wrong field.
     */
    public Trama(int _id, int nro_paquete, String id_equipo, String fecha, String hora, String mensaje, String latitud, String longitud, String velocidad, String curso, String odometro, String mode_indicator, String satellites, String hdop, String altitud, String alimentacion, String nivel_bateria, String checksum, int enviado, String laTrama) {
        this._id = _id;
        this.nro_paquete = nro_paquete;
        this.id_equipo = id_equipo;
        this.fecha = fecha;
        this.hora = hora;
        this.mensaje = mensaje;
        this.latitud = latitud;
        this.longitud = longitud;
        this.velocidad = velocidad;
        this.curso = curso;
        this.odometro = odometro;
        this.mode_indicator = mode_indicator;
        this.satellites = satellites;
        this.hdop = hdop;
        this.altitud = altitud;
        this.alimentacion = alimentacion;
        this.nivel_bateria = nivel_bateria;
        this.checksum = checksum;
        this.enviado = enviado;
        this.laTrama = laTrama;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Accessor names use camel case while the fields use underscores, for example getNroPaquete
     * reads nro_paquete.
     */
    public int getNroPaquete() {
        return nro_paquete;
    }

    public void setNroPaquete(int nro_paquete) {
        this.nro_paquete = nro_paquete;
    }

    public String getIdEquipo() {
        return id_equipo;
    }

    public void setIdEquipo(String id_equipo) {
        this.id_equipo = id_equipo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMensaje() {return mensaje;}

    public void setMensaje(String mensaje) {this.mensaje = mensaje;}

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(String velocidad) {
        this.velocidad = velocidad;
    }

    public String getCurso() {
        return curso;
    }

    public void setCurso(String curso) {
        this.curso = curso;
    }

    public String getOdometro() {
        return odometro;
    }

    public void setOdometro(String odometro) {
        this.odometro = odometro;
    }

    public String getModeIndicator() {
        return mode_indicator;
    }

    public void setModeIndicator(String mode_indicator) {
        this.mode_indicator = mode_indicator;
    }

    public String getSatellites() {
        return satellites;
    }

    public void setSatellites(String satellites) {
        this.satellites = satellites;
    }

    public String getHdop() {
        return hdop;
    }

    public void setHdop(String hdop) {
        this.hdop = hdop;
    }

    public String getAltitud() {
        return altitud;
    }

    public void setAltitud(String altitud) {
        this.altitud = altitud;
    }

    public String getAlimentacion() {
        return alimentacion;
    }

    public void setAlimentacion(String alimentacion) {
        this.alimentacion = alimentacion;
    }

    public String getNivelBateria() {
        return nivel_bateria;
    }

    public void setNivelBateria(String nivel_bateria) {
        this.nivel_bateria = nivel_bateria;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getEnviado() {
        return enviado;
    }

    /**
     * Stores whatever int is passed, because no range is enforced here.
     */
    public void setEnviado(int enviado) {
        this.enviado = enviado;
    }

    public String getLaTrama() {
        return laTrama;
    }

    /**
     * Replacing laTrama does not update the separate fields, and the other setters do not change
     * it either.
     */
    public void setLaTrama(String laTrama) {
        this.laTrama = laTrama;
    }
}
