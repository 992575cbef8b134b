/*
 * Bundles twenty-one small actions behind one NoArgAction. The kind field picks the branch in
 * invoke, and arg0 and arg1 hold whatever that branch casts them to, so the pair must match the
 * kind given at construction or a cast fails only when the action runs. The branches build
 * bindings, write observed values, launch jobs on a TaskScope, send a text classification intent,
 * compute a drag handle position, walk a hashed set or a group table, or store a result into a
 * Ref.ObjectRef. Many branches return UnitValue.INSTANCE; the rest return the built object, a
 * Boolean, a packed value, a collection or a nullable match.
 */
package app.dispatch

import app.lazy.DeferredValue
import app.lazy.ExtentBinding
import app.lazy.ItemBinding

import app.film.lambdas.DragHandle

import app.nodes.NodeCoordinates
import app.nodes.NodeLocals

import app.selection.DeferredBlock
import app.selection.SelectionController

import app.sheet.PanelController
import app.sheet.SheetController
import app.sheet.SheetJob
import app.sheet.SheetPosition

import app.runtime.ElementRecorder
import app.runtime.GroupTableMath
import app.runtime.MutableObservedValue
import app.runtime.ObservedValue
import app.runtime.ValueCell
import app.runtime.ValueWrapper

import app.base.UnitValue
import app.base.ValuePair
import app.callbacks.CallbackEvent
import app.callbacks.CallbackOwner
import app.collection.HashedSet
import app.compat.ActivityOptionsHelper
import app.concurrent.TaskScope
import app.concurrent.Tasks
import app.decor.DecorNode
import app.decor.OutlineModifier
import app.extents.Extent
import app.functions.NoArgAction
import app.functions.TwoArgAction
import app.geometry.PackedPoint
import app.input.InputValue
import app.inspect.CompositionInspector
import app.inspect.SlotLocation
import app.items.ItemFactory
import app.items.ItemKeys
import app.layoutnodes.LayoutHandle
import app.layoutnodes.NodeLookup
import app.lists.ListOps
import app.lists.NoEntries
import app.lists.NoItems
import app.measure.Positioner
import app.paging.PageBinding
import app.paging.PageController
import app.paging.PageState
import app.panel.PanelJob
import app.patterns.PatternHolder
import app.patterns.PatternMatch
import app.ranges.RangeMath
import app.registry.RegistryEntry
import app.sinks.EventSink
import app.slotdata.GroupCollector
import app.suspending.SuspendBlock
import app.text.PackedRange
import app.units.PackedOffset
import app.units.PackedSize
import app.util.PairUtils

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification

import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.auth.loginScreenAction
import com.velmefen.simbakatlin.simba.auth.subscriptionScreenAction

import kotlin.jvm.internal.Ref

/**
 * Fields are immutable and read once per invoke, so one instance always performs the same action
 * on the same two arguments; any kind outside 0 to 19 falls through to the final branch.
 */
