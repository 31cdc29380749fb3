/*
 * Prepares the application's home folder and loads the general settings into public static fields
 * shared across the program. The constructor sets alchemyHome to Alchemy2 under the user's home
 * and creates the working subfolders. configuration must run after that because it reads and
 * writes files relative to alchemyHome. If configuracionesGenerales.txt cannot be read, a blank
 * template is written. If it can, the four required values are copied into the static fields, or
 * the AdmonConfig window opens when any of them is empty.
 */
package org.example.utils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.example.gui.AdmonConfig;

public class LoadGeneralProperty {

	/**
	 * These fields are static, so every caller shares one copy. usuario, llave, urlCertificador
	 * and urlinvalidador are set only by verificarPropiedades and stay null until it succeeds.
	 */
	public static String alchemyHome;
	public static String rutaCertificador;
	public static String rutaResultadoCertificador;
	public static String rutaResultadoCertificadorPdf;
	public static String rutaDocumentosNoCertificados;
	public static String rutaErroresCertificador;
	public static String rutaContingencia;
	public static String rutaInvalidador;
	public static String rutaResultadoInvalidador;
	public static String rutaResultadoInvalidadorPdf;
	public static String rutaErroresInvalidador;
	public static String rutaDocumentosNoInvalidados;
	public static String usuario;
	public static String llave;
	public static String urlCertificador;
	public static String urlinvalidador;


	public LoadGeneralProperty() {
		// Each new instance reassigns the shared static alchemyHome before creating folders, and
		// createFolder and the static helpers below depend on that value.
		alchemyHome = System.getProperty("user.home")+"/Alchemy2";
		createFolder();
	}

	public void createFolder() {

		List<String> rutas = new ArrayList<>();
		rutas.add("/Certificador");
		rutas.add("/Contingencia");
		rutas.add("/DocumentosNoCertificados");
		rutas.add("/DocumentosNoInvalidados");
		rutas.add("/ErroresCertificador");
		rutas.add("/ErroresInvalidador");
		rutas.add("/Invalidador");
		rutas.add("/ResultadosCertificador");
		rutas.add("/ResultadosCertificadorPDF");
		rutas.add("/ResultadosInvalidador");
		rutas.add("/ResultadosInvalidadorPDF");

		for (String ruta : rutas) {

			Path carpeta = Paths.get(alchemyHome + ruta);
	        // Existing folders are skipped. createDirectories also creates missing parents, so on
	        // the first run it builds alchemyHome itself together with Certificador.
	        if (!Files.exists(carpeta)) {
	            try {
	                Files.createDirectories(carpeta);
	            } catch (Exception e) {
	            	System.out.println("Error al crear la carpeta en "+carpeta);
	            }
	        }


		}

	}

	public void configuration() {

        Properties properties = new Properties();
        try {

            FileInputStream fileInput = new FileInputStream(
            		alchemyHome+"/configuracionesGenerales.txt");


            // A missing file raises FileNotFoundException, which is an IOException. That sends
            // control to crearArchivoPropiedades instead of the checks.
            properties.load(fileInput);
            fileInput.close();

            verificarPropiedades(properties);

        } catch (IOException e) {
        	crearArchivoPropiedades();
        }

    }

    private static void verificarPropiedades(Properties properties) {

        // containsKey catches keys that are absent from the file. A present key can still be
        // empty; for example, LLAVE= loads as an empty string, and the next check handles that
        // case.
        if (properties.containsKey("LLAVE") && properties.containsKey("USUARIO")
                && properties.containsKey("URL_CERTIFICACION") && properties.containsKey("URL_INVALIDACION")) {


            String llaveProperty = properties.getProperty("LLAVE");
            String usuarioProperty = properties.getProperty("USUARIO");
            String urlCertificacionProperty = properties.getProperty("URL_CERTIFICACION");
            String urlInvalidacionProperty = properties.getProperty("URL_INVALIDACION");


            if (llaveProperty != null && !llaveProperty.isEmpty() &&
            		usuarioProperty != null && !usuarioProperty.isEmpty() &&
                    urlCertificacionProperty != null && !urlCertificacionProperty.isEmpty() &&
                    urlInvalidacionProperty != null && !urlInvalidacionProperty.isEmpty()) {


            	// The four values are published only when all of them are non-empty, so the static
            	// fields are never partly updated.
            	LoadGeneralProperty.llave = llaveProperty;
            	LoadGeneralProperty.usuario = usuarioProperty;
                LoadGeneralProperty.urlCertificador = urlCertificacionProperty;
                LoadGeneralProperty.urlinvalidador = urlInvalidacionProperty;
            } else {
                System.err.println("Alguna propiedad es nula o vacía.");
                // Empty values open the configuration window so the user can fill them in, while
                // missing keys only print a message.
                AdmonConfig admonConfig = new AdmonConfig();
                admonConfig.setVisible(true);
            }
        } else {
            System.err.println("Faltan propiedades en el archivo.");
        }

    }

    private static void crearArchivoPropiedades() {

        // The template lists every key with an empty value. On the next configuration run, all
        // four required keys are therefore present but empty, and AdmonConfig opens.
        String data = "LLAVE=\n" +
                "USUARIO=\n" +
                "URL_CERTIFICACION=\n" +
                "URL_INVALIDACION=\n" +
                "IDENTIFICADOR=\n" +
                "LECTURA=\n" +
                "PATH=";


        // FileWriter overwrites any existing file at this path. This code runs only after reading
        // the file has failed.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(alchemyHome+
        		"/configuracionesGenerales.txt"))) {

            writer.write(data);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the required order: the constructor sets alchemyHome and creates the folders, and then
     * configuration loads or creates the settings file.
     */
    public static void main(String[] args) {
    	LoadGeneralProperty loader = new LoadGeneralProperty();
    	loader.configuration();
    }


}
