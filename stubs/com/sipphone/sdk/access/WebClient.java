// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): posts JSON to the door-station
// web API at WebApiConstants.getHttpServer() on a worker thread and hands the status and body to the main thread.
package com.sipphone.sdk.access;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class WebClient {

    interface Callback {
        void onAnswer(WebReponse reponse, JSONObject body);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    static void post(String path, JSONObject json, Callback callback) {
        final String server = WebApiConstants.getHttpServer();
        final String token = WebApiConstants.getAccessToken();
        worker.execute(() -> {
            WebReponse reponse;
            JSONObject body = new JSONObject();
            try {
                if (server == null) throw new IOException("http server not set");
                Request request = new Request.Builder().url(server + path).header("AccessToken", token)
                        .post(RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"))).build();
                try (Response response = client.newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    try {
                        body = new JSONObject(text);
                    } catch (JSONException ignored) {
                    }
                    reponse = new WebReponse(response.code(), body.optString("Message", response.message()));
                }
            } catch (IOException | IllegalArgumentException e) {
                reponse = new WebReponse(-1, String.valueOf(e.getMessage()));
            }
            final WebReponse answer = reponse;
            final JSONObject answerBody = body;
            main.post(() -> callback.onAnswer(answer, answerBody));
        });
    }

    static JSONObject json(String... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
