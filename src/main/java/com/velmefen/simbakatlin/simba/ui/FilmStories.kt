/*
 * Renders the film section's stories: a rail of story groups, a bottom sheet for creating one, and
 * a full-screen viewer. Each composable reads film.social and returns early when there is nothing
 * to show. The open flags, the current group and story, the sending flag and the messages all live
 * on that controller. The create sheet keeps only its selected poster, caption and search query as
 * local state. The viewer advances on its own with a timer keyed on the current story id, or
 * through two tap zones.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup
import kotlinx.coroutines.delay

/**
 * White flag icon on the report button for other users' stories.
 */
@Composable
fun reportButtonContent() {
    Icon(
        Icons.Rounded.Flag,
        "گزارش",
        tint = Color.White.copy(.82f)
    )
}


@Composable
fun closeIconButtonContent() {
    Icon(
        Icons.Rounded.Close,
        "بستن",
        tint = Color.White
    )
}


/**
 * Muted close icon for the create sheet. closeIconButtonContent above is the white variant for the
 * dark viewer.
 */
@Composable
fun closeButtonContent() {
    Icon(
        Icons.Rounded.Close,
        "بستن",
        tint = filmMuted
    )
}


@Composable
fun deleteStoryContent() {
    Icon(
        Icons.Outlined.DeleteOutline,
        "حذف استوری",
        tint = Color.White
    )
}

