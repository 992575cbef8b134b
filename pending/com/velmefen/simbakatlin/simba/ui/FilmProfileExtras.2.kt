package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialFunStats
import com.velmefen.simbakatlin.simba.social.SocialProfile
import com.velmefen.simbakatlin.simba.social.SocialWatchPeriod
import com.velmefen.simbakatlin.simba.ui.PosterImage

@Composable
fun JalaliDatePickerDialog(
    iso: String?,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit
) {
    // When iso is null or fromIso cannot parse it, the picker opens on today's date. The triple is
    // year, month and day, with month 1-based.
    val parsed = JalaliDate.fromIso(iso) ?: JalaliDate.today()
    // These are keyed on iso, so the selection resets whenever the caller passes a different date
    // and otherwise persists across recompositions.
    var selectedYear by remember(iso) { mutableIntStateOf(parsed.first) }
    var selectedMonth by remember(iso) { mutableIntStateOf(parsed.second) }
    var selectedDay by remember(iso) { mutableIntStateOf(parsed.third) }
    // The list runs from 1300 up to the current year, but the menu offers only the latest 80. A
    // parsed year older than that still shows on the button yet cannot be picked again from the
    // menu.
    val years = (1300..JalaliDate.today().first).toList()
    val maxDay = JalaliDate.monthLength(selectedYear, selectedMonth)
    // Changing month or year can leave the selected day past the month's end, so it is clamped
    // here during composition. For example, day 31 with a month where monthLength returns 30
    // becomes 30. This write only happens while the day exceeds maxDay, so it settles after one
    // recomposition.
    if (selectedDay > maxDay) selectedDay = maxDay
    val firstColumn = JalaliDate.firstWeekdayColumn(selectedYear, selectedMonth)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onSelect(JalaliDate.formatIso(selectedYear, selectedMonth, selectedDay)) }
            ) { Text("انتخاب") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("لغو") } },
        title = { Text("انتخاب تاریخ") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Box {
                        var monthMenuOpen by remember { mutableStateOf(false) }
                        TextButton(onClick = { monthMenuOpen = true }) {
                            Text(
                                "$selectedMonth • ${JalaliDate.monthNames[selectedMonth - 1]}",
                                color = FilmAccent
                            )
                        }
                        DropdownMenu(expanded = monthMenuOpen, onDismissRequest = { monthMenuOpen = false }) {
                            // index + 1 keeps the stored month 1-based to match monthLength and
                            // formatIso.
                            JalaliDate.monthNames.forEachIndexed { index, monthName ->
                                DropdownMenuItem(
                                    text = { Text(monthName, color = FilmText) },
                                    onClick = {
                                        selectedMonth = index + 1
                                        monthMenuOpen = false
                                    }
                                )
                            }
                        }
                    }
                    Box {
                        var yearMenuOpen by remember { mutableStateOf(false) }
                        TextButton(onClick = { yearMenuOpen = true }) {
                            Text(
                                selectedYear.toString(),
                                color = FilmAccent,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        DropdownMenu(expanded = yearMenuOpen, onDismissRequest = { yearMenuOpen = false }) {
                            // Newest years first, limited to the most recent 80
                            years.reversed().take(80).forEach { year ->
                                DropdownMenuItem(
                                    text = { Text(year.toString(), color = FilmText) },
                                    onClick = {
                                        selectedYear = year
                                        yearMenuOpen = false
                                    }
                                )
                            }
                        }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    listOf("ش", "ی", "د", "س", "چ", "پ", "ج").forEach { label ->
                        Text(
                            label,
                            modifier = Modifier.weight(1f),
                            color = FilmMuted,
                            fontSize = 9.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // The leading nulls shift day 1 under the header column given by firstColumn. For
                // example, firstColumn 3 and maxDay 31 give 34 cells, which chunk into weeks of 7,
                // 7, 7, 7 and 6.
                val cells = List(firstColumn) { null } + (1..maxDay).map { it }
                cells.chunked(7).forEach { week ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                        week.forEach { day ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(29.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (day != null && day == selectedDay) FilmAccent else Color.Transparent)
                                    .clickable(enabled = day != null) {
                                        // The clickable is already disabled for padding cells, but
                                        // day is still Int? inside the lambda, so the check is
                                        // what lets it be assigned to the Int state.
                                        if (day != null) selectedDay = day
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                if (day != null) {
                                    Text(
                                        day.toString(),
                                        color = if (day == selectedDay) Color(0xFF04150B) else FilmText,
                                        fontSize = 10.sp,
                                        fontWeight = if (day == selectedDay) FontWeight.Bold else FontWeight.Normal
                                    )
                                }
                            }
                        }
                    }
                }
                // This previews the exact formatIso string that the confirm button passes to
                // onSelect.
                Text(
                    "میلادی: ${JalaliDate.formatIso(selectedYear, selectedMonth, selectedDay)}",
                    modifier = Modifier.fillMaxWidth(),
                    color = FilmMuted,
                    fontSize = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
        },
        containerColor = FilmSurface
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileEditDialog(
    film: FilmController,
    profile: SocialProfile,
    onDismiss: () -> Unit
) {
    // These fields are keyed on profile.id. Edits survive recomposition and refreshed profile
    // objects with the same id, and they reset only when a different profile is passed.
    var name by remember(profile.id) { mutableStateOf(profile.name) }
    var city by remember(profile.id) { mutableStateOf(profile.city ?: "") }
    var gender by remember(profile.id) { mutableStateOf(profile.gender ?: "") }
    var birthDate by remember(profile.id) { mutableStateOf(profile.birthDate) }
    var showDatePicker by remember { mutableStateOf(false) }
    val genreOptions = listOf(
        "اکشن", "درام", "کمدی", "ترسناک", "علمی-تخیلی", "عاشقانه", "جنایی",
        "ماجراجویی", "فانتزی", "انیمیشن", "مستند", "تاریخی", "معمایی", "جنگی", "وسترن"
    )
    // Seeds from the profile, or from film.prefs when the profile has none. The cap of four is
    // enforced only when adding a chip, so a seeded set larger than four is kept and can only
    // shrink.
    var favoriteGenres by remember(profile.id) {
        mutableStateOf(
            if (profile.favoriteGenres.isNotEmpty()) profile.favoriteGenres.toSet()
            else film.prefs.favoriteGenres
        )
    }
    var favoriteCountries by remember(profile.id) {
        mutableStateOf(
            if (profile.favoriteCountries.isNotEmpty()) profile.favoriteCountries.toSet()
            else film.prefs.favoriteCountries
        )
    }

    // Runs once each time the dialog enters composition.
    LaunchedEffect(Unit) { film.ensureProfileOptions() }

    // Save sends the trimmed name and city, with city possibly empty rather than null, and a blank
    // gender as null. It then stores the taste sets through saveProfileTaste and closes without
    // waiting on either call.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                film.social.saveProfile(
                    name.trim(),
                    birthDate,
                    city.trim(),
                    gender.takeIf { it.isNotBlank() },
                    favoriteGenres.toList(),
                    favoriteCountries.toList()
                )
                film.saveProfileTaste(favoriteGenres, favoriteCountries)
                onDismiss()
            }) { Text("ذخیره") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("لغو") } },
        title = { Text("ویرایش پروفایل") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                // take(60) truncates typed or pasted input to 60 characters before it reaches
                // state.
                OutlinedTextField(
                    name,
                    { name = it.take(60) },
                    Modifier.fillMaxWidth(),
                    label = { Text("نام") },
                    singleLine = true
                )
                OutlinedTextField(
                    city,
                    { city = it.take(60) },
                    Modifier.fillMaxWidth(),
                    label = { Text("شهر") },
                    singleLine = true
                )
                Text("جنسیت", color = FilmMuted, fontSize = 9.sp)
                // Gender is stored as these codes and the chips compare against them. A blank or
                // unknown stored value selects no chip, and once one is picked there is no way
                // back to blank here.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf("male" to "مرد", "female" to "زن", "other" to "نمی‌خواهم بگم")
                        .forEach { (value, label) ->
                            FilmChip(label, selected = gender == value, onClick = { gender = value })
                        }
                }
                Text("تاریخ تولد (شمسی)", color = FilmMuted, fontSize = 9.sp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(11.dp))
                        .background(FilmBg.copy(alpha = 0.5f))
                        .border(1.dp, FilmBorder, RoundedCornerShape(11.dp))
                        .clickable { showDatePicker = true }
                        .padding(12.dp, 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A blank birthDate is treated the same as null and shows the placeholder.
                    Text(
                        birthDate?.takeIf { it.isNotBlank() }?.let { JalaliDate.formatJalali(it) }
                            ?: "انتخاب تاریخ شمسی",
                        modifier = Modifier.weight(1f),
                        color = FilmText,
                        fontSize = 12.sp
                    )
                    Text("تقویم", color = FilmAccent, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                }
                Text(
                    "ژانرهای محبوب (حداکثر ۴ مورد)",
                    modifier = Modifier.padding(top = 4.dp),
                    color = FilmMuted,
                    fontSize = 9.sp
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    genreOptions.forEach { genre ->
                        FilmChip(
                            genre,
                            selected = favoriteGenres.contains(genre),
                            onClick = {
                                favoriteGenres = when {
                                    // Removing is always allowed, even at the cap, and adding a
                                    // fifth is ignored.
                                    favoriteGenres.contains(genre) -> favoriteGenres - genre
                                    favoriteGenres.size < 4 -> favoriteGenres + genre
                                    else -> favoriteGenres
                                }
                            }
                        )
                    }
                }
                Text(
                    "کشورهای محبوب (حداکثر ۴ مورد)",
                    modifier = Modifier.padding(top = 4.dp),
                    color = FilmMuted,
                    fontSize = 9.sp
                )
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Favorite countries are stored by title, not by id. A saved title missing
                    // from film.countries shows no chip but stays in the set and is saved again.
                    // Entries with a null or blank title get no chip.
                    film.countries.forEach { country ->
                        val title = country.title ?: ""
                        // Skips blank titles so that no empty chip is rendered.
                        if (title.isNotBlank()) {
                            FilmChip(
                                title,
                                selected = favoriteCountries.contains(title),
                                onClick = {
                                    favoriteCountries = when {
                                        favoriteCountries.contains(title) -> favoriteCountries - title
                                        favoriteCountries.size < 4 -> favoriteCountries + title
                                        else -> favoriteCountries
                                    }
                                }
                            )
                        }
                    }
                }
            }
        },
        containerColor = FilmSurface
    )

    // The picker writes the ISO string only into local state. It reaches the server only when Save
    // is pressed.
    if (showDatePicker) {
        JalaliDatePickerDialog(
            iso = birthDate,
            onDismiss = { showDatePicker = false },
            onSelect = {
                birthDate = it
                showDatePicker = false
            }
        )
    }
}

