/*
 * Writes a fixed Windows batch script to the JVM temporary directory and runs it through cmd.exe,
 * printing the temp path to the console. On Windows the method blocks until the script ends. On
 * other systems it hands the same script text to bash instead, without waiting. The temporary script file is deleted at the end.
 */
package org.example.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ExecuteTerminal {

    public void ejecutarComandoEnSegundoPlano() {

 	   // The batch loop runs 10000 times, echoing each counter and pausing 10 seconds per pass,
 	   // with all loop output redirected into one text file. Doubled percent signs are batch-file
 	   // syntax for loop variables.
 	   String comando = "@echo off\n"
 	   		+ 	"echo Creando archivo de números...\n"
 	   		+ 	"(\n"
 	   		+ 		"  for /l %%i in (1, 1, 10000) do (\n"
 	   		+ 			"    echo %%i\n"
 	   		+ 			"    timeout /t 10 /nobreak >null  "
 	   		+ 		")\n"
 	   		+ 	") >  C:\\Users\\usuario_ejemplo\\Postman\\numeros.txt\n"
 	   		+ 	"echo Archivo creado: test\n";

        File batchFile = new File(System.getProperty("java.io.tmpdir"), "temp_script.bat");
        System.out.println("La ruta termporal es " + System.getProperty("java.io.tmpdir"));
        try (FileWriter writer = new FileWriter(batchFile)) {
            writer.write(comando);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (comando != null && !comando.isEmpty()) {
            try {
                ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", batchFile.getAbsolutePath());


                // os.name decides the shell, and only values starting with Windows take the
                // cmd.exe path.
                if (System.getProperty("os.name").startsWith("Windows")) {
                    // Windows
                	processBuilder.redirectErrorStream(true);
                	Process process = processBuilder.start();
                	// waitFor blocks the calling thread until the script finishes, which can take
                	// up to 10000 pauses of 10 seconds each.
                	process.waitFor();
                	System.out.println("es windows");
                } else {
                    // Linux,Opcion por si la aplicación se ejecuta en un sistema op diferente.
                    processBuilder = new ProcessBuilder("bash", "-c", comando);
                    // The bash builder is started here without waiting for the process; on
                    // Windows the script has already run once above.
                    processBuilder.redirectErrorStream(true);
                    processBuilder.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The file is deleted right after the start call. On non-Windows systems the script
            // text is passed directly to bash, so the file is not needed there.
            batchFile.delete();
        }
    }
}
