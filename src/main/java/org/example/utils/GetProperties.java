/*
 * Reads settings files from the Alchemy folder in the user's home directory into plain String
 * maps. It also checks that the four settings needed for certification and invalidation are
 * present and non-empty. Each call rereads the file from disk, so results always reflect the
 * current file contents.
 */
package org.example.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetProperties {


	public Map<String, String> getProperties(){

		String ruta = System.getProperty("user.home") + "/Alchemy";
		Map<String, String> lista =  new HashMap<>();
		Properties propiedades = new Properties();

        // If the file is missing or unreadable, the error is printed and an empty map is returned,
        // never null.
        try (FileInputStream archivoEntrada = new FileInputStream(ruta + "/configuracionesGenerales.txt")) {
            propiedades.load(archivoEntrada);
            // Keys and values are copied into a HashMap as strings. A key repeated in the file
            // keeps its last value, because Properties.load overwrites earlier entries.
            propiedades.forEach((k, v) -> lista.put(k.toString(),v.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

		return lista;

	}

	public Map<String, String> getPropertiesContingencia(){

		String ruta = System.getProperty("user.home") + "/Alchemy";
		Map<String, String> lista =  new HashMap<>();
		Properties propiedades = new Properties();

        try (FileInputStream archivoEntrada = new FileInputStream(ruta + "/contingencia.txt")) {
            propiedades.load(archivoEntrada);
            propiedades.forEach((k, v) -> lista.put(k.toString(),v.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

		return lista;

	}

	public boolean verificarConfiguracion() {

		Map<String, String> propiedades = getProperties();

		// The null checks come first so that isEmpty is never called on a missing key, and an
		// empty map from a missing file returns false here. A line such as USUARIO= passes this
		// test but is rejected by the empty check below.
		if(propiedades.get("USUARIO") != null && propiedades.get("LLAVE") != null
				&& propiedades.get("URL_CERTIFICACION") != null 
				&& propiedades.get("URL_INVALIDACION") != null) {

			if(propiedades.get("USUARIO").isEmpty() || propiedades.get("LLAVE").isEmpty() 
					|| propiedades.get("URL_CERTIFICACION").isEmpty() || propiedades.get("URL_INVALIDACION").isEmpty()) {
				return false;
			}else{
				return true;
			}

		}else{
			return false;
		}

	}

}
