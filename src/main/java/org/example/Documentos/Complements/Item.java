/*
 * Bean for one line of a document, bound to JSON by Jackson. It carries whichever quantity, price,
 * discount, commission, depreciation, period, document-reference and tax fields a given line uses.
 * The class-level NON_NULL rule drops unset boxed fields and NON_DEFAULT drops int fields equal to
 * 0. As a result, one class serves differing line shapes, and the written JSON contains only the
 * fields a caller filled in.
 */
package org.example.Documentos.Complements;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Item
{
	/**
	 * tipo, like the other NON_DEFAULT ints in this class, is omitted when it is 0; an int cannot
	 * be null, so this is the only way to leave it out.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo;
	/**
	 * cantidad is a Double while the amount fields are Float, so a quantity such as 2.5 keeps
	 * double precision when it is read and written.
	 */
	private Double cantidad;
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int cantidad_documentos;
	private String codigo;
	/**
	 * unidad_medida is an int code; a value of 0 counts as absent and is not written.
	 */
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int unidad_medida;
	private String numero_documento;
	private String descripcion;
	private String descripcion_sin_percepcion;
	/**
	 * A boxed Float lets an amount stay null and be omitted; an amount set to 0.0 is not null and
	 * is still written.
	 */
	private Float precio_unitario;
	private Float descuento;
	private Float comision;
	/**
	 * porcentaje_comision is text, unlike the Float comision, so its JSON value is a string rather
	 * than a number.
	 */
	private String porcentaje_comision;
	private Float depreciacion;
	/**
	 * inicio and fin are plain strings; no date format is parsed or checked here.
	 */
	private String inicio;
	private String fin;
	private Float monto;
	private Float monto_sin_percepcion;
	private String observaciones;
	private Float psv;
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_donacion;
	/**
	 * tipo_venta is a String code while tipo_donacion is an int, so only tipo_donacion falls under
	 * the zero-omission rule.
	 */
	private String tipo_venta;
	/**
	 * A null Boolean omits the key, while false is written, so absent and false stay distinct.
	 */
	private Boolean venta_no_gravada;
	private String tipo_documento;
	@JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
	private int tipo_generacion;
	private String fecha_emision;
	private String codigo_retencion;
	/**
	 * A null list omits tributos, but an empty list is not null and is written as [].
	 */
	private List<Tributo> tributos;

	public int getTipo() { return tipo; }

	public void setTipo(int tipo) { this.tipo = tipo; }

	public Double getCantidad() { return cantidad; }

	public void setCantidad(Double cantidad) { this.cantidad = cantidad; }

	public int getCantidad_documentos() { return cantidad_documentos; }

	public void setCantidad_documentos(int cantidad_documentos) { this.cantidad_documentos = cantidad_documentos; }

	public String getCodigo() { return codigo; }

	public void setCodigo(String codigo) { this.codigo = codigo; }

	public int getUnidad_medida() { return unidad_medida; }

	public void setUnidad_medida(int unidad_medida) { this.unidad_medida = unidad_medida; }

	public String getNumero_documento() { return numero_documento; }

	public void setNumero_documento(String numero_documento) { this.numero_documento = numero_documento; }

	public String getDescripcion() { return descripcion; }

	public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

	public String getDescripcion_sin_percepcion() { return descripcion_sin_percepcion; }

	public void setDescripcion_sin_percepcion(String descripcion_sin_percepcion) { this.descripcion_sin_percepcion = descripcion_sin_percepcion; }

	public Float getPrecio_unitario() { return precio_unitario; }

	public void setPrecio_unitario(Float precio_unitario) { this.precio_unitario = precio_unitario; }

	public Float getDescuento() { return descuento; }

	public void setDescuento(Float descuento) { this.descuento = descuento; }

	public Float getComision() { return comision; }

	public void setComision(Float comision) { this.comision = comision; }

	public String getPorcentaje_comision() { return porcentaje_comision; }

	public void setPorcentaje_comision(String porcentaje_comision) { this.porcentaje_comision = porcentaje_comision; }

	public Float getDepreciacion() { return depreciacion; }

	public void setDepreciacion(Float depreciacion) { this.depreciacion = depreciacion; }

	public String getInicio() { return inicio; }

	public void setInicio(String inicio) { this.inicio = inicio; }

	public String getFin() { return fin; }

	public void setFin(String fin) { this.fin = fin; }

	public Float getMonto() { return monto; }

	public void setMonto(Float monto) { this.monto = monto; }

	public Float getMonto_sin_percepcion() { return monto_sin_percepcion; }

	public void setMonto_sin_percepcion(Float monto_sin_percepcion) { this.monto_sin_percepcion = monto_sin_percepcion; }

	public String getObservaciones() { return observaciones; }

	public void setObservaciones(String observaciones) { this.observaciones = observaciones; }

	public Float getPsv() { return psv; }

	public void setPsv(Float psv) { this.psv = psv; }

	public int getTipo_donacion() { return tipo_donacion; }

	public void setTipo_donacion(int tipo_donacion) { this.tipo_donacion = tipo_donacion; }

	public String getTipo_venta() { return tipo_venta; }

	public void setTipo_venta(String tipo_venta) { this.tipo_venta = tipo_venta; }

	public Boolean getVenta_no_gravada() { return venta_no_gravada; }

	public void setVenta_no_gravada(Boolean venta_no_gravada) { this.venta_no_gravada = venta_no_gravada; }

	public String getTipo_documento() { return tipo_documento; }

	public void setTipo_documento(String tipo_documento) { this.tipo_documento = tipo_documento; }

	public int getTipo_generacion() { return tipo_generacion; }

	public void setTipo_generacion(int tipo_generacion) { this.tipo_generacion = tipo_generacion; }

	public String getFecha_emision() { return fecha_emision; }

	public void setFecha_emision(String fecha_emision) { this.fecha_emision = fecha_emision; }

	public String getCodigo_retencion() { return codigo_retencion; }

	public void setCodigo_retencion(String codigo_retencion) { this.codigo_retencion = codigo_retencion; }

	public List<Tributo> getTributos() { return tributos; }

	public void setTributos(List<Tributo> tributos) { this.tributos = tributos; }
}
