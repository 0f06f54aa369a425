/*
 * Carries a set of string fields: line and flag descriptions, an arrival value, two coordinate
 * pairs, vehicle and driver identifiers, a schedule deviation, a last GPS timestamp and a few
 * extra fields. Five constructors fill different subsets of these and leave the rest null, the
 * no-argument one leaving everything null for the setters to fill. No value is parsed or checked,
 * so each keeps whatever text the caller passed.
 */
package com.lorverio.smartmovepro2.clases;

public class ProximoArribo {
	private String DescripcionLinea;
	private String DescripcionBandera;
	private String Arribo;
	private String Latitud;
	private String Longitud;
	private String LatitudParada;
	private String LongitudParada;
	private String IdentificadorCoche;
    private String IdentificadorChofer;
    private String DesvioHorario;
    private String UltimaFechaHoraGPS;
	private String DescripcionCortaBandera;
	/**
	 * Kept as a String, not a boolean, with no check on its text.
	 */
	private String EsAdaptado;
	private String DescripcionCartelBandera;
	/**
	 * MensajeError and CodigoLineaParada are set only by the sixteen-argument constructor or their
	 * setters.
	 */
	private String MensajeError;
	private String CodigoLineaParada;

	/**
	 * Every field starts null here; getters return null until the matching setter runs.
	 */
	public ProximoArribo(){}

    /**
     * Stores latitudManual and longitudManual in LatitudParada and LongitudParada; here
     * pDescripcionCortaBandera comes right before pIdentificadorCoche, and EsAdaptado,
     * DescripcionCartelBandera, MensajeError and CodigoLineaParada stay null.
     */
    public ProximoArribo (String pDescripcionLinea, String pDescripcionBandera,
    		String pArribo, String pLatitud, String pLongitud, String latitudManual,
    		String longitudManual, String pDescripcionCortaBandera, String pIdentificadorCoche,
    		String pIdentificadorChofer, String pDesvioHorario, String pUltimaFechaHoraGPS) {
    	this.DescripcionLinea = pDescripcionLinea;
    	this.DescripcionBandera = pDescripcionBandera;
    	this.Arribo = pArribo;
    	this.Latitud  = pLatitud;
    	this.Longitud  = pLongitud;
    	this.LatitudParada = latitudManual;
    	this.LongitudParada = longitudManual;
    	this.IdentificadorCoche = pIdentificadorCoche;
        this.IdentificadorChofer = pIdentificadorChofer;
        this.DesvioHorario = pDesvioHorario;
        this.UltimaFechaHoraGPS = pUltimaFechaHoraGPS;
		this.DescripcionCortaBandera =  pDescripcionCortaBandera;
    }

    /**
     * Sets only the two descriptions, Arribo and the Latitud/Longitud pair; the stop coordinates
     * and all other fields stay null.
     */
    public ProximoArribo (String pDescripcionLinea, String pDescripcionBandera, String pArribo, String pLatitud, String pLongitud)
    {
		this.DescripcionLinea = pDescripcionLinea;
		this.DescripcionBandera = pDescripcionBandera;
		this.Arribo = pArribo;
		this.Latitud  = pLatitud;
		this.Longitud  = pLongitud;
    }

	/**
	 * Same as the five-argument constructor plus LatitudParada and LongitudParada.
	 */
	public ProximoArribo(String pDescripcionLinea, String pDescripcionBandera, String pArribo, String pLatitud, String pLongitud, String pLatitudParada, String pLongitudParada)
	{
		this.DescripcionLinea = pDescripcionLinea;
		this.DescripcionBandera = pDescripcionBandera;
		this.Arribo = pArribo;
		this.Latitud  = pLatitud;
		this.Longitud  = pLongitud;
		this.LatitudParada = pLatitudParada;
		this.LongitudParada = pLongitudParada;
	}


