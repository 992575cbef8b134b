/*
 * Renders a full-screen phone-number form that switches between login, a three-step registration
 * and password recovery, and hands every account action to the SimbaAuthController it receives.
 * Remembered local state holds the mode, the registration step and the field contents. The
 * composable reads the controller's busy, error and notice values to disable the submit button,
 * show a spinner and display messages. Each submit goes through the nested submit function: it
 * converts digits, validates locally and writes a notice on failure, or else launches a controller
 * suspend call whose success moves to the next step or calls onLoggedIn. switchMode and the inline
 * buttons keep the mode and step consistent by clearing messages and stale fields.
 */
package com.velmefen.simbakatlin.simba.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Palette for this screen. The private colors can be used only in this file; the internal accent,
 * text and dim colors are also visible to other files in the same module.
 */
private val AuthBg = Color(0xFF070C16)
private val AuthSurface = Color(0xFF0F192B)
private val AuthSurface2 = Color(0xFF152136)
/**
 * The accent marks selected tabs, the checked box, notices, links and the submit button, so
 * changing it recolors all of them together.
 */
internal val AuthAccent = Color(0xFF22C55E)
internal val AuthText = Color(0xFFF2F6FF)
internal val AuthDim = Color(0xFF93A1BC)

/**
 * onClose is wired only to the header close button. onLoggedIn runs only after login or register
 * returns true; a successful password recovery instead returns the form to login mode.
 */
