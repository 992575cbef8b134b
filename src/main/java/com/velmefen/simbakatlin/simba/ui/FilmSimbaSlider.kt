/*
 * Draws the home carousel from controller.simbaSlides and, under it, a scrolling row of
 * controller.promoBanners. The slide index is local Compose state that moves forward every six
 * seconds; arrow buttons step it by hand, and a row of dots marks the current slide. Tapping the
 * slide or its chip goes to controller.onSimbaSlide. Tapping a banner goes to
 * controller.openPromoBanner. Every image path goes through controller.image before it reaches
 * PosterImage.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import kotlinx.coroutines.delay

// اسلایدر اصلی خانه؛ هر اسلاید با onSimbaSlide باز می‌شود و بنرهای تبلیغاتی زیر آن می‌آیند.
@Composable
fun FilmSimbaSlider(controller: FilmController) {
    val slides = controller.simbaSlides
    val banners = controller.promoBanners
    // An empty slide list skips the whole carousel, which also keeps the modulo arithmetic below
    // from dividing by zero.
    if (slides.isNotEmpty()) {
        // The state is keyed on the slide count, so a list of a new length starts again at 0. A
        // list of the same length with other slides keeps the current index.
        var index by remember(slides.size) { mutableIntStateOf(0) }
        // The effect is keyed on index as well, so any change, whether automatic or from an arrow
        // tap, cancels the pending wait and starts a full 6000 ms again. With 3 slides the order
        // is 0, 1, 2, 0.
        LaunchedEffect(slides.size, index) { delay(6000); index = (index + 1) % slides.size }
        val slide = slides[index.coerceIn(0, slides.lastIndex)]
        Box(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp).height(190.dp).clip(RoundedCornerShape(18.dp)).background(FilmSurface).clickable { controller.onSimbaSlide(slide) }) {
            PosterImage(controller.image(slide.image), slide.title, Modifier.fillMaxWidth().height(190.dp), 18.dp, slide.title.orEmpty())
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.45f)).padding(12.dp)) {
                Text(slide.title.orEmpty(), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Adding slides.size before the modulo keeps "previous" non-negative: from 0
                    // with 4 slides, (0 - 1 + 4) % 4 = 3. AutoMirrored icons flip under a
                    // right-to-left layout.
                    IconButton({ index = (index - 1 + slides.size) % slides.size }, Modifier.size(28.dp)) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "قبلی", tint = Color.White) }
                    // Each slide gets one dot. The current dot is 8 dp and FilmAccent; the others
                    // are 5 dp and half-transparent white.
                    slides.indices.forEach { i -> Box(Modifier.size(if (i == index) 8.dp else 5.dp).clip(CircleShape).background(if (i == index) FilmAccent else Color.White.copy(alpha = 0.5f))) }
                    IconButton({ index = (index + 1) % slides.size }, Modifier.size(28.dp)) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "بعدی", tint = Color.White) }
                    // This weighted empty box pushes the watch chip to the far end of the row.
                    Box(Modifier.weight(1f))
                    FilmChip("تماشا", true) { controller.onSimbaSlide(slide) }
                }
            }
        }
    }
    // The banners row depends only on its own list, so it still shows when there are no slides.
    if (banners.isNotEmpty()) {
        LazyRow(contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            items(banners) { banner ->
                PosterImage(controller.image(banner.pic), banner.msg, Modifier.size(260.dp, 90.dp).clickable { controller.openPromoBanner(banner) }, 14.dp, banner.msg.orEmpty())
            }
        }
    }
}
