/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, keyed directly by the bytes the
 * caller gives. The string methods turn content and key into UTF-8 bytes and go through the byte
 * methods; the encrypt side wraps its output in Base64, and the decrypt side reads Base64. The
 * byte methods only choose the mode for one private routine, which builds a new Cipher on each
 * call, so no cipher state is kept between calls. Every call uses the same IV, so equal content
 * and key always give equal ciphertext, and decryption needs only the key.
 */
package base.stock.tools

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESCipher {
    /**
     * Its UTF-8 bytes become the IV on every call; AES/CBC needs exactly 16 IV bytes, or init
     * throws InvalidAlgorithmParameterException.
     */
    private const val IV_STRING = "A-16-Byte-String"
    /**
     * Charset name passed to Kotlin's charset() for every text-to-byte conversion here; both
     * directions must use the same one for text to round-trip.
     */
    private const val charset = "UTF-8"

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class,
        InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    /**
     * The result uses the Base64.DEFAULT flag, which can put line breaks in the output;
     * aesDecryptString decodes with the same flag and accepts them.
     */
    fun aesEncryptString(content: String, key: String): String {
        val contentBytes: ByteArray = content.toByteArray(charset(charset))
        val keyBytes: ByteArray = key.toByteArray(charset(charset))

        val result = aesEncryptBytes(contentBytes, keyBytes)
        return Base64.encodeToString(result, Base64.DEFAULT)
    }

    @Throws(
        InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class,
        InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    /**
     * Reverses aesEncryptString: Base64 decode, decrypt with the key's UTF-8 bytes, then read the
     * plain bytes as UTF-8.
     */
    fun aesDecryptString(content: String, key: String): String {
        val contentBytes: ByteArray = Base64.decode(content, Base64.DEFAULT)
        val keyBytes: ByteArray = key.toByteArray(charset(charset))
        val bytes = aesDecryptBytes(contentBytes, keyBytes)
        return String(bytes, charset(charset))
    }

    @Throws(
        NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
        InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    fun aesEncryptBytes(contentBytes: ByteArray, keyBytes: ByteArray): ByteArray {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE)
    }

    @Throws(
        NoSuchAlgorithmException::class, NoSuchPaddingException::class, InvalidKeyException::class,
        InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class, BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    fun aesDecryptBytes(contentBytes: ByteArray, keyBytes: ByteArray): ByteArray {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE)
    }

    @Throws(
        UnsupportedEncodingException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class,
        InvalidKeyException::class, InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    private fun cipherOperation(contentBytes: ByteArray, keyBytes: ByteArray, mode: Int): ByteArray {
        // The key bytes are used as given, so they must be 16, 24 or 32 long; for example, a
        // 16-character ASCII key gives AES-128, and other lengths make init throw
        // InvalidKeyException.
        val secretKey = SecretKeySpec(keyBytes, "AES")

        val iv = IvParameterSpec(IV_STRING.toByteArray(charset(charset)))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, secretKey, iv)
        // PKCS5 padding pads up to the next multiple of 16, so 5 input bytes give 16 and 16 give
        // 32; on decryption, a wrong key usually fails the padding check with BadPaddingException.
        return cipher.doFinal(contentBytes)
    }
}