@Composable
fun FilmStoryRail(film: FilmController) {
    val social = film.social
    val groups = social.storyGroups
    // Runs before the empty check returns, so loading starts even while the rail has nothing to
    // show. After an early return this call would never run.
    LaunchedEffect(Unit) { social.loadStories() }
    if (groups.isEmpty()) return
    LazyRow(contentPadding = PaddingValues(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The key joins user id and index, so it stays unique even if a user appears in two
        // groups.
        items(
            groups.size,
            key = StoryRailItemKeyLambda({ index, group -> "story-${(group as SocialStoryGroup).user.id}-$index" }, groups),
            contentType = StoryRailNullTypeLambda(groups)
        ) { StoryRailItemLambda(groups, social).invoke(this, it) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmStoryCreateSheet(film: FilmController) {
    val social = film.social
    // Returns while the sheet is closed. The remembered state below leaves composition with it, so
    // each opening starts with an empty caption and query.
    if (!social.storyCreateOpen) return
    // Seeded once from storyCreatePoster. Later changes to that value while the sheet is open do
    // not update the selection.
    val selected = remember { mutableStateOf(social.storyCreatePoster) }
    val caption = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    // The preset poster comes first, followed by the picker results, or the home hero posters when
    // the picker list is empty. distinctBy keeps the first poster with each id, so the preset
    // stays in front even if a result repeats it.
    val posters = (listOfNotNull(social.storyCreatePoster) + film.pickerPosters.ifEmpty { film.homeHeroPosters }).distinctBy { it.id }
    ModalBottomSheet(
        onDismissRequest = { social.closeStoryCreate() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = filmSurface
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("استوری جدید", Modifier.weight(1f), color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                IconButton(onClick = { social.closeStoryCreate() }) { closeButtonContent() }
            }
            Text("یک عنوان انتخاب کن؛ استوری ۲۴ ساعت نمایش داده می\u200cشود.", color = filmMuted, fontSize = 10.sp)
            // Each keystroke updates the local query and passes the new text to
            // pickerSearchContent.
            OutlinedTextField(
                query.value,
                { query.value = it; film.pickerSearchContent(it) },
                Modifier.fillMaxWidth(),
                label = { Text("جستجوی فیلم و سریال", fontSize = 10.sp) },
                singleLine = true
            )
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    posters.size,
                    key = StoryCreateKeyLambda({ "poster-" + (it as SimbaPoster).id }, posters),
                    contentType = StoryCreateContentTypeLambda(StoryCreateNullTypeLambda, posters)
                ) { StoryPosterItemLambda(posters, selected, social, film).invoke(this, it) }
            }
            // Input longer than 200 characters, including a long paste, is cut to its first 200.
            OutlinedTextField(
                caption.value,
                { caption.value = it.take(200) },
                Modifier.fillMaxWidth(),
                label = { Text("متن استوری", fontSize = 10.sp) },
                maxLines = 3
            )
            social.storyActionMessage?.let { Text(it, color = filmMuted, fontSize = 10.sp) }
            // Needs a selected poster and no send in progress. The caption is trimmed, and an
            // empty caption is allowed.
            Button(
                onClick = { selected.value?.let { social.createStory(it, caption.value.trim()) } },
                enabled = selected.value != null && !social.storyCreateSending,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = filmAccent)
            ) { Text("انتشار استوری", fontWeight = FontWeight.Bold) }
        }
    }
}

@Composable
fun FilmStoryViewer(film: FilmController) {
    val social = film.social
    if (!social.storyViewerOpen) return
    // Shows nothing unless the viewer is open and both a current group and a current story exist.
    val group = social.currentStoryGroup() ?: return
    val story = social.currentStory() ?: return
    // Registered only while the viewer is composed, so back closes the viewer instead of leaving
    // the screen.
    BackHandler { social.closeStoryViewer() }
    // Each story stays six seconds unless the user moves on first.
    LaunchedEffect(story.id) {
        // Keyed on story.id, so moving to another story cancels the pending delay and starts a
        // fresh six-second count.
        delay(6_000)
        social.nextStory()
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        PosterImage(film.image(story.image), story.title, Modifier.fillMaxSize(), 0.dp, story.title)
        // The start half goes back and the end half goes forward.
        Row(Modifier.fillMaxSize()) {
            // The header and footer columns are drawn after this row, so their buttons take taps
            // first. Taps elsewhere reach these zones.
            Box(Modifier.weight(1f).fillMaxHeight().clickable { social.previousStory() })
            Box(Modifier.weight(1f).fillMaxHeight().clickable { social.nextStory() })
        }
        Column(Modifier.fillMaxWidth().align(Alignment.TopCenter).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                // Segments up to and including activeStoryItem are bright. With four items and an
                // active index of 1, the first two are lit.
                group.items.forEachIndexed { index, _ ->
                    Box(
                        Modifier.weight(1f).height(3.dp).clip(RoundedCornerShape(2.dp))
                            .background(Color.White.copy(alpha = if (index <= social.activeStoryItem) 0.9f else 0.3f))
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                SocialAvatar(film.image(group.user.avatar), group.user.name, 34.dp)
                Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                    Text(group.user.name, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Text(socialDateTime(story.createdAt), color = Color.White.copy(alpha = 0.7f), fontSize = 9.sp)
                }
                // Your own stories get a delete button, and other users' stories get a report
                // button.
                if (story.mine) {
                    IconButton(onClick = { social.deleteStory(story) }) { deleteStoryContent() }
                } else {
                    IconButton(onClick = { social.reportStory(story) }) { reportButtonContent() }
                }
                IconButton(onClick = { social.closeStoryViewer() }) { closeIconButtonContent() }
            }
        }
        Column(Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            story.caption?.takeIf { it.isNotBlank() }?.let { Text(it, color = Color.White, fontSize = 13.sp) }
            Text(
                story.title,
                Modifier.clickable {
                    // Closes the viewer before opening the title's detail page.
                    social.closeStoryViewer()
                    film.openDetail(story.contentId, story.kind, story.title)
                },
                color = filmAccent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // The view count is shown only on your own stories.
            if (story.mine) Text("${story.views} بازدید", color = Color.White.copy(alpha = 0.7f), fontSize = 9.sp)
            val emojis = social.emojiOptions
            LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                // Each emoji string is its own key, so the options must be distinct.
                items(
                    emojis.size,
                    key = StoryViewerKeyLambda({ it as String }, emojis),
                    contentType = StoryViewerContentTypeLambda(StoryViewerNullTypeLambda, emojis)
                ) { StoryReactionItemLambda(emojis, story, social).invoke(this, it) }
            }
        }
    }
}
