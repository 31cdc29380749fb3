/*
 * Starts the application window and checks that it opens with the Certificar and Invalidar tabs
 * and that every working folder under the Alchemy home exists.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startOpensTheWindowWithItsTabsAndMakesTheFolders() throws Exception {
        Home home = Ui.start();
        JTabbedPane tabs = Ui.find(home, JTabbedPane.class, t -> true);
        assertNotNull(tabs);
        assertEquals("Certificar", tabs.getTitleAt(0));
        assertEquals("Invalidar", tabs.getTitleAt(1));
        // These eleven folders are the inputs, results, PDFs, refused documents, errors and
        // contingency store that the other tests read and write.
        for (String folder : new String[]{"Certificador", "Invalidador", "ResultadosCertificador", "ResultadosCertificadorPDF",
                "DocumentosNoCertificados", "ErroresCertificador", "ResultadosInvalidador", "ResultadosInvalidadorPDF",
                "DocumentosNoInvalidados", "ErroresInvalidador", "Contingencia"}) {
            assertTrue(Files.isDirectory(Ui.ALCHEMY.resolve(folder)), folder);
        }
    }
}
