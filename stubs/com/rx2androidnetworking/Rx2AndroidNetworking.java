// Stand-in for Fast Android Networking Rx2 (com.rx2androidnetworking, not served by any registry): only what the app calls.
package com.rx2androidnetworking;

/** Entry point for requests whose result comes as an RxJava 2 Observable. */
public class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }

    public static Rx2ANRequest.PostRequestBuilder post(String url) {
        return new Rx2ANRequest.PostRequestBuilder(url);
    }
}
