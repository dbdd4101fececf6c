// Stands in for the online backup server the app calls (ajouter_eleves.php, which SyncActivity posts each pupil to,
// and recuperer_eleves_merion.php, which recevoir_donnes_elevesActivity fetches from): a small HTTP server on
// 127.0.0.1 that keeps the pupils in memory under their numero_interne, in the order received.
package com.galrafen.super_merion_mobile.backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackupServer {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> eleves = new HashMap<>();

    private BackupServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the given port of 127.0.0.1 (0 picks a free one). */
    public static BackupServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackupServer backup = new BackupServer(http);
        http.createContext("/ajouter_eleves.php", backup::ajouter);
        http.createContext("/recuperer_eleves_merion.php", backup::recuperer);
        http.start();
        return backup;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** POST body: one pupil as a JSON object, holding its numero_interne. */
    private synchronized void ajouter(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reponse;
        try {
            JSONObject eleve = new JSONObject(body);
            String numeroInterne = eleve.isNull("numero_interne") ? "" : eleve.getString("numero_interne");
            if (numeroInterne.isEmpty()) {
                reponse = reponse("error", "message", "numero_interne manquant");
            } else {
                eleves.computeIfAbsent(numeroInterne, k -> new ArrayList<>()).add(eleve);
                reponse = reponse("success", null, null);
            }
        } catch (JSONException e) {
            reponse = reponse("error", "message", "JSON invalide : " + e.getMessage());
        }
        envoyer(exchange, reponse);
    }

    /** GET ?numero_interne=...: the pupils stored for that number. */
    private synchronized void recuperer(HttpExchange exchange) throws IOException {
        String numeroInterne = "";
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("numero_interne=")) {
                    numeroInterne = param.substring("numero_interne=".length());
                }
            }
        }
        if (numeroInterne.isEmpty()) {
            envoyer(exchange, reponse("error", "message", "numero_interne manquant"));
        } else {
            List<JSONObject> liste = eleves.getOrDefault(numeroInterne, new ArrayList<>());
            envoyer(exchange, reponse("success", "data", new JSONArray(liste)));
        }
    }

    private static String reponse(String status, String cle, Object valeur) {
        try {
            JSONObject objet = new JSONObject().put("status", status);
            if (cle != null) {
                objet.put(cle, valeur);
            }
            return objet.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void envoyer(HttpExchange exchange, String texte) throws IOException {
        byte[] octets = texte.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, octets.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(octets);
        }
    }

    /** Runs standalone: java ... BackupServer [port] (default 0, a free port); prints the base URL. */
    public static void main(String[] args) throws IOException {
        BackupServer backup = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backup.baseUrl());
    }
}
