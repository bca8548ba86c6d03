// Stands in for the SDK's HTTP API server (not available here): a small working replacement
// on 127.0.0.1 with real in-memory state, answering in the envelope the SDK parses
// ({"status":200,"message":"ok","data":...}; another status and a message when it refuses).
package com.galmenix.apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start it, point the SDK at it (BaseConfig.setApiBaseUrl(server.start())), stop it after.
 * An endpoint is a method answering an ApiCall with the data of its reply (or throwing ApiError);
 * each area keeps its state and endpoints in its own file here (their methods synchronized on
 * it) and adds one route line each below.
 */
public final class ApiServer {

    /** Answers one call with the data of the reply, or refuses it with an ApiError. */
    public interface Endpoint {
        Object answer(ApiCall call) throws ApiError;
    }

    public final Accounts accounts = new Accounts();
    public final Family family = new Family(accounts);
    public final Configs configs = new Configs();
    public final Uploads uploads = new Uploads();
    public final Comments comments = new Comments();
    public final Orders orders = new Orders();
    public final Cards cards = new Cards(accounts);

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public ApiServer() {
        route("/user/login", accounts::login);
        route("/user/getMembers", family::list);
        route("/user/addMember", family::add);
        route("/user/updateMember", family::update);
        route("/user/getUserInfo", accounts::userInfo);
        route("/sdkConfig/getConfig", configs::getConfig);
        route("/orderapp/file/file_upload_family", uploads::upload);
        route("/comment/create", comments::create);
        route("/comment/rate", comments::rate);
        route("/comment/feedback", comments::feedback);
        route("/order/call", orders::call);
        route("/order/updateOrderStatus", orders::updateStatus);
        route("/order/cancleCall", orders::cancelCall);
        route("/order/interruptHis", orders::interrupt);
        route("/feedback/changeDoctor", orders::changeDoctor);
        route("/order/getQrCode", orders::qrCode);
        route("/doctor/simpleDetail", orders::doctorDetail);
        route("/order/info", orders::info);
        route("/informationFlow/list", cards::list);
    }

    private void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Starts on an ephemeral port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234. */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
        try {
            if (endpoint == null) throw new ApiError(404, "no such endpoint");
            Object data = endpoint.answer(ApiCall.read(exchange));
            envelope.put("status", 200);
            envelope.put("message", "ok");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("status", e.status);
            envelope.put("message", e.getMessage());
        }
        byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
