/*
 * Checks the account enums, status keys, permission lookup and login type, and signs in and out
 * through AccountKernelModel while a listener records events. Contexts is set to the Robolectric
 * application before each test. The model and the listener are global, so a test that logs in
 * leaves that state for the tests after it.
 */
package com.quaroza.kernel

import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.oauth.AccountKernelModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import base.stock.Contexts
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The account kinds, permissions and login type the sign-in and trade checks rest on.
 */
@RunWith(RobolectricTestRunner::class)
class KernelAccountTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun accountTypesMapBothWaysAndUnknownTypesMapToNone() {
        // "FD" maps to IB_FD, and the lowercase "virtual" still maps to VIRTUAL.
        assertSame(Account.IB_FD, Account.fromType("FD"))
        assertSame(Account.VIRTUAL, Account.fromType("virtual"))
        // Unknown and null types both give null.
        assertNull(Account.fromType("unknown"))
        assertNull(Account.fromType(null))
        // isIb accepts "nd" and rejects "bs".
        assertTrue(Account.isIb("nd"))
        assertFalse(Account.isIb("bs"))
        assertTrue(Account.IB_ND.isIb)
    }

    @Test
    fun statusKeysFollowTheAccountKind() {
        val tmp = Status2.generateStatus(Account.TMP)
        val omnibus = Status2.generateStatus(Account.OMNIBUS)

        // The TMP key is just the type.
        assertEquals(Account.TMP.type, tmp.uniqueId)
        assertSame(Account.OMNIBUS, omnibus.account)
        // For OMNIBUS the key is the type followed by "_null".
        assertEquals(Account.OMNIBUS.type + "_null", omnibus.uniqueId)
    }

    @Test
    fun permissionsAreLookedUpByCodeOrName() {
        // Looked up by its code here and by the constant's name on the next line, and an unknown
        // string gives null.
        assertSame(AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW, AccountPermission.get("usStockQuoteLv2Totalview"))
        assertSame(AccountPermission.HK_STOCK_QUOTE_LV2, AccountPermission.get("HK_STOCK_QUOTE_LV2"))
        assertNull(AccountPermission.get("nothing"))
        assertTrue(AccountPermission.FUT_QUOTE_LV1.toString().startsWith("FuturesQuoteLv"))
    }

    @Test
    fun signInWithATokenAndSignOutThroughTheAccountModel() {
        val events = mutableListOf<String>()
        // Records only the access and logout events, so the list shows which of them fire and in
        // what order.
        KernelService.accountStatusListener = object : KernelService.AccountStatusChangeListener {
            override fun onLogIn(data: AuthData, loginType: LoginType) {}
            override fun onLogOut(byUser: Boolean) { events += "logOut:$byUser" }
            override fun onAuthStatusUpdate(oldStatus: AccountStatus?, newStatus: AccountStatus?) {}
            override fun onAccountAccessInit(authData: AuthData?) {}
            override fun onAccountAccessUpdate(authData: AuthData?) { events += "access:${authData?.accessToken}" }
            override fun clearOldUserInfo(uuid: String?) {}
            override fun onSwitchTradeAccount() {}
            override fun logOutBySwitchAccount() {}
        }

        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1" })
        assertTrue(AccountKernelModel.isLogIn())
        // The header is the token behind "Bearer ".
        assertEquals("Bearer tok", AccountKernelModel.getAuthHeaderValue())
        assertEquals("u1", AccountKernelModel.getUuid())

        AccountKernelModel.logOut()
        assertFalse(AccountKernelModel.isLogIn())
        // After logout the header is empty.
        assertEquals("", AccountKernelModel.getAuthHeaderValue())
        // logIn reports the new token through onAccountAccessUpdate, and logOut through the model
        // counts as done by the user.
        assertEquals(listOf("access:tok", "logOut:true"), events)
    }

    @Test
    fun aLastLoginAccountThatIsNoEmailOrMobileReadsBackAsSaved() {
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u2" })
        // A name that is neither an email nor a mobile number, stored with a null second argument.
        KernelPrefs.setLastLogInUserEmail("trader01", null)
        assertEquals("trader01", KernelPrefs.getUserEmailWhenAuthIsNull())
    }

    @Test
    fun lastLoginTypeIsKeptAndDefaultsToNull() {
        // Nothing is saved yet, so the type is NULL.
        assertSame(LoginType.NULL, LoginType.lastLoginType())
        LoginType.WECHAT.save()
        assertSame(LoginType.WECHAT, LoginType.lastLoginType())
        // WECHAT counts as a third-party login.
        assertTrue(LoginType.lastLoginType().isThirdParty)
    }
}
