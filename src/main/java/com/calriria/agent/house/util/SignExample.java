/*
 * Builds the string to sign from a JSON object and signs it. buildSignStringFromJson sorts the
 * keys, drops the "sign" field, nulls and empty values, and joins the rest as key=value with &.
 * doSign turns that string into a Base64 SHA256withRSA signature using a PKCS#8 private key.
 */
package com.calriria.agent.house.util;

import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 交易加签：the fields of the request's data object are joined as key=value pairs in key order and
 * signed with SHA256withRSA.
 */
public class SignExample {

    /**
     * "a=1&b=2" from {"b":2,"a":1}: keys sorted, the sign field itself and empty values left out.
     */
    public static String buildSignStringFromJson(JSONObject json) {
        List<String> keys = new ArrayList<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        // Keys sort in String order, so uppercase keys come before lowercase ones.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // isNull is true both for missing keys and for JSONObject.NULL values.
            if ("sign".equals(key) || json.isNull(key)) {
                continue;
            }
            // Numbers, booleans and nested objects or arrays become their text form; a nested
            // object, for example, becomes its JSON text.
            String value = String.valueOf(json.opt(key));
            if (value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /**
     * Signs content with a Base64 PKCS#8 RSA private key; the signature comes back Base64 encoded.
     * A key that is not a valid RSA key throws.
     */
    public static String doSign(String content, String privateKey) throws Exception {
        // The key must be one Base64 string; input that isn't valid Base64 makes decode throw
        // IllegalArgumentException.
        byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        // The content is signed as UTF-8 bytes, so a verifier must use the same encoding.
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
