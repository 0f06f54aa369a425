/*
 * Holds one schedule entry as plain strings: service and flag descriptions and abbreviations,
 * departure and arrival times, duration and departure day. Nothing is parsed or validated, so
 * times and duration keep whatever text format the source supplied. The no-argument constructor
 * leaves every field null until the setters fill them.
 */
package com.lorverio.smartmovepro2.clases;

public class HorarioSabana {

    private  String DescripcionServicio;
    private  String DescripcionBandera;
    private  String AbreviaturaServicio;
    private  String AbreviaturaBandera;
    private  String HoraSalida;
    private  String HoraLlegada;
    /**
     * Kept as text rather than a number, so no arithmetic is done on it here.
     */
    private  String Duracion;
    private String DiaSalida;

    public String getDiaSalida() {
        return DiaSalida;
    }

    public void setDiaSalida(String diaSalida) {
        DiaSalida = diaSalida;
    }

    public HorarioSabana(){};

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles; the order is
     * service description, flag description, service abbreviation, flag abbreviation, departure,
     * arrival, duration, day.
     */
    public HorarioSabana(String descripcionServicio, String descripcionBandera, String abreviaturaServicio, String abreviaturaBandera, String horaSalida, String horaLlegada, String duracion, String diaSalida) {
        DescripcionServicio = descripcionServicio;
        DescripcionBandera = descripcionBandera;
        AbreviaturaServicio = abreviaturaServicio;
        AbreviaturaBandera = abreviaturaBandera;
        HoraSalida = horaSalida;
        HoraLlegada = horaLlegada;
        Duracion = duracion;
        DiaSalida = diaSalida;
    }

    public String getDescripcionServicio() {

        return DescripcionServicio;
}

    public void setDescripcionServicio(String descripcionServicio) {
        DescripcionServicio = descripcionServicio;
    }

    public String getDescripcionBandera() {
        return DescripcionBandera;
    }

    public void setDescripcionBandera(String descripcionBandera) {
        DescripcionBandera = descripcionBandera;
    }

    public String getAbreviaturaServicio() {
        return AbreviaturaServicio;
    }

    public void setAbreviaturaServicio(String abreviaturaServicio) {
        AbreviaturaServicio = abreviaturaServicio;
    }

    public String getAbreviaturaBandera() {
        return AbreviaturaBandera;
    }

    public void setAbreviaturaBandera(String abreviaturaBandera) {
        AbreviaturaBandera = abreviaturaBandera;
    }

    public String getHoraSalida() {
        return HoraSalida;
    }

    public void setHoraSalida(String horaSalida) {
        HoraSalida = horaSalida;
    }

    public String getHoraLlegada() {
        return HoraLlegada;
    }

    public void setHoraLlegada(String horaLlegada) {
        HoraLlegada = horaLlegada;
    }

    public String getDuracion() {
        return Duracion;
    }

    public void setDuracion(String duracion) {
        Duracion = duracion;
    }
}
