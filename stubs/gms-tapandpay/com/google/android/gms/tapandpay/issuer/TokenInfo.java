// Stand-in for Google Pay's push provisioning: one card token in the wallet.
package com.google.android.gms.tapandpay.issuer;

public class TokenInfo {
    private final String issuerTokenId;
    private final int tokenState;
    private final String fpanLastFour;
    private final String issuerName;

    public TokenInfo(String issuerTokenId, int tokenState, String fpanLastFour, String issuerName) {
        this.issuerTokenId = issuerTokenId;
        this.tokenState = tokenState;
        this.fpanLastFour = fpanLastFour;
        this.issuerName = issuerName;
    }

    public String getIssuerTokenId() { return issuerTokenId; }
    public int getTokenState() { return tokenState; }
    public String getFpanLastFour() { return fpanLastFour; }
    public String getIssuerName() { return issuerName; }
}
