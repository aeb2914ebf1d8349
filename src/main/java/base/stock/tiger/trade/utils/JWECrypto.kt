package base.stock.tiger.trade.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * JSON Web Encryption (compact form) for the debit card's sensitive data. A request carries the
 * app's AES key wrapped with the server's RSA key (alg RSA-OAEP-256, enc A256GCM); the server
 * answers with a JWE whose content key is that AES key (alg dir).
 */
object JWECrypto {
    private const val GCM_TAG_BITS = 128
    private val random = SecureRandom()

    fun generateAES(): SecretKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()

    /** Encrypts [payload] (empty when null) for the server whose public key is [publicKey] (base64 X.509). */
    fun encrypt(publicKey: String, aesKey: SecretKey, payload: String?): String {
        val header = b64("""{"alg":"RSA-OAEP-256","enc":"A256GCM"}""".toByteArray())
        val rsaKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        val rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        rsa.init(Cipher.ENCRYPT_MODE, rsaKey, OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT))
        val encryptedKey = rsa.doFinal(aesKey.encoded)
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        aes.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(GCM_TAG_BITS, iv))
        aes.updateAAD(header.toByteArray(Charsets.US_ASCII))
        val sealed = aes.doFinal((payload ?: "").toByteArray())
        val cipherText = sealed.copyOfRange(0, sealed.size - GCM_TAG_BITS / 8)
        val tag = sealed.copyOfRange(sealed.size - GCM_TAG_BITS / 8, sealed.size)
        return listOf(header, b64(encryptedKey), b64(iv), b64(cipherText), b64(tag)).joinToString(".")
    }

    /** Decrypts a compact JWE whose content key is [aesKey]. */
    fun decrypt(jwe: String, aesKey: SecretKey): String {
        val parts = jwe.split(".")
        require(parts.size == 5) { "not a compact JWE" }
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        aes.init(Cipher.DECRYPT_MODE, aesKey, GCMParameterSpec(GCM_TAG_BITS, unb64(parts[2])))
        aes.updateAAD(parts[0].toByteArray(Charsets.US_ASCII))
        return String(aes.doFinal(unb64(parts[3]) + unb64(parts[4])))
    }

    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    private fun unb64(text: String) = Base64.decode(text, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
