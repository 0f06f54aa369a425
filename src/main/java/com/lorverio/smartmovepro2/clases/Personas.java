/*
 * Holds one person's data as eleven strings, all set by a single constructor and then read or
 * changed through plain getters and setters. The constructor stores the entry date as returned by
 * Util.getStringPrimeraParte with a space separator, while every other argument is stored
 * unchanged.
 */
package com.lorverio.smartmovepro2.clases;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping fields changes it, and instances serialized before then will not
 * deserialize.
 */
public class Personas implements Serializable {

	private String Tipopersona ;
	private String Identificador ;
	private String Apellido;
	private String Nombre ;
	private String nombreus;
	private String Tipodocumento ;
	private String Nrodocumento ;
	private String Legajo;
	private String Fechaingreso ;
	private String Direccion ;
	private String Telefono ;
	
	public Personas(String tipopersona, String identificador, String apellido,
			String nombre, String nombreus, String tipodocumento,
			String nrodocumento, String legajo, String fechaingreso,
			String direccion, String telefono) {
		super();
		Tipopersona = tipopersona;
		Identificador = identificador;
		Apellido = apellido;
		Nombre = nombre;
		this.nombreus = nombreus;
		Tipodocumento = tipodocumento;
		Nrodocumento = nrodocumento;
		Legajo = legajo;
		Fechaingreso = Util.getStringPrimeraParte(fechaingreso, " ");
		Direccion = direccion;
		Telefono = telefono;
	}


	public String getTipopersona() {
		return Tipopersona;
	}


	public void setTipopersona(String tipopersona) {
		Tipopersona = tipopersona;
	}


	public String getIdentificador() {
		return Identificador;
	}


	public void setIdentificador(String identificador) {
		Identificador = identificador;
	}


	public String getApellido() {
		return Apellido;
	}


	public void setApellido(String apellido) {
		Apellido = apellido;
	}


	public String getNombre() {
		return Nombre;
	}


	public void setNombre(String nombre) {
		Nombre = nombre;
	}


	public String getTipodocumento() {
		return Tipodocumento;
	}


	public void setTipodocumento(String tipodocumento) {
		Tipodocumento = tipodocumento;
	}


	public String getNrodocumento() {
		return Nrodocumento;
	}


	public void setNrodocumento(String nrodocumento) {
		Nrodocumento = nrodocumento;
	}


	public String getLegajo() {
		return Legajo;
	}


	public void setLegajo(String legajo) {
		Legajo = legajo;
	}


	public String getFechaingreso() {
		return Fechaingreso;
	}


	/**
	 * Stores the value as given, without the Util.getStringPrimeraParte step the constructor
	 * applies to this same field.
	 */
	public void setFechaingreso(String fechaingreso) {
		Fechaingreso = fechaingreso;
	}


	public String getDireccion() {
		return Direccion;
	}


	public void setDireccion(String direccion) {
		Direccion = direccion;
	}


	public String getTelefono() {
		return Telefono;
	}


	public void setTelefono(String telefono) {
		Telefono = telefono;
	}


	public String getNombreus() {
		return nombreus;
	}


	public void setNombreus(String nombreus) {
		this.nombreus = nombreus;
	}


	
	
}
