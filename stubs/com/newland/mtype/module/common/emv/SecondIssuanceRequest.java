// Stand-in for the card reader SDK (not served by any registry): only what the app's driver calls.
package com.newland.mtype.module.common.emv;

/**
 * What the host answered to an online EMV request.
 */
public class SecondIssuanceRequest {

    private byte[] authorisationCode;
    private String authorisationResponseCode;
    private byte[] pbocKsn;
    private byte[] enIC55;

    public void setAuthorisationCode(byte[] authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    public void setPbocKsn(byte[] pbocKsn) {
        this.pbocKsn = pbocKsn;
    }

    public void setEnIC55(byte[] enIC55) {
        this.enIC55 = enIC55;
    }
}
