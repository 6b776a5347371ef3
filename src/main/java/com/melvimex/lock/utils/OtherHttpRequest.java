package com.melvimex.lock.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melvimex.base.http.entity.UserInfo;
import com.melvimex.comm.interceptor.StandInHostInterceptor;
import com.melvimex.comm.manager.UserManager;
import com.sipphone.sdk.access.WebApiConstants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Calls of the door station's web API that the intercom SDK does not make itself.
 */
public class OtherHttpRequest {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new StandInHostInterceptor()).build();

    /**
     * Loads a temporary password into the door devices (comma-separated local directories), valid
     * from now until time ("yyyy-MM-dd HH:mm"); token is the door-station token (lock/token.php).
     */
    public static void GeneralSecretCodeWithOpenDoor(Context context, String token, String devices, String pwd, String time) {
        UserInfo user = UserManager.INSTANCE.getINSTANCE();
        GeneralSecretCodeBean bean = new GeneralSecretCodeBean();
        bean.setTenantCode(user.getSqbm());
        bean.setPassword(pwd);
        bean.setRequestID(UUID.randomUUID().toString());
        bean.setValidStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        bean.setValidEndTime(time);
        List<String> directories = new ArrayList<>();
        for (String device : devices.split(",")) {
            if (!device.isEmpty() && !directories.contains(device)) directories.add(device);
        }
        bean.setDeviceLocalDirectoryArray(directories);
        String server = WebApiConstants.getHttpServer() != null ? WebApiConstants.getHttpServer() : "http://" + user.getHttp();
        Request request = new Request.Builder()
                .url(server + "/api/GeneralSecretCodeWithOpenDoor")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(new Gson().toJson(bean), MediaType.parse("application/json; charset=utf-8")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Timber.e(e, "GeneralSecretCodeWithOpenDoor");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Timber.d("GeneralSecretCodeWithOpenDoor: %d", response.code());
                response.close();
            }
        });
    }
}