@Composable
fun ProfileFunStats(stats: SocialFunStats) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(FilmSurface)
            .border(1.dp, FilmAccent.copy(alpha = 0.18f), RoundedCornerShape(14.dp))
            .padding(12.dp, 10.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Falls back to a default label when the title is blank.
            Text(
                stats.title.ifBlank { "کاربر سیمبا" },
                modifier = Modifier.weight(1f),
                color = FilmText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                "سطح ${stats.level} • ${stats.levelName}",
                color = FilmAccent,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // The streak line is hidden unless the streak is positive.
            if (stats.streak > 0) {
                Text(
                    "🔥 ${stats.streak} روز مداومت",
                    color = Color(0xFFFFB74D),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Nothing about genre is shown without a top genre. The rank suffix is added only when
            // genreRank is positive.
            if (stats.topGenre.isNotBlank()) {
                Text(
                    "ژانر محبوب: ${stats.topGenre}${if (stats.genreRank > 0) " • رتبه #${stats.genreRank}" else ""}",
                    color = FilmMuted,
                    fontSize = 9.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
fun ProfileWatchSummary(profile: SocialProfile) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(FilmSurface.copy(alpha = 0.55f))
            .border(1.dp, FilmBorder, RoundedCornerShape(16.dp))
            .padding(14.dp, 12.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("⏱", fontSize = 18.sp)
            Spacer(Modifier.width(7.dp))
            Text(
                "${profile.watchMinutes} دقیقه تماشا",
                color = FilmText,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The chips cover the day, week, month and all-time periods in that order.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            WatchRankChip("امروز", profile.watchStats.day)
            WatchRankChip("هفته", profile.watchStats.week)
            WatchRankChip("ماه", profile.watchStats.month)
            WatchRankChip("کل", profile.watchStats.all)
        }
    }
}

@Composable
fun PublicListsDialog(film: FilmController, onDismiss: () -> Unit) {
    val social = film.social
    // Loads once per dialog opening, not on every recomposition.
    LaunchedEffect(Unit) { social.loadPublicLists() }
    // A non-null detail means one list is open; it replaces both the title and the list overview
    // and takes precedence over the loading state. Dismissing the dialog does not clear it.
    val detail = social.publicListDetail

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("بستن") } },
        title = {
            Text(
                detail?.name ?: "لیست‌های عمومی",
                color = FilmText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        },
        text = {
            Column(
                modifier = Modifier.height(340.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                if (detail != null) {
                    // Closing the open list returns to the overview without reloading it.
                    TextButton(onClick = { social.closePublicList() }) { Text("بازگشت") }
                    detail.items.forEach { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(FilmBg.copy(alpha = 0.38f))
                                .clickable {
                                    // Opening a title also closes this dialog, so the detail
                                    // screen is not covered by it.
                                    film.openDetail(item.id, item.kind, item.title)
                                    onDismiss()
                                }
                                .padding(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            PosterImage(item.image, item.title, Modifier.size(38.dp), 8.dp, item.title)
                            Text(
                                item.title,
                                modifier = Modifier.weight(1f),
                                color = FilmText,
                                fontSize = 11.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            Text(item.year.orEmpty(), color = FilmMuted, fontSize = 8.sp)
                        }
                    }
                    // The list items rendered above produce nothing when the list is empty, so
                    // this message stands in.
                    if (detail.items.isEmpty()) {
                        Text("این لیست خالی است.", color = FilmMuted, fontSize = 10.sp)
                    }
                    Text(
                        "مالک: ${detail.owner.name}",
                        modifier = Modifier.clickable {
                            // Opens the owner's profile and closes the dialog, as the per-row
                            // profile button does.
                            film.openUserProfile(detail.owner.id)
                            onDismiss()
                        },
                        color = FilmMuted,
                        fontSize = 9.sp
                    )
                } else if (social.publicListsLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(100.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(Modifier.size(24.dp), color = FilmAccent, strokeWidth = 2.dp)
                    }
                } else if (social.publicLists.isEmpty()) {
                    Text("لیست عمومی پیدا نشد.", color = FilmMuted, fontSize = 11.sp)
                } else {
                    // Tapping a row opens that list in place, and the profile button goes to its
                    // owner instead.
                    social.publicLists.forEach { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(FilmBg.copy(alpha = 0.38f))
                                .clickable { social.openPublicList(item.id) }
                                .padding(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            PosterImage(item.cover, item.name, Modifier.size(44.dp), 9.dp, item.name)
                            Column(Modifier.weight(1f)) {
                                Text(
                                    item.name,
                                    color = FilmText,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Text(
                                    "${item.itemCount} عنوان • ${item.owner.name}",
                                    color = FilmMuted,
                                    fontSize = 8.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                            TextButton(onClick = {
                                film.openUserProfile(item.owner.id)
                                onDismiss()
                            }) { Text("پروفایل") }
                        }
                    }
                }
            }
        },
        containerColor = FilmSurface
    )
}

@Composable
fun WatchLeaderboardDialog(film: FilmController, onDismiss: () -> Unit) {
    // The period codes here must match the values sent to loadWatchLeaderboard.
    var period by remember { mutableStateOf("week") }
    // Keyed on period, so each chip change cancels any fetch still running and loads the new
    // period.
    LaunchedEffect(period) { film.social.loadWatchLeaderboard(period) }
    val leaderboard = film.social.watchLeaderboard

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("بستن") } },
        title = { Text("رتبه‌بندی تماشا") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf("day" to "امروز", "week" to "هفته", "month" to "ماه", "all" to "کل")
                        .forEach { (value, label) ->
                            FilmChip(label, selected = period == value, onClick = { period = value })
                        }
                }
                // The spinner shows only while nothing has been loaded. When switching period with
                // an older leaderboard still held, its rows stay on screen until the new one
                // replaces it.
                if (film.social.watchLeaderboardLoading && leaderboard == null) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(80.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(Modifier.size(24.dp), color = FilmAccent, strokeWidth = 2.dp)
                    }
                } else if (leaderboard != null && leaderboard.items.isNotEmpty()) {
                    Column(
                        modifier = Modifier.height(280.dp).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        leaderboard.items.forEach { item ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(
                                        if (item.rank <= 3) FilmAccent.copy(alpha = 0.1f)
                                        else FilmBg.copy(alpha = 0.35f)
                                    )
                                    .padding(9.dp, 7.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    "#${item.rank}",
                                    modifier = Modifier.width(28.dp),
                                    color = if (item.rank <= 3) FilmAccent else FilmMuted,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    item.name.ifBlank { "کاربر" },
                                    modifier = Modifier.weight(1f),
                                    color = FilmText,
                                    fontSize = 11.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Text("${item.minutes} دقیقه", color = FilmMuted, fontSize = 9.sp)
                            }
                        }
                    }
                } else {
                    Text("رتبه‌بندی برای این بازه وجود ندارد.", color = FilmMuted, fontSize = 11.sp)
                }
                // This is shown independently of which branch rendered above, so the user's rank
                // can appear even with an empty list. A missing myMinutes displays as 0.
                if (leaderboard?.myRank != null) {
                    Text(
                        "رتبه شما: #${leaderboard.myRank} • ${leaderboard.myMinutes ?: 0} دقیقه",
                        color = FilmAccent,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        },
        containerColor = FilmSurface
    )
}

@Composable
private fun WatchRankChip(label: String, stats: SocialWatchPeriod) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(FilmSurface2.copy(alpha = 0.65f))
            .padding(10.dp, 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = FilmMuted, fontSize = 10.sp)
        // A rank of zero or below means unranked and shows a dash. Only ranks 1 to 3 are accented.
        Text(
            if (stats.rank > 0) "#${stats.rank}" else "—",
            color = if (stats.rank in 1..3) FilmAccent else FilmText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
