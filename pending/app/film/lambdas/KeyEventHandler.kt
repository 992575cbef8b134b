/*
 * Handles key events and several other one-argument callbacks on a function-reference base, where
 * caseIndex picks the body and this.receiver is the object acted on. Branch 0 turns a key-down
 * event into either a text commit or an editing command and returns whether it was consumed. It
 * keeps a pending dead-key accent on the receiver between events, so events must arrive in order.
 * Other branches start coroutine work for a pointer position, register a callback, and either run
 * G0() or start one job per stored interaction and clear the map. The last branch forwards a
 * Throwable.
 */
package app.film.lambdas

import G.i_2
import G.t0_2
import android.view.KeyCharacterMap
import android.view.KeyEvent
import kotlin.jvm.internal.Ref

class KeyEventHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val caseIndex: Int
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val event: KeyEvent = (p0 as C0.b_2).a
                val receiver = this.receiver as t0_2
                val action = event.action
                var commitCommand: a1.a? = null
                // Only key-down events (action 0) that carry a printable character can become a
                // commit; every other event goes on to command lookup.
                if (action == 0 && !Character.isISOControl(event.unicodeChar)) {
                    val combiner = receiver.i
                    val unicodeChar = event.unicodeChar
                    // A set high bit marks a dead key that is kept until the next character
                    val codePoint: Int? = if ((Integer.MIN_VALUE and unicodeChar) != 0) {
                        // The flag bit is masked off before the accent is stored, and the null
                        // result means this event commits nothing.
                        combiner.a = unicodeChar and Integer.MAX_VALUE; null
                    } else {
                        val pendingDeadKey = combiner.a
                        if (pendingDeadKey != null) {
                            combiner.a = null
                            // If the accent does not combine with this character, getDeadChar
                            // gives 0, the plain character is committed, and the accent is
                            // dropped.
                            val deadChar = KeyCharacterMap.getDeadChar(pendingDeadKey, unicodeChar)
                            if (deadChar == 0) unicodeChar else deadChar
                        } else unicodeChar
                    }
                    if (codePoint != null) {
                        val text = StringBuilder().appendCodePoint(codePoint).toString()
                        commitCommand = a1.a(text, 1)
                    }
                }
                val selectionState = receiver.f
                val editable = receiver.d
                val handled = if (commitCommand != null) {
                    // A commit on a field that is not editable returns false, so the event is left
                    // for others to handle; a successful commit also clears selectionState.a.
                    if (editable) { receiver.a(M1.j_2.U(commitCommand)); selectionState.a = null; true } else false
                } else if (C0.c_2.y(event) == 2) {
                    val command = receiver.j.a(event)
                    // A command whose j flag is set runs only when the field is editable, while
                    // other commands run even on read-only text.
                    if (command != null && (!command.j || editable)) {
                        val consumed = Ref.BooleanRef()
                        consumed.element = true
                        // The command gets the consumed flag, so it can mark the event as not
                        // handled; the flag starts as true.
                        val commandAction = i_2(command, receiver, consumed, 3)
                        val layoutResult = receiver.a.d()
                        val value = receiver.c
                        val offsetMapping = receiver.g
                        val preparedSelection = R.V_2(value, offsetMapping, layoutResult, selectionState)
                        commandAction.invoke(preparedSelection)
                        // The new value is pushed through receiver.k only when the selection or
                        // the text has changed, so commands that change neither cause no update.
                        if (!V0.L_2.b(preparedSelection.f, value.b) || preparedSelection.g != value.a) {
                            val selection = preparedSelection.f
                            val newValue = a1.y_2.a(value, preparedSelection.g, selection, 4)
                            receiver.k.invoke(newValue)
                        }
                        // This flag is set whenever a command runs, changed or not, while any
                        // other path leaves it untouched.
                        receiver.h?.e = true
                        consumed.element
                    } else false
                } else false
                return handled
            }
            1 -> {
                val position = (p0 as r0.b_2).a
                val receiver = this.receiver as M.f_2
                val target = K0.f_2.i(receiver, N.h_2.a) as N.g_2?
                if (target != null) {
                    val request = M.d_2(receiver, position)
                    s4.v_2.s(receiver.m0(), null, M.e_2(receiver, target, request, null), 3)
                }
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = p0 as (Any?) -> Any?
                (this.receiver as I.a).b.a(callback)
                return Unit
            }
            3 -> {
                val booleanValue = p0 as Boolean
                val receiver = this.receiver as r.z_2
                if (booleanValue) {
                    receiver.G0()
                } else {
                    val interactions = receiver.z
                    val pendingMap = receiver.L
                    if (interactions != null) {
                        // Walk the map's occupied slots group by group and launch a job for each entry
                        val entries = pendingMap.c
                        val metadata = pendingMap.a_2
                        // The last metadata entry is never scanned as a group, so an array with
                        // fewer than two entries skips the loop.
                        val lastGroup = metadata.size - 2
                        if (lastGroup >= 0) {
                            var groupIndex = 0
                            while (true) {
                                var group = metadata[groupIndex]
                                if ((group.inv() shl 7) and group and -9187201950435737472L != -9187201950435737472L) {
                                    // This gives 8 slots for every group before the last and 7 for
                                    // the last one, because groupIndex minus lastGroup is 0 there,
                                    // and 0.inv() ushr 31 gives 1.
                                    val slotCount = 8 - (((groupIndex - lastGroup).inv()) ushr 31)
                                    for (slot in 0 until slotCount) {
                                        // A slot whose low byte is below 128 holds an entry, and
                                        // its index is the group times 8 plus the slot.
                                        if ((group and 255L) < 128L) {
                                            val interaction = entries[(groupIndex shl 3) + slot] as v.l_2
                                            s4.v_2.s(receiver.m0(), null, r.j_2(receiver, interaction, null), 3)
                                        }
                                        group = group shr 8
                                    }
                                    // Once the shorter last group is done, the walk stops.
                                    if (slotCount != 8) break
                                }
                                if (groupIndex == lastGroup) break
                                groupIndex++
                            }
                        }
                    }
                    // The map is cleared even when interactions is null, so its entries are
                    // dropped without starting any jobs.
                    pendingMap.a()
                }
                return Unit
            }
            else -> {
                val cause = p0 as Throwable
                (this.receiver as s4.Z_2).k(cause)
                return Unit
            }
        }
    }
}
