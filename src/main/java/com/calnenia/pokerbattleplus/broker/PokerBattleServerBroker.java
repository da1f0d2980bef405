/*
 * Makes the app's HTTP calls to the battle web service with OkHttp; every request goes to
 * BASE_SERVER_URL plus a relative path. Text fetches come in three kinds: uncached with version
 * checking, uncached with version errors folded into NoServerContentException, and cached, where
 * bodies are stored per path through WebServiceCacheService and reused until they expire. Binary
 * content can also be fetched, or posted as octet-stream. Every request builds its own client, so
 * the cache service is the only state shared between calls.
 */
package com.calnenia.pokerbattleplus.broker;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.cache.WebServiceCache;
import com.calnenia.pokerbattleplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerbattleplus.util.CloseableUtility;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.lang3.StringUtils;

public class PokerBattleServerBroker
{
    /**
     * The version is part of the base URL path, e.g. 6 gives /pokerrangesplus_v6/webservice, so
     * every request goes to that versioned service.
     */
    public static final int SERVER_VERSION = 6;
    // The server address comes from the system property pokerbattleplus.server when it is set.
    private static final String BASE_SERVER_URL = System.getProperty("pokerbattleplus.server", "https://api.example") + "/pokerrangesplus_v" + SERVER_VERSION + "/webservice";
    private final WebServiceCacheService cacheService;
    private Context context;

    public PokerBattleServerBroker(Context context)
    {
        this.context = context;
        this.cacheService = new WebServiceCacheService(context);
    }

    /**
     * Uncached text fetch for callers that cannot act on a version mismatch: that case is logged
     * and rethrown as NoServerContentException, so this is the only exception the caller sees.
     */
    public String fetchSimpleContent(String path) throws NoServerContentException
    {
        try
        {
            return fetchSimpleContentWithAllExceptions(path);
        }
        catch (IncompatibleVersionException e)
        {
            PokerBattlePlusLogger.w("Got incompatible version exception when not expected... defaulting to no data exception", e);
            throw new NoServerContentException();
        }
    }

    /**
     * There are three cases. With no entry, the server is hit and NoServerContentException
     * propagates. With an expired entry, it is refreshed, and if the refresh fails its life is
     * extended and the old body returned. With a live entry, the body comes back with no network
     * call. So only a miss with a failed request throws.
     */
    public String fetchSimpleContentWithCache(String path) throws NoServerContentException
    {
        WebServiceCache cache = cacheService.getByPath(path);
        if(cache == null)
        {
            PokerBattlePlusLogger.d("Missed cache for [" + path + "]! Hitting webservice.");
            return doFetchSimpleContentWithCache(path, null);
        }
        if(cache.isExpired())
        {
            try
            {
                PokerBattlePlusLogger.d("Cache found for [" + path + "] but expired! Hitting webservice.");
                return doFetchSimpleContentWithCache(path, cache);
            }
            catch (NoServerContentException e)
            {
                PokerBattlePlusLogger.w("Attempt to refresh cache failed ... re-using existing cache and extending cache life.");
                cacheService.extendLife(cache);
                return cache.getResponseBody();
            }
        }
        else
        {
            PokerBattlePlusLogger.i("Cache hit for [" + path + "]! No need to hit webservice.");
            return cache.getResponseBody();
        }
    }

