// Stand-in for the Tencent location search SDK (com.tencent.lbssearch, old API; not served with these classes): only what the app calls.
package com.tencent.lbssearch.httpresponse;

/**
 * Base of the service's answers.
 */
public class BaseObject {
}
