/*
 * Describes an intersection in one of two shapes, chosen by the constructor: an int code with a
 * description and an abbreviation, or a String code with a description. Fields the chosen
 * constructor does not set keep their defaults, so either codigoInterseccion is 0 and Codigo is
 * null, or Codigo is set and abrevInterseccion is null.
 */
package com.lorverio.smartmovepro2.clases;

public class Interseccion {

	int codigoInterseccion;
	private String Descripcion;
	String abrevInterseccion;
	private String Codigo;
	
	public  Interseccion(int codigoInterseccion,String Descripcion, String abrevInterseccion)
	{
		this.codigoInterseccion=codigoInterseccion;
		this.Descripcion=Descripcion;
		this.abrevInterseccion=abrevInterseccion;
	}

	public  Interseccion(String Codigo,String Descripcion)
	{
		this.Codigo=Codigo;
		this.Descripcion=Descripcion;
	}
	public int getCodigoInterseccion() {
		return codigoInterseccion;
	}
	public void setCodigoInterseccion(int codigoInterseccion) {
		this.codigoInterseccion = codigoInterseccion;
	}
	public String getDescripcion() {
		return Descripcion;
	}
	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}
	public String getAbrevInterseccion() {
		return abrevInterseccion;
	}
	public void setAbrevInterseccion(String abrevInterseccion) {
		this.abrevInterseccion = abrevInterseccion;
	}

	public String getCodigo() {
		return Codigo;
	}

	public void setCodigo(String codigo) {
		Codigo = codigo;
	}
}
