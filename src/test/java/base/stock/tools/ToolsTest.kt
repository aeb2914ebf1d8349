package base.stock.tools

import base.stock.Contexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun aesRoundTripsAndChainsEqualBlocks() {
        val key = "0123456789abcdef"
        assertEquals("hello", AESCipher.aesDecryptString(AESCipher.aesEncryptString("hello", key), key))
        // Two equal plaintext blocks must not give two equal ciphertext blocks.
        val sealed = AESCipher.aesEncryptBytes("A".repeat(32).toByteArray(), key.toByteArray())
        assertFalse(sealed.copyOfRange(0, 16).contentEquals(sealed.copyOfRange(16, 32)))
    }
}