@Composable
fun SimbaLoginScreen(
    auth: SimbaAuthController,
    onClose: () -> Unit,
    onLoggedIn: () -> Unit,
) {
    var mode by remember { mutableIntStateOf(0) } // 0 login, 1 register, 2 password recovery
    // Only meaningful while mode is 1. switchMode and a successful recovery both set it back to 0.
    var registerStep by remember { mutableIntStateOf(0) } // 0 phone, 1 code, 2 password
    // Shared by all three modes and never cleared by switchMode, so a number typed for login is
    // still there after switching to register or recovery.
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    // One flag covers the login field and both register fields, and mode switches do not reset it.
    var passwordVisible by remember { mutableStateOf(false) }
    // Only gates register step 0, and it keeps its value across mode switches.
    var termsAccepted by remember { mutableStateOf(false) }
    // Coroutines launched from this scope are cancelled when the composable leaves the
    // composition.
    val scope = rememberCoroutineScope()

    // Clears everything entered after the phone step and returns registration to its first step,
    // keeping the phone and the terms flag.
    fun resetRegister() {
        registerStep = 0
        otp = ""
        password = ""
        confirm = ""
    }

    // Always clears controller messages and resets the registration fields. Entering or leaving
    // register mode therefore starts from the phone step with an empty code and empty passwords.
    fun switchMode(m: Int) {
        mode = m
        auth.clearMessages()
        if (m != 1) resetRegister()
        if (m == 1) resetRegister()
    }

    // Each check that fails writes a notice through setNoticeText and returns before any coroutine
    // is launched, so only one local message shows at a time, in the accent color rather than the
    // error color.
    fun submit() {
        auth.clearMessages()
        // Normalizes the phone on every submit and writes it back into the field. For example,
        // "۰۹۱۲ ۳۴۵-۶۷۸۹" becomes "09123456789", and any digits after the eleventh are dropped.
        phone = englishDigits(phone).filter { it.isDigit() }.take(11)
        if (mode == 1) {
            when (registerStep) {
                0 -> {
                    // Ten digits is the minimum length, so both "9123456789" and "09123456789"
                    // pass here; the leading-zero check below then rejects the first one in
                    // register mode.
                    if (phone.length < 10) {
                        auth.setNoticeText("لطفا شماره موبایل خود را کامل وارد کنید.")
                        return
                    }
                    if (!phone.startsWith("0")) {
                        auth.setNoticeText("شماره موبایل را با صفر اول بنویسید؛ مثال: 09123456789")
                        return
                    }
                    if (!termsAccepted) {
                        auth.setNoticeText("لطفا قوانین و مقررات سیمبا را بپذیرید.")
                        return
                    }
                    // The step moves to 1 only when sendRegisterCode returns true. On false it
                    // stays at 0 with the phone kept, so the user can submit again.
                    scope.launch {
                        if (auth.sendRegisterCode(phone)) {
                            registerStep = 1
                            otp = ""
                        }
                    }
                }
                1 -> {
                    // The code is normalized the same way as the phone. The field already limits
                    // input to 8 digits, so the 4-digit minimum is the check that matters here.
                    otp = englishDigits(otp).filter { it.isDigit() }
                    if (otp.length < 4) {
                        auth.setNoticeText("کد تایید را کامل وارد کنید.")
                        return
                    }
                    scope.launch {
                        // verifyRegisterCode receives only the code; the phone is not passed again
                        // at this step.
                        if (auth.verifyRegisterCode(otp)) {
                            registerStep = 2
                            password = ""
                            confirm = ""
                        }
                    }
                }
                else -> {
                    // Passwords keep letters and symbols, and only Persian and Arabic-Indic digits
                    // are converted. "abc۱۲۳" becomes "abc123" and matches a confirmation typed
                    // with ASCII digits.
                    password = englishDigits(password)
                    confirm = englishDigits(confirm)
                    // The checks run in order: password length, then confirmation length, then
                    // equality. For example, password "secret1" with confirmation "secret12"
                    // passes both length checks and fails at the equality check.
                    if (password.length < 6) {
                        auth.setNoticeText("رمز عبور باید حداقل ۶ کاراکتر باشد.")
                        return
                    }
                    if (confirm.length < 6) {
                        auth.setNoticeText("تکرار رمز عبور را کامل وارد کنید.")
                        return
                    }
                    // Compared after digit conversion, so mixing Persian and ASCII digits between
                    // the two fields does not cause a mismatch.
                    if (password != confirm) {
                        auth.setNoticeText("رمزهای عبور وارد شده مطابقت ندارند.")
                        return
                    }
                    scope.launch {
                        // register receives the phone that was normalized earlier in this same
                        // submit call.
                        if (auth.register(phone, password)) {
                            onLoggedIn()
                        }
                    }
                }
            }
            // Register mode returns here, so it never falls through to the recovery or login
            // checks below.
            return
        }
        if (mode == 2) {
            // Recovery checks only the length, not the leading zero that registration requires.
            if (phone.length < 10) {
                auth.setNoticeText("شماره موبایل را کامل وارد کنید.")
                return
            }
            // The return value of resetPassword is not read. Success is judged by the controller's
            // error being null after the call, and then the form returns to login mode with an
            // empty password while any notice stays visible.
            scope.launch {
                auth.resetPassword(phone)
                if (auth.error == null) {
                    mode = 0
                    registerStep = 0
                    password = ""
                }
            }
            return
        }
        // Login path for mode 0. The phone was already normalized above; the password only has its
        // digits converted.
        password = englishDigits(password)
        if (phone.length < 10) {
            auth.setNoticeText("شماره موبایل را کامل وارد کنید.")
            return
        }
        // Any non-empty password is sent. The 6-character minimum applies only to registration.
        if (password.isEmpty()) {
            auth.setNoticeText("رمز عبور را وارد کنید.")
            return
        }
        scope.launch {
            if (auth.login(phone, password)) {
                onLoggedIn()
            }
        }
    }

    // The solid AuthBg is painted first and the translucent gradient over it. statusBarsPadding
    // comes after both backgrounds, so they extend under the status bar. verticalScroll lets the
    // form scroll when it is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AuthBg)
            .background(Brush.verticalGradient(listOf(AuthAccent.copy(alpha = 0.16f), AuthBg)))
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
    ) {
        // Header artwork with title
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(238.dp),
        ) {
            // Box children are drawn in order: the image sits at the bottom, the darkening
            // gradient covers it, and the top row and title are drawn on top of both.
            Image(
                painter = painterResource(2131034203),
                contentDescription = "سیمبا پلاس",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The gradient ends in AuthBg, so the bottom of the artwork blends into the page
            // background below it.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Black.copy(alpha = 0.25f), Color.Black.copy(alpha = 0.55f), AuthBg),
                        ),
                    ),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Calls onClose directly, even while a controller call is busy.
                IconButton(onClick = onClose) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
                }
                // The weighted spacer pushes the badge to the opposite end of the row from the
                // close button.
                Spacer(Modifier.weight(1f))
                Surface(
                    shape = RoundedCornerShape(50),
                    color = Color.Black.copy(alpha = 0.35f),
                ) {
                    Text(
                        "ورود امن",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = Color.White,
                        fontSize = 11.sp,
                    )
                }
            }
            // The title block is aligned to the bottom start corner, over the darkest part of the
            // gradient.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 24.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text("سیمبا پلاس", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
                Text(
                    "سینما، سریال و تماشای گروهی",
                    color = Color.White.copy(alpha = 0.75f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }

        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            Spacer(Modifier.height(14.dp))
            // Branch order matters: the two specific register steps come first, so the plain mode
            // == 1 branch covers step 2.
            val hint = when {
                mode == 1 && registerStep == 0 -> "شماره موبایلت را وارد کن تا کد تایید بفرستیم"
                mode == 1 && registerStep == 1 -> "کد تایید را وارد کن"
                mode == 1 -> "یک رمز عبور برای حسابت تعیین کن"
                mode == 2 -> "شماره\u200cات را بزن؛ راهنمای بازیابی ارسال می\u200cشود"
                else -> "وارد شو و از هر جایی تماشا را ادامه بده"
            }
            Text(hint, color = AuthDim, fontSize = 13.sp, lineHeight = 20.sp)
            Spacer(Modifier.height(18.dp))

            Surface(
                shape = RoundedCornerShape(22.dp),
                color = AuthSurface.copy(alpha = 0.72f),
            ) {
                Column(modifier = Modifier.padding(18.dp)) {
                    // Login / register switch, hidden during password recovery
                    if (mode != 2) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Tapping the tab that is already selected still calls switchMode,
                            // which clears messages and resets registration.
                            ModeTab("ورود", mode == 0) { switchMode(0) }
                            ModeTab("ثبت\u200cنام", mode == 1) { switchMode(1) }
                        }
                        Spacer(Modifier.height(18.dp))
                    }

                    // Steps 1 and 2 replace the phone field with a read-only summary. The else
                    // branch shows the editable phone field for login, recovery and register step
                    // 0.
                    if (mode == 1 && registerStep != 0) {
                        when (registerStep) {
                            1 -> {
                                PhoneSummary(phone = phone)
                                Spacer(Modifier.height(12.dp))
                                // Input is normalized as it is typed: non-digits are dropped and
                                // at most 8 digits are kept.
                                TextField(
                                    value = otp,
                                    onValueChange = { otp = englishDigits(it).filter { c -> c.isDigit() }.take(8) },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("کد تایید") },
                                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                                    singleLine = true,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = authFieldColors(),
                                )
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    // Uses the same controller call as step 0 but ignores its
                                    // result, so the step stays at 1. The button is disabled while
                                    // the controller is busy.
                                    TextButton(
                                        onClick = {
                                            auth.clearMessages()
                                            scope.launch { auth.sendRegisterCode(phone) }
                                        },
                                        enabled = !auth.busy,
                                    ) {
                                        Text("ارسال دوباره کد", color = AuthAccent, fontSize = 11.sp)
                                    }
                                    // Going back to edit the number clears the code but keeps the
                                    // phone, so it can be corrected instead of retyped.
                                    TextButton(
                                        onClick = {
                                            auth.clearMessages()
                                            registerStep = 0
                                            otp = ""
                                        },
                                    ) {
                                        Text("ویرایش شماره", color = AuthDim, fontSize = 11.sp)
                                    }
                                }
                            }
                            2 -> {
                                PhoneSummary(phone = phone)
                                Spacer(Modifier.height(12.dp))
                                // The visibility toggle here uses passwordVisible, which also
                                // controls the confirmation field below; that field has no toggle
                                // of its own.
                                TextField(
                                    value = password,
                                    onValueChange = { password = englishDigits(it) },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("رمز عبور") },
                                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                                    trailingIcon = {
                                        Text(
                                            if (passwordVisible) "پنهان" else "نمایش",
                                            modifier = Modifier
                                                .clickable { passwordVisible = !passwordVisible }
                                                .padding(8.dp),
                                            color = AuthAccent,
                                            fontSize = 11.sp,
                                        )
                                    },
                                    supportingText = {
                                        Text("حداقل ۶ کاراکتر", color = AuthDim, fontSize = 9.sp)
                                    },
                                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                                    singleLine = true,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = authFieldColors(),
                                )
                                Spacer(Modifier.height(12.dp))
                                // Writes only confirm. Equality with the password is checked in
                                // submit, not while typing.
                                TextField(
                                    value = confirm,
                                    onValueChange = { confirm = englishDigits(it) },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("تکرار رمز") },
                                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                                    singleLine = true,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = authFieldColors(),
                                )
                            }
                        }
                    } else {
                        // Because of this filter the field never holds more than 11 ASCII digits,
                        // matching what submit enforces.
                        TextField(
                            value = phone,
                            onValueChange = { phone = englishDigits(it).filter { c -> c.isDigit() }.take(11) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("شماره موبایل") },
                            leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                            supportingText = if (mode == 1 && registerStep == 0) {
                                {
                                    // Shown only during register step 0. It flags a non-empty
                                    // number that does not start with 0: "912" shows the warning,
                                    // while "" and "09" show the plain hint.
                                    val invalid = phone.isNotEmpty() && !phone.startsWith("0")
                                    Text(
                                        if (invalid) {
                                            "شماره باید با صفر شروع شود؛ مثال: 09123456789"
                                        } else {
                                            "شماره را با صفر اول وارد کنید"
                                        },
                                        color = if (invalid) Color(0xFFFF9AA6) else AuthDim,
                                        fontSize = 9.sp,
                                    )
                                }
                            } else {
                                // Null removes the supporting text slot in login and recovery
                                // modes.
                                null
                            },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            colors = authFieldColors(),
                        )
                    }

                    // This login field is separate from the register step 2 fields but edits the
                    // same password state.
                    if (mode == 0) {
                        Spacer(Modifier.height(12.dp))
                        TextField(
                            value = password,
                            onValueChange = { password = englishDigits(it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("رمز عبور") },
                            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                            trailingIcon = {
                                Text(
                                    if (passwordVisible) "پنهان" else "نمایش",
                                    modifier = Modifier
                                        .clickable { passwordVisible = !passwordVisible }
                                        .padding(8.dp),
                                    color = AuthAccent,
                                    fontSize = 11.sp,
                                )
                            },
                            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            colors = authFieldColors(),
                        )
                    }

                    // Terms acceptance before requesting a register code
                    if (mode == 1 && registerStep == 0) {
                        Spacer(Modifier.height(12.dp))
                        // The whole row is clickable, so tapping the label also toggles the box.
                        // clip comes before clickable so the ripple stays inside the rounded
                        // shape.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .clickable { termsAccepted = !termsAccepted }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A hand-drawn checkbox: filled and bordered with the accent when
                            // accepted, otherwise transparent with a dim border.
                            Box(
                                modifier = Modifier
                                    .size(21.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(if (termsAccepted) AuthAccent else Color.Transparent)
                                    .border(
                                        1.dp,
                                        if (termsAccepted) AuthAccent else AuthDim.copy(alpha = 0.5f),
                                        RoundedCornerShape(6.dp),
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (termsAccepted) {
                                    Text("✓", color = Color(0xFF06210F), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                            Spacer(Modifier.width(9.dp))
                            Text("قوانین و مقررات سیمبا را می\u200cپذیرم", color = AuthDim, fontSize = 10.sp)
                        }
                    }

                    // error and notice are read separately, so both can show at once, with the
                    // error first.
                    auth.error?.let { msg ->
                        Spacer(Modifier.height(10.dp))
                        // Uses the same reddish color as the invalid-phone hint, so error text
                        // looks the same throughout the form.
                        Text(msg, color = Color(0xFFFF9AA6), fontSize = 12.sp)
                    }
                    auth.notice?.let { msg ->
                        Spacer(Modifier.height(10.dp))
                        Text(msg, color = AuthAccent, fontSize = 12.sp)
                    }

                    Spacer(Modifier.height(18.dp))
                    // Disabled while auth.busy, which stops a second submit from being launched
                    // while a call is still running.
                    Button(
                        onClick = { submit() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        enabled = !auth.busy,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AuthAccent,
                            contentColor = Color(0xFF06210F),
                        ),
                    ) {
                        // While busy, the spinner replaces the label and the button keeps its
                        // fixed 50dp height.
                        if (auth.busy) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                color = Color(0xFF06210F),
                                strokeWidth = 2.dp,
                            )
                        } else {
                            // The label follows the same branch order as the hint above, so step 2
                            // falls to the plain mode == 1 case.
                            Text(
                                when {
                                    mode == 1 && registerStep == 0 -> "دریافت کد تایید"
                                    mode == 1 && registerStep == 1 -> "بررسی کد"
                                    mode == 1 -> "ثبت نام"
                                    mode == 2 -> "ارسال راهنمای بازیابی"
                                    else -> "ورود به حساب"
                                },
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }

                    Spacer(Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // The link always goes to the other of login and register. From recovery
                        // (mode 2), mode is not 0, so it goes back to login.
                        Text(
                            when (mode) {
                                1 -> "حساب داری؟ ورود"
                                2 -> "بازگشت به ورود"
                                else -> "حساب نداری؟ ثبت\u200cنام"
                            },
                            modifier = Modifier.clickable { switchMode(if (mode == 0) 1 else 0) },
                            color = AuthAccent,
                            fontSize = 12.sp,
                        )
                    }
                    // Returns to the code step without clearing the passwords, the code or the
                    // messages. Submitting at step 1 calls verifyRegisterCode again.
                    if (mode == 1 && registerStep == 2) {
                        TextButton(
                            onClick = { registerStep = 1 },
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        ) {
                            Text("بازگشت به مرحله کد", color = AuthDim, fontSize = 11.sp)
                        }
                    }
                    // Recovery is entered by setting mode directly, not through switchMode, so the
                    // register fields are not reset and the phone and password carry over.
                    if (mode == 0) {
                        TextButton(
                            onClick = {
                                mode = 2
                                auth.clearMessages()
                            },
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        ) {
                            Text("رمز عبور را فراموش کرده\u200cای؟", color = AuthDim, fontSize = 11.sp)
                        }
                    }
                }
            }

            // A footer note below the form card, shown the same in every mode.
            Spacer(Modifier.height(16.dp))
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = AuthSurface2.copy(alpha = 0.5f),
            ) {
                Text(
                    "با یک حساب روی همه دستگاه\u200cها تماشا کن",
                    modifier = Modifier.padding(14.dp),
                    color = AuthDim,
                    fontSize = 11.sp,
                )
            }
            Spacer(Modifier.height(30.dp))
        }
    }
}

