/*
 * Builds the scrollable menu screen for the film app from a FilmController. The controller
 * supplies the scroll state, the subscription and login flags, the collection sizes shown as
 * counts, and one handler per row. Each tap calls straight into the controller, except the theme
 * row, which only flips a local flag. That flag opens the theme picker dialog, and the dialog's
 * dismiss callback clears it again. MenuSectionTitle and the private MenuRow give every section
 * header and row the same look.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import app.theme.ThemeStates as ThemeMode

@Composable
fun FilmMenuScreen(controller: FilmController) {
    // The picker flag is held with remember, not rememberSaveable. It survives recomposition but
    // resets to false when this composable leaves composition or the activity is recreated.
    val (showThemePicker, setShowThemePicker) = remember { mutableStateOf(false) }
    // The arguments are positional: modifier, state, then contentPadding. The scroll state comes
    // from the controller rather than being created here, so the list position belongs to whoever
    // owns the controller. The 28dp bottom padding keeps the last row clear of the screen edge.
    LazyColumn(
        Modifier.fillMaxSize().background(FilmBg),
        controller.menuScrollState,
        PaddingValues(bottom = 28.dp)
    ) {
        item { FilmTopBar("منو", "همه بخش‌های سیمبا", controller::back) }
        // Subscription status card
        item {
            Column(
                Modifier.fillMaxWidth()
                    .padding(16.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Brush.linearGradient(listOf(FilmAccent.copy(alpha = 0.18f), FilmSurface, FilmBg)))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Verified, null, Modifier.size(22.dp), tint = FilmAccent)
                    Spacer(Modifier.width(8.dp))
                    Text("سیمبا", color = FilmText, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    // A weighted Spacer takes up all the leftover width, which pushes the access
                    // pill to the far end of the header row.
                    Spacer(Modifier.weight(1f))
                    FilmAccessPill(controller)
                }
                Text(
                    if (controller.subscribed) "اشتراک پلاس فعال است؛ دانلود و پلیر خارجی نامحدود." else "تماشای آنلاین رایگان است؛ دانلود فقط با اشتراک فعال سیمبا امکان‌پذیر است.",
                    color = FilmMuted,
                    fontSize = 10.sp,
                    lineHeight = 18.sp
                )
                // This acts as a button whose tap target is the same in both states, since it
                // always calls subscribeFromPaywall. Only the label and colors change. When
                // subscribed it shows a translucent accent fill with accent content; otherwise a
                // solid accent fill with black content.
                Row(
                    Modifier.clip(RoundedCornerShape(10.dp))
                        .background(if (controller.subscribed) FilmAccent.copy(alpha = 0.18f) else FilmAccent)
                        .clickable { controller.subscribeFromPaywall() }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Verified, null, Modifier.size(16.dp), tint = if (controller.subscribed) FilmAccent else Color.Black)
                    Text(if (controller.subscribed) "مدیریت اشتراک" else "خرید اشتراک", color = if (controller.subscribed) FilmAccent else Color.Black, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        item { MenuSectionTitle("منوی کاربری") }
        // Each section's rows sit inside one lazy item. The rows of a group are therefore composed
        // and disposed together, while the section title before them is a separate item.
        item {
            MenuRow(Icons.Filled.Person, "پروفایل من", "دیده‌شده‌ها، لایک‌ها و پلی‌لیست‌ها", onClick = controller::openMyProfile)
            MenuRow(Icons.Filled.Verified, if (controller.subscribed) "اشتراک سیمبا" else "خرید اشتراک", if (controller.subscribed) "اشتراک فعال؛ مدیریت و تمدید" else "تماشای آنلاین رایگان، دانلود با اشتراک", onClick = controller::subscribeFromPaywall)
            MenuRow(Icons.Filled.WorkspacePremium, "رتبه‌بندی کاربران", "۱۰ نفر برتر و رتبه خودت", onClick = controller::openRanking)
            MenuRow(Icons.Filled.Person, "رتبه‌بندی بازیگران", "بازیگران پرجستجو", onClick = controller::openActorRanking)
            MenuRow(Icons.Filled.LocalMovies, "رتبه‌بندی فیلم و سریال", "۲۰ عنوان برتر هر سال", onClick = controller::openContentRanking)
        }
        item { MenuSectionTitle("کتابخانه من") }
        item {
            // These subtitles show the current sizes of the controller's collections. They are
            // read each time this item composes, so an empty list shows a count of 0 rather than
            // hiding the row.
            MenuRow(Icons.Filled.BookmarkBorder, "ذخیره‌شده‌ها", "${controller.saved.size} عنوان", onClick = controller::openSaved)
            MenuRow(Icons.Filled.DoneAll, "دیده شده‌ها", "${controller.watched.size} مورد", onClick = controller::openWatched)
            MenuRow(Icons.Filled.Download, "دانلودها", "${controller.downloadTasks.size} فایل", onClick = controller::openDownloads)
            MenuRow(Icons.Filled.PlaylistPlay, "پلی‌لیست‌های من", "${controller.playlists.size} پلی‌لیست", onClick = controller::openPlaylists)
            MenuRow(Icons.Filled.Schedule, "تاریخچه تماشا", "${controller.history.size} عنوان", onClick = controller::openHistory)
        }
        item { MenuSectionTitle("محتوا و امکانات") }
        item {
            // Films and series share one browse screen. They are told apart only by the type key
            // and title passed to openBrowse.
            MenuRow(Icons.Filled.LocalMovies, "فیلم‌ها", "همه فیلم‌های سینمایی", onClick = { controller.openBrowse("movie", "فیلم‌ها") })
            MenuRow(Icons.Filled.Tv, "سریال‌ها", "همه سریال‌ها", onClick = { controller.openBrowse("serie", "سریال‌ها") })
            MenuRow(Icons.Filled.Category, "ژانرها و کشورها", "مرور بر اساس دسته‌بندی", onClick = { controller.openCategories(0) })
            MenuRow(Icons.Filled.Face, "بازیگران", "ستاره‌های سینما", onClick = controller::openActors)
            MenuRow(Icons.Filled.Star, "منتخب‌ها", "بهترین‌ها و پیشنهادهای سیمبا", onClick = controller::openCollections)
            MenuRow(Icons.Filled.LiveTv, "پخش زنده", "شبکه‌ها و کانال‌ها", onClick = controller::openLive)
        }
        item { MenuSectionTitle("اجتماعی") }
        item {
            // The emptiness of storyGroups is checked twice: once at composition for the subtitle
            // and again at click time for the action. The tap therefore follows the state at the
            // moment of the click. For example, with 3 groups the subtitle shows 3 and a tap opens
            // the viewer at index 0. With none, a tap opens the create picker instead.
            MenuRow(
                Icons.Filled.AutoAwesome,
                "استوری‌ها",
                if (controller.social.storyGroups.isEmpty()) "اولین استوری را بساز" else "${controller.social.storyGroups.size} استوری فعال",
                onClick = {
                    if (controller.social.storyGroups.isEmpty()) controller.social.openStoryCreatePicker()
                    else controller.social.openStoryViewer(0)
                }
            )
            MenuRow(Icons.Filled.ChatBubbleOutline, "توییت", "تایم‌لاین نظرات درباره فیلم و سریال", onClick = controller::openTweets)
        }
        item { MenuSectionTitle("تنظیمات") }
        item {
            // No controller call happens here. The tap only sets the local flag, and the dialog at
            // the bottom of this function reacts to it.
            MenuRow(Icons.Filled.Palette, "تغییر تم", "انتخاب رنگ اصلی برنامه از ۳۰ رنگ", onClick = { setShowThemePicker(true) })
            // isLightTheme() is read three times in one expression, so the icon, title and
            // subtitle all offer the mode opposite to the current one. The actual switch is left
            // to controller.toggleLightTheme.
            MenuRow(if (ThemeMode.isLightTheme()) Icons.Filled.DarkMode else Icons.Filled.LightMode, if (ThemeMode.isLightTheme()) "تم تاریک" else "تم روشن", if (ThemeMode.isLightTheme()) "بازگشت به پس‌زمینه تیره" else "استفاده از پس‌زمینه روشن", onClick = controller::toggleLightTheme)
            MenuRow(Icons.Filled.Settings, "تنظیمات دانلود", "دانلودر داخلی، IDM، ADM و تایمر", onClick = controller::openDownloadSettings)
            MenuRow(Icons.Filled.Devices, "دستگاه‌های متصل", "حداکثر ۴ دستگاه برای هر حساب", onClick = controller::openDevices)
            MenuRow(Icons.Filled.Headphones, "پشتیبانی", "گفتگو با تیم سیمبا و پیگیری مشکل", onClick = controller::openSupport)
        }
        // These items are added inside the LazyColumn builder only when loggedIn is true. When it
        // is false, the whole logout section, header included, is absent from the list.
        if (controller.loggedIn) {
            item { MenuSectionTitle("خروج") }
            item {
                MenuRow(
                    Icons.Filled.PowerSettingsNew,
                    "خروج از حساب",
                    "بستن نشست سیمبا روی این دستگاه",
                    isDestructive = true,
                    onClick = controller::logoutAccount
                )
            }
        }
    }
    // The dialog is composed after and outside the LazyColumn, so it is not one of the list's
    // items. Its dismiss lambda is the only path shown that sets the flag back to false.
    if (showThemePicker) {
        FilmThemePickerDialog(controller) { setShowThemePicker(false) }
    }
}

/**
 * Renders a section header in muted, bold, small text with fixed padding. It is internal rather
 * than private, so other files in the module can reuse it.
 */
