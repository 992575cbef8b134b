/*
 * Shows a rounded avatar: the image at imageUrl when there is one, otherwise the first letter of
 * the initials. The background colour is picked from a fixed five-colour list by hashing a seed
 * string.
 */
package app.ui.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade

@JvmField
val avatarColors = listOf(
    Color(0xFF3A2A24),
    Color(0xFF24303A),
    Color(0xFF2E243A),
    Color(0xFF3A3124),
    Color(0xFF243A30)
)

@Composable
fun Avatar(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier,
    size: Float,
    initials: String = "",
    contentScale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current

    // The background colour is picked from the initials, or from the image URL when there are none
    val colorSeed = if (initials.isBlank()) imageUrl ?: "" else initials
    // Masking with 0x7fffffff clears the sign bit, so the index is never negative: a hashCode of
    // -7 becomes 2147483641, and 2147483641 % 5 picks index 1. An empty seed, from blank initials
    // with a null or empty URL, always gets the first colour.
    val bg = if (colorSeed.isEmpty()) avatarColors.first()
    else avatarColors[(colorSeed.hashCode() and 0x7fffffff) % avatarColors.size]

    // size only sets the corner radius in dp; the box's dimensions come from modifier.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(size.dp))
            .background(bg),
        contentAlignment = Alignment.Center
    ) {
        // A blank but non-null imageUrl shows the letter instead, yet it may still have seeded the
        // colour above.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale
            )
        } else {
            val firstLetter = initials.trim().take(1)
            // When the trimmed initials are blank, the fixed fallback letter is shown instead.
            Text(
                text = if (firstLetter.isBlank()) "س" else firstLetter,
                color = Color.Black.copy(alpha = 0.85f),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
