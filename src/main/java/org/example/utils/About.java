/*
 * Builds and immediately shows a fixed-size, non-resizable information window. It reads
 * app.version from the classpath resource config.properties and embeds it in a justified HTML
 * description. A classpath logo is placed above that text on a light-grey panel. All the work
 * happens in the constructor, so creating an instance is enough to display the window, and closing
 * it disposes only this frame.
 */
package org.example.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JFrame {

    public About() {
        setTitle("Sobre AlchemyDoc");
        setSize(400, 450);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Passing null centers the window on the screen, and it comes after setSize so the final
        // dimensions are used for centering.
        setLocationRelativeTo(null);

        Properties properties = new Properties();
        try (InputStream input = this.getClass().getResourceAsStream("/config.properties")) {
            properties.load(input);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The version is shown as written in config.properties, e.g. 1.10 or 1.2.3.
        String appversion = properties.getProperty("app.version");

        // The anonymous panel runs the default painting and then fills its whole area with RGB
        // 240,240,240, so the background does not depend on the look and feel.
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                g.setColor(new Color(240, 240, 240));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        setResizable(false);
        panel.setLayout(new BorderLayout());

        String contenido = "AlchemyDoc es una aplicación desktop diseñada para la transformación y certificación de documentos tributarios " +
                "de manera eficiente y valiosa. La aplicación permite al usuario leer uno o varios archivos de texto (txt) que contienen información " +
                "de documentos tributarios almacenados en una carpeta del sistema operativo. Utilizando algoritmos avanzados de procesamiento de texto " +
                "y análisis de datos, AlchemyDoc extrae la información relevante de los documentos y la transforma en un formato adecuado. " +
                "<center><br><br> <b>Version: </b>"+appversion+"</center>";

        // Wrapping the text in html tags makes JLabel render it as HTML, which enables line
        // wrapping, justification and the center and bold tags inside contenido.
        JLabel infoLabel = new JLabel("<html><div style='text-align: justify; margin: 10px;'>" + contenido + "</div></html>");
        infoLabel.setFont(new Font("Arial", Font.PLAIN, 14));
        infoLabel.setForeground(new Color(50, 50, 50));
        panel.add(infoLabel, BorderLayout.CENTER);

        // Cargar la imagen desde el JAR empaquetado
        ImageIcon icon = new ImageIcon(getClass().getResource("/Logo.png"));
        JLabel imageLabel = new JLabel(icon);
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(imageLabel, BorderLayout.NORTH);

        add(panel);

        // The frame is made visible last so that it is laid out with all components already added.
        setVisible(true);
    }


}