	/**
	 * The only constructor that sets every field. Its order differs from the twelve-argument one:
	 * descripcionCartelBandera and esAdaptado sit between descripcionCortaBandera and
	 * identificadorCoche, and mensajeError and codigoLineaParada come last. Since every parameter
	 * is String, a call written in the other order compiles and silently fills the wrong fields.
	 */
	public ProximoArribo (String descripcionLinea, String descripcionBandera, String arribo, String latitudCoche, String longitudCoche, String latitudParada, String longitudParada,
						  String descripcionCortaBandera, String descripcionCartelBandera, String esAdaptado, String identificadorCoche, String identificadorChofer,
						  String desvioHorario, String ultimaFechaHoraGPS, String mensajeError, String codigoLineaParada) {
		this.DescripcionLinea = descripcionLinea;
		this.DescripcionBandera = descripcionBandera;
		this.Arribo = arribo;
		// latitudCoche and longitudCoche go into Latitud and Longitud, which getLatitud and
		// getLongitud return; the stop's pair is read through getLatitudParada and
		// getLongitudParada.
		this.Latitud  = latitudCoche;
		this.Longitud  = longitudCoche;
		this.LatitudParada = latitudParada;
		this.LongitudParada = longitudParada;
		this.IdentificadorCoche = identificadorCoche;
		this.IdentificadorChofer = identificadorChofer;
		this.DesvioHorario = desvioHorario;
		this.UltimaFechaHoraGPS = ultimaFechaHoraGPS;
		this.EsAdaptado = esAdaptado;
		this.DescripcionCortaBandera =  descripcionCortaBandera;
		this.DescripcionCartelBandera = descripcionCartelBandera;
		this.MensajeError = mensajeError;
		this.CodigoLineaParada = codigoLineaParada;
	}


	public String getDescripcionCortaBandera() {
		return DescripcionCortaBandera;
	}

	public void setDescripcionCortaBandera(String descripcionCortaBandera) {
		this.DescripcionCortaBandera = descripcionCortaBandera;
	}



	public String getIdentificadorCoche() {
		return IdentificadorCoche;
	}
	public void setIdentificadorCoche(String identificadorCoche) {
		IdentificadorCoche = identificadorCoche;
	}
	public String getIdentificadorChofer() {
		return IdentificadorChofer;
	}
	public void setIdentificadorChofer(String identificadorChofer) {
		IdentificadorChofer = identificadorChofer;
	}
	public String getDesvioHorario() {
		return DesvioHorario;
	}
	public void setDesvioHorario(String desvioHorario) {
		DesvioHorario = desvioHorario;
	}
	public String getUltimaFechaHoraGPS() {
		return UltimaFechaHoraGPS;
	}
	public void setUltimaFechaHoraGPS(String ultimaFechaHoraGPS) {
		UltimaFechaHoraGPS = ultimaFechaHoraGPS;
	}
	public String getDescripcionLinea() {
		return DescripcionLinea;
	}
	public void setDescripcionLinea(String descripcionLinea) {
		DescripcionLinea = descripcionLinea;
	}
	public String getDescripcionBandera() {
		return DescripcionBandera;
	}
	public void setDescripcionBandera(String descripcionBandera) {
		DescripcionBandera = descripcionBandera;
	}
	public String getArribo() {
		return Arribo;
	}
	public void setArribo(String arribo) {
		Arribo = arribo;
	}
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
	public String getLatitudParada() {
		return LatitudParada;
	}
	public void setLatitudParada(String latitudParada) {
		LatitudParada = latitudParada;
	}
	public String getLongitudParada() {
		return LongitudParada;
	}
	public void setLongitudParada(String longitudParada) {
		LongitudParada = longitudParada;
	}

	public String getDescripcionCartelBandera() {
		return DescripcionCartelBandera;
	}

	public void setDescripcionCartelBandera(String descripcionCartelBandera) {
		DescripcionCartelBandera = descripcionCartelBandera;
	}

	public String getEsAdaptado() {
		return EsAdaptado;
	}

	public void setEsAdaptado(String esAdaptado) {
		EsAdaptado = esAdaptado;
	}

	public String getCodigoLineaParada() {
		return CodigoLineaParada;
	}

	public void setCodigoLineaParada(String codigoLineaParada) {
		CodigoLineaParada = codigoLineaParada ;
	}

	public String getMensajeError() {
		return MensajeError;
	}

	public void setMensajeError(String mensajeError) {
		MensajeError = mensajeError;
	}
}
