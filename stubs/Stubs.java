/*
 * Stand-in (JDK only, localhost:18090) for the trace-code platform (POST /code/info) and the system service's
 * drug dictionary (POST /sys/drug/idDetails), which cannot be had here. Both answer from the tables below.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Stubs {

    /** First 7 digits of a trace code to prod_id, physic_name, prepn_spec, pkg_spec. */
    static final Map<String, String> PRODUCTS = Map.of(
            "8123456", "\"prod_id\":\"P8123456\",\"physic_name\":\"Amoxicillin Capsules\",\"prepn_spec\":\"0.25g\",\"pkg_spec\":\"24\"",
            "8654321", "\"prod_id\":\"P8654321\",\"physic_name\":\"Ibuprofen Tablets\",\"prepn_spec\":\"0.2g\",\"pkg_spec\":\"20\"");

    /** Tenant and drug id to drugsName, importType, sytDrugName. */
    static final Map<String, String> DRUGS = Map.of(
            "1/d1", "\"drugsName\":\"Amoxicillin\",\"importType\":\"0\",\"sytDrugName\":\"P8123456-Amoxicillin Capsules-0.25g*24\"",
            "2/d1", "\"drugsName\":\"Aspirin\",\"importType\":\"0\",\"sytDrugName\":null");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18090), 0);
        server.createContext("/code/info", ex -> reply(ex, codeInfo(field(ex, "codes"))));
        server.createContext("/sys/drug/idDetails", ex -> {
            String tenant = ex.getRequestHeaders().getFirst("tenant"), id = field(ex, "id");
            String drug = DRUGS.get(tenant + "/" + id);
            reply(ex, "{\"code\":200,\"msg\":\"success\",\"data\":" + (drug == null ? "null"
                    : "{\"id\":\"" + id + "\",\"tenantId\":" + tenant + "," + drug + "}") + "}");
        });
        server.start();
    }

    /** The codes grouped by product into code_info; codes of no known product are left out. */
    static String codeInfo(String codes) {
        if (codes == null || codes.isBlank()) {
            return "{\"msg_code\":\"1\",\"msg_info\":\"no trace codes given\"}";
        }
        Map<String, StringJoiner> byProduct = new TreeMap<>();
        for (String code : codes.split(",")) {
            String product = code.length() < 7 ? "" : code.substring(0, 7);
            if (PRODUCTS.containsKey(product)) {
                byProduct.computeIfAbsent(product, k -> new StringJoiner(",")).add("{\"code\":\"" + code + "\"}");
            }
        }
        StringJoiner info = new StringJoiner(",");
        byProduct.forEach((product, found) ->
                info.add("{" + PRODUCTS.get(product) + ",\"produce_info_list\":[{\"codes\":[" + found + "]}]}"));
        return "{\"msg_code\":\"0\",\"msg_info\":\"ok\",\"result\":{\"code_info\":[" + info + "]}}";
    }

    static String field(HttpExchange ex, String name) throws IOException {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(ex.getRequestBody().readAllBytes()));
        return m.find() ? m.group(1) : null;
    }

    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes();
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
