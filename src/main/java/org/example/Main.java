package org.example;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.example.Contingencia.Contingencia;

public class Main {

    public static final int INTERVALO_CONTINGENCIA_SEGUNDOS = 30;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(Home::getInstance);
        // Envia los documentos guardados en contingencia cuando el certificador responde
        ScheduledExecutorService contingencia = Executors.newSingleThreadScheduledExecutor();
        contingencia.scheduleWithFixedDelay(new Contingencia(), 5, INTERVALO_CONTINGENCIA_SEGUNDOS, TimeUnit.SECONDS);
    }
}
