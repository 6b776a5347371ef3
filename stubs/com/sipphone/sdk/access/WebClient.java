// Stand-in for the sipphone door-station SDK (com.sipphone.sdk.access, not served): calls the door-station web API
// on a worker thread and hands the status and body to the main thread. The station is the one the setting
// "sesame.doorUrl" names (system property: this machine's stand-in), else WebApiConstants' server if that is on this
// machine; any other address is not called and answers -1. Calls carry "Authorization: Bearer <access token>".
package com.sipphone.sdk.access;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class WebClient {

    interface Callback {
        void onAnswer(WebReponse reponse, String body);
    }

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    static void get(String path, Map<String, String> query, Callback callback) {
        call(path, query, false, callback);
    }

    static void post(String path, Map<String, String> form, Callback callback) {
        call(path, form, true, callback);
    }

    private static void call(String path, Map<String, String> params, boolean post, Callback callback) {
        final String server = System.getProperty("sesame.doorUrl", WebApiConstants.getHttpServer());
        final String token = WebApiConstants.getAccessToken();
        worker.execute(() -> {
            WebReponse reponse;
            String body = "";
            try {
                HttpUrl base = server == null ? null : HttpUrl.parse(server);
                if (base == null) throw new IOException("door station address not set");
                if (!InetAddress.getByName(base.host()).isLoopbackAddress()) throw new IOException("door station not reachable: " + base.host());
                HttpUrl.Builder url = base.newBuilder().encodedPath(path);
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    String v = e.getValue() == null ? "" : e.getValue();
                    if (post) form.add(e.getKey(), v); else url.addQueryParameter(e.getKey(), v);
                }
                Request.Builder request = new Request.Builder().url(url.build());
                if (!token.isEmpty()) request.header("Authorization", "Bearer " + token);
                if (post) request.post(form.build());
                try (Response response = client.newCall(request.build()).execute()) {
                    body = response.body() == null ? "" : response.body().string();
                    reponse = new WebReponse(response.code(), body);
                }
            } catch (IOException e) {
                reponse = new WebReponse(-1, String.valueOf(e.getMessage()));
            }
            final WebReponse answer = reponse;
            final String answerBody = body;
            main.post(() -> callback.onAnswer(answer, answerBody));
        });
    }
}
