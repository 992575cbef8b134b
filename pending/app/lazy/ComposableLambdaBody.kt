/*
 * Packs nine composable bodies into one two-argument function object, chosen by caseIndex and fed
 * the two captured values. Every body follows the same frame: p1 is cast to the composer, p2 to an
 * Int of flags, and R decides whether the body runs; when R says no, U is the only call made. Case
 * 0 serves ComposableLambdaCache by resolving a keyed item against the table from tableProvider.
 * Cases 3, 5 and 6 emit one node around the content in capturedB, and the rest forward to
 * capturedA. Every branch returns T3.n_2.a.
 */
package app.lazy

import androidx.compose.ui.semantics.AppendedSemanticsElement

/**
 * caseIndex is fixed at construction, and any value outside 0 to 7 falls to the last branch. The
 * captured values have no single type: each branch casts them, so a capturedA or capturedB that
 * does not match caseIndex fails with ClassCastException on the first call.
 */
class ComposableLambdaBody(@JvmField val caseIndex: Int, @JvmField val capturedA: Any?, @JvmField val capturedB: Any?) : i4.e_2 {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                // All branches decode the flags the same way. skipping is false only when the low
                // two bits are exactly 2, and requestedScheme is the low bit: 2 gives false and 0,
                // 3 gives true and 1, and 0 gives true and 0.
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val cache = capturedA as ComposableLambdaCache
                    val table = cache.tableProvider.invoke() as B.C_2
                    val holder = capturedB as B.y_2
                    // The index remembered in holder.c is trusted only while it is below itemCount
                    // and table.b at that index equals holder.a.
                    var targetToken = holder.c
                    val itemCount = table.a()
                    val key = holder.a
                    // The remembered index is stale: look the key up again
                    if (targetToken >= itemCount || !table.b(targetToken).equals(key)) {
                        // A result of -1 counts as not found, and holder.c is overwritten only
                        // with a found index. Example: holder.c = 5 with itemCount 3 fails the
                        // bound, d(key) returns 1, and holder.c becomes 1; had d returned -1,
                        // holder.c would stay 5 and the next pass would check again.
                        targetToken = table.d(key)
                        if (targetToken != -1) {
                            holder.c = targetToken
                        }
                    }
                    // Both branches open with Z and close with p(false), so the calls stay
                    // balanced whether or not the key was found; only the found branch calls
                    // B.H_2.d with the cache's stateRegistry.
                    if (targetToken != -1) {
                        composer2.Z(-1664741271)
                        B.H_2.d(table, cache.stateRegistry, targetToken, holder.a, composer2, 0)
                        composer2.p(false)
                    } else {
                        composer2.Z(-1664505826)
                        composer2.p(false)
                    }
                    // The value from O is reused unless h reports a change in holder or O yields
                    // the Z.n_2.a marker; in those cases A.w_2(3, holder) is built and handed to
                    // j0, and the resulting value goes to Z.b_2.c with the key.
                    val isCLVal = composer2.h(holder)
                    var iVal = composer2.O()
                    if (isCLVal || iVal === Z.n_2.a) {
                        iVal = A.w_2(3, holder)
                        composer2.j0(iVal)
                    }
                    Z.b_2.c(key, iVal as i4.c_2, composer2)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            // Cases 1, 4, 7 and the last branch only forward to the function in capturedA, passing
            // capturedB (applier.j in case 4) and a fixed trailing int: 6 in case 7, otherwise 0.
            1 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    (capturedA as h0.d_2).a(capturedB as B.f0_2, composer2, 0)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            2 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val anchorSelectionState = capturedA as N.f_2
                    // The state from Z.b_2.o is rebuilt only when f reports anchorSelectionState
                    // changed or O yields the marker; otherwise the stored state is reused. Its
                    // value is read again on every pass before being passed to L.p_2.a.
                    val isCSState = composer2.f(anchorSelectionState)
                    val isStateValNew = composer2.O()
                    val isStateVal = if (isCSState || isStateValNew === Z.n_2.a) {
                        // The argument is built from anchorSelectionState, the N.f_2 class, the
                        // member name "data" and its signature string.
                        val tempDataRef = L.o_2(0, anchorSelectionState, N.f_2::class.java, "data", "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0, 0)
                        val isCreatedState = Z.b_2.o(tempDataRef)
                        composer2.j0(isCreatedState)
                        isCreatedState
                    } else {
                        isStateValNew
                    }
                    val components = (isStateVal as Z.W0_2).value as J.c_2
                    L.p_2.a(capturedB as J.g_2, components, composer2, 0)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            3 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val padding = capturedA as x.V_2
                    val paddingMod = androidx.compose.foundation.layout.c_2.a(l0.o_2.b, W.v_2.c, W.v_2.d)
                    val paddedMod = androidx.compose.foundation.layout.a.h(paddingMod, padding)
                    val inVal = x.Z_2.a(x.h_2.d, l0.c_2.t, composer2, 54)
                    val inValue = Z.b_2.p(composer2)
                    val compLocalScope = composer2.l()
                    val inMaterial = l0.a.c(composer2, paddedMod)
                    // Cases 3, 5 and 6 share this node emission. c0 opens it, and S selects k with
                    // K0.j_2.b or m0. Z.b_2.x then writes K0.j_2.f, K0.j_2.e, conditionally
                    // K0.j_2.g, and K0.j_2.d, in that order. The content runs next and p(true)
                    // closes. When editing any of the three, keep c0 and p(true) paired with the
                    // content between them.
                    composer2.c0()
                    val isNode = composer2.S
                    val useInsert = K0.j_2.b
                    if (isNode) {
                        composer2.k(useInsert)
                    } else {
                        composer2.m0()
                    }
                    Z.b_2.x(composer2, K0.j_2.f, inVal)
                    Z.b_2.x(composer2, K0.j_2.e, compLocalScope)
                    val composeUiValue = K0.j_2.g
                    // The K0.j_2.g update through o.c_2.s runs only when S is set or O no longer
                    // matches the value taken from Z.b_2.p before c0.
                    if (composer2.S || composer2.O() != inValue) {
                        o.c_2.s(inValue, composer2, inValue, composeUiValue)
                    }
                    Z.b_2.x(composer2, K0.j_2.d, inMaterial)
                    val copyValue = x.c0_2.a_2
                    val renderValue = capturedB as i4.f_2
                    renderValue.a(copyValue, composer2, 6)
                    composer2.p(true)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            4 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val applier = capturedA as W.x2_2
                    val updater = capturedB as h0.d_2
                    W.i2_2.a(applier.j, updater, composer2, 0)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            5 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val copyOverlapping = l0.o_2.b
                    // Unlike cases 0, 2 and 6, there is no change check here. G.w0_2(sizeMap, 4)
                    // is built only when O yields the marker, so a different capturedA on a later
                    // pass does not replace the stored value.
                    var layoutBlock = composer2.O()
                    if (layoutBlock === Z.n_2.a) {
                        val sizeMap = capturedA as Z.e0_2
                        val bounds = G.w0_2(sizeMap, 4)
                        composer2.j0(bounds)
                        layoutBlock = bounds
                    }
                    val onGloballyPositioned = androidx.compose.ui.layout.a.d(copyOverlapping, layoutBlock as i4.c_2)
                    val measurePolicy = x.l_2.d(l0.c_2.j, false)
                    val cached = Z.b_2.p(composer2)
                    val localValue = composer2.l()
                    val composeUiNode = l0.a.c(composer2, onGloballyPositioned)
                    composer2.c0()
                    val isDensityNew = composer2.S
                    val setDensity = K0.j_2.b
                    if (isDensityNew) {
                        composer2.k(setDensity)
                    } else {
                        composer2.m0()
                    }
                    Z.b_2.x(composer2, K0.j_2.f, measurePolicy)
                    Z.b_2.x(composer2, K0.j_2.e, localValue)
                    val name = K0.j_2.g
                    if (composer2.S || composer2.O() != cached) {
                        o.c_2.s(cached, composer2, cached, name)
                    }
                    Z.b_2.x(composer2, K0.j_2.d, composeUiNode)
                    val composeUiMain = capturedB as h0.d_2
                    composeUiMain.invoke(composer2, 0)
                    composer2.p(true)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            6 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val searchQuery = capturedA as String
                    val isSQState = composer2.f(searchQuery)
                    val labelVal = composer2.O()
                    // W.p_2(searchQuery, 4) is rebuilt when f reports a different searchQuery or O
                    // yields the marker; otherwise the stored callback is reused.
                    val labelExprVal = if (isSQState || labelVal === Z.n_2.a) {
                        val updatedVal = W.p_2(searchQuery, 4)
                        composer2.j0(updatedVal)
                        updatedVal
                    } else {
                        labelVal
                    }
                    val labelCallback = labelExprVal as i4.c_2
                    // The callback is wrapped in AppendedSemanticsElement with false, and l0.a.c
                    // materializes that modifier for the node.
                    val semanticsMod = AppendedSemanticsElement(labelCallback, false)
                    val boxMeasuringCheck = x.l_2.d(l0.c_2.j, false)
                    val lookupKey = Z.b_2.p(composer2)
                    val densityCheck = composer2.l()
                    val materializedMod = l0.a.c(composer2, semanticsMod)
                    composer2.c0()
                    val oldRootVal = composer2.S
                    val classifyNode = K0.j_2.b
                    if (oldRootVal) {
                        composer2.k(classifyNode)
                    } else {
                        composer2.m0()
                    }
                    Z.b_2.x(composer2, K0.j_2.f, boxMeasuringCheck)
                    Z.b_2.x(composer2, K0.j_2.e, densityCheck)
                    val halfRecon = K0.j_2.g
                    if (composer2.S || composer2.O() != lookupKey) {
                        o.c_2.s(lookupKey, composer2, lookupKey, halfRecon)
                    }
                    Z.b_2.x(composer2, K0.j_2.d, materializedMod)
                    val indicatorLabel = capturedB as h0.d_2
                    indicatorLabel.invoke(composer2, 0)
                    composer2.p(true)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            7 -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val m = 6
                    val trackingState = capturedA as h0.d_2
                    val mutableState = capturedB as X.g0_2
                    trackingState.a(mutableState, composer2, m)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
            else -> {
                val composer = p1 as Z.o_2
                val changed = (p2 as Number).toInt()
                val skipping = (changed and 3) != 2
                val requestedScheme = changed and 1
                val composer2 = composer as Z.t_2
                if (composer2.R(requestedScheme, skipping)) {
                    val indexVal = 0
                    (capturedA as h0.d_2).a(capturedB as x.p_2, composer2, indexVal)
                } else {
                    composer2.U()
                }
                return T3.n_2.a
            }
        }
    }
}
