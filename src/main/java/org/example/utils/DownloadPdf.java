/*
 * Fetches a URL with a GET request and streams the response body to a local file. Non-200 status
 * codes and I/O failures are reported on the console instead of being thrown.
 */
package org.example.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPdf {

    public DownloadPdf() {
    }

    public void download(String url, String path) {

        try {
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            String USER_AGENT = "Mozilla/5.0";

            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestMethod("GET");

            // Only an exact 200 is written to disk. Any other code, including other 2xx codes such
            // as 204, only prints the code and never creates the target file.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Try-with-resources closes both streams even if copying fails partway through.
                try (InputStream inputStream = con.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(path)) {

                    byte[] buffer = new byte[1024];
                    int bytesRead;

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    // Only bytesRead bytes are written because the last chunk may be shorter.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                }
            } else {
                System.out.println("Error " + responseCode);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
