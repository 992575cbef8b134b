package app.film.tasks

import android.Manifest
import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.pm.PackageManager
import android.graphics.Shader
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import com.velmefen.simbakatlin.MainActivity
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.download.FilmDownloadService
import com.velmefen.simbakatlin.simba.ui.downloadItemAction
import com.velmefen.simbakatlin.simba.ui.profileLauncherAction
import com.velmefen.simbakatlin.simba.ui.reviewsRefAction
import java.io.File
import java.net.URI
import java.util.Collections
import java.util.concurrent.CancellationException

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
                        activity.activityResultLauncher.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        )
                        return Unit
                    }
                }
                (activity.controller.filmController as FilmController)
                    .onStoragePermissionResult(true)
                Unit
            }
            1 -> target as r0.c_2
            2 -> D3.a(0, target as D3.b_2)
            3 -> {
                val node = target as E.b_2
                // Calls U with the inverse of T.
                node.U.invoke(!node.T)
                Unit
            }
            4 -> G.F0_2(target as t.i0_2, 0.0f)
            5 -> (target as G.c0_2).d()
            6 -> (target as N.f_2).e0()
            7 -> {
                (target as J.g_2).close()
                Unit
            }
            8 -> {
                val actionIntent = (target as RemoteAction).actionIntent
                // From API 34 the send carries an ActivityOptions bundle, and a cancelled intent
                // is only logged. Below 34, CanceledException reaches the caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        actionIntent.send(L.t_2.f(ActivityOptions.makeBasic()).toBundle())
                    } catch (error: PendingIntent.CanceledException) {
                        Log.e(
                            "TextClassification",
                            "error sending pendingIntent: $actionIntent error: $error",
                        )
                    }
                } else {
                    actionIntent.send()
                }
                Unit
            }
            9 -> {
                val node = target as M.h_2
                if (node.w_3) J4.e_2.l(node) else J.c_2.b
            }
            10 ->
                ((target as P.p_2).k as View).context.getSystemService("input_method") as InputMethodManager
            11 -> BaseInputConnection((target as P.v_2).a_2, false)
            // Directory roots with the "file" protocol are listed before the jar roots found
            // through their manifests.
            12 -> {
                val resources = target as P4.e_2
                val classLoader = resources.l
                val fileRoots = ArrayList<Any>()
                for (url in Collections.list(classLoader.getResources(""))) {
                    val root =
                        if (url.protocol != "file") {
                            null
                        } else {
                            Pair(resources.m, O4.b_2.B(File(url.toURI()).toString()))
                        }
                    if (root != null) {
                        fileRoots.add(root)
                    }
                }
                val jarRoots = ArrayList<Any>()
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val text = url.toString()
                    var root: Pair<O4.I_2, O4.x_2>? = null
                    if (text.startsWith("jar:file:")) {
                        val end = text.lastIndexOf("!")
                        // For example, "jar:file:/x/app.jar!/META-INF/MANIFEST.MF" yields
                        // "file:/x/app.jar". A URL with no "!" is skipped.
                        if (end != -1) {
                            // Drops the "jar:" prefix and everything from the "!" separator on.
                            val zip =
                                P4.b_2.d(
                                    O4.b_2.B(File(URI.create(text.substring(4, end))).toString()),
                                    resources.m,
                                    A.N_2(16),
                                )
                            root = Pair(zip, P4.e_2.o)
                        }
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                fileRoots + jarRoots
            }
            13 -> {
                val node = target as Q.g_2
                node.H = null
                K0.f_2.o(node)
                K0.f_2.n(node)
                K0.f_2.m(node)
                // Clears H before the three K0.f_2 calls and always returns true.
                true
            }
            14 -> r0.b_2(((target as Z.W0_2).value as r0.b_2).a)
            15 -> {
                K0.f_2.m(target as V.a)
                Unit
            }
            16 -> {
                (target as W.p0_2).m.invoke()
                Unit
            }
            17 -> h1.f_2(Z0.a.t(X.j0_2.d, X.j0_2.e, (target as X.i0_2).a()))
            18 -> (target as W.w1_2).c
            19 -> {
                (target as W.V1_2).v.value as Boolean
                Unit
            }
            20 -> {
                val recomposer = target as Z.D0_2
                val awaiter =
                    synchronized(recomposer.b) {
                        val next = recomposer.B()
                        // At or below ShuttingDown, throws a CancellationException caused by
                        // recomposer.d instead of resuming.
                        if ((recomposer.t.value as Z.x0_2) <= Z.x0_2.ShuttingDown) {
                            val error =
                                CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                            error.initCause(recomposer.d)
                            throw error
                        }
                        next
                    }
                // Null means there is no awaiter to resume.
                if (awaiter != null) {
                    (awaiter as s4.g_2).resumeWith(Result.success(Unit))
                }
                Unit
            }
            21 -> androidx.lifecycle.K_2.f(target as b.o_2)
            22 -> {
                val owner = target as b3.g_2
                owner.lifecycle.a(b3.b_2(0, owner))
                Unit
            }
            23 -> FilmDownloadService.serviceAction(target as FilmDownloadService)
            24 -> reviewsRefAction(target as kotlin.jvm.internal.w_2)
            25 -> downloadItemAction(target as SimbaDownloadItem)
            26 -> profileLauncherAction(target as c.k_2)
            27 -> {
                val brush = target as f1.b_2
                // The result stays null when the size is unspecified or when r0.e_2.e reports true
                // for it.
                var shader: Shader? = null
                // 9205357640488583168L is the packed form of two NaN floats (an unspecified size).
                if ((brush.c.value as r0.e_2).a != 9205357640488583168L) {
                    val size = brush.c
                    if (!r0.e_2.e((size.value as r0.e_2).a)) {
                        shader = brush.a.b((size.value as r0.e_2).a)
                    }
                }
                shader
            }
            28 -> target as g1.o_2
            else -> {
                val holder = target as i0.a
                val owner = holder.j
                // Default branch: holder.m must already be set, or an IllegalArgumentException is
                // thrown.
                val value = holder.m ?: throw IllegalArgumentException("Value should be initialized")
                owner.m(holder, value)
            }
        }
    }
}
