package app.film.tasks

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.velmefen.simbakatlin.MainActivity

// One no-argument callback shared by several call sites; [kind] selects the branch that runs.
class ActionInvoker(
    val kind: Int,
    val target: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as MainActivity
                // The WRITE_EXTERNAL_STORAGE check runs only on API 28 and below. On newer
                // versions true is reported at once.
                if (Build.VERSION.SDK_INT <= 28) {
                    val granted =
                        activity.checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ) == PackageManager.PERMISSION_GRANTED
                    if (!granted) {
                        // When permission is missing, onStoragePermissionResult is not called
                        // here; the answer comes later through the launcher's result.
                        activity.resultLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                        return Unit
                    }
                }
                activity.controller.filmController
                    .onStoragePermissionResult(true)
                Unit
            }
            // Kinds 1-22, 27, 28 and the default ran library internals, 23-26 functions that no
            // source defines: left out of the build (README).
            else -> null
        }
    }
}
