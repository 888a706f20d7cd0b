/*
 * Stand-in for the ad server of the ad SDK (com.pelreto.obtatra.android.sdk), hosts
 * www.adserver.example and www.adnetwork.example. POST /api/v1/request-ad?key=…&placement_id=…
 * with the form fields of ClientInfo and Qualifier answers in the JSON that AdResponseParser reads:
 * the first ad whose words take in one of the request's keywords or categories, or success false
 * with a message when the key or placement is missing or no ad matches. GET /ads/<name> serves the
 * ad's page, whose links close it (obtatra://v1/close, obtatra://v1/close-msg?<html>).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AdServer implements HttpHandler {

    /** The ads: name, title, width, height, then the words each matches. */
    private static final String[][] ADS = {
        {"coffee", "Two coffees for one", "300", "250", "coffee", "cafe", "breakfast", "food"},
        {"pizza", "A free slice with any pizza", "320", "480", "pizza", "lunch", "dinner", "food"},
        {"shoes", "20% off running shoes", "300", "250", "shoes", "running", "sports", "retail"},
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange, Http.body(exchange));
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/v1/request-ad"))
            Http.reply(exchange, 200, "application/json", new Gson().toJson(requestAd(exchange, params)));
        else if (path.startsWith("/ads/") && ad(path.substring(5)) != null)
            Http.reply(exchange, 200, "text/html", page(ad(path.substring(5))));
        else
            Http.reply(exchange, 404, "text/plain", "not found: " + path);
    }

    private static Map<String, Object> requestAd(HttpExchange exchange, Map<String, String> params) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        String words = params.get("keywords") + "," + params.get("categories");
        String[] ad = null;
        for (String word : words.toLowerCase(Locale.US).split("[,\\s]+"))
            for (int i = 0; ad == null && i < ADS.length; i++)
                if (Arrays.asList(ADS[i]).subList(4, ADS[i].length).contains(word))
                    ad = ADS[i];
        reply.put("success", false);
        if (isEmpty(params.get("key")) || isEmpty(params.get("placement_id")))
            reply.put("message", "INVALID KEY OR PLACEMENT");
        else if (ad == null)
            reply.put("message", "NO AD FOR " + params.get("keywords"));
        else {
            String scheme = (exchange instanceof HttpsExchange) ? "https://" : "http://";
            reply.put("success", true);
            reply.put("url", scheme + exchange.getRequestHeaders().getFirst("Host") + "/ads/" + ad[0]);
            reply.put("width", Integer.parseInt(ad[2]));
            reply.put("height", Integer.parseInt(ad[3]));
        }
        return reply;
    }

    private static String page(String[] ad) throws IOException {
        String saved = URLEncoder.encode("<b>" + ad[1] + "</b> is in your offers", "UTF-8").replace("+", "%20");
        return "<html><body><h1>" + ad[1] + "</h1>"
                + "<p><a href=\"obtatra://v1/close-msg?" + saved + "\">Save the offer</a></p>"
                + "<p><a href=\"obtatra://v1/close\">No, thanks</a></p></body></html>";
    }

    private static String[] ad(String name) {
        for (String[] ad : ADS)
            if (ad[0].equals(name))
                return ad;
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
