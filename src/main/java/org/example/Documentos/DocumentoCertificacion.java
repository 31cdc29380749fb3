/*
 * Top-level bean for one document, bound to and from JSON by Jackson. It holds codes such as
 * tipo_dte, ambiente, establecimiento and punto_venta, and the parties Emisor, Receptor, Donante,
 * SujetoExcluido and VentaTerceros. It also holds lists of related documents, other documents,
 * items, payments and appendix entries, plus discounts, retention flags and an Extension. Because
 * of the class-level NON_NULL rule and the per-field NON_DEFAULT rules, only the fields a caller
 * sets are written, so the same class can carry different document shapes.
 */
package org.example.Documentos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.example.Documentos.Complements.Apendice;
import org.example.Documentos.Complements.DocumentoRelacionado;
import org.example.Documentos.Complements.Donante;
import org.example.Documentos.Complements.Emisor;
import org.example.Documentos.Complements.Extension;
import org.example.Documentos.Complements.Item;
import org.example.Documentos.Complements.OtrosDocumentos;
import org.example.Documentos.Complements.Pago;
import org.example.Documentos.Complements.Receptor;
import org.example.Documentos.Complements.SujetoExcluido;
import org.example.Documentos.Complements.VentaTerceros;

/**
 * With ignoreUnknown, any JSON key that has no matching property is skipped instead of raising an
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DocumentoCertificacion
{
	/**
	 * tipo_dte and the other codes are strings, so their text is written exactly as set, with no
	 * numeric conversion.
	 */
	private String tipo_dte;
	private String ambiente;
	private String establecimiento;
	private String punto_venta;
	/**
	 * tipo_contingencia is a boxed Integer, unlike the int codes below: null omits it, but 0 is
	 * written, so 0 can be sent here.
	 */
	private Integer tipo_contingencia;
	private String motivo_contingencia;
	/**
	 * condicion_pago and tipo_item_exportacion are primitive ints, so NON_DEFAULT leaves each one
	 * out when it is 0.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int condicion_pago;
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_item_exportacion;
	private String recinto_fiscal;
	private String regimen;
	private String codigo_incoterm;
	/**
	 * All party objects are optional at this level; each one left null is dropped from the JSON,
	 * and which ones must be present is not checked here.
	 */
	private Emisor emisor;
	private Receptor receptor;
	private Donante donante;
	private SujetoExcluido sujeto_excluido;
	/**
	 * Read and written under the singular key venta_tercero, although the Java field is
	 * venta_terceros.
	 */
	@JsonProperty("venta_tercero")
	private VentaTerceros venta_terceros;
	/**
	 * A null list is omitted, while an empty list is written as []; each element is serialized
	 * with its own class's annotations.
	 */
	private List<DocumentoRelacionado> documentos_relacionados;
	private List<OtrosDocumentos> otros_documentos;
	private List<Item> items;
	private List<Pago> pagos;
	/**
	 * Document-level amounts as boxed Float: null omits the key, while 0.0 is written.
	 */
	private Float descuento_exentas;
	private Float descuento_gravadas;
	private Float descuento_no_sujeto;
	private Float renta_retenida;
	/**
	 * Boolean rather than boolean, so an unset flag is omitted while an explicit false is still
	 * sent.
	 */
	private Boolean retener_iva;
	private Boolean percibir_iva;
	/**
	 * Kept as text, so the value is written as a JSON string.
	 */
	private String numero_pago_electronico;
	/**
	 * Optional nested Extension; it is dropped when null.
	 */
	private Extension extension;
	/**
	 * Appendix entries as a list of Apendice; the JSON key is the singular apendice, matching the
	 * getter.
	 */
	private List<Apendice> apendice;

	public String getTipo_dte() { return tipo_dte; }

	public void setTipo_dte(String tipo_dte) { this.tipo_dte = tipo_dte; }

	public String getAmbiente() { return ambiente; }

	public void setAmbiente(String ambiente) { this.ambiente = ambiente; }

	public String getEstablecimiento() { return establecimiento; }

	public void setEstablecimiento(String establecimiento) { this.establecimiento = establecimiento; }

	public String getPunto_venta() { return punto_venta; }

	public void setPunto_venta(String punto_venta) { this.punto_venta = punto_venta; }

	public Integer getTipo_contingencia() { return tipo_contingencia; }

	public void setTipo_contingencia(Integer tipo_contingencia) { this.tipo_contingencia = tipo_contingencia; }

	public String getMotivo_contingencia() { return motivo_contingencia; }

	public void setMotivo_contingencia(String motivo_contingencia) { this.motivo_contingencia = motivo_contingencia; }

	public int getCondicion_pago() { return condicion_pago; }

	public void setCondicion_pago(int condicion_pago) { this.condicion_pago = condicion_pago; }

	public int getTipo_item_exportacion() { return tipo_item_exportacion; }

	public void setTipo_item_exportacion(int tipo_item_exportacion) { this.tipo_item_exportacion = tipo_item_exportacion; }

	public String getRecinto_fiscal() { return recinto_fiscal; }

	public void setRecinto_fiscal(String recinto_fiscal) { this.recinto_fiscal = recinto_fiscal; }

	public String getRegimen() { return regimen; }

	public void setRegimen(String regimen) { this.regimen = regimen; }

	public String getCodigo_incoterm() { return codigo_incoterm; }

	public void setCodigo_incoterm(String codigo_incoterm) { this.codigo_incoterm = codigo_incoterm; }

	public Emisor getEmisor() { return emisor; }

	public void setEmisor(Emisor emisor) { this.emisor = emisor; }

	public Receptor getReceptor() { return receptor; }

	public void setReceptor(Receptor receptor) { this.receptor = receptor; }

	public Donante getDonante() { return donante; }

	public void setDonante(Donante donante) { this.donante = donante; }

	public SujetoExcluido getSujeto_excluido() { return sujeto_excluido; }

	public void setSujeto_excluido(SujetoExcluido sujeto_excluido) { this.sujeto_excluido = sujeto_excluido; }

	public VentaTerceros getVenta_terceros() { return venta_terceros; }

	public void setVenta_terceros(VentaTerceros venta_terceros) { this.venta_terceros = venta_terceros; }

	public List<DocumentoRelacionado> getDocumentos_relacionados() { return documentos_relacionados; }

	public void setDocumentos_relacionados(List<DocumentoRelacionado> documentos_relacionados) { this.documentos_relacionados = documentos_relacionados; }

	public List<OtrosDocumentos> getOtros_documentos() { return otros_documentos; }

	public void setOtros_documentos(List<OtrosDocumentos> otros_documentos) { this.otros_documentos = otros_documentos; }

	public List<Item> getItems() { return items; }

	public void setItems(List<Item> items) { this.items = items; }

	public List<Pago> getPagos() { return pagos; }

	public void setPagos(List<Pago> pagos) { this.pagos = pagos; }

	public Float getDescuento_exentas() { return descuento_exentas; }

	public void setDescuento_exentas(Float descuento_exentas) { this.descuento_exentas = descuento_exentas; }

	public Float getDescuento_gravadas() { return descuento_gravadas; }

	public void setDescuento_gravadas(Float descuento_gravadas) { this.descuento_gravadas = descuento_gravadas; }

	public Float getDescuento_no_sujeto() { return descuento_no_sujeto; }

	public void setDescuento_no_sujeto(Float descuento_no_sujeto) { this.descuento_no_sujeto = descuento_no_sujeto; }

	public Float getRenta_retenida() { return renta_retenida; }

	public void setRenta_retenida(Float renta_retenida) { this.renta_retenida = renta_retenida; }

	public Boolean getRetener_iva() { return retener_iva; }

	public void setRetener_iva(Boolean retener_iva) { this.retener_iva = retener_iva; }

	public Boolean getPercibir_iva() { return percibir_iva; }

	public void setPercibir_iva(Boolean percibir_iva) { this.percibir_iva = percibir_iva; }

	public String getNumero_pago_electronico() { return numero_pago_electronico; }

	public void setNumero_pago_electronico(String numero_pago_electronico) { this.numero_pago_electronico = numero_pago_electronico; }

	public Extension getExtension() { return extension; }

	public void setExtension(Extension extension) { this.extension = extension; }

	public List<Apendice> getApendice() { return apendice; }

	public void setApendice(List<Apendice> apendice) { this.apendice = apendice; }
}
