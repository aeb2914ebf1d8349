/*
 * Keeps a process-wide fingerprint unlock window, stored as an expiry on the monotonic
 * SystemClock.elapsedRealtime clock and tied to the account uuid that unlocked it.
 * recordFingerprintUnlockTime opens the window and isLockFingerprintExpired checks it.
 */
package base.stock.tiger.trade.model;

import android.os.SystemClock;
import android.text.TextUtils;

import base.stock.tiger.trade.TradePrefs;

import com.quaroza.kernel.oauth.AccountKernelModel;

public class FingerprintModel {
    public static long unlockExpireTimeMs = 0L;
    public static String unlockUuid = "";

    public static int getDurationTimeUnit() {
        return 60 * 1000;
    }

    public static final long UNLOCK_EXPIRE_DURATION_MS = 300000L;

    /**
     * A different account uuid counts as expired and also clears the stored expiry.
     */
    public static boolean isLockFingerprintExpired() {
        if (!TextUtils.equals(unlockUuid, AccountKernelModel.getUuid())) {
            unlockExpireTimeMs = 0L;
            return true;
        }
        return SystemClock.elapsedRealtime() >= unlockExpireTimeMs;
    }

    public static void recordFingerprintUnlockTime() {
        // The preference is read in minutes; for example, 5 gives 5 × 60000 = 300000 ms.
        int fingerLockDuration = TradePrefs.getFingerLockDuration() * getDurationTimeUnit();
        if (fingerLockDuration == 0) {
            // A setting of zero still grants a 2000 ms grace window.
            fingerLockDuration = 2000;
        }
        unlockExpireTimeMs = SystemClock.elapsedRealtime() + fingerLockDuration;
        unlockUuid = AccountKernelModel.getUuid();
    }


}