    /**
     * Does the request for the cached fetch; cache is null on a miss and the expired entry
     * otherwise. Only a 2xx response with a non-blank body is stored, stamped with the current
     * time, and returned. Any other status, a blank body or an IOException ends in
     * NoServerContentException, so a bad response never replaces a stored one.
     */
    private String doFetchSimpleContentWithCache(String path, WebServiceCache cache) throws NoServerContentException
    {
        try
        {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = BASE_SERVER_URL + "/" + path;
            PokerBattlePlusLogger.d("Hitting URL: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful())
            {
                // ResponseBody.string() reads the whole body and closes it, so this branch needs
                // no explicit close.
                String responseBodyString = response.body().string();
                if(StringUtils.isNotBlank(responseBodyString))
                {
                    WebServiceCache updatedCache = new WebServiceCache(new Date(), path, responseBodyString);
                    // On a refresh the old entry for this path is removed before the new one is
                    // saved; on a miss there is nothing to remove.
                    if(cache != null)
                    {
                        PokerBattlePlusLogger.i("Found previous cache for this path ... removing first before saving new cache");
                        cacheService.deleteCache(cache);
                    }
                    cacheService.save(updatedCache);
                    return responseBodyString;
                }
            }
            // Reached for a non-2xx status or a blank body; it releases the response before the
            // exception below is thrown.
            response.close();
        }
        catch (IOException e)
        {
            PokerBattlePlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * The body is read before the status check so that a failed response can be inspected. A 403
     * whose body contains the INCOMPATIBLE_SERVER_VERSION code throws
     * IncompatibleVersionException, which passes the IOException handler untouched. A blank 2xx
     * body, any other failure status or an IOException ends in NoServerContentException.
     */
    public String fetchSimpleContentWithAllExceptions(String path) throws NoServerContentException, IncompatibleVersionException
    {
        try
        {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = BASE_SERVER_URL + "/" + path;
            PokerBattlePlusLogger.d("Hitting url: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            if (response.isSuccessful())
            {
                if(StringUtils.isNotBlank(responseBody))
                {
                    return responseBody;
                }
            }
            else
            {
                // A 403 without the code, or a 500, falls through to NoServerContentException.
                if(response.code() == 403 && responseBody.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode()))
                {
                    throw new IncompatibleVersionException();
                }
            }
        }
        catch (IOException e)
        {
            PokerBattlePlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Returns the raw bytes of a 2xx response with no blank check, so an empty successful body
     * gives an empty array; any other status or an IOException throws NoServerContentException.
     */
    public byte[] fetchBinaryContent(String path) throws NoServerContentException
    {
        try
        {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = BASE_SERVER_URL + "/" + path;
            PokerBattlePlusLogger.d("Hitting url: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            byte[] responseBody = response.body().bytes();
            if (response.isSuccessful())
            {
                return responseBody;
            }
        }
        catch (IOException e)
        {
            PokerBattlePlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Posts the bytes as an octet-stream body and reports the outcome as a boolean instead of
     * throwing. It returns true only for a 2xx response, and false for other statuses, which are
     * logged with their code, or for an IOException. The finally block closes the wrapping stream
     * on every path.
     */
    public boolean postBinaryContent(String path, byte[] binaryContent)
    {
        InputStream binaryContentInputStream = null;
        try
        {
            OkHttpClient client = createDefaultOkHttpClient();
            binaryContentInputStream = new ByteArrayInputStream(binaryContent);
            RequestBody body = createBinaryDataRequestBody(binaryContentInputStream);
            String url = BASE_SERVER_URL + "/" + path;
            PokerBattlePlusLogger.d("Posting binary data to url: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            boolean responseSuccessful = response.isSuccessful();
            response.close();
            if (!responseSuccessful)
            {
                PokerBattlePlusLogger.w("Failed during post of binary data with http error code [" + response.code() + "]");
            }
            return responseSuccessful;
        }
        catch (IOException e)
        {
            PokerBattlePlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        finally
        {
            CloseableUtility.close(binaryContentInputStream);
        }
        return false;
    }

    /**
     * Wraps a stream as a request body. Its length comes from available(), which for the
     * ByteArrayInputStream passed by postBinaryContent is the unread byte count, e.g. 512 for an
     * untouched 512-byte array, with 0 if it throws. writeTo copies the whole stream into the sink
     * and then closes it, so the stream is used up after one write.
     */
    public RequestBody createBinaryDataRequestBody(final InputStream inputStream)
    {
        final MediaType mediaType = MediaType.parse("application/octet-stream");
        return new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return mediaType;
            }

            @Override
            public long contentLength()
            {
                try
                {
                    return inputStream.available();
                }
                catch (IOException e)
                {
                    return 0;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException
            {
                Source source = null;
                try
                {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                }
                finally
                {
                    CloseableUtility.close(source);
                }
            }
        };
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
        // Each request gets a new client with a 10 second connect timeout and 60 second read and
        // write timeouts.
        return new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }
}
