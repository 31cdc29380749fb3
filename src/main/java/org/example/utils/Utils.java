package org.example.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Agrega a resultados una fila por cada archivo de la carpeta, con el estado indicado.
     */
    public void listFiles(String directorio, String estado, List<Resultado> resultados) {
        File[] archivos = new File(directorio).listFiles(File::isFile);
        if (archivos == null) {
            return;
        }
        Arrays.sort(archivos, Comparator.comparing(File::getName));
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File archivo : archivos) {
            resultados.add(new Resultado(archivo.getName(), estado, formato.format(new Date(archivo.lastModified()))));
        }
    }
}
