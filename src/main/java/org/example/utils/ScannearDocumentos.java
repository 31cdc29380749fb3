/*
 * Lists document files that sit directly in a folder and returns them as Archivo entries holding
 * the name without its extension and the absolute path. The extension is .xml when Home reports a
 * custom path and .txt otherwise, chosen again on each call. A path that is not a directory yields
 * an empty list.
 */
package org.example.utils;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.example.Home;

public class ScannearDocumentos {

    /**
     * Reassigned at the start of every scan, so the value left here reflects only the latest call.
     */
    private String documentExtension = ".txt";

    public List<Archivo> Scannear(String directorio) {
        Path carpeta = Paths.get(directorio);

        List<Archivo> list = new ArrayList<>();

        if (Files.isDirectory(carpeta)) {
            try {
                if (Home.hasCustomPath()){
                    documentExtension = ".xml";
                } else {
                    documentExtension = ".txt";
                }
                System.out.println("documentExtension: " + documentExtension);

                // Max depth 1 visits only the folder's immediate entries and does not descend into
                // subfolders; without FOLLOW_LINKS, symbolic links are not followed.
                Files.walkFileTree(carpeta, EnumSet.noneOf(FileVisitOption.class), 1, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                        if (file.toString().toLowerCase().endsWith(documentExtension)) {
                            Archivo archivo = new Archivo();
                            String nombre = file.getFileName().toString();
                            // Drops the last four characters, the length of both ".txt" and
                            // ".xml": "factura.xml" becomes "factura"; matching ignores case, so
                            // "A.TXT" is also accepted.
                            archivo.setNombre(nombre.substring(0, nombre.length() - 4));
                            archivo.setPath(file.toAbsolutePath().toString());
                            System.out.println(file.getFileName());
                            list.add(archivo);
                        }
                        return FileVisitResult.CONTINUE;
                    }
                });

            } catch (IOException e) {
                // A walk error is printed and the entries collected before it are still returned.
                e.printStackTrace();
            }
        }

        return list;
    }
}
