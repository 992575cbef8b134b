/*
 * Shows a two-tab screen of film genres and countries, with all its state read from
 * FilmController. The controller's tab index picks the chip highlight, an empty-state message or
 * one of two grids. The chips and tiles only call back into the controller (selectCategoriesTab,
 * openBrowseGenre, openBrowseCountry), and the new tab or navigation comes from there. Each grid
 * gets its own scroll-state object from the controller instead of creating one here.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.ui.PosterImage as RemoteImage
import app.theme.ThemeStates.isDarkTheme

@Composable
fun FilmCategoriesScreen(film: FilmController) {
    val tab = film.categoriesTab
    // Placeholder genre ids are not shown as categories
    val genres = film.genres.filterNot { it.id in listOf("-1", "-2", "-3", "0") }
    // The modifier chain is built step by step, and its order matters: fillMaxSize comes before
    // background so the background covers the whole screen.
    var state: Modifier = Modifier
    state = state.fillMaxSize()
    state = state.background(filmBg)
    Column(state) {
        FilmTopBar(
            title = "ژانرها و کشورها",
            subtitle = "دنیای فیلم و سریال",
            onBack = { film.back() }
        )
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Index 0 means genres and 1 means countries, matching the branches of the when below.
            FilmChip(label = "ژانرها", selected = tab == 0, onClick = { film.selectCategoriesTab(0) })
            FilmChip(label = "کشورها", selected = tab == 1, onClick = { film.selectCategoriesTab(1) })
        }
        when {
            // The empty checks must come first. Any tab value other than 0 falls through to the
            // country grid, so tab 2 with countries shows that grid.
            tab == 0 && genres.isEmpty() -> FilmEmpty(title = "ژانری دریافت نشد")
            tab == 1 && film.countries.isEmpty() -> FilmEmpty(title = "کشوری دریافت نشد")
            tab == 0 -> LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.fillMaxSize(), state = film.categoriesGenreState, contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Lazy grid keys must be unique. Adding the title keeps two genres with the same
                // id apart, for example id 5 "Drama" and id 5 "Action".
                items(count = genres.size, key = { index -> "cat-genre-${genres[index].id}-${genres[index].title}" }) { index ->
                    val genre = genres[index]
                    // A null title shows as an empty tile that can still be clicked.
                    GenreTile(title = genre.title ?: "", onClick = { film.openBrowseGenre(genre) })
                }
            }
            else -> LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxSize(), state = film.categoriesCountryState, contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The list is read once so that the key lambda and the item content index the same
                // list.
                val countries = film.countries
                items(count = countries.size, key = { index -> "cat-country-${countries[index].id}" }) { index ->
                    val country = countries[index]
                    // The whole column, image and label together, is the click target.
                    Column(Modifier.clickable { film.openBrowseCountry(country) }, verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        RemoteImage(imageModel = film.image(country.image), contentDescription = country.title, modifier = Modifier.fillMaxWidth().height(86.dp), shapeSize = 12.dp, title = country.title ?: "")
                        Text(text = country.title ?: "", color = filmText, fontSize = 11.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                    }
                }
            }
        }
    }
}

/**
 * Draws one genre cell as a rounded gradient card that stretches to its grid column's width.
 */
@Composable
private fun GenreTile(title: String, onClick: () -> Unit) {
    val dark = isDarkTheme()
    // The dark theme uses a weaker accent (alpha 0.16) and ends on filmSurface. The light theme
    // uses alpha 0.24 and ends on a fixed color literal.
    val colors = if (dark) listOf(filmAccent.copy(alpha = 0.16f), filmSurface2, filmSurface) else listOf(filmAccent.copy(alpha = 0.24f), filmSurface2, Color(0xFF111118))
    // clip comes before background so the gradient has rounded corners. clickable comes before
    // padding so the padded area also receives taps.
    Box(modifier = Modifier.fillMaxWidth().height(92.dp).clip(RoundedCornerShape(16.dp)).background(brush = Brush.linearGradient(colors)).clickable(onClick = onClick).padding(14.dp), contentAlignment = Alignment.Center) {
        Text(text = title, color = filmText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
