package app.film.tasks

import androidx.activity.result.ActivityResultCallback
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import com.velmefen.simbakatlin.MainActivity
import com.velmefen.simbakatlin.simba.FilmController
import com.google.common.collect.ImmutableList
import java.io.IOException

// One callback object shared by several call sites; [kind] selects the branch that runs.
class EventForwarder(
    val kind: Int,
    val target: Any?,
) : ActivityResultCallback<Any?>,
    O1.h_2,
    ListenerSet.Event<Any>,
    P1.x_2,
    Q1.g_2,
    h2.m_2,
    n2.f_2 {

    override fun a(obj: Any?) {
        obj as K2.a
        (target as ImmutableList.Builder<K2.a>).add(obj)
    }

    /**
     * Scales value by e per million and clamps it to 0..j - 1; with e = 44_100, a value of 500_000
     * gives 22_050. The multiplication comes before the division so the fraction is not lost.
     */
    override fun b(value: Long): Long {
        val next = target as n2.s_2
        return O1.I_2.k(value * next.e / 1_000_000L, 0L, next.j - 1L)
    }

    /**
     * Kind 0 expects a Boolean result. Every other kind hands the result unchanged to the function
     * held in the Z.e0_2 value.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 ->
                ((target as MainActivity).controller.filmController as FilmController)
                    .onStoragePermissionResult(result as Boolean)
            else -> ((target as Z.e0_2).value as (Any?) -> Unit)(result)
        }
    }

    override fun d(
        position: Int,
        group: L1.c0_2,
        support: IntArray,
    ): ImmutableList<h2.h_2> {
        val builder = ImmutableList.builder<h2.h_2>()
        // Builds one entry per index below group.a_2, so support must hold at least that many
        // entries or the loop throws.
        for (index in 0 until group.a_2) {
            val formatSupport = support[index]
            builder.add(
                h2.h_2(
                    position,
                    group,
                    index,
                    (target as h2.k_2),
                    formatSupport,
                ),
            )
        }
        return builder.build()
    }

    override fun e(
        time: Long,
        objects: O1.v_2,
    ) {
        when (kind) {
            // Kind 17 routes to n2.a.c; every other kind routes to n2.a.d with the same arguments.
            17 -> n2.a.c(time, objects, (target as U2.D_2).c)
            else -> n2.a.d(time, objects, (target as U2.D_2).c)
        }
    }

    override fun f(): Q1.h_2 {
        return ((target as Y1.c_2).k as Q1.g_2).f()
    }

    fun unregisterListener() {
        val listener = target as Function2<*, *, *>
        // A new list is assigned under the lock on j0.n_2.c, so a reader holding the old list
        // never sees it change.
        synchronized(j0.n_2.c) {
            // Removes only the first matching entry.
            j0.n_2.h = (j0.n_2.h as List<Any?>) - listener
        }
    }

    override fun invoke(obj: Any) {
        // Kinds 4 to 10 pass the stored value to a Player.Listener callback, and kinds 12 to 14
        // write into T1.i_2. Any other kind only casts obj, so a non-T1.i_2 argument throws.
        when (kind) {
            4 -> (obj as Player.Listener).onMediaMetadataChanged(target as MediaMetadata)
            5 -> (obj as Player.Listener).onAudioAttributesChanged(target as AudioAttributes)
            6 -> (obj as Player.Listener).onTrackSelectionParametersChanged(target as TrackSelectionParameters)
            7 -> (obj as Player.Listener).onCues(target as CueGroup)
            8 -> (obj as Player.Listener).onMediaMetadataChanged((target as S1.x_2).j.R)
            9 -> (obj as Player.Listener).onMetadata(target as Metadata)
            10 -> (obj as Player.Listener).onCues(target as ImmutableList<Cue>)
            12 -> (obj as T1.i_2).o = target as L1.O_2
            13 -> {
                val listener = obj as T1.i_2
                // Adds to the running totals rather than replacing them, so repeated events
                // accumulate.
                listener.y += (target as S1.c_2).g
                listener.z += target.e
            }
            14 -> (obj as T1.i_2).w = (target as e2.A_2).a
            else -> obj as T1.i_2
        }
    }

    /**
     * The kind is fixed at 14, so invoke copies loadData.a into w.
     */
    constructor(
        event: T1.a,
        loadInfo: e2.v_2,
        loadData: e2.A_2,
        error: IOException,
        canceled: Boolean,
    ) : this(14, loadData)

    /**
     * The arguments arrive as target then kind, the reverse of the primary constructor.
     */
    constructor(event: T1.a, target: Any?, kind: Int) : this(kind, target)

    /**
     * The kind is fixed at 15, which invoke handles only through its default branch.
     */
    constructor(event: T1.a, target: Any?, timeMs: Long) : this(15, target)
}
