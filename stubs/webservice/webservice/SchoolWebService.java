// Stand-in for the school's web service, which can't be had here: a small working copy of the
// contract in ../shared/webservice.md, on the JDK's HTTP server, with its data in schoolbus.json
// and its state in memory. Tests start it in-process; main serves it on a port of 127.0.0.1.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolWebService implements HttpHandler {

    private final JSONObject data;
    private final HttpServer server;
    private final Set<String> loggedIn = new HashSet<>();
    /** Boarding by trip and student id. */
    private final Map<String, Boolean> boarding = new HashMap<>();
    private final Map<String, double[]> positions = new HashMap<>();
    /** Stop ids reached, by route and trip. */
    private final Map<String, List<String>> stopsReached = new HashMap<>();

    public SchoolWebService(int port) throws IOException, JSONException {
        data = new JSONObject(read(SchoolWebService.class.getResourceAsStream("/schoolbus.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Serves on the port given, 8080 by default, until stopped. */
    public static void main(String[] args) throws Exception {
        SchoolWebService service = new SchoolWebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving -Dwebservice.url=" + service.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/client.php";
    }

    public void stop() {
        server.stop(0);
    }

    /** The trip: Pickup before noon by this machine's clock, Drop from noon. */
    public String trip() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "Pickup" : "Drop";
    }

    public synchronized boolean isLoggedIn(String driverId) {
        return loggedIn.contains(driverId);
    }

    /** Whether the student boarded on this trip; null when nothing was recorded. */
    public synchronized Boolean boarded(String studentId) {
        return boarding.get(trip() + ":" + studentId);
    }

    /** The bus's last position as latitude and longitude; null when none was sent. */
    public synchronized double[] position(String busId) {
        return positions.get(busId);
    }

    /** The stops of the route reached on this trip, in the order reported. */
    public synchronized List<String> stopsReached(String routeId) {
        List<String> stops = stopsReached.get(routeId + ":" + trip());
        return stops == null ? new ArrayList<String>() : new ArrayList<>(stops);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = "";
        for (String field : read(exchange.getRequestBody()).split("&")) {
            if (field.startsWith("Request=")) request = URLDecoder.decode(field.substring(8), "UTF-8");
        }
        String reply;
        try {
            JSONObject call = new JSONObject(request);
            String function = call.optString("functionName");
            JSONObject parameter = call.optJSONObject("Parameter");
            JSONObject answer = answer(function, parameter == null ? new JSONObject() : parameter);
            System.out.println(function + " " + parameter + " " + answer.getString("Response"));
            reply = answer.toString();
        } catch (JSONException e) {
            reply = "{\"Response\":\"Bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private synchronized JSONObject answer(String function, JSONObject p) throws JSONException {
        switch (function) {
            case "BusDetails": {
                String driverId = p.optString("driverId");
                JSONObject driver = find(data.getJSONArray("drivers"), "driverId", driverId);
                JSONObject reply = response(driver == null ? "Driver does not exists"
                        : loggedIn.add(driverId) ? "Success" : "User Already Login");
                reply.put("TimeStatus", trip());
                return reply.put("driverDetailId", driver == null ? "" : driver.getString("driverDetailId"));
            }
            case "StudentList": {
                JSONObject driver = find(data.getJSONArray("drivers"), "driverId", p.optString("driverId"));
                if (driver == null) return response("Driver does not exists");
                JSONObject bus = find(data.getJSONArray("buses"), "busId", driver.getString("busId"));
                JSONObject route = find(data.getJSONArray("routes"), "routeId", bus.getString("routeId"));
                JSONArray stops = route.getJSONArray("stops");
                JSONArray students = new JSONArray();
                JSONArray all = data.getJSONArray("students");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject student = all.getJSONObject(i);
                    JSONObject stop = find(stops, "stopId", student.getString("stopId"));
                    if (stop == null) continue;
                    Boolean boarded = boarding.get(trip() + ":" + student.getString("studentId"));
                    students.put(new JSONObject().put("studentId", student.getString("studentId"))
                            .put("studentName", student.getString("studentName"))
                            .put("stopName", stop.getString("stopName"))
                            .put("boardStatus", String.valueOf(Boolean.TRUE.equals(boarded))));
                }
                return response("Success").put("busId", bus.getString("busId"))
                        .put("busCapacity", bus.getString("capacity"))
                        .put("routeId", route.getString("routeId"))
                        .put("Stops", stops).put("Students", students);
            }
            case "BoardStatus": {
                String studentId = p.optString("studentId");
                if (find(data.getJSONArray("students"), "studentId", studentId) == null) {
                    return response("Student does not exists");
                }
                boarding.put(trip() + ":" + studentId, Boolean.parseBoolean(p.optString("boardStatus")));
                return response("Success");
            }
            case "Logout": {
                String driverId = p.optString("driverId");
                if (find(data.getJSONArray("drivers"), "driverId", driverId) == null) {
                    return response("Driver does not exists");
                }
                loggedIn.remove(driverId);
                return response("Success");
            }
            case "LatiLongi": {
                String busId = p.optString("busid");
                if (find(data.getJSONArray("buses"), "busId", busId) == null) return response("Bus does not exists");
                positions.put(busId, new double[] {p.getDouble("busLati"), p.getDouble("busLongi")});
                return response("Success");
            }
            case "RouteUpdate": {
                String routeId = p.optString("routeId");
                String stopId = p.optString("stopId");
                JSONObject route = find(data.getJSONArray("routes"), "routeId", routeId);
                if (route == null || find(route.getJSONArray("stops"), "stopId", stopId) == null) {
                    return response("Stop does not exists");
                }
                String key = routeId + ":" + trip();
                if (!stopsReached.containsKey(key)) stopsReached.put(key, new ArrayList<String>());
                stopsReached.get(key).add(stopId);
                return response("Success");
            }
            default:
                return response("Unknown function");
        }
    }

    private static JSONObject response(String response) throws JSONException {
        return new JSONObject().put("Response", response);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