@Composable
internal fun MenuSectionTitle(title: String) {
    Text(
        title,
        Modifier.padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 6.dp),
        color = FilmMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Renders one tappable menu row: an icon tile, a title over a subtitle, and an end element. A
 * non-null trailing replaces the default chevron, though no caller in this file passes one.
 * isDestructive switches the accent for the tile, the icon and the title.
 */
@Composable
private fun MenuRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    trailing: (@Composable () -> Unit)? = null,
    isDestructive: Boolean = false,
    onClick: () -> Unit
) {
    // Destructive rows use a fixed color literal instead of FilmAccent. The tile background, the
    // icon tint and the title color are all derived from this one value.
    val accentColor = if (isDestructive) Color(0xFFEF4444) else FilmAccent
    // The order of the modifiers matters. The first padding acts as an outer margin. The clip
    // comes before background and clickable, so the fill and the ripple stay within the rounded
    // shape. The last padding comes after clickable, so the whole padded area responds to taps.
    Row(
        Modifier.fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 3.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(FilmSurface)
            .clickable(onClick = onClick)
            .padding(13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile draws the accent at 12% alpha behind a full-strength icon of the same color.
        Box(
            Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(accentColor.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, null, tint = accentColor, modifier = Modifier.size(19.dp))
        }
        Spacer(Modifier.width(11.dp))
        // A weight of 1f gives the text column all the width the tile and the end element don't
        // use. This keeps the chevron or trailing content pinned to the row's end.
        Column(Modifier.weight(1f)) {
            Text(title, color = if (isDestructive) accentColor else FilmText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = FilmMuted, fontSize = 9.sp)
        }
        // When trailing is null, a ChevronLeft in the muted color is shown.
        if (trailing != null) trailing()
        else Icon(Icons.Filled.ChevronLeft, null, tint = FilmMuted, modifier = Modifier.size(19.dp))
    }
}
