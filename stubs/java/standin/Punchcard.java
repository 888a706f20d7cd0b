/*
 * Stand-in for the punch-card server that the app's REST classes call (api.service.example and
 * api.stampservice.example, paths /api/v4/<method>/), and for the pages the app shows from it:
 * card, offer, receipt and profile images, the prize gallery, spin-to-win and the terms of service
 * (also on app.example, api.app.example and files.app.example). Users, tokens, saved cards, offers, settings, uploads
 * and points are kept while it runs; categories, merchants, locations and the offers every new
 * user gets come from a plain file, stubs/data/punchcard.txt.
 *
 * A token or password is taken over HTTPS only: over plain HTTP such a request gets 403.
 *
 * Answers are JSON: {"success":true,"body":...}, or {"success":false,"error":{"type":N},
 * "message":"..."}; type 5 means an unknown or expired token.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Punchcard implements HttpHandler {

    static final String API = "https://api.service.example/api/v4/";
    static final long DAY = 24L * 60 * 60 * 1000;
    static final long TOKEN_LIFE = 30 * DAY;
    static final int PUNCHES_A_DAY = 3;
    // error types (5 is the one the app knows: an invalid token)
    static final int BAD_REQUEST = 2, BAD_CREDENTIALS = 3, TAKEN = 4, INVALID_TOKEN = 5;

    static class Failure extends Exception {
        final int type;

        Failure(int type, String message) {
            super(message);
            this.type = type;
        }
    }

    static class Category {
        String id, name, parent;
        int icon;
    }

    static class Merchant {
        String id, name, category, value, details;
        int punches, days, notice;
    }

    static class Location {
        String id, street, city, state, zip, subtext, points;
        boolean promo;
        double latitude, longitude;
        Merchant merchant;

        String card() {
            return "c" + id;
        }
    }

    static class Offer {
        String id, name, summary, red, date;
        int type, days;
        Location location;
        boolean read;

        Offer copy(String date) {
            Offer offer = new Offer();
            offer.id = id; offer.type = type; offer.location = location; offer.name = name;
            offer.summary = summary; offer.red = red; offer.days = days; offer.date = date;
            return offer;
        }
    }

    static class Upload {
        String token, card, date;
        int points;
        byte[] image;
        boolean declined;
    }

    static class User {
        String id, email, password, name = "", gender = "", birthday = "", facebookid, device;
        byte[] photo;
        int points;
        final Map<String, String> settings = new LinkedHashMap<String, String>();
        final Set<String> cards = new LinkedHashSet<String>();
        final Map<String, List<Upload>> punches = new HashMap<String, List<Upload>>();
        final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
        final List<Offer> offers = new ArrayList<Offer>();
        Upload lastPunch;
        String lastPrize = "";
    }

    final List<Category> categories = new ArrayList<Category>();
    final Map<String, Merchant> merchants = new HashMap<String, Merchant>();
    final Map<String, Location> locations = new LinkedHashMap<String, Location>();
    final List<Offer> offers = new ArrayList<Offer>();
    final Map<String, User> users = new HashMap<String, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Map<String, Long> expiries = new HashMap<String, Long>();
    final Random random = new Random();
    int rewards;

    public Punchcard(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("category")) {
                Category c = new Category();
                c.id = f[1]; c.name = f[2]; c.icon = Integer.parseInt(f[3]); c.parent = f[4];
                categories.add(c);
            } else if (f[0].equals("merchant")) {
                Merchant m = new Merchant();
                m.id = f[1]; m.name = f[2]; m.category = f[3]; m.punches = Integer.parseInt(f[4]);
                m.value = f[5]; m.details = f[6]; m.days = Integer.parseInt(f[7]); m.notice = Integer.parseInt(f[8]);
                merchants.put(m.id, m);
            } else if (f[0].equals("location")) {
                Location l = new Location();
                l.id = f[1]; l.merchant = merchants.get(f[2]); l.street = f[3]; l.city = f[4]; l.state = f[5];
                l.zip = f[6]; l.latitude = Double.parseDouble(f[7]); l.longitude = Double.parseDouble(f[8]);
                l.promo = Boolean.parseBoolean(f[9]); l.subtext = f[10]; l.points = f[11];
                locations.put(l.id, l);
            } else if (f[0].equals("offer")) {
                Offer o = new Offer();
                o.id = f[1]; o.type = Integer.parseInt(f[2]); o.location = locations.get(f[3]); o.name = f[4];
                o.summary = f[5]; o.red = f[6]; o.days = Integer.parseInt(f[7]);
                offers.add(o);
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = Http.body(exchange);
        Map<String, String> params = Http.params(exchange, body);
        Map<String, byte[]> files = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body, params);
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.replaceFirst("^/(api/v4/)?", "").split("/");
        if (!(exchange instanceof HttpsExchange) && (params.containsKey("token") || params.containsKey("password"))) {
            Http.reply(exchange, 403, "text/plain", "a token or password is taken over HTTPS only");
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            JsonElement result;
            switch (parts[0]) {
                case "manuallogin": result = params.containsKey("firstname") ? register(params, files) : login(params); break;
                case "facebooklogin": result = facebookLogin(params); break;
                case "forgotpassword": result = forgotPassword(params); break;
                case "registerdevice": user(params).device = params.get("device_type") + " " + params.get("device_version") + " " + params.get("device_id"); result = null; break;
                case "registereddevice": result = new JsonPrimitive(String.valueOf(user(params).device)); break; // where a push to the user goes
                case "home": result = home(user(params), params.get("token")); break;
                case "loadsettings": result = settings(user(params)); break;
                case "updatesettings": result = updateSettings(user(params), params); break;
                case "mycards": result = myCards(user(params), params); break;
                case "find": result = find(params); break;
                case "cardinfo": answer.add("card_info", card(location(params.get("id")), user(params), params.get("token"), geo(params))); result = null; break;
                case "save-card": user(params).cards.add(location(params.get("card_id")).card()); result = null; break;
                case "delete-card": result = deleteCard(user(params), params.get("card_id")); break;
                case "offers": result = offers(user(params), params.get("token")); break;
                case "delete-offers": result = deleteOffers(user(params), params.get("offer_id")); break;
                case "upload-profile-image": result = profileImage(user(params), files.get("userPhoto")); break;
                case "requestupload": result = requestUpload(user(params), params, answer); break;
                case "sendupload": result = sendUpload(user(params), params, body); break;
                // pages and images the app shows
                case "prize-gallery": Http.reply(exchange, 200, "text/html", prizeGallery(user(params), params.get("token"))); return;
                case "card": Http.reply(exchange, 200, "text/html", cardPage(user(params), location(parts[1]), params.get("token"))); return;
                case "offer": Http.reply(exchange, 200, "text/html", offerPage(user(params), parts[1])); return;
                case "receipt": Http.reply(exchange, 200, "image/jpeg", upload(user(params), parts[1]).image); return;
                case "profile-image": Http.reply(exchange, 200, "image/jpeg", photo(parts[1])); return;
                case "spin-to-win":
                case "spin-to-win-results": Http.reply(exchange, 200, "text/html", spinResults(parts)); return;
                case "spintowin_v2.html": Http.reply(exchange, 200, "text/html", spinPage(params)); return;
                case "tos": Http.reply(exchange, 200, "text/html", "<html><body><h1>Terms of service</h1><p>Punches, points and prizes are offered by each merchant and may change or end at any time.</p></body></html>"); return;
                default: Http.reply(exchange, 404, "text/plain", "no such path: " + path); return;
            }
            answer.addProperty("success", true);
            if (result != null)
                answer.add("body", result);
        } catch (Failure failure) {
            answer = new JsonObject();
            answer.addProperty("success", false);
            JsonObject error = new JsonObject();
            error.addProperty("type", failure.type);
            answer.add("error", error);
            answer.addProperty("message", failure.getMessage());
        }
        Http.reply(exchange, 200, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
    }

    // ---- users and tokens

    JsonElement login(Map<String, String> params) throws Failure {
        User user = users.get(params.get("email"));
        if (user == null || user.password == null || !user.password.equals(params.get("password")))
            throw new Failure(BAD_CREDENTIALS, "The phone number or password is wrong.");
        return new JsonPrimitive(token(user));
    }

    JsonElement register(Map<String, String> params, Map<String, byte[]> files) throws Failure {
        String email = params.get("email");
        if (blank(email) || blank(params.get("password")))
            throw new Failure(BAD_REQUEST, "A phone number and a password are needed.");
        if (users.containsKey(email))
            throw new Failure(TAKEN, "That phone number is already registered.");
        User user = newUser(email, (params.get("firstname") + " " + params.get("lastname")).trim());
        user.password = params.get("password");
        user.gender = params.get("gender");
        user.birthday = params.get("birthday");
        byte[] photo = files.get("userPhoto");
        if (photo != null && photo.length > 0)
            user.photo = photo;
        return new JsonPrimitive(token(user));
    }

    JsonElement facebookLogin(Map<String, String> params) throws Failure {
        String facebookid = params.get("facebook_id");
        if (blank(facebookid))
            throw new Failure(BAD_REQUEST, "No Facebook id.");
        User user = null;
        for (User u : users.values())
            if (facebookid.equals(u.facebookid))
                user = u;
        if (user == null) {
            String email = blank(params.get("email")) ? "facebook:" + facebookid : params.get("email");
            user = users.containsKey(email) ? users.get(email) : newUser(email, params.get("name"));
            user.facebookid = facebookid;
            user.gender = params.get("gender");
        }
        return new JsonPrimitive(token(user));
    }

    JsonElement forgotPassword(Map<String, String> params) throws Failure {
        User user = users.get(params.get("email"));
        if (user == null || user.password == null)
            throw new Failure(BAD_REQUEST, "No account has that phone number or email address.");
        System.out.println("punch-card stand-in: password reminder sent to " + user.email);
        return null;
    }

    User newUser(String email, String name) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.email = email;
        user.name = (name == null) ? "" : name;
        user.settings.put("pushenabled", "on");
        user.settings.put("pushfrequency", "as they happen");
        user.settings.put("emailenabled", "on");
        user.settings.put("emailfrequency", "once a week");
        user.settings.put("emailaddress", email.contains("@") ? email : "");
        for (Offer offer : offers)
            user.offers.add(offer.copy(today()));
        users.put(email, user);
        return user;
    }

    String token(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        expiries.put(token, System.currentTimeMillis() + TOKEN_LIFE);
        return token;
    }

    User user(Map<String, String> params) throws Failure {
        String token = params.get("token");
        User user = tokens.get(token);
        if (user == null || expiries.get(token) < System.currentTimeMillis()) {
            tokens.remove(token);
            throw new Failure(INVALID_TOKEN, "Please log in again.");
        }
        return user;
    }

    // ---- home and settings

    JsonElement home(User user, String token) throws Failure {
        JsonObject home = new JsonObject();
        home.addProperty("thumbnail", API + "profile-image/" + user.id);
        home.addProperty("name", user.name);
        home.addProperty("location", (user.lastPunch == null) ? "" : location(user.lastPunch.card).merchant.name);
        home.addProperty("points", String.valueOf(user.points));
        home.addProperty("ad_url", "https://api.service.example/api/v4/prize-gallery/?token=" + token);
        if (user.lastPunch != null) {
            JsonObject punch = new JsonObject();
            punch.addProperty("status", "approved");
            punch.addProperty("date", user.lastPunch.date);
            punch.addProperty("prize", user.lastPrize);
            punch.addProperty("location", location(user.lastPunch.card).merchant.name);
            home.add("last_punch", punch);
        }
        JsonArray categories = new JsonArray();
        for (Category c : this.categories) {
            if (!c.parent.isEmpty())
                continue;
            JsonObject category = category(c);
            JsonArray subcategories = new JsonArray();
            for (Category s : this.categories)
                if (s.parent.equals(c.id))
                    subcategories.add(category(s));
            category.add("subcategories", subcategories);
            categories.add(category);
        }
        home.add("categories", categories);
        home.add("settings", settings(user));
        return home;
    }

    static JsonObject category(Category c) {
        JsonObject category = new JsonObject();
        category.addProperty("name", c.name);
        category.addProperty("id", c.id);
        category.addProperty("icon_id", c.icon);
        return category;
    }

    static JsonElement settings(User user) {
        JsonObject settings = new JsonObject();
        for (Map.Entry<String, String> setting : user.settings.entrySet())
            settings.addProperty(setting.getKey(), setting.getValue());
        return settings;
    }

    static JsonElement updateSettings(User user, Map<String, String> params) {
        for (String name : new ArrayList<String>(user.settings.keySet()))
            if (params.containsKey(name))
                user.settings.put(name, params.get(name));
        return null;
    }

    // ---- cards and locations

    Location location(String id) throws Failure {
        Location location = locations.get((id != null && id.startsWith("c")) ? id.substring(1) : id);
        if (location == null)
            throw new Failure(BAD_REQUEST, "No such card or location: " + id);
        return location;
    }

    JsonElement myCards(User user, Map<String, String> params) throws Failure {
        JsonArray cards = new JsonArray();
        for (String card : user.cards)
            cards.add(location(location(card), user, params.get("token"), geo(params)));
        return cards;
    }

    JsonElement find(Map<String, String> params) throws Failure {
        User user = params.containsKey("token") ? user(params) : null;
        String q = params.get("q"), cz = params.get("cz"), category = params.get("category"), subcategory = params.get("subcategory");
        double[] geo = geo(params);
        List<Location> found = new ArrayList<Location>();
        if (q != null && locations.containsKey(q)) {
            found.add(locations.get(q)); // a location id
        } else {
            for (Location l : locations.values()) {
                String text = (l.merchant.name + " " + categoryName(l.merchant.category) + " " + l.subtext).toLowerCase(Locale.US);
                if (q != null && !text.contains(q.toLowerCase(Locale.US)))
                    continue;
                if (cz != null && !cz.trim().equals(l.zip) && !cz.trim().equalsIgnoreCase(l.city))
                    continue;
                if (category != null && !category.equals(l.merchant.category) && !category.equals(parent(l.merchant.category)))
                    continue;
                if (subcategory != null && !subcategory.equals(l.merchant.category))
                    continue;
                if ("1".equals(params.get("onlycarded")) && (user == null || !user.cards.contains(l.card())))
                    continue;
                found.add(l);
            }
            found.sort((a, b) -> Double.compare(miles(geo, a), miles(geo, b)));
        }
        JsonArray body = new JsonArray();
        for (Location l : found)
            body.add(location(l, user, params.get("token"), geo));
        return body;
    }

    JsonElement deleteCard(User user, String card) throws Failure {
        if (!user.cards.remove(card))
            throw new Failure(BAD_REQUEST, "That card is not one of your cards.");
        return null;
    }

    JsonObject location(Location l, User user, String token, double[] geo) {
        JsonObject location = new JsonObject();
        location.addProperty("id", l.id);
        location.addProperty("points", l.points);
        location.addProperty("promo", String.valueOf(l.promo));
        location.addProperty("name", l.merchant.name);
        location.addProperty("street", l.street);
        location.addProperty("city", l.city);
        location.addProperty("state", l.state);
        location.addProperty("category_text", categoryName(l.merchant.category));
        location.addProperty("feed_address", l.street + ", " + l.city + ", " + l.state + " " + l.zip);
        location.addProperty("subtext", l.subtext);
        location.addProperty("category", l.merchant.category);
        location.addProperty("latitude", l.latitude);
        location.addProperty("longitude", l.longitude);
        location.addProperty("distance", String.format(Locale.US, "%.1f mi", miles(geo, l)));
        location.add("card_info", card(l, user, token, geo));
        location.addProperty("card_requested", user != null && user.cards.contains(l.card()));
        return location;
    }

    JsonObject card(Location l, User user, String token, double[] geo) {
        List<Upload> punches = (user == null) ? new ArrayList<Upload>() : punches(user, l.card());
        JsonObject card = new JsonObject();
        card.addProperty("id", l.card());
        card.addProperty("url", API + "card/" + l.card() + "?token=" + token);
        card.addProperty("name", l.merchant.name);
        card.addProperty("street", l.street);
        card.addProperty("city", l.city);
        card.addProperty("state", l.state);
        card.addProperty("expires", punches.isEmpty() ? "" : day(parse(punches.get(0).date) + l.merchant.days * DAY));
        card.addProperty("details", l.merchant.details);
        card.addProperty("max_punches", l.merchant.punches);
        card.addProperty("card_value", l.merchant.value);
        card.addProperty("exceeded_stamps", user != null && punchesToday(user, l.card()) >= PUNCHES_A_DAY);
        card.addProperty("in_range", miles(geo, l) <= 0.25);
        card.addProperty("days_for_expire_notice", l.merchant.notice);
        JsonArray complete = new JsonArray(), incomplete = new JsonArray(), declined = new JsonArray();
        for (Upload punch : punches)
            complete.add(punch(punch));
        if (user != null)
            for (Upload upload : user.uploads.values())
                if (upload.card.equals(l.card()) && (upload.declined || upload.image == null))
                    (upload.declined ? declined : incomplete).add(punch(upload));
        card.add("punches_complete", complete);
        card.add("punches_incomplete", incomplete);
        card.add("punches_declined", declined);
        return card;
    }

    static JsonObject punch(Upload upload) {
        JsonObject punch = new JsonObject();
        punch.addProperty("date", upload.date);
        punch.addProperty("value", "1");
        return punch;
    }

    static List<Upload> punches(User user, String card) {
        List<Upload> punches = user.punches.get(card);
        if (punches == null)
            user.punches.put(card, punches = new ArrayList<Upload>());
        return punches;
    }

    static int punchesToday(User user, String card) {
        int today = 0;
        for (Upload upload : user.uploads.values())
            if (upload.card.equals(card) && upload.image != null && !upload.declined && upload.date.equals(today()))
                today++;
        return today;
    }

    // ---- offers

    JsonElement offers(User user, String token) {
        Map<Location, JsonArray> groups = new LinkedHashMap<Location, JsonArray>();
        for (Offer offer : user.offers) {
            if (!groups.containsKey(offer.location))
                groups.put(offer.location, new JsonArray());
            groups.get(offer.location).add(offer(offer, token));
        }
        JsonArray body = new JsonArray();
        for (JsonArray group : groups.values())
            body.add((group.size() == 1) ? group.get(0) : group);
        return body;
    }

    JsonObject offer(Offer o, String token) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", o.id);
        offer.addProperty("type", o.type);
        offer.addProperty("name", o.name);
        offer.addProperty("date", o.date);
        offer.addProperty("address", o.location.street + ", " + o.location.city);
        offer.addProperty("summary", o.summary);
        offer.addProperty("subtext", o.location.merchant.name);
        long left = Math.max(0, (parse(o.date) + o.days * DAY - parse(today())) / DAY);
        offer.addProperty("time_remaining", left + (left == 1 ? " day left" : " days left"));
        offer.addProperty("red_text", o.red);
        offer.addProperty("url", API + "offer/" + o.id + "?token=" + token);
        offer.addProperty("read", o.read);
        offer.addProperty("category", o.location.merchant.category);
        return offer;
    }

    static JsonElement deleteOffers(User user, String ids) throws Failure {
        for (String id : ids.split(",")) {
            Offer offer = offer(user, id);
            if (offer.type == 3)
                throw new Failure(BAD_REQUEST, "Prizes can't be deleted.");
            user.offers.remove(offer);
        }
        return null;
    }

    static Offer offer(User user, String id) throws Failure {
        for (Offer offer : user.offers)
            if (offer.id.equals(id))
                return offer;
        throw new Failure(BAD_REQUEST, "No such offer: " + id);
    }

    // ---- uploads: profile image, receipts and punches

    static JsonElement profileImage(User user, byte[] photo) throws Failure {
        if (photo == null || photo.length == 0)
            throw new Failure(BAD_REQUEST, "The photo is empty.");
        user.photo = photo;
        return null;
    }

    JsonElement requestUpload(User user, Map<String, String> params, JsonObject answer) throws Failure {
        Location location = location(params.get("id"));
        if (punchesToday(user, location.card()) >= PUNCHES_A_DAY)
            throw new Failure(BAD_REQUEST, "This card has had all of today's punches.");
        Upload upload = new Upload();
        upload.token = UUID.randomUUID().toString().replace("-", "");
        upload.card = location.card();
        upload.date = today();
        upload.points = 5 * (1 + random.nextInt(10)); // the spin's win
        user.uploads.put(upload.token, upload);
        answer.addProperty("webview", API + "spin-to-win/" + upload.card + "/" + upload.token + "/" + params.get("token"));
        JsonObject body = new JsonObject();
        body.addProperty("upload_token", upload.token);
        return body;
    }

    JsonElement sendUpload(User user, Map<String, String> params, byte[] image) throws Failure {
        Upload upload = upload(user, params.get("uploadtoken"));
        if (!upload.card.equals(location(params.get("id")).card()) || upload.image != null)
            throw new Failure(BAD_REQUEST, "That upload is not for this card or was already sent.");
        upload.image = image;
        if (image.length == 0) {
            upload.declined = true;
            throw new Failure(BAD_REQUEST, "The receipt photo is empty.");
        }
        Location location = location(upload.card);
        List<Upload> punches = punches(user, upload.card);
        punches.add(upload);
        user.cards.add(upload.card);
        user.points += upload.points;
        user.lastPunch = upload;
        user.lastPrize = "";
        if (punches.size() >= location.merchant.punches) { // a full card: its reward, and a new card
            Offer reward = new Offer();
            reward.id = "r" + (++rewards);
            reward.type = 2; reward.location = location; reward.name = location.merchant.value;
            reward.summary = "Your card at " + location.merchant.name + " is full: " + location.merchant.value + ".";
            reward.red = "New reward"; reward.days = 30; reward.date = today();
            user.offers.add(0, reward);
            user.lastPrize = location.merchant.value;
            punches.clear();
        }
        return null;
    }

    static Upload upload(User user, String token) throws Failure {
        Upload upload = user.uploads.get(token);
        if (upload == null)
            throw new Failure(BAD_REQUEST, "No such upload.");
        return upload;
    }

    // ---- pages

    String prizeGallery(User user, String token) {
        StringBuilder html = new StringBuilder("<html><body><h1>Prize gallery</h1><p>You have " + user.points + " points.</p><ul>");
        for (Offer offer : user.offers)
            if (offer.type == 3)
                html.append("<li><a href=\"").append(API).append("offer/").append(offer.id).append("?token=").append(token)
                        .append("\">").append(esc(offer.name)).append("</a> at ").append(esc(offer.location.merchant.name)).append("</li>");
        return html.append("</ul></body></html>").toString();
    }

    String cardPage(User user, Location l, String token) throws IOException {
        List<Upload> punches = punches(user, l.card());
        StringBuilder html = new StringBuilder("<html><body><h1>" + esc(l.merchant.name) + "</h1><p>" + esc(l.street + ", " + l.city)
                + "</p><p>" + punches.size() + " of " + l.merchant.punches + " punches: " + esc(l.merchant.value) + "</p><p>"
                + esc(l.merchant.details) + "</p><ul>");
        for (Upload punch : punches) {
            String receipt = enc(API + "receipt/" + punch.token + "?token=" + token);
            html.append("<li><a href=\"punchcard://v3/card.view.receipt?urllo=").append(receipt).append("&urlhi=").append(receipt)
                    .append("&title=").append(enc(l.merchant.name)).append("\">").append(punch.date).append("</a></li>");
        }
        return html.append("</ul><a href=\"punchcard://v3/card.punchit.camera\">Punch it</a> <a href=\"punchcard://v3/card.show.map?locationid=")
                .append(l.id).append("\">Map</a> <a href=\"punchcard://v3/card.share.popupmenu?sharetext=")
                .append(enc("I'm collecting punches at " + l.merchant.name)).append("\">Share</a></body></html>").toString();
    }

    static String offerPage(User user, String id) throws Failure {
        Offer offer = offer(user, id);
        offer.read = true;
        return "<html><body><h1>" + esc(offer.name) + "</h1><p>" + esc(offer.summary) + "</p><p>" + esc(offer.location.merchant.name)
                + ", " + esc(offer.location.street + ", " + offer.location.city) + "</p><p style=\"color:red\">" + esc(offer.red)
                + "</p></body></html>";
    }

    /** The spin's page (spin-to-win/<card>/<upload token>/<token>) and its results, which the app reads with jsoup. */
    String spinResults(String[] parts) throws Failure {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", parts[parts.length - 1]);
        Upload upload = upload(user(params), parts[parts.length - 2]);
        return "<html><body><h1>" + esc(location(upload.card).merchant.name) + "</h1><div id=\"dkgrey\"><div style=\"font-size:48px\">"
                + upload.points + "</div> points</div></body></html>";
    }

    /** The spin-to-win game page (files.app.example/spintowin_v2.html). */
    String spinPage(Map<String, String> params) throws Failure {
        Upload upload = upload(user(params), params.get("param2"));
        return "<html><body><h1>Spin to win!</h1><p>You won " + upload.points + " points at "
                + esc(location(upload.card).merchant.name) + ".</p></body></html>";
    }

    byte[] photo(String id) throws IOException {
        for (User user : users.values())
            if (user.id.equals(id) && user.photo != null)
                return user.photo;
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB); // no photo yet: a plain grey square
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, Color.LIGHT_GRAY.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- helpers

    String categoryName(String id) {
        for (Category c : categories)
            if (c.id.equals(id))
                return c.name;
        return "";
    }

    String parent(String id) {
        for (Category c : categories)
            if (c.id.equals(id))
                return c.parent;
        return "";
    }

    /** "lat,lon" as GEO.toString() writes it; 0,0 when absent. */
    static double[] geo(Map<String, String> params) {
        String[] geo = String.valueOf(params.get("geo")).split(",");
        try {
            return new double[] {Double.parseDouble(geo[0]), Double.parseDouble(geo[1])};
        } catch (RuntimeException e) {
            return new double[] {0, 0};
        }
    }

    static double miles(double[] geo, Location l) {
        double dLat = Math.toRadians(l.latitude - geo[0]), dLon = Math.toRadians(l.longitude - geo[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(geo[0])) * Math.cos(Math.toRadians(l.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String today() {
        return day(System.currentTimeMillis());
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    static long parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
