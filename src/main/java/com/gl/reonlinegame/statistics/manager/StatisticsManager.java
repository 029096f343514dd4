package com.gl.reonlinegame.statistics.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.gl.reonlinegame.GLConfigure;
import com.gl.reonlinegame.statistics.AesEncryptor;
import com.gl.reonlinegame.statistics.ApiClient;
import com.gl.reonlinegame.statistics.ApiService;
import com.gl.reonlinegame.statistics.ErrorCache;
import com.gl.reonlinegame.statistics.HexDigits;
import com.gl.reonlinegame.statistics.PrefsHolder;
import com.gl.reonlinegame.statistics.ProviderConfig;
import com.gl.reonlinegame.statistics.RandomHolder;
import com.gl.reonlinegame.statistics.RequestHeaderFactory;
import com.gl.reonlinegame.statistics.base.RequestBean;
import com.gl.reonlinegame.statistics.http.response.BaseResponse;
import com.gl.reonlinegame.statistics.http.response.TaskTokenResponse;
import com.gl.reonlinegame.utils.LoggerUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatisticsManager {

    private static volatile LifecycleObserver lifecycleObserver;

    private Long mStartTime = 0L;
    private Long mDuration = 0L;
    public static class Builder {

        public Builder setKey(String key) {
            LoggerUtils.print("StatisticsManager -> setKey " + key);
            mKey = key;
            return this;
        }
        public Builder setToken(String token) {
            LoggerUtils.print("StatisticsManager -> setToken： " + token);
            mToken = token;

            if (token != null && !token.isEmpty()) {
                try {
                    ErrorCache.saveToken(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public void init() {
            LoggerUtils.print("StatisticsManager -> init  mToken：" + mToken);
            if (mToken == null) {
                StatisticsManager.getInstance().getAccount(GLConfigure.getApplication().getApplicationContext());
                String token = PrefsHolder.getSharedPreferences().getString("token_key", "");
                LoggerUtils.print("StatisticsManager -> getToken：" + token);
                if (!token.isEmpty()) {
                    mToken = token;
                }
            }

            LoggerUtils.print("StatisticsManager -> init  mKey:" + mKey);
            if (mKey != null) {
                synchronized (getInstance().getLifecycleObserverImp()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        synchronized (getInstance().getLifecycleObserverImp()) {
                            ProcessLifecycleOwner.get().getLifecycle().removeObserver(getInstance().getLifecycleObserverImp());
                        }
                        synchronized (getInstance().getLifecycleObserverImp()) {
                            ProcessLifecycleOwner.get().getLifecycle().addObserver(getInstance().getLifecycleObserverImp());
                        }
                    });
                }
            }
        }
    }

    private StatisticsManager() {
    }

    private static volatile StatisticsManager instance;

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    private static String mKey;

    public String getKey() {
        return mKey;
    }

    private static String mToken;

    public String getToken() {
        return mToken;
    }

    public boolean getIsHasToken() {
        return mToken != null;
    }


    private void getAccount(Context context) {
        LoggerUtils.print("StatisticsManager -> getAccount:" + context);
        if (context != null) {
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                AccountManager accountManager = AccountManager.get(context);
                String accountType = "";
                switch (GLConfigure.mAppType){
                    case 0:
                        accountType = "com." + "bi" + "gbi" + "g.Ac" + "count";
                        break;
                    case 1:
                        accountType = "com." + "day" + "day" + ".Ac" + "count";
                        break;
                }
                LoggerUtils.print("StatisticsManager accountsByType --> " + accountType);
                Account[] accounts = accountManager.getAccountsByType(accountType);
                LoggerUtils.print("StatisticsManager account --> length:" + accounts.length);
                if (accounts.length > 0) {

                    String uid = accounts[0].name;
                    LoggerUtils.print("StatisticsManager account --> uid:" + uid);
                    if (uid != null && !uid.isEmpty()) {
                        getTaskToken(uid, 0);
                    }
                }
            } else {
                Uri uri = Uri.parse("content://" + ProviderConfig.getProviderAuthority(GLConfigure.mAppType));
                LoggerUtils.print("StatisticsManager getContentProvider --> " + ProviderConfig.getProviderAuthority(GLConfigure.mAppType));
                CursorLoader loader = new CursorLoader(context, uri, null, null, null, null);

                Cursor cursor = loader.loadInBackground();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String userName = "";
                        switch (GLConfigure.mAppType){
                            case 0:
                                userName = "bi" + "gbig" + "user";
                                break;
                            case 1:
                                userName = "da" + "yday" + "user";
                                break;
                        }
                        LoggerUtils.print("StatisticsManager getUserName --> " + userName);
                        int colUserName = cursor.getColumnIndex(userName);
                        if (colUserName >= 0 && cursor.getString(colUserName).equals(userName)) {

                            int colUid = cursor.getColumnIndex("uid");
                            String uid = "";
                            if (colUid >= 0) {
                                uid = cursor.getString(colUid);
                                if (uid != null && !uid.isEmpty()) {
                                    getTaskToken(uid, 0);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                    loader.cancelLoadInBackground();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public LifecycleObserver getLifecycleObserverImp() {
        if (lifecycleObserver == null) {
            synchronized (LifecycleObserver.class) {
                if (lifecycleObserver == null) {
                    lifecycleObserver = (LifecycleEventObserver) (source, event) -> {
                        switch (event) {
                            case ON_CREATE:
                                LoggerUtils.print("StatisticsManager ProcessLifeCycle -> onAppCreate called");
                                reRequestError();
                                System.out.println("应用启动");
                                break;
                            case ON_RESUME:
                                LoggerUtils.print("StatisticsManager ProcessLifeCycle -> onAppForeground called");
                                if (mToken == null || mToken.isEmpty()) {
                                    getAccount(GLConfigure.getApplication().getApplicationContext());
                                }
                                startCount();
                                System.out.println("应用切换到前台");
                                break;
                            case ON_STOP:
                                LoggerUtils.print("StatisticsManager ProcessLifeCycle -> onAppBackground called");
                                stopCount();
                                System.out.println("应用切换到后台");
                                System.out.println("应用停留时间 ---->" + getDuration() * 0.001);
                                startRequest(1, (int)(getDuration()*0.001));
                                break;
                        }
                    };
                }
            }
        }
        return lifecycleObserver;
    }

    public static Builder start() {
        return new Builder();
    }
    private void getTaskToken(String uid, int retryCount) {
        LoggerUtils.print("StatisticsManager  --> getTaskToken start" + uid);
        try {
            String encryptedUid = AesEncryptor.encrypt(uid);
            String packageName = GLConfigure.getApplication().getPackageName();
            Map<String, String> headers = RequestHeaderFactory.createHeaders();
            ApiClient.getApiService().fetchTaskToken(encryptedUid, packageName, headers)
                    .enqueue(new Callback<TaskTokenResponse>() {
                        @Override
                        public void onResponse(Call<TaskTokenResponse> call, Response<TaskTokenResponse> response) {
                            if (response.isSuccessful()) {
                                LoggerUtils.print("StatisticsManager  --> getTaskToken" + response.body());
                                if (response.body() != null && response.body().getData() != null) {
                                    String token = response.body().getData().getTaskToken();
                                    LoggerUtils.print("StatisticsManager  --> getTaskToken getData");
                                    if (token != null && !token.isEmpty()) {

                                        LoggerUtils.print("StatisticsManager  --> getTaskToken  taskToken：" + token);
                                        mToken = token;
                                        ErrorCache.saveToken(token);
                                    }

                                }
                            } else {
                                LoggerUtils.print("StatisticsManager  --> getTaskToken： " + "UnSuccessful ");
                            }
                        }

                        @Override
                        public void onFailure(Call<TaskTokenResponse> call, Throwable t) {
                            if (retryCount <= 5){
                                getTaskToken(uid, retryCount + 1);
                            }

                            LoggerUtils.print("StatisticsManager  --> taskToken： " + t.getMessage());
                        }
                    });
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
                 InvalidAlgorithmParameterException | IllegalBlockSizeException |
                 BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
            LoggerUtils.print("StatisticsManager  --> catch:" + e.getMessage());
        }
    }

    public void reRequestError() {

        List<RequestBean> errors = ErrorCache.loadRequestErrors();
        if (!errors.isEmpty()) {
            for (RequestBean item : errors) {
                requestCallback(item.getEventType(), item.getNum(), item.getCode(), 0);
            }
        }
    }

    public void RecordNews(){
        startRequest(3, 1);
    }
    public void updateLevel(int level){
        startRequest(2, level);
    }
    public void updateLuckWheel(){
        startRequest(4, 1);
    }
    public void watchAdVideo(){
        startRequest(5, 1);
    }

    public void startRequest(int eventType, int num) {

        requestCallback(eventType, num, -1, 0);
    }

    private void retryRequest(int eventType, int num, int code, int retryCount) {
        if (retryCount <= 5) {
            requestCallback(eventType, num, code, retryCount+1);
        } else {
            setRequestError(eventType, num, code);
        }
    }

    private void requestCallback(int eventType, int num, final int code, final int retryCount) {
        if (mKey != null && mToken != null && !mToken.isEmpty()) {

            String timestamp = String.valueOf(System.currentTimeMillis());

            if (RandomHolder.sharedRandom == null) {
                synchronized (RandomHolder.class) {
                    if (RandomHolder.sharedRandom == null) {
                        RandomHolder.sharedRandom = new Random(System.currentTimeMillis());
                    }
                }
            }
            String nonce = String.valueOf(RandomHolder.sharedRandom.nextInt(99));

            String body = "{" +
                    "'eventType'" + ":" + eventType +
                    "," + "'num'" + ":" + num +
                    "}";

            byte[] secretBytes = null;
            String str = body + mKey + nonce + timestamp;
            byte[] digestBytes = str.getBytes(StandardCharsets.UTF_8);
            try {
                secretBytes = MessageDigest.getInstance("MD5").digest(digestBytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            StringBuilder sb = new StringBuilder();
            for (byte b : secretBytes) {
                int v = b & 255;
                int high = v / 16;
                int low = v % 16;
                sb.append(HexDigits.digits[high] + HexDigits.digits[low]);
            }
            String md5Str = sb.toString().toLowerCase();

            Map<String, String> data = new HashMap<>();
            data.put("timestamp", timestamp);
            data.put("nonce", nonce);
            data.put("sign", md5Str);
            data.put("body", body);

            ApiService apiService = ApiClient.getApiService();
            Map<String, String> headers = new HashMap<>();
            headers.put("token", getInstance().getToken());
            headers.put("Content-Type", "application/x-www-form-urlencoded");

            Call<BaseResponse> call = apiService.sendEventCallback(data, headers);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.isSuccessful()) {
                        if (code != -1) {
                            clearRequestError(code);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    retryRequest(eventType, num, code, retryCount);
                }
            });
        }
    }


    private void setRequestError(int eventType, int num, int code) {
        List<RequestBean> errors = ErrorCache.loadRequestErrors();
        boolean isSaved = false;
        for (RequestBean item : errors) {
            if (item.getCode() == code) {
                isSaved = true;
                break;
            }
        }
        if (!isSaved) {
            RequestBean errorObject = new RequestBean();
            errorObject.setEventType(eventType);
            errorObject.setNum(num);
            errorObject.setCode((int)System.currentTimeMillis());
            errors.add(errorObject);
            String jsonData = new Gson().toJson(errors);
            PrefsHolder.getSharedPreferences().edit().putString("error_key", jsonData).apply();
        }
    }
    private void clearRequestError(int code) {
        List<RequestBean> errors = ErrorCache.loadRequestErrors();
        Iterator<RequestBean> iterator = errors.iterator();
        while (iterator.hasNext()) {
            RequestBean errorObject = iterator.next();
            if (errorObject.getCode() == code) {
                iterator.remove();
                String jsonData = new Gson().toJson(errors);
                PrefsHolder.getSharedPreferences().edit().putString("error_key", jsonData).apply();
            }
        }
    }
    //开始计时
    public void startCount() {
        mStartTime = System.currentTimeMillis();
    }

    //停止计时
    private void stopCount() {
        mDuration = System.currentTimeMillis() - mStartTime;
    }

    //返回计时时长
    public long getDuration() {
        return mDuration;
    }
}
