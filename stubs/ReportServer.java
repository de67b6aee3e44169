/*
 * ReportServer - a stand-in for the report server that the MIDlet's ReportSender posts to.
 * The real server can't be had, so this one is written from the caller's side only: it accepts
 * what ReportSender sends and answers the way ReportSender expects.
 *
 * Run: java stubs/ReportServer.java [port] [dir]      (defaults: port 8088, dir "reports")
 *
 * Request: a POST (the method is not checked) to any path. The body is text: one header line of
 * 25 fields separated by '|', ending in "\n", then one line of 7 fields per movement. Header
 * fields, in order: version, owner name, registered flag, SMTP-on flag, e-mail address, SMTP
 * address, SMTP-auth flag, SMTP user, SMTP password, customPeriod flag, start date, stop date, csv
 * flag, excel flag, quicken flag, CSV separator, recipient e-mail, subject, platform, encoding,
 * configuration, profiles, locale, country, movement count in the trial. Movement fields: wallet
 * name, category, amount, date (d/m/yyyy), quantity, notes, payee.
 *
 * Answer: 200 with body "OK" when the body reads well; the report is then written into dir as
 * report-<n>.csv / .xls (tab-separated text) / .qif for each requested format, plus the raw body
 * as report-<n>.txt. Otherwise 400 (500 on a server fault), and the reason (e.g. "bad header: 3
 * fields") is both the body and the reason phrase of the status line ("HTTP/1.1 400 bad header: 3
 * fields"), since the client shows only getResponseMessage().
 * In the reason phrase anything outside printable ASCII becomes '?'.
 *
 * HTTP is spoken by hand over a plain ServerSocket, one connection at a time, because the JDK
 * HttpServer always sends the standard reason phrase. The body is read by Content-Length, or else
 * up to end of stream. Every answer carries "Connection: close" and the socket is then closed.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    static final String[] COLUMNS = {"Wallet", "Category", "Amount", "Date", "Quantity", "Notes", "Payee"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);
    static Path dir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        dir = Path.of(args.length > 1 ? args[1] : "reports");
        Files.createDirectories(dir);
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("ReportServer listening on port " + port + ", writing to " + dir.toAbsolutePath());
            while (true) {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(30000);
                    handle(s);
                } catch (Exception e) {
                    System.out.println(LocalDateTime.now().withNano(0) + " connection dropped: " + e);
                }
            }
        }
    }

    static void handle(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        String[] request = readLine(in).split(" ");
        String method = request[0], uri = request.length > 1 ? request[1] : "";
        String who = method + " " + uri + " from " + s.getInetAddress().getHostAddress();
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        if (request.length != 3 || !request[2].startsWith("HTTP/")) {
            answer(out, who, 400, "bad request line", "");
            return;
        }
        try {
            byte[] raw = headers.containsKey("content-length")
                    ? in.readNBytes(Integer.parseInt(headers.get("content-length"))) : in.readAllBytes();
            String error = null;
            String[] header = null;
            List<String[]> rows = new ArrayList<>();
            String body = new String(raw, StandardCharsets.UTF_8);
            int nl = body.indexOf('\n');
            if (nl < 0) {
                error = "bad header: no line end";
            } else {
                header = body.substring(0, nl).split("\\|", -1);
                if (header.length != 25) error = "bad header: " + header.length + " fields";
                else if (header[0].isEmpty()) error = "bad header: empty version";
                else if (!header[12].equals("true") && !header[13].equals("true") && !header[14].equals("true"))
                    error = "bad header: no format requested (csv, excel, quicken all not true)";
                String[] lines = body.substring(nl + 1).split("\n", -1);
                // the last piece is what follows the final "\n", normally empty
                for (int i = 0; error == null && i < lines.length; i++) {
                    if (i == lines.length - 1 && lines[i].isEmpty()) break;
                    String[] f = lines[i].split("\\|", -1);
                    error = checkRecord(f, i + 1);
                    rows.add(f);
                }
            }
            if (error != null) {
                answer(out, who, 400, error, "");
                return;
            }
            int n = nextNumber();
            List<String> written = new ArrayList<>();
            write(n, "txt", raw, written);
            if (header[12].equals("true")) write(n, "csv", csv(rows, separator(header[15])), written);
            if (header[13].equals("true")) write(n, "xls", xls(rows), written);
            if (header[14].equals("true")) write(n, "qif", qif(rows), written);
            answer(out, who, 200, "OK", " [" + rows.size() + " movements -> " + String.join(", ", written) + "]");
        } catch (Exception e) {
            answer(out, who, 500, "server error: " + e, "");
        }
    }

    static String checkRecord(String[] f, int line) {
        if (f.length != 7) return "bad record " + line + ": " + f.length + " fields";
        try {
            new BigDecimal(f[2].trim());
        } catch (NumberFormatException e) {
            return "bad record " + line + ": amount '" + f[2] + "' is not a number";
        }
        try {
            LocalDate.parse(f[3].trim(), DATE);
        } catch (Exception e) {
            return "bad record " + line + ": date '" + f[3] + "' is not d/m/yyyy";
        }
        return null;
    }

    static char separator(String field) {
        for (char c : field.toCharArray()) if (c == ',' || c == ';') return c;
        return ',';
    }

    static byte[] csv(List<String[]> rows, char sep) {
        StringBuilder sb = new StringBuilder();
        List<String[]> all = new ArrayList<>(rows);
        all.add(0, COLUMNS);
        for (String[] r : all) {
            for (int i = 0; i < r.length; i++) {
                String v = r[i];
                if (v.indexOf(sep) >= 0 || v.indexOf('"') >= 0) v = "\"" + v.replace("\"", "\"\"") + "\"";
                sb.append(i > 0 ? String.valueOf(sep) : "").append(v);
            }
            sb.append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] xls(List<String[]> rows) {
        StringBuilder sb = new StringBuilder(String.join("\t", COLUMNS)).append("\r\n");
        for (String[] r : rows) sb.append(String.join("\t", r).replace('\r', ' ')).append("\r\n");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] qif(List<String[]> rows) {
        StringBuilder sb = new StringBuilder("!Type:Cash\n");
        for (String[] r : rows) {
            sb.append("D").append(r[3]).append("\nT").append(r[2]).append("\nP").append(r[6])
              .append("\nL").append(r[1]).append("\nM").append(r[5]).append("\n^\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One more than the highest n among the report-<n>.* files already in dir. */
    static int nextNumber() throws IOException {
        int max = 0;
        try (var files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                if (name.matches("report-\\d+\\..*"))
                    max = Math.max(max, Integer.parseInt(name.substring(7, name.indexOf('.'))));
            }
        }
        return max + 1;
    }

    static void write(int n, String ext, byte[] data, List<String> written) throws IOException {
        String name = "report-" + n + "." + ext;
        Files.write(dir.resolve(name), data);
        written.add(name);
    }

    /** One line of the request head, without its line end; the line end may be "\r\n" or "\n". */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("connection closed in the request head");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    static void answer(OutputStream out, String who, int code, String text, String note) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + text.replaceAll("[^\\x20-\\x7E]", "?") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
        System.out.println(LocalDateTime.now().withNano(0) + " " + who + " -> " + code + " " + text + note);
    }
}
