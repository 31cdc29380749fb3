/*
 * Checks the verifier digit of identity numbers: validarNit for a 14-digit NIT, validarDui for
 * digits-dash-verifier. Both log and return false on any malformed input, including null.
 */
package org.example.Service;

public class Helper {
  public static Boolean validarNit(String nit) {
    try {
      String verificador = nit.substring(nit.length() - 1);
      String[] nitArr = nit.substring(0, nit.length() - 1).split("");
      // Digits 11 to 13 choose the scheme: 100 or less weights the 13 digits 14 down to 2, takes
      // mod 11 and maps 10 to 0; above 100 uses the weights below.
      Integer suma100 = Integer.parseInt(nit.substring(10, 13));
      Integer suma = 0;
      Integer valida = 0;
      Integer index = 14;
      if (suma100 <= 100) {
        for (String digito : nitArr) {
          suma = suma + Integer.parseInt(digito) * index;
          index = index - 1;
        }
        valida = suma % 11;
        valida = valida == 10 ? 0 : valida;
      } else {
        for (int i = 1; i < 14; i++) {
          Integer factor =
              3 + 6 * Math.round(Math.abs((i + 4) / 6)) - i;
          suma = suma + Integer.parseInt(nitArr[i - 1]) * factor;
        }
        Integer mod = suma % 11;
        valida = mod > 1 ? 11 - mod : 0;
      }

      return valida == Integer.parseInt(verificador) ? true : false;
    } catch (Exception e) {
      System.err.println("--> validarNit no cumple con formato, valor procesado: " + nit);
      e.printStackTrace();
      return false;
    }
  }

  public static Boolean validarDui(String dui) {
    try {
      String verificador = dui.substring(dui.lastIndexOf('-') + 1);
      String[] duiArr = dui.split("-")[0].split("");

      Integer suma = 0;
      Integer index = 9;

      for (String digito : duiArr) {
        suma = suma + Integer.parseInt(digito) * index;
        index = index - 1;
      }

      // Example: 12345678 weighted 9 down to 2 sums to 156, residue 6, so the verifier must be 4.
      Integer residuo = suma % 10;
      Integer resultado = residuo > 0 ? 10 - residuo : 0;

      return Math.abs(resultado) == Integer.parseInt(verificador) ? true : false;
    } catch (Exception e) {
      System.err.println("--> validarDui no cumple con formato, valor procesado: " + dui);
      e.printStackTrace();
      return false;
    }
  }
}
