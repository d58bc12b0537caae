// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

/**
 * A certification authority public key for EMV.
 */
public class CAPublicKey {

    private final int index;
    private final int hashAlgorithmIndicator;
    private final int publicKeyAlgorithmIndicator;
    private final byte[] modulus;
    private final byte[] exponent;
    private final byte[] sha1CheckSum;
    private final String expirationDate;

    public CAPublicKey(int index, int hashAlgorithmIndicator, int publicKeyAlgorithmIndicator, byte[] modulus,
                       byte[] exponent, byte[] sha1CheckSum, String expirationDate) {
        this.index = index;
        this.hashAlgorithmIndicator = hashAlgorithmIndicator;
        this.publicKeyAlgorithmIndicator = publicKeyAlgorithmIndicator;
        this.modulus = modulus;
        this.exponent = exponent;
        this.sha1CheckSum = sha1CheckSum;
        this.expirationDate = expirationDate;
    }
}
