package com.calnenia.pokerbattleplus.broker;

import android.content.Context;

import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON and deserialises the reply into returnClass; every failure except a version mismatch
 * returns null.
 */
public class PokerRangesServerBroker
{
    public static final int SERVER_VERSION = 6;
    // The server address comes from the system property pokerbattleplus.server when it is set.
    private static final String BASE_SERVER_URL = System.getProperty("pokerbattleplus.server", "https://api.example") + "/pokerrangesplus_v" + SERVER_VERSION + "/webservice";
    private Context context;

    public PokerRangesServerBroker(Context context)
    {
        this.context = context;
    }

    public <T> T postContentWithHttpPostAndReturnValue(String path, String jsonContent, Class<T> returnClass) throws IncompatibleVersionException
    {
        try
        {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = BASE_SERVER_URL + "/" + path;
            // The body is sent as application/json; jsonContent must already be serialised.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonContent);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            // Read before the status check so the failure body can be inspected for the version
            // code and logged.
            String responseBody = response.body().string();
            if(response.isSuccessful())
            {
                return JsonHandler.fromJson(responseBody, returnClass);
            }
            else if(response.code() == 403 && responseBody.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode()))
            {
                throw new IncompatibleVersionException();
            }
            else
            {
                PokerBattlePlusLogger.w("Failed to postContentWithHttpPostAndReturnValue with responseCode [" + response.code() + "] and body : " + responseBody);
            }
        }
        catch (IOException e)
        {
            // IOException, including timeouts, is logged without the exception and results in
            // null.
            PokerBattlePlusLogger.w("Failed to postContent");
        }
        return null;
    }

    /**
     * Important note: make sure to enclose any calls to a server with one of these clients in a try/catch since it might throw a
     * socket timeout exception, e.g. always do this:
     * <pre>
     *
     *  try
     * {
     * hit service/server
     * }
     * catch (SocketTimeoutException e)
     * {
     * log exception
     *    }
     * </pre>
     */
    private OkHttpClient createDefaultOkHttpClient()
    {
        // Same timeouts as the battle broker: 10 seconds connect, 60 seconds read and write.
        return new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
