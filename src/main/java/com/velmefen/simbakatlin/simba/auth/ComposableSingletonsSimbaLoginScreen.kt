/*
 * Holds small parameterless composables that each draw one fixed icon or text piece for the login
 * and registration UI, so callers can pass them as slot content. Colors come from the shared
 * AuthDim, AuthAccent and AuthText values. Font sizes are fixed in sp. The only state is
 * smsIconCache, which renderSmsIcon fills on its first run and reads on every later run. Functions
 * declared on RowScope can only be called inside a Row's content, such as a button body.
 */
package com.velmefen.simbakatlin.simba.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun renderPhoneIcon() {
    Icon(
        imageVector = Icons.Default.Phone,
        contentDescription = null,
        tint = AuthDim,

        )
}

@Composable
internal fun renderPhoneLabel() {
    Text("شماره موبایل", color = AuthDim)
}

@Composable
internal fun RowScope.renderForgotPasswordButton() {
    Text(
        "رمز عبور را فراموش کردی؟",
        color = AuthDim,
        fontSize = 11.sp,

        )
}

@Composable
internal fun renderRepeatPasswordLabel() {
    Text("تکرار رمز عبور", color = AuthDim)
}

@Composable
internal fun renderLockIconB() {
    Icon(
        imageVector = Icons.Default.Lock,
        contentDescription = null,
        tint = AuthDim,

        )
}

@Composable
internal fun RowScope.renderBackToCodeButton() {
    Text(
        "بازگشت به کد تایید",
        color = AuthDim,
        fontSize = 10.sp,

        )
}

@Composable
internal fun renderCodeSentLabel() {
    Text("کد تایید پیامک\u200cشده", color = AuthDim)
}

@Composable
internal fun renderMinLengthHint() {
    Text(
        "حداقل ۶ کاراکتر",
        color = AuthDim,
        fontSize = 9.sp,

        )
}

@Composable
internal fun renderTitle() {
    // The padding sits inside the text bounds, so the label takes 24dp more width and 12dp more
    // height than its glyphs.
    Text(
        "SIMBA PLUS",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = AuthAccent,
        fontWeight = FontWeight.Bold,
        fontSize = 10.sp,

        )
}

@Composable
internal fun renderPasswordLabel() {
    Text("رمز عبور", color = AuthDim)
}

@Composable
internal fun RowScope.renderResendCodeButton() {
    Text(
        "ارسال مجدد کد",
        color = AuthAccent,
        fontSize = 10.sp,

        )
}

@Composable
internal fun renderLockIcon() {
    Icon(
        imageVector = Icons.Default.Lock,
        contentDescription = null,
        tint = AuthDim,

        )
}

@Composable
internal fun renderPasswordHint() {
    // Draws the same text and color as renderPasswordLabel, but as a separate function, so editing
    // one leaves the other unchanged.
    Text("رمز عبور", color = AuthDim)
}

@Composable
internal fun RowScope.renderChangeNumberButton() {
    Text(
        "تغییر شماره",
        color = AuthDim,
        fontSize = 10.sp,

        )
}

@Composable
internal fun renderLockIconC() {
    // Produces the same output as renderLockIcon and renderLockIconB.
    Icon(
        imageVector = Icons.Default.Lock,
        contentDescription = null,
        tint = AuthDim,

        )
}

@Composable
internal fun renderBackButton() {
    // Unlike the other icons here, this one has a contentDescription, so accessibility services
    // announce it. The AutoMirrored arrow flips direction in right-to-left layouts.
    Icon(
        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
        contentDescription = "بازگشت",
        tint = AuthText,
    )
}

// Built on first use and reused afterwards.
private var smsIconCache: ImageVector? = null

@Composable
internal fun renderSmsIcon() {
    // The Elvis operator skips the builder whenever the cache is set. On the first call, also
    // stores the built vector, so later recompositions reuse that same ImageVector.
    val smsIcon = smsIconCache ?: ImageVector.Builder(
        name = "Rounded.Sms",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
        autoMirror = false,
    ).apply {
        // Black is only the source fill; the Icon tint below redraws it in AuthDim. The 24 by 24
        // viewport matches the 24dp default size, so one path unit is 1dp at that size.
        path(fill = SolidColor(Color.Black)) {
            // Traces the bubble outline: a top edge from (20,2) to (4,2), a rounded corner to
            // (2,4), down 18 to (2,22), a diagonal tail to (6,18), across 14 to (20,18), a corner
            // to (22,16), up to (22,4), and a corner back to the start.
            moveTo(20f, 2f)
            lineTo(4f, 2f)
            curveToRelative(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
            verticalLineToRelative(18f)
            lineToRelative(4f, -4f)
            horizontalLineToRelative(14f)
            curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f)
            lineTo(22f, 4f)
            curveToRelative(0f, -1.1f, -0.9f, -2f, -2f, -2f)
            close()
            // This subpath and the two after it are each a closed 2 by 2 square spanning y 9 to
            // 11, at x 7 to 9, 11 to 13 and 15 to 17, inside the bubble.
            moveTo(9f, 11f)
            lineTo(7f, 11f)
            lineTo(7f, 9f)
            horizontalLineToRelative(2f)
            verticalLineToRelative(2f)
            close()
            moveTo(13f, 11f)
            horizontalLineToRelative(-2f)
            lineTo(11f, 9f)
            horizontalLineToRelative(2f)
            verticalLineToRelative(2f)
            close()
            moveTo(17f, 11f)
            horizontalLineToRelative(-2f)
            lineTo(15f, 9f)
            horizontalLineToRelative(2f)
            verticalLineToRelative(2f)
            close()
        }
    }.build().also { smsIconCache = it }
    Icon(
        imageVector = smsIcon,
        contentDescription = null,
        tint = AuthDim,

        )
}

@Composable
internal fun renderRegisterDisclaimer() {
    Row(
        modifier = Modifier.padding(13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip comes before the background, so the rectangular fill is cut to a circle and the
        // 8dp box shows as a dot. In the reverse order, the fill would draw uncut.
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(AuthAccent, RectangleShape)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // An 18sp line height on 11sp text spaces out the wrapped lines of this long sentence.
        Text(
            "ثبت\u200cنام با شماره موبایل و کد پیامکی انجام می\u200cشود؛ پخش آنلاین رایگان است.",
            fontSize = 11.sp,
            lineHeight = 18.sp,
            color = AuthDim,

            )
    }
}
