/*
 * Manages an EC signing key in the Android keystore and the fingerprint scan that unlocks it.
 * createKey makes the key pair and returns its public half for enCodePublicKey; getSignature
 * prepares a SHA256withECDSA signer from the private key, FingerprintAuthentication runs a scan
 * with that signer in a CryptoObject, and sign turns data into Base64 once the scan has succeeded.
 * FingerprintAuthentication keeps a small state machine and forwards each transition to an
 * OnAuthenticationListener. The static gates check account, preference and keystore conditions
 * before showing the dialog or the lock screen, and every keystore method addresses the entry
 * named by getKeyAlias.
 */
package base.stock.trade.ui.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.model.FingerprintModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.view.Toasts;

import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.CrashlyticUtil;
import com.quaroza.stock.navigation.ITradeNavigations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class FingerprintUtils {
    public static final String TAG = "Fingerprint";

    //查询锁屏是否安全, 当前总是返回 false
    public static boolean hasFingerprint(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    public static boolean isVerifyFingerprintEnable(Activity activity) {
        // Short-circuits left to right, so the keystore is opened only when the earlier checks
        // pass; the FragmentActivity check makes the cast in tryVerifyFingerprint valid.
        return TigerAccountModel.isSetTradePassword() && TradePrefs.isFingerprintEnable() && hasFingerprint(activity)
                && isKeyExist(activity) && activity instanceof FragmentActivity;
    }

    /**
     * Returns whether the checks passed; when the fragment manager is already destroyed the dialog
     * is not shown, but the result is still true.
     */
    public static boolean tryVerifyFingerprint(Activity activity, FingerprintDialogFragment.OnCompleteListener listener) {
        if (!isVerifyFingerprintEnable(activity)) {
            return false;
        }
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        fragment.setOnCompleteListener(listener);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (!fm.isDestroyed()) {
            fragment.show(fm, null);
        }
        return true;
    }

    public static boolean tryFingerprintUnlock(Context context) {
        // Opens the lock verification screen only when every condition holds, and returns that
        // same flag.
        boolean result = AccountKernelModel.isSetTradePassword() && TradePrefs.isFingerprintLockEnable() && hasFingerprint(context) && FingerprintModel.isLockFingerprintExpired();
        if (result) {
            context.startActivity(new Intent(context, FingerprintLockVerifyActivity.class));
        }
        return result;
    }

    /**
     * Generates the pair inside the keystore under the current alias and returns only the public
     * key; on any failure it logs the exception and returns null.
     */
    public static PublicKey createKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            // Sign-only P-256 key with SHA-256 digests; because user authentication is required,
            // the private key can sign only through a CryptoObject whose fingerprint scan
            // succeeded.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    getKeyAlias(),
                    KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(true)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
            // New fingerprint enrolments leave the key valid, so enrolling another finger does not
            // require a new key.
            builder.setInvalidatedByBiometricEnrollment(false);

            KeyGenParameterSpec keyGenSpec = builder.build();
            generator.initialize(keyGenSpec);
            KeyPair keyPair = generator.generateKeyPair();
            return keyPair.getPublic();
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticUtil.log(e);
        }
        return null;
    }

    public static String enCodePublicKey(PublicKey publicKey) {
        // getEncoded gives the X.509 form that verify reads back through X509EncodedKeySpec; both
        // sides use Base64 DEFAULT flags.
        byte[] key = publicKey.getEncoded();
        return Base64.encodeToString(key, 0, key.length, Base64.DEFAULT);
    }

    @Nullable
    public static Signature getSignature() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before entries can be read; it takes null
            // as its load parameter.
            keyStore.load(null);

            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(getKeyAlias(), null);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            if (entry == null || signature == null) {
                return null;
            }
            PrivateKey key = entry.getPrivateKey();
            signature.initSign(key);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Signs the UTF-8 bytes of data and returns the signature in Base64; any failure returns null,
     * which the dialog treats as an expired key.
     */
    public static String sign(String data, Signature signature) {
        try {
            signature.update(data.getBytes(Charset.forName("UTF-8")));
            byte[] signed = signature.sign();
            return Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps one FingerprintManagerCompat scan per resume() call; cancellationSignal is non-null
     * only while a scan is running, and every callback funnels into setState.
     */
    public static final class FingerprintAuthentication extends FingerprintManagerCompat.AuthenticationCallback {

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({STATE.STATE_INIT, STATE.STATE_SUCCESS, STATE.STATE_FAILED, STATE.STATE_RETRY})
        public @interface STATE {
            int STATE_INIT = 0;
            int STATE_SUCCESS = 2;
            int STATE_FAILED = 3;
            int STATE_RETRY = 4;
        }

        @STATE
        int state = STATE.STATE_INIT;

        FingerprintManagerCompat fingerprintManagerCompat;
        OnAuthenticationListener onAuthenticationListener;
        Context context;
        FingerprintManagerCompat.CryptoObject cryptoObject;
        CancellationSignal cancellationSignal;

        /**
         * Shared by the public constructors; cryptoObject is null for the Void variant, so its
         * listener's onSuccess receives null.
         */
        private FingerprintAuthentication(Context context, FingerprintManagerCompat.CryptoObject cryptoObject, OnAuthenticationListener onAuthenticationListener) {
            this.fingerprintManagerCompat = FingerprintManagerCompat.from(context);
            this.context = context;
            this.cryptoObject = cryptoObject;
            this.onAuthenticationListener = onAuthenticationListener;
        }

        public FingerprintAuthentication(Context context, Signature signature, OnAuthenticationListener<Signature> onAuthenticationListener) {
            this(context, new FingerprintManagerCompat.CryptoObject(signature), onAuthenticationListener);
        }

        public FingerprintAuthentication(Context context, Cipher cipher, OnAuthenticationListener<Cipher> onAuthenticationListener) {
            this(context, new FingerprintManagerCompat.CryptoObject(cipher), onAuthenticationListener);
        }

        public FingerprintAuthentication(Context context, OnAuthenticationListener<Void> onAuthenticationListener) {
            this(context, (FingerprintManagerCompat.CryptoObject) null, onAuthenticationListener);
        }


        public void pause() {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        /**
         * Does nothing while a scan is running or after success. The signal is created before the
         * support check so that setState's valid test passes and onError reaches the listener when
         * hasFingerprint is false.
         */
        public void resume() {
            if (cancellationSignal != null) {
                return;
            }
            if (state != STATE.STATE_SUCCESS) {
                cancellationSignal = new CancellationSignal();
                if (hasFingerprint(context)) {
                    fingerprintManagerCompat.authenticate(cryptoObject, 0, cancellationSignal, this, null);
                } else {
                    setState(STATE.STATE_FAILED);
                }
            }

        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            setState(STATE.STATE_FAILED);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Only help codes below 1000 that carry text are shown; each such message also counts
            // as a retry and so spends one of the listener's attempts.
            if (helpMsgId < 1000 && !TextUtils.isEmpty(helpString)) {
                Toasts.show(helpString.toString());
                setState(STATE.STATE_RETRY);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Keeps the result's CryptoObject, whose signer the completed scan has authorised.
            cryptoObject = result.getCryptoObject();
            setState(STATE.STATE_SUCCESS);
        }

        @Override
        public void onAuthenticationFailed() {
            setState(STATE.STATE_RETRY);
        }

        private void setState(@STATE int state) {
            Log.d(TAG, "FingerprintAuthentication old state:" + this.state + " state:" + state);
            this.state = state;
            // Computed before the signal is cleared below, so the listener hears a transition only
            // while a scan was active, and callbacks arriving after pause() are dropped.
            boolean valid = cancellationSignal != null && onAuthenticationListener != null;
            switch (state) {
                // Passes the first non-null of signature, cipher or mac; with no CryptoObject the
                // listener receives null.
                case STATE.STATE_SUCCESS:
                    cancellationSignal = null;
                    if (valid) {
                        Object data = null;
                        if (cryptoObject != null) {
                            data = cryptoObject.getSignature();
                            if (data == null) {
                                data = cryptoObject.getCipher();
                            }
                            if (data == null) {
                                data = cryptoObject.getMac();
                            }
                        }
                        onAuthenticationListener.onSuccess(data);
                    }
                    break;
                case STATE.STATE_FAILED:
                    cancellationSignal = null;
                    if (valid) {
                        onAuthenticationListener.onError();
                    }
                    break;
                // Retry keeps the signal, so the running scan continues and later attempts are
                // still reported.
                case STATE.STATE_RETRY:
                    if (valid) {
                        onAuthenticationListener.onRetry();
                    }
                    break;
            }
        }
    }

    /**
     * Checks a Base64 signature over the UTF-8 data against a Base64 X.509 public key as made by
     * enCodePublicKey; any decoding or key error is logged and yields false.
     */
    private static boolean verify(String data, String signatureData, String publicKey) {
        try {
            byte[] pubKeyData = Base64.decode(publicKey, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            KeyFactory keyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC);
            PublicKey publicKey1 = keyFactory.generatePublic(new X509EncodedKeySpec(pubKeyData));
            signature.initVerify(publicKey1);
            signature.update(data.getBytes(Charset.forName("UTF-8")));
            byte[] signatureBytes = Base64.decode(signatureData, Base64.DEFAULT);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticUtil.log(e);
        }
        return false;
    }


    public void deleteKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Removes the entry under the current alias; errors are logged and not thrown.
            keyStore.deleteEntry(getKeyAlias());
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticUtil.log(e);
        }
    }

    private static boolean isKeyExist(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // True only for a key entry under the current alias; a keystore that fails to open
            // counts as no key.
            return keyStore.isKeyEntry(getKeyAlias());
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticUtil.log(e);
            return false;
        }
    }

    private static String getKeyAlias() {
        // createKey, getSignature, isKeyExist and deleteKey all build the alias here, so a key
        // made under one getUuid value is not found once that value changes.
        return "sign-alias_" + AccountKernelModel.getUuid(); // 按当前用户计算密钥别名
    }

    public static boolean isDeviceSupport(Context context) {
        return false;
    }

    public static void onFirstLiveTradeComplete(Context context) {
        // Runs at most once per stored flag: the flag is cleared whenever the preference checks
        // pass, whether or not the prompt was opened.
        if (TradePrefs.isFingerprintShowFirst() &&
                !TradePrefs.isFingerprintEnable() &&
                !ElmeRioModel.isUsingVirtual()) {
            //指纹开通提醒弹窗
            if (isDeviceSupport(context)) {
                ITradeNavigations.Companion.startFingerprintOpenActivity(context);
            }
            TradePrefs.setFingerprintShowFirst(false);
        }
    }

    /**
     * Called from setState: onSuccess and onError end a scan, while onRetry arrives with the scan
     * still running.
     */
    public interface OnAuthenticationListener<T> {
        void onSuccess(T data);

        void onError();

        void onRetry();
    }
}
