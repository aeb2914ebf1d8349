// Stand-in for the Ping An HK id-card verify SDK's app-id cipher (not served here). The vendor's
// cipher is not part of this build, so no app id decrypts: the licence check always refuses.
package com.pingan.idverify;

public class AppIdCipher {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String decrypt(String appId) {
        return null;
    }
}
