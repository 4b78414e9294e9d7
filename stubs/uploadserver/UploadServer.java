/*
 * Stand-in for the upload server's PHP endpoint, a server that is not reached here: a small HTTPS
 * server that takes the form POST to /BillSphere/index.php, decodes encoded_string (Base64) and
 * writes it as <folder>/<region>/<company>/<file_name> for tag inside_folder, or
 * <folder>/<number>/<file_name> for tag outside_folder.
 *
 * Run: java -cp target/classes uploadserver.UploadServer <folder> <keystore> <password> [port]
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UploadServer {

    public static void main(String[] args) throws Exception {
        final File folder = new File(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream keyIn = new FileInputStream(args[1]);
        keyStore.load(keyIn, password);
        keyIn.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/BillSphere/index.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                String answer;
                try {
                    Map<String, String> form = readForm(exchange.getRequestBody());
                    File file = "inside_folder".equals(form.get("tag"))
                            ? new File(folder, form.get("region") + "/" + form.get("company") + "/" + form.get("file_name"))
                            : new File(folder, form.get("number") + "/" + form.get("file_name"));
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    out.write(Base64.getMimeDecoder().decode(form.get("encoded_string")));
                    out.close();
                    answer = "stored " + file;
                } catch (RuntimeException e) {
                    status = 400;
                    answer = "bad request: " + e;
                }
                System.out.println(answer);
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.out.println("Upload server stand-in on port " + port + ", writing to " + folder);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }
}
