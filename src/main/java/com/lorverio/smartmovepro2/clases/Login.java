/*
 * Carries a user's profile and login data: names, application type code, document number, address,
 * phone, user and company mail, photo path and a push identifier. The full constructor sets all
 * ten fields. The nine-argument one omits idPush, leaving it null until setIdPush is called. The
 * empty constructor leaves every String null and codigoTipoAplicacion at 0.
 */
package com.lorverio.smartmovepro2.clases;

public class Login {
	
	private String nombre;
	private String apellido;
	/**
	 * Stored as a raw int with no check on its range.
	 */
	private  int codigoTipoAplicacion;
	private String numeroDocumento;
	private String direccion;
	private String numeroTelefono;
	private String mailUsuario;
	private String rutaFoto;
	private String mailEmpresa;
	/**
	 * Null whenever the object came from the nine-argument or the empty constructor.
	 */
	private String idPush;
	
	public Login(){}
	




	/**
	 * Parameter order matters: most parameters are Strings, so a swapped pair still compiles and
	 * silently stores values in the wrong fields.
	 */
	public Login(String nombre, String apellido, int codigoTipoAplicacion,
			String numeroDocumento, String direccion, String numeroTelefono,
			String mailUsuario, String rutaFoto, String mailEmpresa, String idPush) {
		super();
		this.nombre = nombre;
		this.apellido = apellido;
		this.codigoTipoAplicacion = codigoTipoAplicacion;
		this.numeroDocumento = numeroDocumento;
		this.direccion = direccion;
		this.numeroTelefono = numeroTelefono;
		this.mailUsuario = mailUsuario;
		this.rutaFoto = rutaFoto;
		this.mailEmpresa = mailEmpresa;
		this.idPush = idPush;
	}

	/**
	 * Same as the ten-argument form, but without idPush.
	 */
	public Login(String nombre, String apellido, int codigoTipoAplicacion,
			String numeroDocumento, String direccion, String numeroTelefono,
			String mailUsuario, String rutaFoto, String mailEmpresa) {
		super();
		this.nombre = nombre;
		this.apellido = apellido;
		this.codigoTipoAplicacion = codigoTipoAplicacion;
		this.numeroDocumento = numeroDocumento;
		this.direccion = direccion;
		this.numeroTelefono = numeroTelefono;
		this.mailUsuario = mailUsuario;
		this.rutaFoto = rutaFoto;
		this.mailEmpresa = mailEmpresa;
	}



	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getApellido() {
		return apellido;
	}
	public void setApellido(String apellido) {
		this.apellido = apellido;
	}
	public int getCodigoTipoAplicacion() {
		return codigoTipoAplicacion;
	}
	public void setCodigoTipoAplicacion(int codigoTipoAplicacion) {
		this.codigoTipoAplicacion = codigoTipoAplicacion;
	}
	public String getNumeroDocumento() {
		return numeroDocumento;
	}
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}
	public String getDireccion() {
		return direccion;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
	public String getNumeroTelefono() {
		return numeroTelefono;
	}
	public void setNumeroTelefono(String numeroTelefono) {
		this.numeroTelefono = numeroTelefono;
	}
	public String getMailUsuario() {
		return mailUsuario;
	}
	public void setMailUsuario(String mailUsuario) {
		this.mailUsuario = mailUsuario;
	}
	public String getRutaFoto() {
		return rutaFoto;
	}
	public void setRutaFoto(String rutaFoto) {
		this.rutaFoto = rutaFoto;
	}
	public String getMailEmpresa() {
		return mailEmpresa;
	}
	public void setMailEmpresa(String mailEmpresa) {
		this.mailEmpresa = mailEmpresa;
	}
	public String getIdPush() {
		return idPush;
	}
	public void setIdPush(String idPush) {
		this.idPush = idPush;
	}
	
	
}
