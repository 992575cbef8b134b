/*
 * Shows the devices linked to the account and lets the user revoke any device except the current
 * one. FilmDevicesScreen asks the social controller to load devices and then reads its
 * devicesLoading, devicesError and devices fields. From those it picks a loading, empty or list
 * view, and it recomposes as they change. lazyDevicesContent builds one row per device plus a
 * closing warning card. Revokes go back through the same controller, and the back action goes
 * through FilmController.back.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialDevice

@Composable
internal fun FilmDevicesScreen(film: FilmController) {
    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition, so leaving and returning triggers a fresh load.
    LaunchedEffect(Unit) {
        film.social.loadDevices()
    }

    val social = film.social

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(FilmBg)
    ) {
        FilmTopBar(
            title = "دستگاه\u200cهای متصل",
            subtitle = "حداکثر ${social.devicesLimit} دستگاه برای هر حساب",
            onBack = { navigateBack(film) }
        )

        when {
            // Branch order matters: the loader and error text replace the content only while the
            // list is empty. A reload that is still running or that fails therefore keeps showing
            // the previously loaded devices.
            social.devicesLoading && social.devices.isEmpty() -> FilmLoading("در حال دریافت دستگاه\u200cها...")
            social.devicesError != null && social.devices.isEmpty() -> FilmEmpty(social.devicesError!!)
            social.devices.isEmpty() -> FilmEmpty("دستگاهی برای نمایش نیست")
            else -> LazyColumn(
                contentPadding = PaddingValues(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                lazyDevicesContent(social, this)
            }
        }
    }
}

private fun navigateBack(controller: FilmController) {
    controller.back()
}

/**
 * Lazy list keys must be unique, and Compose throws on duplicates. Keying by id also keeps each
 * row's state tied to its device when another device is removed.
 */
private fun deviceKey(device: SocialDevice) = device.id

private fun lazyDevicesContent(
    controller: FilmSocialController,
    scope: LazyListScope
) {
    with(scope) {
        // Rows follow controller.devices directly, so a row disappears only after the controller
        // changes that list.
        items(controller.devices, key = { deviceKey(it) }) { device ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = FilmSurface
            ) {
                Row(
                    modifier = Modifier.padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Filled.PhoneAndroid,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = FilmAccent
                    )
                    Spacer(Modifier.width(11.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A blank or whitespace-only name falls back to a fixed label, so the
                            // row never shows empty bold text.
                            Text(
                                device.name.ifBlank { "دستگاه" },
                                color = FilmText,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            if (device.current) {
                                Spacer(Modifier.width(7.dp))
                                Text("این دستگاه", color = FilmAccent, fontSize = 10.sp)
                            }
                        }
                        // Blank parts are dropped before joining. Platform "Android" with a blank
                        // appVersion gives "Android" with no separator, and two blank parts give
                        // an empty line.
                        Text(
                            listOf(device.platform, device.appVersion)
                                .filter { it.isNotBlank() }
                                .joinToString(" • "),
                            color = FilmMuted,
                            fontSize = 10.sp
                        )
                    }
                    // The current device cannot revoke itself
                    if (!device.current) {
                        // Only the id is passed, and whatever follows the revoke is left to the
                        // controller.
                        TextButton(onClick = { controller.revokeDevice(device.id) }) {
                            deleteButtonContent()
                        }
                    }
                }
            }
        }
        // Appended once after all device rows, so it scrolls in at the end. It appears only in the
        // list branch, meaning when at least one device exists.
        item {
            deviceWarningCard()
        }
    }
}

/**
 * Label for the revoke button, in the accent colour at a smaller size than the device name.
 */
@Composable
private fun deleteButtonContent() {
    Text("حذف", color = FilmAccent, fontSize = 11.sp)
}
