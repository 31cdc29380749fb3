/*
 * Validates and computes per-item tax amounts for one line of a JSON document. Each tax's
 * submitted monto is checked against a figure derived from the item's taxable base, a quantity or
 * a suggested price. An instance is built for one item with its base and position. The caller then
 * sets indexTributo and invokes one calcularTributo method per tax entry, and most methods add the
 * computed value into the tributos map keyed by the tax code, so repeated calls for the same code
 * sum up on the same instance. A few methods instead build a separate line map in newTributo
 * through nuevoItem and return true to signal it, while problems are written into the inherited
 * errores rather than thrown.
 */
package com.ixtaren.generador;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits isNull, formatDouble, validaDecimales, buscarCatalogo, compareTolerance, errores and
 * tipoDte from GeneradorJson; every calculation here depends on them, and none of them is declared
 * in this class.
 */
public class Tributos extends GeneradorJson {

	/**
	 * Taxable base of the item. Rate methods multiply it, the differential methods subtract the
	 * suggested total from it, and calcularTributo57 scales it per quantity; it is unboxed in
	 * arithmetic, so a null base throws and ends in the generic catch entry.
	 */
	public Double baseImponible;
	/**
	 * Item position; it appears in every error key and becomes numItem in lines built by
	 * nuevoItem, so a generated line stays tied to the item it came from.
	 */
	public Integer index;
	/**
	 * Source JSON of the item. Only unidad_medida (checked by D1, C8 and A8) and cantidad (used by
	 * the differential methods) are read from it; Jackson get returns null for an absent key, so a
	 * missing one throws inside the try.
	 */
	public JsonNode item;
	/**
	 * Reset at the start of every calcular method and returned on success: false for methods that
	 * add into tributos, true for A8, 57, 90 and A6, which build newTributo instead.
	 */
	public boolean generaItem;
	/**
	 * Holds the last line map built by nuevoItem. Only the generating methods assign it and
	 * nothing here clears it, so its content is meaningful only right after one of them returned
	 * true.
	 */
	public Map<String, Object> newTributo;
	/**
	 * Position of the current tax entry, used only inside error keys. This class never assigns it,
	 * so the caller must set it before each call; left unset, the keys read "tributo null".
	 */
	public Integer indexTributo;
	/**
	 * Running totals per tax code text for this item. Each accumulating method adds its computed
	 * amount to the stored value, e.g. two calls with code 20 on a base of 100 leave 13.0 and then
	 * 26.0 under key 20.
	 */
	public Map<String,Double> tributos = new HashMap<>();
	
