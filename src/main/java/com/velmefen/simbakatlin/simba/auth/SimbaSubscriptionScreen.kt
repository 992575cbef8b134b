/*
 * Renders the subscription screen from an SimbaAuthController: a header with a status pill, a hero
 * card, the list of plans, a purchase button and a footer. On entry it refreshes the subscription
 * and loads packages. The selected plan is local state that defaults to the first package. The
 * purchase button sends logged-out users to onLogin; otherwise it launches auth.startPayment, and
 * any non-null error string it returns opens an AlertDialog. The other composables in the file
 * only draw what they are given, except the hero and empty-state buttons, which call back into the
 * controller through the shared scope.
 */
package com.velmefen.simbakatlin.simba.auth

import com.velmefen.simbakatlin.simba.data.SimbaPackage
import android.widget.Toast
import coil3.compose.AsyncImage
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Palette shared by every composable here; SubAccent and SubText are internal, so they are also
 * visible elsewhere in the module.
 */
private val SubBg = Color(0xFF050807)
private val SubSurface = Color(0xFF0D1511)
private val SubSurface2 = Color(0xFF132019)
internal val SubAccent = Color(0xFF22C55E)
private val SubAccentSoft = Color(0xFF4ADE80)
internal val SubText = Color(0xFFF2FBF5)
private val SubDim = Color(0xFF8FA89A)

/**
 * Everything on the screen is read directly from auth on each composition, and the onHeroClick,
 * onClose and onLogin callbacks are simply handed to the children that need them.
 */
