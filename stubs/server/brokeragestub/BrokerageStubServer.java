// Stand-in for the brokerage's servers (HTTP endpoints and the MQTT push broker), which can't be had
// here. It listens on 127.0.0.1 and answers every request from JSON data files in a folder the run
// gives (default stubs/server/data/); no answer is written in this code. A request path maps to a data
// file: a route in routes.json ("METHOD /path" or "/path", '*' for one path segment), else the path
// with '/' turned into '_' plus ".json" (GET /portfolio/positions -> portfolio_positions.json); a
// route's file name may name a '*' segment ({1}) or a request field ({symbol}, {items.0.symbol}). A
// route may keep what the program sends: "keep" appends the request (JSON body, or form and query
// fields; a body with an "items" list gives one entry per item) with the route's "set" fields (a string
// among them may name the entry's fields, '*' segments and {now} as a file name does) to a named list, "remove" drops the
// list's entries whose "key" field (default "id") equals the request's, "update" merges the request
// and the route's "set" fields into the entry whose key equals the path's '*' segment (or the
// request's key), "find" answers with the file "foundFile" when its list holds the entry whose key
// equals the path's '*' segment or the request's field "by" (else "file"), "merge" appends a list's
// entries to the array at the dotted path "at" of the answer, "each" appends to that array, for each
// entry of the request, the array at "at" of the data file it names for the entry (as a file name
// names request fields), "filter" keeps, of that array, the entries of which a field named in "in"
// holds the value that "filter" names (as a file name names it; any case; with "exact", a field that
// is that value or one of its comma-separated parts; with "before", a field whose number is below that
// value; with either, an empty value keeps all; "filter" may also
// be a list of such {"filter", "in", "exact", "before"}, each applied in turn; it applies after "group"),
// "group" names a request field (as a file name does) whose value picks an entry of "groups": that
// array's bars (or, with "from", the array at "at" of that data file) grouped by "by" (calendar week,
// month, quarter or year, in UTC) or by "minutes" counted from a group's first bar; a grouped bar has
// its first bar's time and open, its last bar's close, the highest high, the lowest low, the summed
// volume and amount (where the bars have one), and a bar without open, close, high and low (a
// minute's) has its "price" for each; a value that "groups" does not hold keeps the bars, "push" publishes the kept
// entry over MQTT to that topic, which may name the entry's fields as a file name does (or, with
// "pushFile", that data file, where {item} is the entry), and "jwe" seals an answer: it opens the
// request's JWE (alg RSA-OAEP-256) in the field that "at" ends in with the private key of that data
// file ("privateKey", base64 PKCS#8), and turns the JSON at "at" of the answer into a JWE with the
// content key the request carried (alg dir, A256GCM). In a data file {base} stands for this server's address, {mqttPort} for the broker's, {id}, {item} and {item.field}
// (a dotted path) for the entry just kept, updated or found, {now} for the time in ms. The broker
// reads the "/?lang=..&format=.." tail of a subscribed topic as parameters, as the program sends them,
// and delivers the plain topic. A route "SUBSCRIBE topic" ('*' for one level) answers a subscription as
// a quote server does: it publishes its "pushFile" (named as a file name names it) to the subscribed
// topic, retained. A route's "pb" names the protobuf message type (the program's generated class, the
// schema that both sides share) that a push goes out as, its fields set from the file's JSON.
// A request or subscription that finds no data file is printed.
package brokeragestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.crypto.impl.RSA_OAEP_SHA2;
import com.nimbusds.jose.crypto.opts.CipherMode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.SecretKey;

public class BrokerageStubServer {

    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final Path dataDir;
    private final HttpServer http;
    private final Map<String, List<JsonObject>> kept = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(900001);
    private final AtomicLong requests = new AtomicLong();
    private final Gson gson = new Gson();
    private Object broker;
    private int mqttPort = -1;
    private MqttClient publisher;

    private BrokerageStubServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the HTTP side on port (0 = any free port) and, with mqttPort >= 0, the broker. */
    public static BrokerageStubServer start(int port, Path dataDir, int mqttPort) throws IOException {
        BrokerageStubServer server = new BrokerageStubServer(dataDir, port);
        if (mqttPort >= 0) {
            server.startBroker(mqttPort);
        }
        return server;
    }

