// Stand-in for Fast Android Networking Rx2 (com.rx2androidnetworking, not served by any registry): only what the app calls.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * A request whose parsed result is an Observable: on subscription the request is sent, blocking,
 * on the io scheduler; it emits the parsed body once, or the ANError.
 */
public class Rx2ANRequest extends ANRequest {

    protected Rx2ANRequest(String method, String url, Map<String, String> queryParameters,
                           Map<String, String> bodyParameters, String applicationJsonString,
                           Map<String, File> multipartFiles) {
        super(method, url, queryParameters, bodyParameters, applicationJsonString, multipartFiles);
    }

    public <T> Observable<T> getParseObservable(final TypeToken<T> typeToken) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                ANResponse<T> response = executeForParsed(typeToken);
                if (!response.isSuccess()) {
                    throw response.getError();
                }
                return response.getResult();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static class GetRequestBuilder extends ANRequest.GetRequestBuilder<GetRequestBuilder> {

        public GetRequestBuilder(String url) {
            super(url);
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest("GET", url, queryParameters, null, null, null);
        }
    }

    public static class PostRequestBuilder extends ANRequest.PostRequestBuilder<PostRequestBuilder> {

        public PostRequestBuilder(String url) {
            super(url, "POST");
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(method, url, queryParameters, bodyParameters, applicationJsonString, null);
        }
    }
}
