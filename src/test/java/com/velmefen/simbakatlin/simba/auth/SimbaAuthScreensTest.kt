/*
 * Runs the login, registration, password-reset and subscription screens in a bare
 * ComponentActivity. Each test uses a fresh StubServer, with SimbaGateway pointed at it through
 * the stored base URL. Rule order 0 registers that activity before rule 1 hosts the screens in it.
 * Each step scrolls its node into view before typing or clicking, and waits poll the semantics
 * tree for up to 60 s because server calls finish asynchronously. server.users is read to get SMS
 * codes and to check stored accounts.
 */
package com.velmefen.simbakatlin.simba.auth

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Shadows
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SimbaAuthScreensTest {
    // The host activity of createComposeRule is not in the app manifest; register it first.
    @get:Rule(order = 0)
    val host = TestRule { base, _ ->
        Shadows.shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // The registration runs when the rule is applied, not when the test runs, and base is
        // passed on unchanged.
        base
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: StubServer
    private lateinit var auth: SimbaAuthController
    /**
     * Only the login screen's onLoggedIn sets this flag, so it shows that the screen itself
     * reported success.
     */
    private var loggedIn = false

    @Before
    fun setUp() {
        server = StubServer.start(0)
        context.getSharedPreferences("simba_social", Context.MODE_PRIVATE).edit()
            .putString("manual_base_url", server.baseUrl()).commit()
        SimbaGateway.init(context)
        auth = SimbaAuthController(context)
    }

    @After
    fun tearDown() = server.stop()

    private fun loginScreen() = compose.setContent { SimbaLoginScreen(auth, onClose = {}, onLoggedIn = { loggedIn = true }) }

    /**
     * onNodeWithText fails if the label is missing or matches more than one node.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).performScrollTo().performTextInput(text)

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun waitForText(text: String) = compose.waitUntil(60_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun registerWithSmsCodeEndsLoggedIn() {
        loginScreen()
        click("ثبت\u200cنام")
        type("شماره موبایل", "09351234567")
        click("قوانین و مقررات سیمبا را می\u200cپذیرم")
        click("دریافت کد تایید")
        waitForText("بررسی کد")
        // The code is read from the server's record for that phone, because the test receives no
        // SMS.
        val code = server.users.lastCode("09351234567")
        assertNotNull(code)
        type("کد تایید", code)
        click("بررسی کد")
        waitForText("تکرار رمز")
        type("رمز عبور", "secret12")
        type("تکرار رمز", "secret12")
        click("ثبت نام")
        compose.waitUntil(60_000) { loggedIn }
        // A new registration ends logged in and is stored under the typed phone, but it has no
        // subscription.
        assertTrue(auth.isLoggedIn)
        assertEquals("09351234567", server.users.byId(auth.userId).phone)
        assertFalse(auth.isSubscribed)
    }

    @Test
    fun loginKeepsSessionAndLogoutClearsIt() {
        loginScreen()
        type("شماره موبایل", "09120000001")
        type("رمز عبور", "sara1234")
        click("ورود به حساب")
        compose.waitUntil(60_000) { loggedIn }
        assertEquals("سارا", auth.displayName)
        // The token is dot-separated, and its second part, decoded as URL-safe Base64, must carry
        // userID 1.
        val claims = auth.socialToken!!.split('.')[1]
        assertTrue(String(android.util.Base64.decode(claims, android.util.Base64.URL_SAFE)).contains("\"userID\":\"1\""))
        // A fresh SimbaAuthController sees the same stored session, so login persists across
        // instances, and logout must clear it for new instances too.
        assertTrue(SimbaAuthController(context).isLoggedIn)

        auth.logout()
        assertFalse(auth.isLoggedIn)
        assertFalse(SimbaAuthController(context).isLoggedIn)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        loginScreen()
        type("شماره موبایل", "09120000001")
        type("رمز عبور", "wrong-pass")
        click("ورود به حساب")
        waitForText("شماره موبایل یا رمز عبور درست نیست.")
        assertFalse(loggedIn || auth.isLoggedIn)
    }

    @Test
    fun registerCodeForTakenPhoneShowsServerMessage() {
        loginScreen()
        click("ثبت\u200cنام")
        type("شماره موبایل", "09120000002")
        click("قوانین و مقررات سیمبا را می\u200cپذیرم")
        click("دریافت کد تایید")
        waitForText("این شماره قبلا ثبت\u200cنام کرده است؛ وارد شوید.")
        // The code button is still there, so the screen stays on the phone step after the refusal.
        compose.onNodeWithText("دریافت کد تایید").assertExists()
    }

    @Test
    fun emptyPhoneIsRefusedByTheScreen() {
        loginScreen()
        click("ورود به حساب")
        compose.onNodeWithText("شماره موبایل را کامل وارد کنید.").assertExists()
        // With no phone typed, the screen refuses before any request is sent, so the controller
        // never becomes busy.
        assertFalse(auth.busy || auth.isLoggedIn)
    }

    @Test
    fun resetPasswordReturnsToLogin() {
        loginScreen()
        click("رمز عبور را فراموش کرده\u200cای؟")
        type("شماره موبایل", "09120000001")
        click("ارسال راهنمای بازیابی")
        waitForText("ورود به حساب")
        // The reset flow returns to the login view, which shows the server's reply there.
        compose.onNodeWithText("اگر شماره در سیستم باشد، راهنمای بازیابی ارسال می\u200cشود.").assertExists()
    }

    @Test
    fun subscriptionShowsServerPlansAndPaymentStaysUnpaid() {
        // Logs in directly through the controller, without the login screen.
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        compose.setContent { SimbaSubscriptionScreen(auth, onClose = {}, onLogin = {}) }
        // The only node with a scroll-to-index action is the list. performScrollToNode fails if
        // any plan title or button is absent from it.
        val list = compose.onNode(hasScrollToIndexAction())
        compose.waitUntil(60_000) { auth.packages.size == 3 }
        for (title in listOf("اشتراک یک ماهه", "اشتراک سه ماهه", "اشتراک یک ساله")) list.performScrollToNode(hasText(title))

        list.performScrollToNode(hasText("پرداخت و فعال\u200cسازی"))
        compose.onNodeWithText("پرداخت و فعال\u200cسازی").performClick()
        waitForText("پرداخت در این نسخه در دسترس نیست.")
        compose.onNodeWithText("باشه").performClick()

        val checkedBefore = auth.subscription.checkedAt
        list.performScrollToNode(hasText("بررسی وضعیت پرداخت"))
        compose.onNodeWithText("بررسی وضعیت پرداخت").performClick()
        // A rising checkedAt proves the status check came back, and the account is still
        // unsubscribed after it.
        compose.waitUntil(60_000) { auth.subscription.checkedAt > checkedBefore }
        assertFalse(auth.isSubscribed)
        compose.onNodeWithText("غیرفعال").assertExists()
    }

    @Test
    fun lapsedSubscriptionStaysInactive() {
        // An expiry one millisecond in the past is already over at login, so days is -1 and there
        // is no end date.
        server.users.byId("1").subscribedUntil = System.currentTimeMillis() - 1
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        assertFalse(auth.isSubscribed)
        assertEquals(-1, auth.subscription.days)
        assertEquals(null, auth.subscriptionEndIso)
    }
}
