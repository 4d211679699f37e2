/*
 * Shared HTTP plumbing for the API services. The constructor stores the application and calls
 * init(), which builds a Jackson ObjectMapper, an OkHttp-backed RestTemplate that decodes JSON
 * with that mapper, and a thread pool. Subclasses supply fetchWrapper(). getResult() and
 * getResultAsync() call it only while the protected wrapper field is null, and reuse the stored
 * wrapper after that. The async path fetches on the pool and always hands the outcome to the
 * callback through the given Handler.
 */
package com.cyrolin.vokol.android.service;

import android.os.Handler;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.ApiResultWrapper;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class BaseService {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final long KEEP_ALIVE_TIME = 10;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Tasks wait in this unbounded queue. ThreadPoolExecutor starts threads beyond the core one
     * only when the queue refuses a task, and this queue never refuses one.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingDeque<>();
    private static final long HTTP_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private final Vokol vokol;

    private RestTemplate restTemplate;
    private ObjectMapper objectMapper;
    private OkHttpClient okHttpClient;
    private ThreadPoolExecutor threadPoolExecutor;
    /**
     * Stays null until a fetch returns a non-null wrapper, so after a failed or empty fetch the
     * next call tries again.
     */
    protected ApiResultWrapper wrapper;

    public BaseService(Vokol vokol) {
        this.vokol = vokol;
        init();
    }

    public void init() {
        objectMapper = new ObjectMapper();
        // JSON fields with no matching Java property are skipped instead of failing the whole
        // response.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Maps Java camelCase names to underscore JSON keys, e.g. boothNumber reads and writes
        // booth_number.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        MappingJackson2HttpMessageConverter messageConverter = new MappingJackson2HttpMessageConverter();
        messageConverter.setObjectMapper(objectMapper);

        okHttpClient = new OkHttpClient();

        restTemplate = new RestTemplate();
        restTemplate.setRequestFactory(new OkHttpClientHttpRequestFactory(okHttpClient));
        List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
        // Replace the default Jackson converter with one using our configured ObjectMapper
        for (Iterator<HttpMessageConverter<?>> itr = messageConverters.iterator(); itr.hasNext(); ) {
            HttpMessageConverter<?> converter = itr.next();
            if (converter instanceof MappingJackson2HttpMessageConverter) {
                itr.remove();
            }
        }
        // The new converter is added after the old Jackson converters are removed, so it is the
        // only Jackson converter left.
        messageConverters.add(messageConverter);
        restTemplate.setMessageConverters(messageConverters);

        // 4xx and 5xx responses count as errors, but the handler below doesn't throw on them
        restTemplate.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse response) throws IOException {
                return response.getStatusCode().is4xxClientError() ||
                        response.getStatusCode().is5xxServerError();
            }

            // The body is empty, so RestTemplate returns 4xx and 5xx responses to the caller
            // instead of throwing; callers have to check the status themselves.
            @Override
            public void handleError(ClientHttpResponse response) throws IOException {
            }
        });

        threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, WORK_QUEUE);
    }

    private Cache getHttpCache() {
        return new Cache(new File(vokol.getCacheDir(), "vokol_http_response_cache"), HTTP_CACHE_SIZE);
    }

    public Vokol getVokol() {
        return vokol;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public ApiResultWrapper getResult() {
        if (wrapper == null) {
            try {
                wrapper = fetchWrapper();
            } catch (Exception e) {
            }
        }
        // Returns null when no wrapper could be fetched, because exceptions from fetchWrapper are
        // swallowed above.
        return wrapper != null ? (ApiResultWrapper) wrapper.getResult() : null;
    }

    public void getResultAsync(final ApiResponseRunnable callback, final Handler uiHandler) {
        if (wrapper == null) {
            getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        wrapper = fetchWrapper();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even when the fetch threw, so in that case the callback receives
                    // null or the previously stored wrapper.
                    callback.setWrapper(wrapper);
                    uiHandler.post(callback);
                }
            });
        } else {
            // With a stored wrapper, no background work is queued; the callback is posted straight
            // to the UI handler.
            callback.setWrapper(wrapper);
            uiHandler.post(callback);
        }
    }

    /**
     * Without an override this throws, so getResult returns null and getResultAsync prints the
     * trace and posts the callback with null.
     */
    protected ApiResultWrapper fetchWrapper() {
        throw new IllegalStateException("You must override fetchWrapper in your subclass!");
    }
}
