/*
 * Holds data for one stop: an int code, identifier and description text, street names, string
 * coordinates, a line name and code, a generation date string and a Point. Three constructors fill
 * different subsets and leave the rest null or 0, each field has a plain getter and setter, and
 * toString returns the identifier.
 */
package com.lorverio.smartmovepro2.clases;

import android.graphics.Point;

public class Parada {

	private int Codigo;
	private String Identificador;
	private String Descripcion;
	/**
	 * Filled only through set_puntos; no constructor sets it, so it is null until then.
	 */
	private Point _puntos;
	private String CallePrincipal;
	private String CalleInterseccion;
	private String _fechaUltimaGeneracion;
	private int _codigoLinea;
    private String Latitud ;
    private String Longitud;
    private String NombreLinea;


    public String getLatitud() {
        return Latitud;
    }

    public void setLatitud(String latitud) {
        Latitud = latitud;
    }

    public String getLongitud() {
        return Longitud;
    }

    public void setLongitud(String longitud) {
        Longitud = longitud;
    }

    public String getNombreLinea() {
        return NombreLinea;
    }

    public void setNombreLinea(String nombreLinea) {
        NombreLinea = nombreLinea;
    }

    /**
     * The only constructor that sets Latitud, Longitud and NombreLinea; codigo goes through
     * Integer.valueOf, so a non-numeric or null string throws NumberFormatException. _codigoLinea
     * stays 0 and _fechaUltimaGeneracion null.
     */
    public Parada(String codigo, String identificador, String descripcion, String calle1, String calle2, String latitud, String longitud, String pNombreLinea) {
        Codigo = Integer.valueOf(codigo);
        NombreLinea = pNombreLinea;
        Latitud=latitud;
        Longitud=longitud;
        CalleInterseccion = calle2;
        Identificador = identificador;
        Descripcion = descripcion;
        CallePrincipal = calle1;
    }


	/**
	 * Takes the description before the identifier, the reverse of the three-argument constructor;
	 * both are String, so a swapped call compiles and stores each in the other's field.
	 */
	public Parada(int pCodigo, String pDescripcion, String pIdentificador, String pCallePrincipal, String pCalleInterseccion, String pFechaUltimaGeneracion, int pCodigoLinea)
	{
		Codigo = pCodigo;
		Identificador = pIdentificador;
		Descripcion = pDescripcion;
		CalleInterseccion = pCalleInterseccion;
		CallePrincipal = pCallePrincipal;
		_fechaUltimaGeneracion = pFechaUltimaGeneracion;
		_codigoLinea = pCodigoLinea;
	}

	public Parada(int pCodigo, String pIdentificador, String pDescripcion)
	{
		Codigo = pCodigo;
		Identificador = pIdentificador;
		Descripcion = pDescripcion;
	}

	public int get_codigoLinea() {
		return _codigoLinea;
	}
	public void set_codigoLinea(int _codigoLinea) {
		this._codigoLinea = _codigoLinea;
	}

	/**
	 * Returns Identificador, which is null if no constructor or setter gave it a value.
	 */
	@Override
	public String toString() {
		return Identificador;
	}
	public int getCodigo() {
		return Codigo;
	}
	public void setCodigo(int codigo) {
		Codigo = codigo;
	}
	public String getIdentificador() {
		return Identificador;
	}
	public void setIdentificador(String identificador) {
		Identificador = identificador;
	}
	public String getDescripcion() {
		return Descripcion;
	}
	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public Point get_puntos() {
		return _puntos;
	}
	public void set_puntos(Point _puntos) {
		this._puntos = _puntos;
	}

	public String getCallePrincipal() {
		return CallePrincipal;
	}
	public void setCallePrincipal(String callePrincipal) {
		CallePrincipal = callePrincipal;
	}
	public String getCalleInterseccion() {
		return CalleInterseccion;
	}
	public void setCalleInterseccion(String calleInterseccion) {
		CalleInterseccion = calleInterseccion;
	}
	public String get_fechaUltimaGeneracion() {
		return _fechaUltimaGeneracion;
	}
	public void set_fechaUltimaGeneracion(String _fechaUltimaGeneracion) {
		this._fechaUltimaGeneracion = _fechaUltimaGeneracion;
	}


}