@Composable
fun SimbaSubscriptionScreen(
    auth: SimbaAuthController,
    avatarUrl: String? = null,
    onHeroClick: () -> Unit = {},
    onClose: () -> Unit,
    onLogin: () -> Unit,
) {
    val ctx = LocalContext.current
    // Coroutines launched from click handlers run in this scope, so they are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // A non-null value both holds the payment error text and makes the dialog at the bottom
    // visible; setting it to null hides the dialog.
    var dialogMessage by remember { mutableStateOf<String?>(null) }
    // Id of the chosen package. It is kept with remember, not rememberSaveable, so it starts over
    // whenever this composable is recreated.
    var selectedId by remember { mutableStateOf<String?>(null) }

    // بار اول: وضعیت اشتراک و پکیج‌ها را به‌روز کنیم
    LaunchedEffect(Unit) {
        // Both calls run in one coroutine keyed on Unit, so they run once per entry and in this
        // order: subscription status first, then packages.
        auth.refreshSubscription()
        auth.loadPackages()
    }

    // وقتی لیست پکیج‌ها عوض شد، انتخاب پیش‌فرض را تنظیم کنیم
    LaunchedEffect(auth.packages.size) {
        // The effect re-runs only when the package count changes. It keeps the current selection
        // if that id is still in the list; otherwise it picks the first package, and it leaves
        // everything alone while the list is empty.
        if (auth.packages.isNotEmpty() && auth.packages.none { it.id == selectedId }) {
            // firstOrNull cannot yield null here, because the isNotEmpty check above has already
            // passed.
            selectedId = auth.packages.firstOrNull()?.id
        }
    }

    // The gradient box is drawn first, so it sits behind the Column that follows.
    Box(Modifier.fillMaxSize().background(SubBg)) {
        // Glow behind the header
        Box(
            Modifier
                .fillMaxWidth()
                .height(340.dp)
                .background(
                    Brush.radialGradient(
                        colors = listOf(SubAccent.copy(alpha = 0.16f), Color.Transparent),
                        center = Offset(780f, -40f),
                        radius = 900f
                    )
                )
        )
        // statusBarsPadding keeps the header below the system status bar while the glow still
        // reaches the top edge.
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            // Header
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Closing is left entirely to the caller; the screen does not change its own
                // state.
                IconButton(onClick = onClose) {
                    Icon(Icons.Rounded.Close, contentDescription = null, tint = SubText)
                }
                Column(Modifier.weight(1f)) {
                    Text("اشتراک سیمبا", color = SubText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text("تماشای نامحدود، دانلود حرفه\u200cای", color = SubDim, fontSize = 10.sp)
                }
                // Status pill: a green dot with green text when auth.isSubscribed is true,
                // otherwise an amber dot and amber text.
                Box(
                    Modifier
                        .clip(CircleShape)
                        .background(SubAccent.copy(alpha = 0.14f))
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .size(6.dp)
                                .clip(CircleShape)
                                .background(if (auth.isSubscribed) SubAccent else Color(0xFFF59E0B))
                        )
                        Spacer(Modifier.width(5.dp))
                        Text(
                            if (auth.isSubscribed) "فعال" else "غیرفعال",
                            color = if (auth.isSubscribed) SubAccentSoft else Color(0xFFFBBF24),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
                Spacer(Modifier.width(8.dp))
            }

            // Item order is hero, section title, then a loading, empty or plan-list branch, then
            // the footer and a bottom spacer.
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Hero (showcase + CTA)
                item { SubscriptionHero(auth, avatarUrl, onHeroClick, onLogin, scope) }
                item {
                    Text("انتخاب پلن", color = SubText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }

                // Plans list
                if (auth.packagesLoading) {
                    // The loading check comes first, so a spinner shows even if packages from an
                    // earlier load are still present.
                    item {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = SubAccent)
                        }
                    }
                } else if (auth.packages.isEmpty()) {
                    // Shown only once loading has finished with no packages; it offers a retry.
                    item { EmptyPlans(auth, scope) }
                } else {
                    // Items are keyed by "pkg-" plus the package id, which keeps item identity
                    // stable across reloads. LazyColumn requires unique keys, so two packages with
                    // the same id would fail here. The second package (index 1) is the one marked
                    // popular.
                    itemsIndexed(
                        auth.packages,
                        key = { _, sp -> "pkg-${sp.id}" }
                    ) { index, sp ->
                        PlanCard(
                            item = sp,
                            isSelected = sp.id == selectedId,
                            isPopular = index == 1,
                            onClick = { selectedId = sp.id }
                        )
                    }
                    // The purchase button exists only in the non-empty branch, so a package to
                    // fall back on is always available here.
                    item {
                        // Falls back to the first package when selectedId matches nothing, for
                        // example on the frame before the defaulting effect has set it.
                        val selected = auth.packages.firstOrNull { it.id == selectedId }
                            ?: auth.packages.firstOrNull()
                        Button(
                            onClick = {
                                if (selected != null) {
                                    // A logged-out user is sent to login and no payment is
                                    // started; the button label below changes to match.
                                    if (!auth.isLoggedIn) {
                                        onLogin()
                                    } else {
                                        scope.launch {
                                            // startPayment returns an error message or null. Only
                                            // a non-null result is stored, which opens the dialog;
                                            // a null result shows nothing.
                                            val error = auth.startPayment(ctx, selected)
                                            if (error != null) dialogMessage = error
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(56.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = SubAccent,
                                contentColor = Color(0xFF04150B)
                            )
                        ) {
                            // The button content is a row of icon, gap and label; only the label
                            // depends on the login state.
                            Icon(Icons.Rounded.WorkspacePremium, contentDescription = null, modifier = Modifier.size(20.dp))
                            Spacer(Modifier.width(8.dp))
                            Text(
                                if (auth.isLoggedIn) "پرداخت و فعال\u200cسازی" else "ورود و خرید اشتراک",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                item { TrustFooter() }
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    // The dialog is composed outside the Box, so it shows over the whole screen. Both dismissing
    // it and pressing the confirm button clear dialogMessage.
    if (dialogMessage != null) {
        AlertDialog(
            onDismissRequest = { dialogMessage = null },
            confirmButton = {
                TextButton(onClick = { dialogMessage = null }) {
                    Text("باشه", color = SubAccent)
                }
            },
            title = { Text("پرداخت", color = SubText, fontWeight = FontWeight.Bold) },
            text = { Text(dialogMessage!!, color = SubDim, lineHeight = 21.sp) },
            shape = RoundedCornerShape(22.dp),
            containerColor = SubSurface2
        )
    }
}


/**
 * Top card of the list. The whole card is clickable and calls onClick, which is the screen's
 * onHeroClick. The login and refresh buttons inside it handle their own clicks.
 */
@Composable
private fun SubscriptionHero(
    auth: SimbaAuthController,
    avatarUrl: String?,
    onClick: () -> Unit,
    onLogin: () -> Unit,
    scope: CoroutineScope
) {
    val context = LocalContext.current
    // The text below treats a negative day count for a subscriber as the unlimited case, and zero
    // or more as a finite balance.
    val days = auth.subscription.days
    val subscribed = auth.isSubscribed

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(Color(0xFF10321F), Color(0xFF0B2016), Color(0xFF0A1611))
                )
            )
            .border(1.dp, SubAccent.copy(alpha = 0.28f), RoundedCornerShape(26.dp))
            .clickable(onClick = onClick)
            .padding(18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        Brush.linearGradient(
                            colors = listOf(SubAccent.copy(alpha = 0.35f), SubAccent.copy(alpha = 0.12f))
                        )
                    )
                    .border(1.5.dp, SubAccent.copy(alpha = 0.55f), RoundedCornerShape(18.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A non-blank avatarUrl is loaded with Coil, cropped to the rounded tile.
                // Otherwise an icon is shown that depends on the subscription state.
                if (!avatarUrl.isNullOrBlank()) {
                    AsyncImage(avatarUrl, "عکس پروفایل", Modifier.fillMaxSize().clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Crop)
                } else {
                    Icon(
                        if (subscribed) Icons.Rounded.Verified else Icons.Rounded.WorkspacePremium,
                        contentDescription = null,
                        modifier = Modifier.size(29.dp),
                        tint = SubAccentSoft
                    )
                }
            }
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    if (subscribed) "اشتراک VIP سیمبا فعال است" else "با یک اشتراک، همه\u200cچیز باز می\u200cشود",
                    color = SubText, fontSize = 16.sp, fontWeight = FontWeight.Bold
                )
                // The branches are checked in order: a logged-out user sees the login prompt
                // whatever the subscription says. For a subscriber, days = 5 gives the amber
                // renewal warning, days = 0 or 40 gives the plain day count, and days = -1 gives
                // the unlimited message. A non-subscriber who is logged in gets the generic pitch.
                Text(
                    when {
                        !auth.isLoggedIn -> "برای خرید اشتراک ابتدا وارد حساب سیمبا شو"
                        subscribed && days in 1..10 -> "فقط $days روز باقی مانده؛ تمدید کن تا قطع نشود"
                        subscribed && days >= 0 -> "$days روز اعتبار فعال داری"
                        subscribed -> "اشتراک نامحدود فعال است"
                        else -> "دانلود فیلم و سریال با کیفیت اصلی"
                    },
                    color = if (subscribed && days in 1..10) Color(0xFFFBBF24) else SubDim,
                    fontSize = 11.sp,
                    lineHeight = 17.sp
                )
            }
        }

        // Remaining-days bar
        if (subscribed && days >= 0) {
            // The bar appears only for a finite balance, matching the non-negative branches of the
            // text above.
            Spacer(Modifier.height(14.dp))
            // The bar is scaled against 30 days: days = 15 gives 0.5, days = 45 is clamped to 30
            // and gives 1.0, and days = 0 gives 0 but is raised to 0.04 so a sliver stays visible.
            val progress = (days.coerceIn(0, 30) / 30f).coerceIn(0.04f, 1f)
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.1f))
            ) {
                // The fill starts amber in the same 1..10 warning range used by the subtitle, and
                // green otherwise.
                Box(
                    Modifier
                        .fillMaxWidth(progress)
                        .height(8.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    if (days in 1..10) Color(0xFFF59E0B) else SubAccent,
                                    SubAccentSoft
                                )
                            )
                        )
                )
            }
            Spacer(Modifier.height(5.dp))
            Row {
                Text("وضعیت اعتبار", color = SubDim, fontSize = 9.sp)
                Spacer(Modifier.weight(1f))
                // Any value of 10 or less, including 0, shows the count in amber. Larger values
                // show a fixed label in green.
                Text(
                    if (days <= 10) "$days روز مانده" else "مطلوب",
                    color = if (days <= 10) Color(0xFFFBBF24) else SubAccentSoft,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        Spacer(Modifier.height(16.dp))
        // Each chip gets weight 1f, so the four share the row width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BenefitChip(Icons.Rounded.PlayArrow, "پخش رایگان", Modifier.weight(1f))
            BenefitChip(Icons.Rounded.Download, "دانلود", Modifier.weight(1f))
            BenefitChip(Icons.Rounded.Devices, "۴ دستگاه", Modifier.weight(1f))
            BenefitChip(Icons.Rounded.Block, "بدون تبلیغ", Modifier.weight(1f))
        }
        Spacer(Modifier.height(14.dp))
        Text(
            "استفاده همزمان از نسخه ویندوز، لینوکس، مک، iOS، اندروید و اندروید TV",
            modifier = Modifier.fillMaxWidth(),
            color = SubDim,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
        Spacer(Modifier.height(8.dp))
        // The platform badges come in two centred rows of three, spaced 6dp apart.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally)
        ) {
            PlatformBadge("⊞", "ویندوز")
            PlatformBadge("🐧", "لینوکس")
            PlatformBadge("⌘", "مک")
        }
        Spacer(Modifier.height(6.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally)
        ) {
            PlatformBadge("📱", "iOS")
            PlatformBadge("🤖", "اندروید")
            PlatformBadge("📺", "اندروید TV")
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            // Logged-out users get a login button. Logged-in users get a button that refreshes the
            // subscription and shows a toast once refreshSubscription has returned.
            if (!auth.isLoggedIn) {
                Button(
                    onClick = onLogin,
                    shape = RoundedCornerShape(13.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SubAccent,
                        contentColor = Color(0xFF04150B)
                    )
                ) {
                    Text("ورود به حساب", fontWeight = FontWeight.Bold)
                }
            } else {
                Button(
                    onClick = {
                        scope.launch {
                            auth.refreshSubscription()
                            Toast.makeText(context, "وضعیت اشتراک به\u200cروز شد", Toast.LENGTH_SHORT).show()
                        }
                    },
                    shape = RoundedCornerShape(13.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SubAccent.copy(alpha = 0.14f),
                        contentColor = SubAccentSoft
                    )
                ) {
                    Text("بررسی وضعیت پرداخت", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * A small tile with an icon over one line of text; longer titles are cut with an ellipsis so the
 * equal-width chips stay aligned.
 */
@Composable
private fun BenefitChip(icon: ImageVector, title: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.045f))
            .padding(vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(17.dp), tint = SubAccentSoft)
        Text(title, color = SubDim, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The icon is drawn as a text glyph in the accent colour, not as a vector asset.
 */
@Composable
private fun PlatformBadge(icon: String, label: String) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(9.dp))
            .background(SubSurface2)
            .border(1.dp, SubAccent.copy(alpha = 0.14f), RoundedCornerShape(9.dp))
            .padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(icon, color = SubAccentSoft, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text(label, color = SubDim, fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * A selectable row for one SimbaPackage. It only reports clicks through onClick; the caller
 * decides what counts as selected and popular.
 */
@Composable
internal fun PlanCard(
    item: SimbaPackage,
    isSelected: Boolean,
    isPopular: Boolean,
    onClick: () -> Unit
) {
    // days is parsed as a double and then truncated, so "30" or "30.0" give 30. A null or
    // non-numeric value gives 0.
    val days = item.days?.toDoubleOrNull()?.toInt() ?: 0
    // The discounted price is used when it is non-blank and not "0", then the full price, then an
    // empty string. Example: priceoff "0" with price "120,000" displays "120,000".
    val displayPrice = item.priceoff?.takeIf { it.isNotBlank() && it != "0" } ?: item.price ?: ""
    // A price to strike through exists only when both the full price and the discounted price are
    // usable values.
    val oldPrice = item.price?.takeIf {
        it.isNotBlank() && it != "0" && !item.priceoff.isNullOrBlank() && item.priceoff != "0"
    }
    // Price per day, when the price is a plain number
    val perDay = runCatching {
        // Commas are stripped before parsing, so "120,000" over 30 days gives 4000. Long division
        // truncates, so 100000 over 30 gives 3333. Text that does not parse throws, and
        // runCatching turns that into null. When days is 0 no division happens and the result is
        // null.
        val total = displayPrice.replace(",", "").toLong()
        if (days > 0) (total / days).toString() else null
    }.getOrNull()

    // A selected card gets a darker green background and a thicker, stronger accent border.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(if (isSelected) Color(0xFF10251A) else SubSurface)
            .border(
                if (isSelected) 1.5.dp else 1.dp,
                if (isSelected) SubAccent.copy(alpha = 0.8f) else Color.White.copy(alpha = 0.06f),
                RoundedCornerShape(20.dp)
            )
            .clickable(onClick = onClick)
            .padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Radio-style marker: filled with a check mark when selected, an empty outlined circle
        // otherwise.
        Box(
            Modifier
                .size(21.dp)
                .clip(CircleShape)
                .border(1.5.dp, if (isSelected) SubAccent else Color.White.copy(alpha = 0.22f), CircleShape)
                .background(if (isSelected) SubAccent else Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            if (isSelected) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color(0xFF04150B)
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A null or blank title falls back to a fixed default label.
                Text(
                    item.title?.ifBlank { null } ?: "اشتراک سیمبا",
                    color = SubText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The badge is added only when the caller passes isPopular.
                if (isPopular) {
                    Spacer(Modifier.width(6.dp))
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(7.dp))
                            .background(SubAccent.copy(alpha = 0.18f))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Text("پیشنهاد ویژه", color = SubAccentSoft, fontSize = 8.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // The per-day figure is appended only when it could be computed; otherwise only the
            // day count is shown.
            Text(
                buildString {
                    append("$days روز دسترسی کامل")
                    if (!perDay.isNullOrBlank()) {
                        append(" • روزی $perDay تومان")
                    }
                },
                color = SubDim,
                fontSize = 10.sp
            )
        }
        Spacer(Modifier.width(10.dp))
        Column(horizontalAlignment = Alignment.End) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(displayPrice, color = SubAccentSoft, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(3.dp))
                Text("تومان", color = SubDim, fontSize = 9.sp)
            }
            // The struck-through price appears only when it differs from the displayed one, so
            // equal values are not shown twice.
            if (oldPrice != null && oldPrice != displayPrice) {
                Text(
                    oldPrice,
                    color = SubDim.copy(alpha = 0.6f),
                    fontSize = 9.sp,
                    textDecoration = TextDecoration.LineThrough
                )
            }
        }
    }
}

/**
 * Shown when loading has finished with no packages. The retry button launches loadPackages(true)
 * in the screen's scope.
 */
@Composable
private fun EmptyPlans(auth: SimbaAuthController, scope: CoroutineScope) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(SubSurface)
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Rounded.WorkspacePremium, contentDescription = null, modifier = Modifier.size(30.dp), tint = SubDim)
        Text("بسته\u200cای برای نمایش پیدا نشد.", color = SubText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(
            "اتصال را بررسی کن و دوباره تلاش کن.",
            color = SubDim,
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
        // A new load sets packagesLoading and the list, which switches the screen back to the
        // spinner or plan branches.
        TextButton(onClick = { scope.launch { auth.loadPackages(true) } }) {
            Text("تلاش مجدد", color = SubAccent)
        }
    }
}

/**
 * Static informational footer with no inputs or state; it is internal, so other screens in the
 * module can reuse it.
 */
@Composable
internal fun TrustFooter() {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White.copy(alpha = 0.035f))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "پرداخت امن از درگاه بانکی • فعال\u200cسازی آنی",
            color = SubDim,
            fontSize = 10.sp,
            textAlign = TextAlign.Center
        )
        Text(
            "پخش آنلاین برای همه رایگان است. دانلود فقط با اشتراک فعال امکان\u200cپذیر است. اشتراک روی ۴ دستگاه قابل استفاده است.",
            color = SubDim.copy(alpha = 0.75f),
            fontSize = 9.sp,
            textAlign = TextAlign.Center,
            lineHeight = 15.sp
        )
    }
}
