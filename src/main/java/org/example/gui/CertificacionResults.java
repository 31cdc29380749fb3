package org.example.gui;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.example.utils.Resultado;

/**
 * Ventana con la tabla de archivos de resultados y errores.
 */
public class CertificacionResults extends JFrame {

    public CertificacionResults(List<Resultado> resultados) {
        super("Resultados");
        DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Archivo", "Estado", "Fecha"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Resultado resultado : resultados) {
            modelo.addRow(new Object[]{resultado.getNombre(), resultado.getEstado(), resultado.getFecha()});
        }
        add(new JScrollPane(new JTable(modelo)));
        setSize(700, 400);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
}