    public static BrokerageStubServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA_DIR), -1);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int mqttPort() {
        return mqttPort;
    }

    /** How many requests have come in so far: a run waits until this stops growing. */
    public long requestCount() {
        return requests.get();
    }

    /** The items the program has sent to a kept list, in order. */
    public List<JsonObject> kept(String list) {
        return new ArrayList<>(kept.getOrDefault(list, new ArrayList<>()));
    }

    public void stop() {
        http.stop(0);
        try {
            if (publisher != null) {
                publisher.disconnect();
            }
            if (broker != null) {
                broker.getClass().getMethod("stop").invoke(broker);
            }
        } catch (Exception ignored) {
            // the broker goes down with the process anyway
        }
    }

    /**
     * The broker is the served Apache Artemis (artemis-server with artemis-mqtt-protocol; it speaks
     * MQTT 5 as the program's client does), embedded without persistence or security, loaded by name
     * so that this folder also compiles where that package is not on the class path (then no broker
     * runs).
     */
    private void startBroker(int port) throws IOException {
        try {
            if (port == 0) {
                try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
                    port = probe.getLocalPort();
                }
            }
            Path work = Files.createTempDirectory("brokerage-stub-broker");
            Class<?> configType = Class.forName("org.apache.activemq.artemis.core.config.Configuration");
            Object config = Class.forName("org.apache.activemq.artemis.core.config.impl.ConfigurationImpl")
                    .getConstructor().newInstance();
            configType.getMethod("setPersistenceEnabled", boolean.class).invoke(config, false);
            configType.getMethod("setSecurityEnabled", boolean.class).invoke(config, false);
            configType.getMethod("setBrokerInstance", java.io.File.class).invoke(config, work.toFile());
            configType.getMethod("addAcceptorConfiguration", String.class, String.class)
                    .invoke(config, "mqtt", "tcp://127.0.0.1:" + port + "?protocols=MQTT");
            broker = Class.forName("org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ")
                    .getConstructor().newInstance();
            broker.getClass().getMethod("setConfiguration", configType).invoke(broker, config);
            broker.getClass().getMethod("start").invoke(broker);
            // The server reads a subscription's "/?lang=..&format=.." tail as parameters, not as
            // topic: "quote/AAPL/simple/?lang=en_US&format=pb" gets what "quote/AAPL/simple" carries.
            // A SUBSCRIBE's topics are answered when the broker acknowledges it (SUBACK), once the
            // subscription is made: an answer published while it was being made was now and then lost.
            Map<List<Object>, List<String>> subscribing = new ConcurrentHashMap<>();
            Class<?> interceptorType = Class.forName("org.apache.activemq.artemis.core.protocol.mqtt.MQTTInterceptor");
            Object params = interceptor(interceptorType, "topic parameters", (packet, connection) -> {
                List<String> topics = new ArrayList<>();
                dropTopicParams(packet, topics::add);
                List<Object> key = subscription(packet, connection, "SUBSCRIBE");
                if (key != null) {
                    subscribing.put(key, topics);
                }
            });
            Object acks = interceptor(interceptorType, "subscription answers", (packet, connection) -> {
                List<Object> key = subscription(packet, connection, "SUBACK");
                List<String> topics = key == null ? null : subscribing.remove(key);
                if (topics != null) {
                    topics.forEach(this::answerSubscription);
                }
            });
            Object server = broker.getClass().getMethod("getActiveMQServer").invoke(broker);
            Object remoting = server.getClass().getMethod("getRemotingService").invoke(server);
            remoting.getClass().getMethod("addIncomingInterceptor", interceptorType.getInterfaces()[0]).invoke(remoting, params);
            remoting.getClass().getMethod("addOutgoingInterceptor", interceptorType.getInterfaces()[0]).invoke(remoting, acks);
            mqttPort = port;
            publisher = new MqttClient("tcp://127.0.0.1:" + port, "brokerage-stub", new MemoryPersistence());
            publisher.connect();
        } catch (ClassNotFoundException e) {
            System.err.println("brokerage stub: artemis-server is not on the class path, no MQTT broker");
        } catch (Exception e) {
            throw new IOException("brokerage stub: MQTT broker did not start", e);
        }
    }

    /** What an interceptor does with an MQTT packet and its connection. */
    private interface PacketCall {
        void accept(Object packet, Object connection) throws ReflectiveOperationException;
    }

    /** An Artemis MQTT interceptor (its type loaded by name) that hands each packet to call and lets every packet on. */
    private static Object interceptor(Class<?> type, String name, PacketCall call) {
        return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> switch (method.getName()) {
                    case "intercept" -> {
                        call.accept(args[0], args[1]);
                        yield true;
                    }
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> name;
                });
    }

    /**
     * Drops the parameters from the topics of an MQTT SUBSCRIBE or UNSUBSCRIBE and hands each subscribed
     * plain topic on.
     */
    @SuppressWarnings("unchecked")
    private static void dropTopicParams(Object packet, java.util.function.Consumer<String> subscribed) throws ReflectiveOperationException {
        Object payload = packet.getClass().getMethod("payload").invoke(packet);
        String type = payload == null ? "" : payload.getClass().getSimpleName();
        if (type.equals("MqttSubscribePayload")) {
            for (Object subscription : (List<Object>) payload.getClass().getMethod("topicSubscriptions").invoke(payload)) {
                String filter = ((String) subscription.getClass().getMethod("topicFilter").invoke(subscription)).replaceFirst("/\\?.*", "");
                subscription.getClass().getMethod("setTopicFilter", String.class).invoke(subscription, filter);
                subscribed.accept(filter);
            }
        } else if (type.equals("MqttUnsubscribePayload")) {
            java.lang.reflect.Field topics = payload.getClass().getDeclaredField("topics");
            topics.setAccessible(true);
            topics.set(payload, ((List<String>) topics.get(payload)).stream().map(t -> t.replaceFirst("/\\?.*", "")).toList());
        }
    }

    /**
     * The connection and message id of an MQTT packet of the given type (SUBSCRIBE, or the SUBACK that
     * carries its subscription's id), else null.
     */
    private static List<Object> subscription(Object packet, Object connection, String type) throws ReflectiveOperationException {
        Object fixed = packet.getClass().getMethod("fixedHeader").invoke(packet);
        if (!fixed.getClass().getMethod("messageType").invoke(fixed).toString().equals(type)) {
            return null;
        }
        Object header = packet.getClass().getMethod("variableHeader").invoke(packet);
        return List.of(connection.getClass().getMethod("getID").invoke(connection), header.getClass().getMethod("messageId").invoke(header));
    }

    /** Publishes the answer of a "SUBSCRIBE topic" route, off the broker's thread; retained, so it also reaches later subscriptions. */
    private void answerSubscription(String topic) {
        http.getExecutor().execute(() -> {
            try {
                List<String> wild = new ArrayList<>();
                JsonObject route = findRoute(readJson("routes.json").getAsJsonObject(), "SUBSCRIBE", topic, wild);
                if (route.has("pushFile")) {
                    String file = fileName(route.get("pushFile").getAsString(), new JsonObject(), wild);
                    if (Files.isRegularFile(dataDir.resolve(file))) {
                        publish(route, topic, fill(Files.readString(dataDir.resolve(file)), null), true);
                    } else {
                        System.out.println("brokerage stub: no data file " + file + " for SUBSCRIBE " + topic);
                    }
                }
            } catch (Exception e) {
                System.err.println("brokerage stub: SUBSCRIBE " + topic + ": " + e);
            }
        });
    }

    /** Publishes a message to the broker: as the route's protobuf type "pb" where it names one, else as it is. */
    private void publish(JsonObject route, String topic, String message, boolean retained) throws Exception {
        byte[] payload = message.getBytes(StandardCharsets.UTF_8);
        if (route.has("pb")) {
            Object built = protobuf(Class.forName(route.get("pb").getAsString()), JsonParser.parseString(message).getAsJsonObject());
            payload = (byte[]) built.getClass().getMethod("toByteArray").invoke(built);
        }
        publisher.publish(topic, payload, 0, retained);
    }

    /** A message of a generated protobuf type, each JSON field set through its builder's setter (a JSON object: a message field). */
    private static Object protobuf(Class<?> type, JsonObject json) throws ReflectiveOperationException {
        Object builder = type.getMethod("newBuilder").invoke(null);
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            String name = "set" + Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
            for (java.lang.reflect.Method setter : builder.getClass().getMethods()) {
                Class<?> kind = setter.getParameterCount() == 1 ? setter.getParameterTypes()[0] : null;
                if (setter.getName().equals(name) && kind != null && !kind.getSimpleName().equals("Builder")) {
                    JsonElement value = field.getValue();
                    setter.invoke(builder, kind == String.class ? value.getAsString() : kind == long.class ? value.getAsLong()
                            : kind == int.class ? value.getAsInt() : kind == double.class ? value.getAsDouble()
                            : kind == boolean.class ? value.getAsBoolean() : protobuf(kind, value.getAsJsonObject()));
                    break;
                }
            }
        }
        return builder.getClass().getMethod("build").invoke(builder);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            JsonObject request = readRequest(exchange);
            JsonObject routes = readJson("routes.json").getAsJsonObject();
            List<String> wild = new ArrayList<>();
            JsonObject route = findRoute(routes, method, path, wild);
            JsonObject item = null;
            String key = route.has("key") ? route.get("key").getAsString() : "id";
            if (route.has("keep")) {
                item = request;
                for (JsonObject entry : entries(request)) {
                    if (!entry.has(key)) {
                        entry.addProperty(key, nextId.getAndIncrement());
                    }
                    if (route.has("set")) {
                        mergeInto(entry, filled(route.getAsJsonObject("set"), entry, wild));
                    }
                    kept.computeIfAbsent(route.get("keep").getAsString(), k -> new CopyOnWriteArrayList<>()).add(entry);
                }
            } else if (route.has("remove")) {
                List<JsonObject> list = kept.getOrDefault(route.get("remove").getAsString(), new ArrayList<>());
                for (JsonObject entry : entries(request)) {
                    list.removeIf(old -> old.has(key) && old.get(key).equals(entry.get(key)));
                }
            } else if (route.has("update")) {
                item = update(route, request, wild);
            } else if (route.has("find")) {
                item = find(route.get("find").getAsString(), route, request, wild);
            }
            if (item != null && route.has("push") && publisher != null) {
                String message = route.has("pushFile")
                        ? fill(Files.readString(dataDir.resolve(route.get("pushFile").getAsString())), item)
                        : gson.toJson(item);
                publish(route, fileName(route.get("push").getAsString(), item, wild), message, false);
            }
            String file = item != null && route.has("foundFile") ? route.get("foundFile").getAsString()
                    : route.has("file") ? fileName(route.get("file").getAsString(), request, wild)
                    : path.replaceFirst("^/+", "").replace('/', '_') + ".json";
            Path answerFile = dataDir.resolve(file);
            if (!Files.isRegularFile(answerFile)) {
                noDataFile(exchange, file, method, path);
                return;
            }
            String answer = fill(Files.readString(answerFile), item);
            String at = route.has("at") ? route.get("at").getAsString() : "data";
            if (route.has("merge")) {
                JsonElement tree = JsonParser.parseString(answer);
                arrayAt(tree, at).addAll(gson.toJsonTree(kept(route.get("merge").getAsString())).getAsJsonArray());
                answer = gson.toJson(tree);
            }
            if (route.has("each")) {
                JsonElement tree = JsonParser.parseString(answer);
                for (JsonObject entry : entries(request)) {
                    Path one = dataDir.resolve(fileName(route.get("each").getAsString(), entry, wild));
                    if (Files.isRegularFile(one)) {
                        arrayAt(tree, at).addAll(arrayAt(JsonParser.parseString(fill(Files.readString(one), item)), at));
                    }
                }
                answer = gson.toJson(tree);
            }
            JsonObject group = route.has("groups") ? route.getAsJsonObject("groups")
                    .getAsJsonObject(named(route.get("group").getAsString(), request, wild, false)) : null;
            if (group != null) {
                JsonElement tree = JsonParser.parseString(answer);
                JsonArray bars = arrayAt(tree, at);
                JsonArray source = bars;
                if (group.has("from")) {
                    String from = fileName(group.get("from").getAsString(), request, wild);
                    if (!Files.isRegularFile(dataDir.resolve(from))) {
                        noDataFile(exchange, from, method, path);
                        return;
                    }
                    source = arrayAt(JsonParser.parseString(fill(Files.readString(dataDir.resolve(from)), item)), at);
                }
                JsonArray grouped = grouped(source, group);
                bars.asList().clear();
                bars.addAll(grouped);
                answer = gson.toJson(tree);
            }
            if (route.has("filter")) {
                JsonElement tree = JsonParser.parseString(answer);
                Iterable<JsonElement> filters = route.get("filter").isJsonArray() ? route.getAsJsonArray("filter") : List.<JsonElement>of(route);
                for (JsonElement one : filters) {
                    JsonObject filter = one.getAsJsonObject();
                    String wanted = named(filter.get("filter").getAsString(), request, wild, false).toLowerCase();
                    boolean exact = filter.has("exact") && filter.get("exact").getAsBoolean();
                    boolean before = filter.has("before") && filter.get("before").getAsBoolean();
                    if ((exact || before) && wanted.isEmpty()) {
                        continue;
                    }
                    arrayAt(tree, at).asList().removeIf(entry -> filter.getAsJsonArray("in").asList().stream()
                            .map(field -> entry.getAsJsonObject().get(field.getAsString()))
                            .noneMatch(value -> value != null && (before ? value.getAsDouble() < Double.parseDouble(wanted)
                                    : holds(value.getAsString().toLowerCase(), wanted, exact))));
                }
                answer = gson.toJson(tree);
            }
            if (route.has("jwe")) {
                answer = seal(route, request, answer);
            }
            send(exchange, 200, answer);
        } catch (Exception e) {
            send(exchange, 500, "{\"status\":\"error\",\"code\":500,\"message\":" + gson.toJson(String.valueOf(e)) + "}");
        }
    }

    /** Prints and answers a request whose data file is not there. */
    private static void noDataFile(HttpExchange exchange, String file, String method, String path) throws IOException {
        System.out.println("brokerage stub: no data file " + file + " for " + method + " " + path);
        send(exchange, 404, "{\"status\":\"error\",\"code\":404,\"message\":\"no data file " + file + "\"}");
    }

    /** The answer with the JSON at "at" sealed for the sender of the request's JWE (nimbus-jose-jwt). */
    private String seal(JsonObject route, JsonObject request, String answer) throws Exception {
        String[] at = route.get("at").getAsString().split("\\.");
        String field = at[at.length - 1];
        String pkcs8 = readJson(route.get("jwe").getAsString()).getAsJsonObject().get("privateKey").getAsString();
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pkcs8)));
        JWEObject sent = JWEObject.parse(request.get(field).getAsString());
        sent.decrypt(new RSADecrypter(key));
        SecretKey contentKey = RSA_OAEP_SHA2.decryptCEK(key, sent.getEncryptedKey().decode(), 256, CipherMode.ENCRYPT_DECRYPT, null);
        JsonObject tree = JsonParser.parseString(answer).getAsJsonObject();
        JsonObject parent = tree;
        for (int i = 0; i < at.length - 1; i++) {
            parent = parent.getAsJsonObject(at[i]);
        }
        JWEObject reply = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM), new Payload(gson.toJson(parent.get(field))));
        reply.encrypt(new DirectEncrypter(contentKey));
        parent.addProperty(field, reply.serialize());
        return gson.toJson(tree);
    }

    private JsonObject update(JsonObject route, JsonObject request, List<String> wild) {
        JsonObject candidate = find(route.get("update").getAsString(), route, request, wild);
        if (candidate != null) {
            mergeInto(candidate, request);
            if (route.has("set")) {
                mergeInto(candidate, route.getAsJsonObject("set"));
            }
        }
        return candidate;
    }

    /** The kept entry whose key equals the path's '*' segment, or the request's field "by" (default: the key). */
    private JsonObject find(String list, JsonObject route, JsonObject request, List<String> wild) {
        String key = route.has("key") ? route.get("key").getAsString() : "id";
        String by = route.has("by") ? route.get("by").getAsString() : key;
        String wanted = !wild.isEmpty() ? wild.get(0)
                : request.has(by) ? request.get(by).getAsString() : null;
        for (JsonObject candidate : kept.getOrDefault(list, new ArrayList<>())) {
            if (candidate.has(key) && candidate.get(key).getAsString().equals(wanted)) {
                return candidate;
            }
        }
        return null;
    }

    /** A route's "set" fields with the entry's fields, '*' segments and {now} filled into their string values. */
    private static JsonObject filled(JsonObject set, JsonObject entry, List<String> wild) {
        JsonObject fields = new JsonObject();
        String now = String.valueOf(System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> field : set.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                value = new JsonPrimitive(named(value.getAsString().replace("{now}", now), entry, wild, false));
            }
            fields.add(field.getKey(), value);
        }
        return fields;
    }

    /** A request carrying a list ("items") stands for each of its entries. */
    private static List<JsonObject> entries(JsonObject request) {
        List<JsonObject> entries = new ArrayList<>();
        if (request.has("items") && request.get("items").isJsonArray()) {
            for (JsonElement entry : request.getAsJsonArray("items")) {
                if (entry.isJsonObject()) {
                    entries.add(entry.getAsJsonObject());
                }
            }
        }
        if (entries.isEmpty()) {
            entries.add(request);
        }
        return entries;
    }

    private static void mergeInto(JsonObject target, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            target.add(field.getKey(), field.getValue());
        }
    }

    private static JsonObject findRoute(JsonObject routes, String method, String path, List<String> wild) {
        for (String name : new String[]{method + " ", ""}) {
            for (Map.Entry<String, JsonElement> route : routes.entrySet()) {
                String key = route.getKey();
                if (key.startsWith(name) && !key.substring(name.length()).contains(" ")
                        && matches(key.substring(name.length()), path, wild)) {
                    return route.getValue().getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private static boolean matches(String pattern, String path, List<String> wild) {
        String[] want = pattern.split("/");
        String[] have = path.split("/");
        if (want.length != have.length) {
            return false;
        }
        List<String> found = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("*")) {
                found.add(have[i]);
            } else if (!want[i].equals(have[i])) {
                return false;
            }
        }
        wild.addAll(found);
        return true;
    }

    /** A route's file name with {1} for the first '*' segment, {a.0.b} for that request field. */
    private static String fileName(String pattern, JsonObject request, List<String> wild) {
        return named(pattern, request, wild, true);
    }

    /** The pattern with its {1} and {field} filled in; safe: with only the characters a file name takes. */
    private static String named(String pattern, JsonObject request, List<String> wild, boolean safe) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)}").matcher(pattern);
        StringBuilder name = new StringBuilder();
        while (m.find()) {
            String ref = m.group(1);
            String value;
            if (ref.matches("\\d+")) {
                value = wild.get(Integer.parseInt(ref) - 1);
            } else {
                JsonElement node = at(request, ref);
                value = node == null || node.isJsonNull() ? "" : node.getAsString();
            }
            m.appendReplacement(name, java.util.regex.Matcher.quoteReplacement(safe ? value.replaceAll("[^A-Za-z0-9._-]", "_") : value));
        }
        m.appendTail(name);
        return name.toString();
    }

    /** The element at a dotted path of fields and list indexes, or null where the path leaves the tree. */
    private static JsonElement at(JsonElement node, String dottedPath) {
        for (String part : dottedPath.split("\\.")) {
            node = node == null ? null : node.isJsonArray() ? node.getAsJsonArray().get(Integer.parseInt(part))
                    : node.isJsonObject() ? node.getAsJsonObject().get(part) : null;
        }
        return node;
    }

    private static JsonArray arrayAt(JsonElement tree, String dottedPath) {
        return at(tree, dottedPath).getAsJsonArray();
    }

    /** The bars grouped as a "groups" entry says, each group a bar of its first bar's time (see the header). */
    private static JsonArray grouped(JsonArray bars, JsonObject group) {
        JsonArray out = new JsonArray();
        JsonObject bar = null;
        long current = 0;
        for (JsonElement element : bars) {
            JsonObject one = element.getAsJsonObject();
            long time = one.get("time").getAsLong();
            long key = group.has("minutes")
                    ? (bar != null && time < current + group.get("minutes").getAsLong() * 60000 ? current : time)
                    : calendarStart(time, group.get("by").getAsString());
            if (bar == null || key != current) {
                current = key;
                bar = new JsonObject();
                bar.addProperty("time", time);
                bar.addProperty("open", price(one, "open"));
                bar.addProperty("high", price(one, "high"));
                bar.addProperty("low", price(one, "low"));
                bar.addProperty("volume", 0L);
                out.add(bar);
            }
            bar.addProperty("close", price(one, "close"));
            bar.addProperty("high", Math.max(bar.get("high").getAsDouble(), price(one, "high")));
            bar.addProperty("low", Math.min(bar.get("low").getAsDouble(), price(one, "low")));
            bar.addProperty("volume", bar.get("volume").getAsLong() + one.get("volume").getAsLong());
            if (one.has("amount")) {
                bar.addProperty("amount", (bar.has("amount") ? bar.get("amount").getAsDouble() : 0) + one.get("amount").getAsDouble());
            }
        }
        return out;
    }

    /** A bar's open, close, high or low; a minute's price where it has none. */
    private static double price(JsonObject bar, String field) {
        return (bar.has(field) ? bar.get(field) : bar.get("price")).getAsDouble();
    }

    /** The UTC day (epoch day) that the calendar week, month, quarter or year holding the time begins on. */
    private static long calendarStart(long time, String by) {
        java.time.LocalDate day = java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneOffset.UTC).toLocalDate();
        java.time.LocalDate start = switch (by) {
            case "week" -> day.with(java.time.DayOfWeek.MONDAY);
            case "month" -> day.withDayOfMonth(1);
            case "quarter" -> day.withMonth((day.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
            default -> day.withDayOfYear(1);
        };
        return start.toEpochDay();
    }

    /** A filter's test: the value holds the wanted text; exact: it is the wanted text or one of its comma-separated parts. */
    private static boolean holds(String value, String wanted, boolean exact) {
        return exact ? List.of(wanted.split(",")).contains(value) : value.contains(wanted);
    }

    /** The JSON body when there is one, else the form fields; query fields are added to both. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonObject();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (body.startsWith("{")) {
            request = JsonParser.parseString(body).getAsJsonObject();
        } else if (body.startsWith("[")) {
            request.add("items", JsonParser.parseString(body));
        } else {
            addFields(request, body);
        }
        addFields(request, exchange.getRequestURI().getRawQuery());
        return request;
    }

    private static void addFields(JsonObject into, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!into.has(name)) {
                into.addProperty(name, value);
            }
        }
    }

    private JsonElement readJson(String file) throws IOException {
        Path path = dataDir.resolve(file);
        return Files.isRegularFile(path) ? JsonParser.parseString(Files.readString(path)) : new JsonObject();
    }

    private String fill(String text, JsonObject item) {
        String id = item == null ? "0" : gson.toJson(item.has("id") ? item.get("id") : JsonNull.INSTANCE);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{item\\.([\\w.]+)}").matcher(text);
        StringBuilder filled = new StringBuilder();
        while (m.find()) {
            JsonElement node = at(item, m.group(1));
            m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(gson.toJson(node == null ? JsonNull.INSTANCE : node)));
        }
        text = m.appendTail(filled).toString();
        return text.replace("{base}", baseUrl())
                .replace("{mqttPort}", String.valueOf(mqttPort))
                .replace("{now}", String.valueOf(System.currentTimeMillis()))
                .replace("{id}", id)
                .replace("{item}", item == null ? "null" : gson.toJson(item));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port, 0 = any] [data folder] [MQTT port, 0 = any, absent = no broker]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        int mqtt = args.length > 2 ? Integer.parseInt(args[2]) : -1;
        BrokerageStubServer server = start(port, data, mqtt);
        System.out.println("brokerage stub on " + server.baseUrl() + ", MQTT port " + server.mqttPort());
    }
}
