/*
 * Lets the user see and manage the social server connection, the signed-in account, and library
 * sync. The screen keeps no state of its own: every value comes from controller.social or
 * controller.subscribed, and every button calls one method on them. SocialServerStatus sums up the
 * connection at the top, and SectionCard frames each later group under a titled icon row.
 * ActionButton draws every action with danger, primary or plain styling and swaps to a spinner
 * that blocks taps while its loading flag is true. The private vector icons are built once, on
 * first use.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.CloudDownload
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import java.time.Instant
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * A 20 dp vertical spacer for use as a lazy list item.
 */
@Composable
fun LazyItemScope.spacerContent() {
    Spacer(Modifier.height(20.dp))
}

/**
 * Standalone Film-Social server settings screen.
 */

@Composable
fun FilmSocialSettingsScreen(controller: FilmController) {
    val social = controller.social
    Column(Modifier.fillMaxSize().background(filmBg)) {
        // The back lambda is remembered per controller, so the same instance is passed on each
        // recomposition.
        FilmTopBar(
            "سرور اجتماعی",
            "نظرات، واکنش\u200cها، استوری و همگام\u200cسازی",
            remember(controller) { { controller.back() } },
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            item {
                SocialServerStatus(controller)
            }

            item {
                SectionCard(title = "حساب سیمبا", icon = Icons.Rounded.AccountCircle) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(11.dp),
                    ) {
                        // signedIn is passed along with the avatar and name, so the avatar can
                        // reflect whether the user is signed in.
                        SocialAvatar(
                            social.currentUserAvatar(),
                            social.currentUserName(),
                            46.dp,
                            social.signedIn,
                        )
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                            Text(
                                text = if (social.signedIn) social.currentUserName()
                                else "وارد حساب سیمبا نشده\u200cاید",
                                color = filmText,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // While signed in, a null linkedSimbaId shows a "loading" placeholder
                            // in place of the id.
                            Text(
                                text = if (social.signedIn)
                                    "شناسه کاربر: " + (social.linkedSimbaId() ?: "در حال دریافت...")
                                else
                                    "یک حساب برای موزیک، فیلم و سریال",
                                color = filmMuted,
                                fontSize = 9.sp,
                            )
                            // The subscription line appears only for signed-in users: green when
                            // subscribed, accent otherwise.
                            if (social.signedIn) {
                                Text(
                                    text = if (controller.subscribed)
                                        "اشتراک پلاس فعال است"
                                    else
                                        "اشتراک پلاس فعال نیست",
                                    color = if (controller.subscribed) filmGreen else filmAccent,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }

                    Text(
                        text = "ورود، پروفایل و اشتراک از حساب سیمبا خوانده می\u200cشود. " +
                                "فقط شناسه کاربر برای یکدست\u200cسازی نظرات و واکنش\u200cها در سرور ذخیره می\u200cشود.",
                        color = filmMuted,
                        fontSize = 10.sp,
                        lineHeight = 18.sp,
                    )
                    // Signed-out users see only the sign-in button. Signed-in users get a
                    // subscription button and a profile refresh instead.
                    if (!social.signedIn) {
                        ActionButton(
                            text = "ورود با حساب سیمبا",
                            icon = Icons.Rounded.AccountCircle,
                            loading = false,
                            primary = true,
                            modifier = Modifier.fillMaxWidth(),
                            onClick = remember(social) { { social.signIn() } },
                        )
                    } else {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Both branches call subscribeFromPaywall. Only the label and the
                            // primary styling differ between renewing and buying.
                            if (controller.subscribed) {
                                ActionButton(
                                    text = "تمدید اشتراک",
                                    icon = Icons.Rounded.WorkspacePremium,
                                    loading = false,
                                    primary = false,
                                    modifier = Modifier.weight(1f),
                                    onClick = remember(controller) { { controller.subscribeFromPaywall() } },
                                )
                            } else {
                                ActionButton(
                                    text = "خرید اشتراک پلاس",
                                    icon = Icons.Rounded.WorkspacePremium,
                                    loading = false,
                                    primary = true,
                                    modifier = Modifier.weight(1f),
                                    onClick = remember(controller) { { controller.subscribeFromPaywall() } },
                                )
                            }
                            ActionButton(
                                text = "تازه\u200cسازی پروفایل",
                                icon = Icons.Rounded.Refresh,
                                loading = false,
                                primary = false,
                                modifier = Modifier.weight(1f),
                                onClick = remember(social) { { social.refreshProfile() } },
                            )
                        }
                    }
                }
            }

            item {
                SectionCard(title = "آدرس API", icon = dnsIcon) {
                    Text(
                        text = "به\u200cصورت خودکار از همان دامنه API فیلم و سریال ساخته می\u200cشود و آخرین دامنه سالم ذخیره می\u200cشود. " +
                                "فقط اگر سرور جداگانه داری، آدرس کامل را وارد کن. " +
                                "مثال: https://YOUR-DOMAIN/api-user/simba-social",
                        color = filmMuted,
                        fontSize = 10.sp,
                        lineHeight = 18.sp,
                    )

                    // Read once for the field value. The placeholder check below reads
                    // social.serverInput again from the same source.
                    val serverInput = social.serverInput
                    Box(
                        Modifier.fillMaxWidth()
                            .height(48.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(filmSurface2)
                            .border(1.dp, filmBorder, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp)
                    ) {
                        // Each edit goes straight to updateServerInput. The field only ever shows
                        // what social.serverInput holds, so input the controller does not store
                        // never appears.
                        BasicTextField(
                            value = serverInput,
                            onValueChange = remember(social) { social::updateServerInput },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = filmText, fontSize = 11.sp),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                            singleLine = true,
                            cursorBrush = SolidColor(filmAccent),
                            decorationBox = { inner ->
                                Box {
                                    // Placeholder shown while the field is empty
                                    if (social.serverInput.isBlank()) {
                                        Text(
                                            text = "https://...",
                                            color = filmMuted,
                                            fontSize = 11.sp,
                                        )
                                    }
                                    // The inner field is drawn after the placeholder in the same
                                    // Box, so typed text sits on top. With whitespace-only input,
                                    // both the placeholder and the spaces are drawn.
                                    inner()
                                }
                            },
                        )
                    }

                    // The success message and the error are independent, so both can show at once,
                    // green above red.
                    social.serverTestMessage?.let {
                        Text(text = it, color = filmGreen, fontSize = 10.sp, lineHeight = 18.sp)
                    }
                    social.serverTestError?.let {
                        Text(text = it, color = filmRed, fontSize = 10.sp, lineHeight = 18.sp)
                    }

                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // While serverTesting is true, the button shows a spinner and ignores
                        // taps.
                        ActionButton(
                            text = "تست اتصال",
                            icon = syncIcon,
                            loading = social.serverTesting,
                            primary = false,
                            modifier = Modifier.weight(1f),
                            onClick = remember(social) { { social.testServer() } },
                        )
                        ActionButton(
                            text = "ذخیره", icon = saveIcon, loading = false,
                            primary = true,
                            modifier = Modifier.weight(1f),
                            onClick = remember(social) { { social.saveServer() } },
                        )
                    }

                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Shares serverTesting with the test button, so during either a test or a
                        // refresh both buttons spin and block taps.
                        ActionButton(
                            text = "دریافت آخرین دامنه",
                            icon = Icons.Rounded.Refresh,
                            loading = social.serverTesting,
                            primary = false,
                            modifier = Modifier.weight(1f),
                            onClick = remember(social) { { social.refreshServer() } },
                        )
                        // danger makes this button red and overrides any primary styling.
                        ActionButton(
                            text = "حذف سرور",
                            icon = deleteIcon,
                            loading = false,
                            primary = false,
                            modifier = Modifier.weight(1f),
                            danger = true,
                            onClick = remember(social) { { social.clearServer() } },
                        )
                    }
                }
            }

            item {
                SectionCard(title = "همگام\u200cسازی کتابخانه", icon = Icons.Rounded.CloudUpload) {
                    Text(
                        text = "دیده\u200cشده\u200cها، ذخیره\u200cشده\u200cها، پلی\u200cلیست\u200cها و سابقه دانلود " +
                                "با حساب سیمبا همگام می\u200cشوند. فایل دانلودشده فقط روی همین دستگاه می\u200cماند.",
                        color = filmMuted,
                        fontSize = 10.sp,
                        lineHeight = 18.sp,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Push and pull share social.syncing, so either operation blocks both
                        // buttons. Both pass manual = true.
                        ActionButton(
                            text = "ارسال به سرور",
                            icon = Icons.Rounded.CloudUpload,
                            loading = social.syncing,
                            primary = true,
                            modifier = Modifier.weight(1f),
                            onClick = remember(social) { { social.pushLibraryNow(manual = true) } },
                        )
                        ActionButton(
                            text = "دریافت از سرور",
                            icon = Icons.Rounded.CloudDownload,
                            loading = social.syncing,
                            primary = false,
                            modifier = Modifier.weight(1f),
                            onClick = remember(social) { { social.pullLibraryNow(manual = true) } },
                        )
                    }
                    social.syncError?.let {
                        Text(text = it, color = filmRed, fontSize = 10.sp)
                    }
                    // lastSyncAt is epoch milliseconds, and zero or less hides the line.
                    // Instant.toString gives ISO-8601 text in UTC, which socialDateTime then
                    // formats.
                    if (social.lastSyncAt > 0) {
                        Text(
                            text = "آخرین همگام\u200cسازی: " +
                                    socialDateTime(
                                        Instant.ofEpochMilli(social.lastSyncAt)
                                            .toString()
                                    ),
                            color = filmMuted,
                            fontSize = 9.sp,
                        )
                    }
                }
            }

            item {
                // Extra space below the last card so it can scroll clear of the screen edge.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * clip comes before background and border, so both follow the 16 dp rounded shape. Content is
 * placed inside the Column, so its children stack with 9 dp spacing under the title row.
 */
@Composable
private fun SectionCard(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(filmSurface)
            .border(1.dp, filmBorder, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = filmAccent,
                modifier = Modifier.size(18.dp),
            )
            Text(text = title, color = filmText, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        }
        content()
    }
}

/**
 * Shows the connection state. social.configured has three states: true for connected, false for
 * unreachable, null while checking.
 */
@Composable
private fun SocialServerStatus(controller: FilmController) {
    val social = controller.social
    // Styling tests configured == true, so false and null both get the red tint and dot. Only the
    // status text tells them apart.
    val configured = social.configured
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(17.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        if (configured == true) filmGreen.copy(alpha = 0.16f)
                        else filmRed.copy(alpha = 0.13f),
                        filmSurface,
                    )
                )
            )
            .border(1.dp, filmBorder, RoundedCornerShape(17.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Box(
                Modifier.size(9.dp)
                    .clip(CircleShape)
                    .background(if (configured == true) filmGreen else filmRed)
            )
            Text(
                text = when (configured) {
                    true -> "متصل به سرور اجتماعی"
                    false -> "سرور در دسترس نیست"
                    null -> "در حال بررسی سرور"
                },
                color = filmText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // A null or blank label falls back to a fixed "no address saved" line.
        Text(
            text = social.serverLabel.orEmpty().ifBlank { "آدرسی ذخیره نشده است." },
            color = filmMuted,
            fontSize = 9.sp,
            maxLines = 2,
        )
        if (configured == true) {
            // Shown only when connected. Each feature value falls back to a fixed default when
            // health or its features are null.
            Text(
                text = "هوش مصنوعی: ${social.health?.features?.aiProvider ?: "DeepSeek"} • استوری: ${social.health?.features?.storyTtlHours ?: 24} ساعت",
                color = filmGreen.copy(alpha = 0.8f),
                fontSize = 9.sp,
            )
        }
        // Any status message is shown in red below the card's other lines.
        val statusMsg = social.statusMessage
        if (statusMsg != null) {
            Text(text = statusMsg, color = filmRed, fontSize = 9.sp)
        }
    }
}

/**
 * A 42 dp rounded action row with an icon and a one-line label.
 */
@Composable
private fun ActionButton(
    text: String,
    icon: ImageVector,
    loading: Boolean,
    primary: Boolean,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    // danger is checked before primary. With danger and primary both true, the button is red, not
    // accent. The same order applies to the border, the icon tint and the text color.
    val bg = when {
        danger -> filmRed.copy(alpha = 0.11f)
        primary -> filmAccent
        else -> filmSurface2
    }
    val border = when {
        danger -> filmRed.copy(alpha = 0.25f)
        primary -> filmAccent
        else -> Color.White.copy(alpha = 0.07f)
    }
    // clickable is disabled while loading, so taps during an operation are ignored. padding comes
    // after clickable, so the padded area is part of the touch target.
    Row(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(11.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(11.dp))
            .clickable(enabled = !loading) { onClick() }
            .padding(horizontal = 9.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (loading) {
            // The spinner replaces both the icon and the label. It is black on primary buttons so
            // it shows against the accent fill.
            CircularProgressIndicator(
                modifier = Modifier.size(15.dp),
                color = if (primary) Color.Black else filmAccent,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = when {
                    danger -> filmRed
                    primary -> Color.Black
                    else -> filmAccent
                },
            )
            Spacer(Modifier.width(5.dp))
            // Long labels are clipped at one line, since no overflow mode is set.
            Text(
                text = text,
                color = when {
                    danger -> filmRed
                    primary -> Color.Black
                    else -> filmText
                },
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

// ── Custom vector icons ───────────────────────────────────────────────────────

private fun filledIcon(
    name: String,
    pathData: PathBuilder.() -> Unit,
): ImageVector {
    // Builds a 24 dp icon with a 24 by 24 viewport and a single path filled solid black. Icon's
    // tint recolors it, so the black is only the base fill.
    return ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).path(fill = SolidColor(Color.Black)) {
        pathData()
    }.build()
}

/**
 * LazyThreadSafetyMode.NONE skips synchronization. The vector is built on first read, and in this
 * file it is read only from composable code.
 */
private val dnsIcon: ImageVector by lazy(LazyThreadSafetyMode.NONE) {
    filledIcon("Filled.Dns") {
        // Each moveTo starts a new subpath and each close() ends one. Relative commands are
        // offsets from the current point.
        moveTo(20f, 13f)
        horizontalLineTo(4f)
        curveToRelative(-.55f, 0f, -1f, .45f, -1f, 1f)
        verticalLineToRelative(6f)
        curveToRelative(0f, .55f, .45f, 1f, 1f, 1f)
        horizontalLineToRelative(16f)
        curveToRelative(.55f, 0f, 1f, -.45f, 1f, -1f)
        verticalLineToRelative(-6f)
        curveToRelative(0f, -.55f, -.45f, -1f, -1f, -1f)
        close()
        moveTo(7f, 19f)
        curveToRelative(-1.1f, 0f, -2f, -.9f, -2f, -2f)
        // reflectiveCurveToRelative mirrors the previous curve's second control point, so the
        // joined curves meet smoothly.
        reflectiveCurveToRelative(.9f, -2f, 2f, -2f)
        reflectiveCurveToRelative(2f, .9f, 2f, 2f)
        reflectiveCurveToRelative(-.9f, 2f, -2f, 2f)
        close()
        moveTo(20f, 3f)
        horizontalLineTo(4f)
        curveToRelative(-.55f, 0f, -1f, .45f, -1f, 1f)
        verticalLineToRelative(6f)
        curveToRelative(0f, .55f, .45f, 1f, 1f, 1f)
        horizontalLineToRelative(16f)
        curveToRelative(.55f, 0f, 1f, -.45f, 1f, -1f)
        verticalLineTo(4f)
        curveToRelative(0f, -.55f, -.45f, -1f, -1f, -1f)
        close()
        moveTo(7f, 9f)
        curveToRelative(-1.1f, 0f, -2f, -.9f, -2f, -2f)
        reflectiveCurveToRelative(.9f, -2f, 2f, -2f)
        reflectiveCurveToRelative(2f, .9f, 2f, 2f)
        reflectiveCurveToRelative(-.9f, 2f, -2f, 2f)
        close()
    }
}

/**
 * Icon for the connection test button.
 */
private val syncIcon: ImageVector by lazy(LazyThreadSafetyMode.NONE) {
    filledIcon("Filled.Sync") {
        moveTo(12f, 4f)
        lineTo(12f, 1f)
        lineTo(8f, 5f)
        lineToRelative(4f, 4f)
        lineTo(12f, 6f)
        curveToRelative(3.31f, 0f, 6f, 2.69f, 6f, 6f)
        curveToRelative(0f, 1.01f, -.25f, 1.97f, -.7f, 2.8f)
        lineToRelative(1.46f, 1.46f)
        curveTo(19.54f, 15.03f, 20f, 13.57f, 20f, 12f)
        curveToRelative(0f, -4.42f, -3.58f, -8f, -8f, -8f)
        close()
        moveTo(12f, 18f)
        curveToRelative(-3.31f, 0f, -6f, -2.69f, -6f, -6f)
        curveToRelative(0f, -1.01f, .25f, -1.97f, .7f, -2.8f)
        lineTo(5.24f, 7.74f)
        curveTo(4.46f, 8.97f, 4f, 10.43f, 4f, 12f)
        curveToRelative(0f, 4.42f, 3.58f, 8f, 8f, 8f)
        verticalLineToRelative(3f)
        lineToRelative(4f, -4f)
        lineToRelative(-4f, -4f)
        verticalLineToRelative(3f)
        close()
    }
}

/**
 * Icon for the save button.
 */
private val saveIcon: ImageVector by lazy(LazyThreadSafetyMode.NONE) {
    filledIcon("Filled.Save") {
        moveTo(17f, 3f)
        lineTo(5f, 3f)
        curveToRelative(-1.11f, 0f, -2f, .9f, -2f, 2f)
        verticalLineToRelative(14f)
        curveToRelative(0f, 1.1f, .89f, 2f, 2f, 2f)
        horizontalLineToRelative(14f)
        curveToRelative(1.1f, 0f, 2f, -.9f, 2f, -2f)
        lineTo(21f, 7f)
        lineToRelative(-4f, -4f)
        close()
        moveTo(12f, 19f)
        curveToRelative(-1.66f, 0f, -3f, -1.34f, -3f, -3f)
        reflectiveCurveToRelative(1.34f, -3f, 3f, -3f)
        reflectiveCurveToRelative(3f, 1.34f, 3f, 3f)
        reflectiveCurveToRelative(-1.34f, 3f, -3f, 3f)
        close()
        moveTo(15f, 9f)
        lineTo(5f, 9f)
        lineTo(5f, 5f)
        horizontalLineToRelative(10f)
        verticalLineToRelative(4f)
        close()
    }
}

/**
 * Icon for the remove-server button.
 */
private val deleteIcon: ImageVector by lazy(LazyThreadSafetyMode.NONE) {
    filledIcon("Filled.DeleteForever") {
        moveTo(6f, 19f)
        curveToRelative(0f, 1.1f, .9f, 2f, 2f, 2f)
        horizontalLineToRelative(8f)
        curveToRelative(1.1f, 0f, 2f, -.9f, 2f, -2f)
        lineTo(18f, 7f)
        lineTo(6f, 7f)
        verticalLineToRelative(12f)
        close()
        moveTo(8.46f, 11.88f)
        lineToRelative(1.41f, -1.41f)
        lineTo(12f, 12.59f)
        lineToRelative(2.12f, -2.12f)
        lineToRelative(1.41f, 1.41f)
        lineTo(13.41f, 14f)
        lineToRelative(2.12f, 2.12f)
        lineToRelative(-1.41f, 1.41f)
        lineTo(12f, 15.41f)
        lineToRelative(-2.12f, 2.12f)
        lineToRelative(-1.41f, -1.41f)
        lineTo(10.59f, 14f)
        lineToRelative(-2.13f, -2.12f)
        close()
        moveTo(15.5f, 4f)
        lineToRelative(-1f, -1f)
        horizontalLineToRelative(-5f)
        lineToRelative(-1f, 1f)
        lineTo(5f, 4f)
        verticalLineToRelative(2f)
        horizontalLineToRelative(14f)
        lineTo(19f, 4f)
        close()
    }
}