	/**
	 * Stores the item, its base and position as given, without checks; tributos starts empty and
	 * indexTributo stays null until the caller sets it.
	 */
	public Tributos(JsonNode item, Double baseImponible, Integer index) {
		this.item = item;
		this.baseImponible = baseImponible;
		this.index = index;
	}
	/**
	 * Checks a tax entry against 0.13 times the base and adds the computed amount, not the
	 * submitted monto, into tributos under the entry's code.
	 */
	public boolean calcularTributo20(JsonNode tributo) {
		try {
			this.generaItem = false;
			// The previous total is read before the fields are checked; a missing codigo makes get
			// return null, and the resulting exception goes to the catch.
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			// A fixed-size list of flags; every check runs before the single contains test, so
			// each required field is examined even when an earlier one is already missing.
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			// Any false flag from isNull stops here with false, before any arithmetic and before
			// tributos is touched.
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// With a base of 200 the calculated amount is 200 × 0.13 = 26.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.13, 2);
			
			// A mismatch only records an entry in errores; execution continues and the computed
			// amount is still accumulated below.
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			// Adds to the earlier total for the same code: a previous 26.00 plus 26.00 gives
			// 52.00, again through formatDouble at 2 places.
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			// Because generaItem is false here, the method returns false both on success and on
			// failure; callers tell them apart through tributos and errores.
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same flow as calcularTributo20, but the rate is 0.0, so the expected amount is always 0.00
	 * and the total for this code never grows.
	 */
	public boolean calcularTributoC3(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Any base gives 0.00 here, so only a submitted monto that compareTolerance accepts
			// against zero passes without an error entry.
			Double valorCalculado = formatDouble(this.baseImponible * 0.0, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same accumulate-and-check flow, with a rate of 0.05 on the base.
	 */
	public boolean calcularTributo59(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// A base of 100 yields 100 × 0.05 = 5.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.05, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Per-quantity tax: the amount depends only on cantidad_gravable, not on baseImponible, which
	 * is why a third field is required.
	 */
	public boolean calcularTributo71(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			// cantidad_gravable must be present for the per-unit calculation; the base plays no
			// part in it.
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// A fixed 7.00 per unit: cantidad_gravable 3 gives 21.00. Jackson asDouble yields 0.0
			// for a value it cannot convert, which makes the expected amount 0.00.
			Double valorCalculado = formatDouble(7.00 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Per-quantity tax of 0.2 per unit, accepted only when the item's unidad_medida equals 22.
	 */
	public boolean calcularTributoD1(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			// Runs after the field checks, so a missing quantity is reported first. Any other unit
			// records an error under the codigo key and returns false without touching tributos;
			// an item without unidad_medida throws and reaches the catch.
			if(this.item.get("unidad_medida").asInt() != 22) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": codigo", "El tributo D1 solo aplica para unidad de medida 22");
				return false;
			}
			
			// cantidad_gravable 10 gives 0.2 × 10 = 2.00.
			Double valorCalculado = formatDouble(0.2 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same unit-22 gate and per-quantity flow as calcularTributoD1, with 0.1 per unit.
	 */
	public boolean calcularTributoC8(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			// The unit check and its message text are the same as in calcularTributoD1; a rejected
			// item leaves tributos unchanged.
			if(this.item.get("unidad_medida").asInt() != 22) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": codigo", "El tributo D1 solo aplica para unidad de medida 22");
				return false;
			}
			
			// cantidad_gravable 10 gives 0.1 × 10 = 1.00.
			Double valorCalculado = formatDouble(0.1 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Builds a separate line instead of accumulating: the rate comes from a tier on the barrel
	 * reference price, applies to an adjusted public price, and is then scaled by quantity.
	 */
	public boolean calcularTributoA8(JsonNode tributo) {
		try {
			// Set before validation, so even an early false return leaves generaItem true on the
			// instance; only the return value reflects the outcome.
			this.generaItem = true;
			
			// Five required fields; all of them are checked before the single test below.
			List<Boolean> camposValidos = Arrays.asList(true, true, true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			camposValidos.set(3, isNull(tributo.get("precio_ref_barril"), "item " + this.index + " tributo " + this.indexTributo + ": precio_ref_barril"));
			camposValidos.set(4, isNull(tributo.get("precio_ref_publico"), "item " + this.index + " tributo " + this.indexTributo + ": precio_ref_publico"));

			if(camposValidos.contains(false)) {
				return false;
			}
			
			// Unit 22 is required here too, checked only after all five fields are present.
			if(this.item.get("unidad_medida").asInt() != 22) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": codigo", "El tributo D1 solo aplica para unidad de medida 22");
				return false;
			}
			
			// Both reference prices pass through formatDouble at 2 places before the tier test, so
			// the tier boundaries compare the formatted values.
			Double ref_barril = formatDouble(tributo.get("precio_ref_barril").asDouble(), 2);
			Double ref_publico = formatDouble(tributo.get("precio_ref_publico").asDouble(), 2);
			Double porcentaje = 0.00;
			// 0.1 and 0.2 are taken off the public reference before the rate applies: 30.30
			// becomes about 30.00, and the floating-point remainder is absorbed by the later
			// formatting.
			ref_publico = ref_publico - 0.1 - 0.2;
			// Tiers: a barrel price up to 50.00 gives 0.01, and above 50.00 up to 70.00 gives
			// 0.005; above 70.00 the rate stays 0.00 and the expected amount is 0.
			if(ref_barril <= 50.00) {
				porcentaje = 0.01;
			}else if(ref_barril > 50.00 && ref_barril <= 70.00) {
				porcentaje = 0.005;
			}
			
			
			// Rounded per unit first, then multiplied by quantity and formatted again: an adjusted
			// price of 30.00 at 0.01 gives 0.30, and cantidad_gravable 10 gives 3.00. Rounding per
			// unit can differ from rounding the full product once.
			Double valorCalculado = formatDouble(porcentaje * ref_publico, 2);
			valorCalculado = formatDouble(valorCalculado * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			// The line carries the calculated amount, not the submitted monto, even when
			// validarMonto recorded a mismatch; this method does not update tributos.
			this.newTributo = nuevoItem(tributo.get("codigo").asText(), valorCalculado);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * Builds a separate line from a price per 94.5 units of quantity: the base is scaled to that
	 * block size, taxed at 0.04, and multiplied back by the number of blocks.
	 */
	public boolean calcularTributo57(JsonNode tributo) {
		try {
			this.generaItem = true;
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));

			if(camposValidos.contains(false)) {
				return false;
			}
			// Base 189 with cantidad_gravable 189 gives 94.5 × 189 / 189 = 94.5 per block.
			Double precio94Lb = 94.5 * this.baseImponible / tributo.get("cantidad_gravable").asDouble();
			precio94Lb = formatDouble(precio94Lb, 2);
			
			// Number of 94.5-unit blocks, formatted at 2 places: 189 / 94.5 = 2.00.
			Double veces94 = formatDouble(tributo.get("cantidad_gravable").asDouble() / 94.5, 2);
			
			// Takes 0.04 of the block price, then multiplies by the blocks: 94.5 × 0.04 = 3.78,
			// and × 2 = 7.56. Because both factors are formatted first, the result can drift from
			// 0.04 × base for other inputs.
			Double valorCalculado = precio94Lb * 0.04;
			valorCalculado = formatDouble(valorCalculado * veces94, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			// As in A8, the new line uses the calculated amount, and tributos is left alone.
			this.newTributo = nuevoItem(tributo.get("codigo").asText(), valorCalculado);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * Builds a separate line that taxes the base by a percentage supplied in the entry, rejecting
	 * percentages above 100.
	 */
	public boolean calcularTributo90(JsonNode tributo) {
		try {
			this.generaItem = true;
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("porcentaje_aplicable"), "item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable"));

			if(camposValidos.contains(false)) {
				return false;
			}
			// The percentage is formatted at 2 places before the limit test; 100.00 itself is
			// allowed, and a negative value is not rejected here.
			Double porcentaje = formatDouble(tributo.get("porcentaje_aplicable").asDouble(), 2);
			if(porcentaje > 100.00) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", "El porcentaje aplicable no puede ser mayor a 100");
				return false;
			}
			// Called as a statement after the limit test; the method does not branch on its
			// result.
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", tributo.get("porcentaje_aplicable").asDouble(), 2);
			// Converts to a fraction: 25 becomes 0.25.
			porcentaje = porcentaje / 100.00;
			
			// Kept at 8 places: base 80 at 0.25 gives 20.0. validarMonto compares it at 2 places,
			// while nuevoItem receives the 8-place value.
			Double valorCalculado = formatDouble(this.baseImponible * porcentaje, 8);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			this.newTributo = nuevoItem(tributo.get("codigo").asText(), valorCalculado);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Builds a separate line at 0.30 of the base, kept at 8 places; the accumulating 0.30 methods
	 * further down use the same rate but add into tributos instead.
	 */
	public boolean calcularTributoA6(JsonNode tributo) {
		try {
			this.generaItem = true;
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));


			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 50 gives 15.0, which is both checked against monto and placed on the new line.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 8);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			this.newTributo = nuevoItem(tributo.get("codigo").asText(), valorCalculado);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	
	
	/**
	 * Differential tax: 0.08 of the amount by which the base exceeds the suggested unit price
	 * times the item's quantity, accumulated per code.
	 */
	public boolean calcularTributoC5(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// The suggested price is handed to validaDecimales with 8 places and then scaled by
			// the item's cantidad; an item without cantidad throws into the catch.
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			precioSugerido = formatDouble(precioSugerido*item.get("cantidad").asDouble(), 8);
			// Example: price 4, cantidad 5, base 120 gives a suggested total of 20, a diferencial
			// of 100 and an amount of 8.00. When the suggested total exceeds the base, diferencial
			// and the amount are negative, and nothing here rejects that.
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			Double valorCalculado = formatDouble(diferencial * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same differential flow as calcularTributoC5, with a rate of 0.39.
	 */
	public boolean calcularTributoC6(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			precioSugerido = formatDouble(precioSugerido*item.get("cantidad").asDouble(), 8);
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			// Price 4, cantidad 5, base 120: diferencial 100 × 0.39 = 39.00.
			Double valorCalculado = formatDouble(diferencial * 0.39, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * Same differential flow with a factor of 1.00, so the expected amount is the whole difference
	 * between the base and the suggested total.
	 */
	public boolean calcularTributoC7(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			precioSugerido = formatDouble(precioSugerido*item.get("cantidad").asDouble(), 8);
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			// Price 4, cantidad 5, base 120 gives 100.00; multiplying by 1.00 leaves only the
			// formatting at 2 places.
			Double valorCalculado = formatDouble(diferencial * 1.00, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Percentage of the suggested unit price, with no quantity or base involved; both the price
	 * and the percentage are required.
	 */
	public boolean calcularTributo19(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			camposValidos.set(3, isNull(tributo.get("porcentaje_aplicable"), "item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable"));

			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			Double porcentaje = tributo.get("porcentaje_aplicable").asDouble();
			// Both decimal checks run before the over-100 test, and the method does not branch on
			// either of them.
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", porcentaje, 2);
			// A value above 100 is rejected under its own error key and returns false; exactly 100
			// passes, and negative values are not checked.
			if(porcentaje > 100.00) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", "El porcentaje aplicable no puede ser mayor a 100");
				return false;
			}
			
			// Price 50 at 10 percent gives 50 × 0.10 = 5.00. The quotient is not formatted before
			// multiplying.
			Double valorCalculado = formatDouble(precioSugerido * (porcentaje/100.00), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same percentage-of-suggested-price calculation as calcularTributo19, accumulated under its
	 * own code.
	 */
	public boolean calcularTributo28(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			camposValidos.set(3, isNull(tributo.get("porcentaje_aplicable"), "item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable"));

			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			Double porcentaje = tributo.get("porcentaje_aplicable").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", porcentaje, 2);
			if(porcentaje > 100.00) {
				this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": porcentaje_aplicable", "El porcentaje aplicable no puede ser mayor a 100");
				return false;
			}
			
			// Price 200 at 7.5 percent gives 15.00.
			Double valorCalculado = formatDouble(precioSugerido * (porcentaje/100.00), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Differential tax at 0.08, identical in flow to calcularTributoC5.
	 */
	public boolean calcularTributo31(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 4 × cantidad 5 = 20; with base 120 the amount is 100 × 0.08 = 8.00.
			precioSugerido = formatDouble(precioSugerido * item.get("cantidad").asDouble(), 8);
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			Double valorCalculado = formatDouble(diferencial * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * A flat 0.08 of the suggested unit price, without the item's quantity or the base.
	 */
	public boolean calcularTributo32(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 25 gives 2.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same 0.08 of the suggested unit price as calcularTributo32, accumulated under its own code.
	 */
	public boolean calcularTributo33(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 50 gives 4.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.39 of the suggested unit price; quantity and base are ignored.
	 */
	public boolean calcularTributo34(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 100 gives 39.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.39, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same 0.39 of the suggested unit price as calcularTributo34.
	 */
	public boolean calcularTributo35(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 10 gives 3.90.
			Double valorCalculado = formatDouble(precioSugerido * 0.39, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.30 of the base, accumulated per code; unlike calcularTributoA6 it formats at 2 places and
	 * adds into tributos rather than building a line.
	 */
	public boolean calcularTributo36(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 10 gives 3.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Same 0.30-of-base flow as calcularTributo36.
	 */
	public boolean calcularTributo37(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 20 gives 6.00; a second call with the same code on this instance brings the
			// total to 12.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.30 of the base, accumulated per code.
	 */
	public boolean calcularTributo38(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 40 gives 12.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.30 of the base, accumulated per code.
	 */
	public boolean calcularTributo39(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 1000 gives 300.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * 0.30 of the base, accumulated per code.
	 */
	public boolean calcularTributo42(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 0 gives 0.00, so only a monto that compareTolerance treats as zero passes
			// without an error.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	
	/**
	 * 0.30 of the base, accumulated per code.
	 */
	public boolean calcularTributo43(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 30 gives 9.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.30, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * 0.39 of the base, accumulated per code.
	 */
	public boolean calcularTributo44(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// Base 100 gives 39.00.
			Double valorCalculado = formatDouble(this.baseImponible * 0.39, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.10 of the suggested unit price, accumulated per code.
	 */
	public boolean calcularTributo50(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 30 gives 3.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.10, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Differential tax at 0.08, the same flow as calcularTributoC5.
	 */
	public boolean calcularTributo51(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 2 × cantidad 10 = 20; base 70 leaves a diferencial of 50 and an amount of
			// 4.00.
			precioSugerido = formatDouble(precioSugerido*item.get("cantidad").asDouble(), 8);
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			Double valorCalculado = formatDouble(diferencial * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * Differential tax at 0.08, the same flow as calcularTributoC5.
	 */
	public boolean calcularTributo52(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 10 × cantidad 2 = 20 against a base of 20 gives a diferencial of 0 and an
			// amount of 0.00.
			precioSugerido = formatDouble(precioSugerido*item.get("cantidad").asDouble(), 8);
			Double diferencial = formatDouble(this.baseImponible - precioSugerido, 8);
			Double valorCalculado = formatDouble(diferencial * 0.08, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.39 of the suggested unit price, accumulated per code.
	 */
	public boolean calcularTributo53(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 200 gives 78.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.39, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.1 of the suggested unit price, accumulated per code.
	 */
	public boolean calcularTributo54(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 15 gives 1.50.
			Double valorCalculado = formatDouble(precioSugerido * 0.1, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.2 per unit of cantidad_gravable, accumulated; unlike calcularTributoD1, there is no
	 * unit-of-measure gate.
	 */
	public boolean calcularTributo77(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// cantidad_gravable 5 gives 1.00.
			Double valorCalculado = formatDouble(0.2 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.1 of the suggested unit price, accumulated per code.
	 */
	public boolean calcularTributo78(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 40 gives 4.00.
			Double valorCalculado = formatDouble(precioSugerido * 0.1, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.04 per unit of cantidad_gravable, accumulated per code.
	 */
	public boolean calcularTributo79(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// cantidad_gravable 50 gives 2.00.
			Double valorCalculado = formatDouble(0.04 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.1 of the suggested unit price, accumulated per code.
	 */
	public boolean calcularTributo85(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("precio_unitario_sugerido"), "item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			Double precioSugerido = tributo.get("precio_unitario_sugerido").asDouble();
			validaDecimales("item " + this.index + " tributo " + this.indexTributo + ": precio_unitario_sugerido", precioSugerido, 8);
			// Price 12 gives 1.20.
			Double valorCalculado = formatDouble(precioSugerido * 0.1, 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.2 per unit of cantidad_gravable, with no unit-of-measure gate.
	 */
	public boolean calcularTributo86(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// cantidad_gravable 20 gives 4.00.
			Double valorCalculado = formatDouble(0.2 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * 0.2 per unit of cantidad_gravable, accumulated per code.
	 */
	public boolean calcularTributo91(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// cantidad_gravable 1 gives 0.20.
			Double valorCalculado = formatDouble(0.2 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	/**
	 * 0.2 per unit of cantidad_gravable, accumulated per code.
	 */
	public boolean calcularTributo92(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			camposValidos.set(2, isNull(tributo.get("cantidad_gravable"), "item " + this.index + " tributo " + this.indexTributo + ": cantidad_gravable"));
			if(camposValidos.contains(false)) {
				return false;
			}
			
			
			// cantidad_gravable 7 gives 1.40.
			Double valorCalculado = formatDouble(0.2 * tributo.get("cantidad_gravable").asDouble(), 2);
			
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}

	/**
	 * The expected amount is fixed at 0.0; the entry is still checked for codigo and monto and
	 * still registers its code in tributos.
	 */
	public boolean calcularTributoA7(JsonNode tributo) {
		try {
			this.generaItem = false;
			Double valorAnteriror = tributos.get(tributo.get("codigo").asText());
			if(valorAnteriror == null) {
				valorAnteriror = 0.0;
			}
			
			List<Boolean> camposValidos = Arrays.asList(true, true);
			camposValidos.set(0, isNull(tributo.get("codigo"), "item " + this.index + " tributo " + this.indexTributo + ": codigo"));
			camposValidos.set(1, isNull(tributo.get("monto"), "item " + this.index + " tributo " + this.indexTributo + ": monto"));
			
			
			if(camposValidos.contains(false)) {
				return false;
			}
			// Not passed through formatDouble here; validarMonto formats both sides anyway.
			Double valorCalculado = 0.0;
			this.validarMonto(tributo.get("monto").asDouble(), valorCalculado);
			
			Double valorTributo = formatDouble(valorAnteriror + valorCalculado, 2);
			
			// Writes the previous value back unchanged, so a first call creates the key with 0.0.
			this.tributos.put(tributo.get("codigo").asText(), valorTributo);
			
			return this.generaItem;
		}catch(Exception e) {
			errores.put("item "+this.index+ "tributo "+this.indexTributo, "Error al validar el tributo" + tributo.path("codigo").asText());
			return false;
		}
		
	}
	
	/**
	 * Builds a standalone line map for a generated tax. It uses the catalog name as the
	 * description, the amount as price and taxed sale, and quantity 1, then removes or adjusts
	 * fields according to tipoDte.
	 */
	public Map<String,Object> nuevoItem(String codigo, Double monto) {
		Map<String,Object> jsonItem = new HashMap<String, Object>();
		// Looks up the code in the tributos catalog. catalogo.get("nombre") below throws if the
		// lookup yields null or has no nombre, and the calling methods turn that into their
		// generic error.
		JsonNode catalogo = this.buscarCatalogo("tributos", codigo, "item " + this.index + " tributo " + this.indexTributo + " codigo:");
		
		// numItem reuses the item index, so the generated line carries the same number as the item
		// it derives from.
		jsonItem.put("numItem", this.index);
		// tipoItem 4 and uniMedida 99 are the same on every generated line; numeroDocumento and
		// codigo are stored as explicit null entries, so the keys are present.
		jsonItem.put("tipoItem", 4);
		jsonItem.put("numeroDocumento", null);
		jsonItem.put("cantidad", 1);
		jsonItem.put("codigo", null);
		jsonItem.put("codTributo", codigo);
		jsonItem.put("uniMedida", 99);
		jsonItem.put("descripcion", catalogo.get("nombre").asText());
		// precioUni and ventaGravada both equal the amount because cantidad is fixed at 1.
		jsonItem.put("precioUni", monto);
		jsonItem.put("montoDescu", 0.00);
		jsonItem.put("ventaGravada", monto);
		jsonItem.put("ventaExenta", 0.00);
		jsonItem.put("ventaNoSuj", 0.00);
		// The default tributos value is a String array holding only the code 20.
		jsonItem.put("tributos", new String[]{"20"});
		
		// ivaItem, psv and noGravado start at 0.00; the tipoDte branches below decide which of
		// them survive.
		jsonItem.put("ivaItem", 0.00);
		jsonItem.put("psv", 0.00);
		jsonItem.put("noGravado", 0.00);
		
		// For tipoDte 01 the amount is multiplied by 1.13 at 8 places and tributos becomes null,
		// so monto 100 gives about 113 for both price and taxed sale.
		if("01".equals(this.tipoDte)) {
			jsonItem.put("precioUni", formatDouble(monto*1.13, 8));
			jsonItem.put("ventaGravada", formatDouble(monto*1.13, 8));
			jsonItem.put("tributos", null);
		}
		// For 03, only ivaItem is dropped.
		if("03".equals(this.tipoDte)) {
			jsonItem.remove("ivaItem");
		}
		// For 04, 05 and 06, psv, noGravado and ivaItem are all dropped. The branches test tipoDte
		// independently, and any other value keeps every key.
		if(Arrays.asList("05","04","06").contains(this.tipoDte)) {
			jsonItem.remove("psv");
			jsonItem.remove("noGravado");
			jsonItem.remove("ivaItem");
		}
		
		return jsonItem;
	}

	/**
	 * Compares the submitted amount with the computed one after formatting both at 2 places. A
	 * mismatch adds an error quoting the computed figure; nothing is returned or thrown, so
	 * callers carry on either way.
	 */
	private void validarMonto(Double montoEnviado, Double montoGenerado) {
		montoEnviado = formatDouble(montoEnviado, 2);
		montoGenerado = formatDouble(montoGenerado, 2);
		
		if(!compareTolerance(montoEnviado, montoGenerado)) {
			// The key uses the same text that the monto presence check passes to isNull, and the
			// message shows the 2-place computed amount.
			this.errores.put("item " + this.index + " tributo " + this.indexTributo + ": monto", "Calculo del tributo no coincide con el monto enviado ($" + montoGenerado +")");
		}
	}
	
}
