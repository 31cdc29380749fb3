/*
 * Spells a decimal amount in Spanish words, with its cents as NN/100. Convertir rounds and splits
 * the amount. enLetras recurses on the whole part from millions down to units, using the word
 * tables. apocope shortens a trailing uno that is placed before mil or millones.
 */
package com.ixtaren.Helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Convierte un monto a letras en español, con los centavos como NN/100.
 */
public class NumeroLetras {

  /**
   * Indexed directly by values up to 29, each of which has a one-word form; values of 30 and above
   * go through DECENAS.
   */
  private static final String[] UNIDADES = {"", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho",
      "nueve", "diez", "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho",
      "diecinueve", "veinte", "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis",
      "veintisiete", "veintiocho", "veintinueve"};
  private static final String[] DECENAS = {"", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta",
      "ochenta", "noventa"};
  private static final String[] CENTENAS = {"", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos",
      "seiscientos", "setecientos", "ochocientos", "novecientos"};

  public String Convertir(String numero, boolean mayusculas) {
    // HALF_UP rounding to two places turns 1234.567 into 1234.57, which gives a whole part of 1234
    // and 57 cents once the fraction is moved two places right.
    BigDecimal monto = new BigDecimal(numero).setScale(2, RoundingMode.HALF_UP);
    long entero = monto.longValue();
    int centavos = monto.remainder(BigDecimal.ONE).movePointRight(2).abs().intValue();
    // Zero is spelled here because enLetras has no word for it; 1234.57 yields mil doscientos
    // treinta y cuatro 57/100.
    String letras = (entero == 0 ? "cero" : enLetras(entero)) + " " + String.format("%02d", centavos) + "/100";
    return mayusculas ? letras.toUpperCase() : letras;
  }

  private String enLetras(long n) {
    if (n >= 1000000) {
      long millones = n / 1000000;
      String texto = millones == 1 ? "un millón" : apocope(enLetras(millones)) + " millones";
      return n % 1000000 == 0 ? texto : texto + " " + enLetras(n % 1000000);
    }
    if (n >= 1000) {
      long miles = n / 1000;
      String texto = miles == 1 ? "mil" : apocope(enLetras(miles)) + " mil";
      return n % 1000 == 0 ? texto : texto + " " + enLetras(n % 1000);
    }
    if (n >= 100) {
      if (n == 100) {
        return "cien";
      }
      return n % 100 == 0 ? CENTENAS[(int) n / 100] : CENTENAS[(int) n / 100] + " " + enLetras(n % 100);
    }
    if (n >= 30) {
      return n % 10 == 0 ? DECENAS[(int) n / 10] : DECENAS[(int) n / 10] + " y " + UNIDADES[(int) n % 10];
    }
    return UNIDADES[(int) n];
  }

  // "uno" antes de mil o millones se escribe "un": veintiún mil
  private String apocope(String texto) {
    // veintiuno is tested first because dropping only the last letter would leave veintiun without
    // its accent; 31000 gives treinta y un mil through the second branch.
    return texto.endsWith("veintiuno") ? texto.replaceAll("veintiuno$", "veintiún")
        : texto.endsWith("uno") ? texto.substring(0, texto.length() - 1) : texto;
  }
}
