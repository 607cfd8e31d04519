package com.talvofen.speedcam.stubserver;

import com.goterl.lazysodium.SodiumJava;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.InflaterInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the UnifyID backend and its S3 bucket, for the embedded UnifyID SDK (id.unify.sdk).
 * Under /unify/: customers are created (POST customers, as UnifyID's dashboard would: answers the
 * bucket and AWS credentials an API key carries), the server's box public key is served, clients
 * register with an Ed25519-signed request, get access tokens with a signed request (refused for a
 * client that never registered), and fetch their customer's client config with a valid token.
 * Under /s3/: PUT of an object signed (AWS signature v2) with the bucket's credentials, GET of an
 * object; an .ecsv object (sealed to the server's box key, signed by its client) is stored opened,
 * checked and inflated, so a GET gives the CSV the client collected.
 */
final class UnifyRoutes {
    private static final long TOKEN_SECONDS = 3600;

    private final SodiumJava sodium = new SodiumJava();
    private final byte[] boxPublicKey = new byte[32];
    private final byte[] boxSecretKey = new byte[32];
    private final Map<String, Customer> customers = new ConcurrentHashMap<>();
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private static final class Customer {
        String id;
        String bucket;
        String awsKeyId;
        String awsAccessKey;
        JsonObject config;
    }

    private static final class Client {
        String id;
        String customerId;
        String userId;
        byte[] signingPublicKey;
    }

    private UnifyRoutes() {
        if (sodium.sodium_init() < 0 || sodium.crypto_box_keypair(boxPublicKey, boxSecretKey) != 0) {
            throw new IllegalStateException("libsodium unavailable");
        }
    }

    static void register(StubServer s) {
        UnifyRoutes routes = new UnifyRoutes();
        s.route("/unify/", exchange -> {
            try {
                routes.unify(exchange);
            } catch (RuntimeException e) {
                error(exchange, 400, "bad request: " + e.getMessage());
            }
        });
        s.route("/s3/", routes::s3);
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        StubServer.sendJson(exchange, status, body.toString());
    }

    private void unify(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/unify/".length());
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("customers")) {
            createCustomer(exchange);
        } else if (method.equals("GET") && path.equals("keys/server")) {
            StubServer.sendJson(exchange, 200, "{\"publicKey\":\""
                    + Base64.getEncoder().encodeToString(boxPublicKey) + "\"}");
        } else if (method.equals("POST") && path.equals("clients")) {
            registerClient(exchange);
        } else if (method.equals("POST") && path.equals("clients/token")) {
            issueToken(exchange);
        } else if (method.equals("GET") && path.matches("customers/[^/]+/clients/[^/]+/config")) {
            String[] parts = path.split("/");
            Client client = authorised(exchange, parts[3]);
            if (client != null && !client.customerId.equals(parts[1])) {
                error(exchange, 403, "client " + client.id + " belongs to another customer");
            } else if (client != null) {
                JsonObject body = new JsonObject();
                body.add("config", customers.get(client.customerId).config);
                StubServer.sendJson(exchange, 200, body.toString());
            }
        } else if (method.equals("GET") && path.startsWith("clients/") && path.endsWith("/score")) {
            // no model is trained here, so there is never a score
            if (authorised(exchange, path.substring("clients/".length(), path.length() - "/score".length())) != null) {
                StubServer.sendJson(exchange, 200, "{}");
            }
        } else {
            error(exchange, 404, "no such route");
        }
    }

    private void createCustomer(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Customer customer = new Customer();
        customer.id = "customer-" + UUID.randomUUID();
        customer.bucket = "unify-" + UUID.randomUUID();
        customer.awsKeyId = "AKIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        customer.awsAccessKey = UUID.randomUUID().toString();
        customer.config = request.has("config") ? request.getAsJsonObject("config") : new JsonObject();
        customers.put(customer.id, customer);
        JsonObject answer = new JsonObject();
        answer.addProperty("customerId", customer.id);
        answer.addProperty("bucket", customer.bucket);
        answer.addProperty("awsKeyId", customer.awsKeyId);
        answer.addProperty("awsAccessKey", customer.awsAccessKey);
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private void registerClient(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        String customerId = request.get("customer_id").getAsString();
        String userId = request.get("customer_user_id").getAsString();
        if (!customers.containsKey(customerId)) {
            error(exchange, 403, "unknown customer " + customerId);
            return;
        }
        byte[] publicKey = Base64.getMimeDecoder().decode(request.get("sign_pub_key").getAsString());
        byte[] signature = Base64.getMimeDecoder().decode(request.get("client_signature").getAsString());
        String keyType = request.has("sign_key_type") && request.get("sign_key_type").getAsInt() == 1 ? "ED25519" : "";
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.writeBytes(("customerUserId:" + userId + "customerId:" + customerId + "signKeyType:" + keyType
                + "signPubKey:").getBytes(StandardCharsets.UTF_8));
        signed.writeBytes(publicKey);
        signed.writeBytes(("timestamp:" + request.get("timestamp").getAsLong()).getBytes(StandardCharsets.UTF_8));
        if (!verify(publicKey, signed.toByteArray(), signature)) {
            error(exchange, 401, "bad client signature");
            return;
        }
        Client client = new Client();
        client.id = UUID.randomUUID().toString();
        client.customerId = customerId;
        client.userId = userId;
        client.signingPublicKey = publicKey;
        clients.put(client.id, client);
        StubServer.sendJson(exchange, 200, "{\"clientId\":\"" + client.id + "\"}");
    }

    private void issueToken(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        String clientId = request.get("clientId").getAsString();
        Client client = clients.get(clientId);
        if (client == null) {
            error(exchange, 401, "client " + clientId + " is not registered");
            return;
        }
        long timestamp = request.get("timestamp").getAsLong();
        String payload = "clientId:" + clientId + "customerUserId:" + request.get("customerUserId").getAsString()
                + "customerId:" + request.get("customerId").getAsString() + "timestamp:" + timestamp;
        byte[] signature = Base64.getMimeDecoder().decode(request.get("clientSignature").getAsString());
        if (!verify(client.signingPublicKey, payload.getBytes(StandardCharsets.UTF_8), signature)
                || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > 300) {
            error(exchange, 401, "bad token request signature");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, clientId);
        StubServer.sendJson(exchange, 200, "{\"token\":\"" + token + "\",\"expires\":"
                + (System.currentTimeMillis() / 1000 + TOKEN_SECONDS) + "}");
    }

    private Client authorised(HttpExchange exchange, String clientId) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
        if (!clientId.equals(tokens.get(token))) {
            error(exchange, 401, "no valid token for client " + clientId);
            return null;
        }
        return clients.get(clientId);
    }

    private static boolean verify(byte[] rawPublicKey, byte[] message, byte[] signature) {
        try {
            byte[] prefix = {0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00};
            byte[] encoded = new byte[prefix.length + rawPublicKey.length];
            System.arraycopy(prefix, 0, encoded, 0, prefix.length);
            System.arraycopy(rawPublicKey, 0, encoded, prefix.length, rawPublicKey.length);
            PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(new X509EncodedKeySpec(encoded));
            Signature verifier = Signature.getInstance("Ed25519");
            verifier.initVerify(key);
            verifier.update(message);
            return verifier.verify(signature);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void s3(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/s3/".length());
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Customer customer = null;
        for (Customer c : customers.values()) {
            if (c.bucket.equals(bucket)) {
                customer = c;
            }
        }
        if (customer == null) {
            StubServer.send(exchange, 404, "text/plain", "NoSuchBucket".getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("PUT")) {
            putObject(exchange, customer, bucket, key);
        } else if (key.isEmpty()) {
            StringBuilder listing = new StringBuilder();
            for (String name : new TreeMap<>(objects).keySet()) {
                if (name.startsWith(bucket + "/")) {
                    listing.append(name.substring(bucket.length() + 1)).append('\n');
                }
            }
            StubServer.send(exchange, 200, "text/plain", listing.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] object = objects.get(bucket + "/" + key);
            if (object == null) {
                StubServer.send(exchange, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(exchange, 200, "application/octet-stream", object);
            }
        }
    }

    private void putObject(HttpExchange exchange, Customer customer, String bucket, String key) throws IOException {
        byte[] data;
        try (InputStream in = exchange.getRequestBody()) {
            data = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String stringToSign = "PUT\n\n" + (contentType == null ? "" : contentType) + "\n"
                + exchange.getRequestHeaders().getFirst("Date") + "\n/" + bucket + "/" + key;
        String expected = "AWS " + customer.awsKeyId + ":" + hmacSha1(customer.awsAccessKey, stringToSign);
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.send(exchange, 403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (key.endsWith(".ecsv")) {
            data = openSealedSigned(key, data);
            if (data == null) {
                StubServer.send(exchange, 400, "text/plain", "bad sealed file".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        objects.put(bucket + "/" + key, data);
        StubServer.send(exchange, 200, "text/plain", new byte[0]);
    }

    /** Opens the sealed box, checks the signature of the client named in the key, inflates. */
    private byte[] openSealedSigned(String key, byte[] sealed) throws IOException {
        Client client = null;
        for (String part : key.split("/")) {
            if (clients.containsKey(part)) {
                client = clients.get(part);
            }
        }
        if (client == null || sealed.length < 48 + 64) {
            return null;
        }
        byte[] signed = new byte[sealed.length - 48];
        if (sodium.crypto_box_seal_open(signed, sealed, sealed.length, boxPublicKey, boxSecretKey) != 0) {
            return null;
        }
        byte[] compressed = new byte[signed.length - 64];
        if (sodium.crypto_sign_open(compressed, null, signed, signed.length, client.signingPublicKey) != 0) {
            return null;
        }
        try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(compressed))) {
            return in.readAllBytes();
        }
    }

    private static String hmacSha1(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