class DispatchingLambda(
    @JvmField val kind: Int,
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
) : NoArgAction {
    /**
     * Shortcut for kind 8: the scope goes into arg0 and the block, cast to SuspendBlock, into
     * arg1, which is the order the kind 8 branch reads them back.
     */
    constructor(
        scope: TaskScope,
        block: TwoArgAction,
    ) : this(8, scope, block as SuspendBlock)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Kind 0 reads the current content state and the host bounds together, then wraps
                // them in an ExtentBinding owned by the returned ContentBinding.
                val value = (arg0 as ObservedValue).value as ContentState
                val controller = arg1 as ContentController
                val extent = controller.host.bounds.value as Extent
                val binding = ExtentBinding(extent, value)
                ContentBinding(controller, value, binding)
            }
            // Kind 1 builds an ItemBinding that always starts from the shared empty entries
            // instance rather than from any supplied list.
            1 -> {
                val entries = NoEntries.INSTANCE
                val keys = arg1 as ItemKeys
                val factory = arg0 as ItemFactory
                ItemBinding(factory, entries, keys)
            }
            2 -> {
                val value = (arg0 as ObservedValue).value as PageState
                val controller = arg1 as PageController
                // Unlike kind 0, the page host bounds must be a DeferredValue, and its value is
                // read here, so it is resolved at the moment the binding is built.
                val extent = (controller.host.bounds as DeferredValue).value as Extent
                val binding = ExtentBinding(extent, value)
                PageBinding(controller, value, binding)
            }
            3 -> {
                val input = arg0 as InputValue
                val state = arg1 as MutableObservedValue
                val currentSelection = (state.value as InputValue).selection
                // Kind 3 writes the new input only when selection or composition differs from the
                // stored value, so repeated identical input leaves the state untouched.
                if (PackedRange.same(input.selection, currentSelection)) {
                    val currentComposition = (state.value as InputValue).composition
                    if (input.composition == currentComposition) {
                        return UnitValue.INSTANCE
                    }
                }
                state.value = input
                UnitValue.INSTANCE
            }
            4 -> {
                // Kind 4 runs the action in arg1 and hands its result out through the shared
                // ObjectRef in arg0; the caller reads ref.element after invoke returns.
                val result = (arg1 as NoArgAction).invoke()
                @Suppress("UNCHECKED_CAST")
                (arg0 as Ref.ObjectRef<Any?>).element = result
                UnitValue.INSTANCE
            }
            5 -> {
                (arg0 as CallbackOwner).onEvent.invoke(arg1 as CallbackEvent)
                UnitValue.INSTANCE
            }
            6 -> {
                // Kind 6 asks the action for coordinates at call time, so the position always
                // reflects the node's current placement before it is rounded and packed.
                val coordinates = (arg1 as NoArgAction).invoke() as NodeCoordinates
                val rounded = RangeMath.roundPacked((arg0 as Positioner).positionOf(coordinates))
                PackedOffset(rounded)
            }
            7 -> {
                val classification = arg1 as TextClassification
                val text = classification.text
                // The request code comes from the text hash, so the same text reuses the same
                // code, and a null text falls back to 0.
                val requestCode = text?.hashCode() ?: 0
                val intent = classification.intent
                val activity = PendingIntent.getActivity(arg0 as Context, requestCode, intent, 201326592)
                // On API 34 and later the intent is sent with options adjusted by the helper, and
                // a cancelled intent is logged rather than thrown; older versions send it with no
                // options.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        activity.send(ActivityOptionsHelper.adjust(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $activity error: $e")
                    }
                } else {
                    activity.send()
                }
                UnitValue.INSTANCE
            }
            8 -> {
                val block = arg1 as SuspendBlock
                // Kind 8 wraps the block in a DeferredBlock and launches it on the scope from
                // arg0, returning at once without waiting for the job.
                val job = DeferredBlock(block as TwoArgAction, null)
                Tasks.launch(arg0 as TaskScope, null, job, 1)
                UnitValue.INSTANCE
            }
            9 -> {
                // The drag size is read as a packed value; its upper 32 bits, taken as an int,
                // give the width used in the distance check below.
                val dragSize = ((arg1 as MutableObservedValue).value as PackedSize).packed
                val controller = arg0 as SelectionController
                // Each missing piece (drag start, non-empty text, drag handle, layout state,
                // layout result, annotated text) leaves position at the fallback value.
                val start = controller.dragStart()
                // Packed value used when no position can be resolved.
                var position = 9205357640488583168L
                if (start != null) {
                    val content = controller.currentText()
                    if (content != null && content.text.length != 0) {
                        val handle = controller.draggingHandle.value as DragHandle?
                        if (handle != null) {
                            // The selection packs start in the upper 32 bits and end in the lower
                            // 32 bits, so the caret and start handles use the start offset and the
                            // end handle uses the end offset.
                            val offset = when (handle) {
                                DragHandle.Caret, DragHandle.Start ->
                                    (controller.inputValue().selection shr 32).toInt()
                                DragHandle.End ->
                                    (controller.inputValue().selection and 0xffffffffL).toInt()
                            }
                            val layoutState = controller.layoutState
                            if (layoutState != null) {
                                val snapshot = layoutState.layoutResult()
                                if (snapshot != null) {
                                    val currentLayoutState = controller.layoutState
                                    if (currentLayoutState != null) {
                                        val annotated = currentLayoutState.source.annotatedText
                                        if (annotated != null) {
                                            // The offset is mapped through the offset mapping and
                                            // clamped to 0..text length, so lineForOffset always
                                            // gets an index inside the text.
                                            val target = RangeMath.coerceInt(
                                                controller.offsetMapping.mapOffset(offset),
                                                0,
                                                annotated.text.length,
                                            )
                                            // Only the x coordinate of the drag start is used,
                                            // taken from the upper 32 bits of the local position
                                            // as float bits; the y coordinate is replaced by the
                                            // line centre below.
                                            val x = Float.fromBits((snapshot.localPosition(start.packed) shr 32).toInt())
                                            val layout = snapshot.layout
                                            val paragraphs = layout.paragraphs
                                            val line = paragraphs.lineForOffset(target)
                                            val left = layout.lineLeft(line)
                                            val right = layout.lineRight(line)
                                            // Keep the x position within the horizontal bounds of the line.
                                            val clampedX = RangeMath.coerceFloat(x, Math.min(left, right), Math.max(left, right))
                                            if (PackedSize.same(dragSize, 0L) ||
                                                !(Math.abs(x - clampedX) > ((dragSize shr 32).toInt() / 2).toFloat())
                                            ) {
                                                val top = paragraphs.lineTop(line)
                                                // Vertical centre of the line: top 20 and bottom 40
                                                // give (40 - 20) / 2 + 20 = 30.
                                                val centerY = (paragraphs.lineBottom(line) - top) / 2 + top
                                                // Packs the result as the float bits of clampedX in
                                                // the upper half and those of centerY in the lower
                                                // half, masked so the sign of the lower half cannot
                                                // spill into the upper.
                                                position = (clampedX.toRawBits().toLong() shl 32) or
                                                    (centerY.toRawBits().toLong() and 0xffffffffL)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                PackedPoint(position)
            }
            10 -> {
                val sheet = arg0 as SheetController
                // Kind 10 lets the sheet state veto the move to PartiallyExpanded; the job is
                // launched only when the veto callback returns true.
                if (sheet.state.confirmChange.invoke(SheetPosition.PartiallyExpanded) as Boolean) {
                    val job = SheetJob(sheet, null)
                    Tasks.launch(arg1 as TaskScope, null, job, 3)
                }
                // True is returned whether or not the job was launched, so the caller cannot tell
                // a vetoed change from an accepted one.
                true
            }
            11 -> {
                val panel = arg1 as PanelController
                val job = PanelJob(panel, null)
                // Kind 11 launches the panel job without any confirmation step and likewise always
                // returns true.
                Tasks.launch(arg0 as TaskScope, null, job, 3)
                true
            }
            12 -> {
                val set = arg0 as HashedSet
                val elements = set.elements
                val metadata = set.metadata
                // The last metadata word is not scanned, so a set with fewer than two words
                // records nothing and returns at once.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var index = 0
                    while (true) {
                        var slots = metadata[index]
                        // Skip words in which no byte marks an occupied slot.
                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                            // Count is 8 for every word before lastIndex and 7 at lastIndex: for
                            // lastIndex 2, index 0 gives (-2).inv() = 1, shifted to 0, while index
                            // 2 gives (0).inv() = -1, shifted to 1.
                            val count = 8 - ((index - lastIndex).inv() ushr 31)
                            for (slot in 0 until count) {
                                // A low byte below 128 has its top bit clear, and only such slots
                                // are passed to the recorder; the word is shifted right by one
                                // byte per slot.
                                if ((slots and 0xffL) < 128L) {
                                    // Each metadata word covers eight slots, so slot s of word i
                                    // maps to element i * 8 + s.
                                    val element = elements[(index shl 3) + slot]
                                    (arg1 as ElementRecorder).record(element)
                                }
                                slots = slots shr 8
                            }
                            // A count below 8 only happens at lastIndex, so this ends the walk
                            // after the final partial word.
                            if (count != 8) {
                                return UnitValue.INSTANCE
                            }
                        }
                        if (index == lastIndex) {
                            return UnitValue.INSTANCE
                        }
                        index++
                    }
                }
                UnitValue.INSTANCE
            }
            13 -> loginScreenAction(arg0 as SimbaAuthController, arg1 as ValueCell)
            14 -> subscriptionScreenAction(arg0 as TaskScope, arg1 as SimbaAuthController)
            15 -> {
                val entry = arg0 as RegistryEntry
                val reference = arg1 as kotlin.jvm.internal.e_2
                PairUtils.wrap(ValuePair(entry, reference))
            }
            16 -> {
                val composition = (arg0 as CompositionInspector).composition
                val recording = composition.recording
                // Stays empty unless the composition is recording and arg1 is found in its group
                // table.
                var result: Collection<*> = NoItems.INSTANCE
                if (recording) {
                    val table = composition.groupTable
                    val reader = table.openReader()
                    var location: SlotLocation? = null
                    try {
                        // Find the first group whose key, or one of whose slots, holds arg1.
                        var group = 0
                        // Groups are scanned in order and the first match wins; a key match
                        // records a null slot, a slot match records its index, and a wrapped value
                        // counts when its wrapped object is arg1.
                        search@ while (group < table.groupsCount) {
                            if (reader.hasObjectKey(group)) {
                                val key = reader.groupObjectKey(group)
                                if (key === arg1 || (key as? ValueWrapper)?.wrapped === arg1) {
                                    location = SlotLocation(group, null)
                                    break@search
                                }
                            }
                            val groups = reader.groups
                            val dataStart = GroupTableMath.dataStart(group, groups)
                            val next = group + 1
                            // Each group's slots run from its data start up to the entry at index
                            // 4 of the next group's five-int record, or to the total slot count
                            // for the last group; e.g. data start 10 and next start 14 give slots
                            // 0..3.
                            val slotCount =
                                (if (next < reader.groupsCount) groups[next * 5 + 4] else reader.slotsCount) - dataStart
                            for (slot in 0 until slotCount) {
                                val data = reader.groupSlot(group, slot)
                                if (data === arg1 || (data as? ValueWrapper)?.wrapped === arg1) {
                                    location = SlotLocation(group, slot)
                                    break@search
                                }
                            }
                            group = next
                        }
                    } finally {
                        reader.close()
                    }
                    if (location != null) {
                        val foundGroup = location.group
                        val foundSlot = location.slot
                        // Recording is checked again before the second reader opens; if it has
                        // stopped, only the extra entries are returned.
                        if (composition.recording) {
                            val secondReader = table.openReader()
                            try {
                                result = GroupCollector.collect(secondReader, foundGroup, foundSlot)
                            } finally {
                                secondReader.close()
                            }
                        }
                        // Extra entries are appended only when a location was found, so a failed
                        // search returns the empty list without them.
                        result = ListOps.concat(result, composition.extraEntries())
                    }
                }
                result
            }
            17 -> {
                (arg0 as EventSink).offer(arg1)
                UnitValue.INSTANCE
            }
            18 -> {
                val holder = arg0 as PatternHolder
                val input = arg1 as String
                val matcher = holder.pattern.matcher(input)
                // Kind 18 searches from the start of the input and returns a PatternMatch only
                // when a match is found, or null otherwise.
                if (matcher.find(0)) PatternMatch(matcher, input) else null
            }
            19 -> {
                val modifier = arg0 as OutlineModifier
                val shape = modifier.shape
                val node = arg1 as LayoutHandle
                // Kind 19 rebuilds the outline from the outer node's measured size and layout
                // direction and stores it on the modifier, replacing any earlier outline.
                modifier.outline = shape.createOutline(node.chain.outer.measuredSize(), node.layoutDirection, node)
                UnitValue.INSTANCE
            }
            else -> {
                // The fallback branch reads the current node local through the decor node in arg1
                // and hands the value out through the ObjectRef in arg0, as kind 4 does.
                val local = NodeLocals.current
                val resolved = NodeLookup.readLocal(arg1 as DecorNode, local)
                @Suppress("UNCHECKED_CAST")
                (arg0 as Ref.ObjectRef<Any?>).element = resolved
                UnitValue.INSTANCE
            }
        }
    }
}
