/*
 * Settles an input file after an invalidation reply: the reply JSON is parsed and its "ok" flag
 * decides whether the file is deleted (true) or moved to the not-invalidated folder (false). A
 * reply without "ok" leaves the file in place. Any IOException, including a missing file or
 * malformed JSON, is logged and sets stopSignal.
 */
package org.example.Service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.example.Home;

public class FileProcessor_inv {
	JsonCreatorInv jsonCreator = new JsonCreatorInv();

	private volatile boolean stopSignal = false;

	public void processJsonInv(String json, File file) {
		// Opening the Scanner throws FileNotFoundException for a missing file, which lands in the
		// IOException handler.
		try (Scanner scanner = new Scanner(file)) {

			ObjectMapper objectMapper = new ObjectMapper();

			JsonNode jsonNode = objectMapper.readTree(json);

			if (jsonNode.has("ok")) {
				if (jsonNode.get("ok").asBoolean()) {
					// Cerrar el archivo
					scanner.close();

					// Eliminar el archivo
					Files.delete(file.toPath());
					System.out.println("El archivo ha sido eliminado");

				} else {
					// Cerrar el archivo
					scanner.close();
					String newFileName = file.getName();
					System.out.println("FILE TO PATH" + file.toPath());
					System.out.println("DESTINO " + Paths.get(Home.pathDocumentosNoInvalidados + file.getName()));
					// The name is appended directly to the folder string, so that string must end
					// with a separator; a same-named file there is overwritten.
					Files.move(file.toPath(), Paths.get(Home.pathDocumentosNoInvalidados + file.getName()), StandardCopyOption.REPLACE_EXISTING);
					System.out.println("El archivo ha sido movido a " + Home.pathDocumentosNoInvalidados + " y renombrado a " + newFileName);
				}

			}
		} catch (IOException e) {
			stopSignal = true;
			System.out.println("Error al eliminar/mover el archivo: " + e.getMessage());
		}
	}
}