// Converts Persian and Arabic-Indic digits to ASCII digits
private fun englishDigits(s: String): String = s.map { ch ->
    when (ch) {
        in '۰'..'۹' -> ('0' + (ch - '۰'))
        in '٠'..'٩' -> ('0' + (ch - '٠'))
        else -> ch
    }
}.joinToString("")

/**
 * Used by every text field. Focused and unfocused states keep the same translucent container, and
 * only the indicator color changes on focus.
 */
@Composable
private fun authFieldColors(): TextFieldColors = TextFieldDefaults.colors(
    focusedTextColor = AuthText,
    unfocusedTextColor = AuthText,
    focusedContainerColor = AuthSurface2.copy(alpha = 0.35f),
    unfocusedContainerColor = AuthSurface2.copy(alpha = 0.35f),
    cursorColor = AuthAccent,
    focusedIndicatorColor = AuthAccent,
    unfocusedIndicatorColor = AuthSurface2,
)

/**
 * A pill-shaped tab. contentColor sets the label's color because the Text inside sets no color of
 * its own.
 */
@Composable
private fun ModeTab(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(50),
        color = if (selected) AuthAccent else AuthSurface2,
        contentColor = if (selected) Color(0xFF06210F) else AuthDim,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Read-only display of the number entered at step 0, shown during register steps 1 and 2 while the
 * phone field is hidden.
 */
@Composable
private fun PhoneSummary(phone: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AuthSurface2.copy(alpha = 0.55f))
            .border(1.dp, AuthAccent.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is tinted with the accent to match the summary's accent-tinted border.
        Icon(Icons.Default.Phone, contentDescription = null, modifier = Modifier.size(17.dp), tint = AuthAccent)
        Spacer(Modifier.width(8.dp))
        Text("شماره: ", color = AuthDim, fontSize = 10.sp)
        Text(phone, color = AuthText, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
