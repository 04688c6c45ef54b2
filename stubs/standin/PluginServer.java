// Stand-in for the photo plugin's OCR/TTS server (transapp.url): "ocrsdk" reads the uploaded image
// with Debian's tesseract-ocr and answers each line with its translation (Glossary) and the two
// summaries; "ttssdk" speaks the text with espeak-ng into a WAV file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class PluginServer implements HttpHandler {

    // Language codes of the plugin turned into espeak-ng voices; others are used as they are.
    private static final String VOICES = " jp=ja kor=ko fra=fr spa=es uk=en-gb en=en-us ";
    // Language codes of the plugin turned into tesseract's models; others are read as English.
    private static final String MODELS = " zh=chi_sim jp=jpn kor=kor fra=fra spa=spa pt=por ru=rus de=deu ";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.query(exchange);
        File file = File.createTempFile("standin", exchange.getRequestURI().getPath().endsWith("ttssdk") ? ".wav" : ".jpg");
        try {
            if (exchange.getRequestURI().getPath().endsWith("ttssdk")) {
                String code = q.get("type").replaceFirst("^(trans|dict)_", "");
                run("espeak-ng", "-v", pick(VOICES, code, code), "-w", file.getPath(), q.get("text"));
                StandInServer.answer(exchange, "audio/wav", Files.readAllBytes(file.toPath()));
                return;
            }
            // The multipart body holds one part: the image between its headers and the closing boundary.
            byte[] body = readAll(exchange.getRequestBody());
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            Files.write(file.toPath(), Arrays.copyOfRange(body, start, text.lastIndexOf("\r\n--")));
            String lines = run("tesseract", file.getPath(), "stdout", "-l", pick(MODELS, q.get("from"), "eng"));
            JSONObject json = new JSONObject();
            JSONArray content = new JSONArray();
            StringBuilder all = new StringBuilder();
            for (String line : lines.split("\n")) {
                if (!line.trim().isEmpty()) {
                    content.put(new JSONObject().put("src", line.trim()).put("dst", Glossary.translate(line.trim(), q.get("from"), q.get("to"))));
                    all.append(all.length() > 0 ? " " : "").append(line.trim());
                }
            }
            json.put("error", 0).put("content", content).put("sumSrc", all.toString()).put("sumDst", Glossary.translate(all.toString(), q.get("from"), q.get("to")));
            StandInServer.answer(exchange, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    private static String pick(String table, String code, String otherwise) {
        return table.contains(" " + code + "=") ? table.split(" " + code + "=")[1].split(" ")[0] : otherwise;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
