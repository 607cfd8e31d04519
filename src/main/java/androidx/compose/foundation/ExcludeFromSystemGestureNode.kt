/*
 * Keeps one entry of the host View's system gesture exclusion list in step with where this node is
 * laid out. On each global positioning, the node builds a rectangle in root coordinates. It comes
 * from the optional provider, mapped through toViewRect, or else from the node's whole bounds in
 * the root. setExclusionRect then swaps that rectangle in, removing only the one this node added
 * last, so exclusions set by other code survive. Detaching passes null, which removes the node's
 * entry.
 */
package androidx.compose.foundation

import android.graphics.Rect as AndroidRect
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalView
import kotlin.comparisons.minOf
import kotlin.math.roundToInt

@RequiresApi(Build.VERSION_CODES.Q)
internal class ExcludeFromSystemGestureNode(
    private var exclusionProvider: ((LayoutCoordinates) -> Rect)?
) : Modifier.Node(), GlobalPositionAwareModifierNode, CompositionLocalConsumerModifierNode {

    /**
     * The rectangle this node last added to the View's list, matched by value when it is removed
     * on the next update.
     */
    private var exclusionRect: AndroidRect? = null

    // Maps the four corners into root coordinates and takes their bounding box.
    private fun LayoutCoordinates.toViewRect(rect: Rect): AndroidRect {
        // Mapping all four corners rather than two keeps left <= right even when a layer flips or
        // rotates the content; with a horizontal mirror, topLeft lands to the right of topRight,
        // and min/max sort that out.
        val root = rootCoordinates()
        val topLeft = root.localPositionOf(this, rect.topLeft)
        val topRight = root.localPositionOf(this, rect.topRight)
        val bottomLeft = root.localPositionOf(this, rect.bottomLeft)
        val bottomRight = root.localPositionOf(this, rect.bottomRight)
        return AndroidRect(
            minOf(topLeft.x, topRight.x, bottomLeft.x, bottomRight.x).roundToInt(),
            minOf(topLeft.y, topRight.y, bottomLeft.y, bottomRight.y).roundToInt(),
            maxOf(topLeft.x, topRight.x, bottomLeft.x, bottomRight.x).roundToInt(),
            maxOf(topLeft.y, topRight.y, bottomLeft.y, bottomRight.y).roundToInt()
        )
    }

    // Walks up the parent chain to the topmost coordinates.
    private fun LayoutCoordinates.rootCoordinates() = generateSequence(this) { coordinates ->
        coordinates.parentLayoutCoordinates
    }.last()

    /**
     * Reads LocalView at call time, so this needs the node to be attached.
     */
    private fun currentView(): View = currentValueOf(LocalView)

    fun setExclusionRect(newRect: AndroidRect?) {
        // Works on a copy of the View's current list, then writes the whole list back.
        val rects = mutableVectorOf<AndroidRect>()
        rects.addAll(currentView().systemGestureExclusionRects)
        exclusionRect?.let { rects.remove(it) }
        // A null or empty rectangle adds nothing, so the old entry is just dropped.
        if (newRect == null || newRect.isEmpty) {
            exclusionRect = newRect
            currentView().systemGestureExclusionRects = rects.asMutableList()
        } else {
            rects.add(newRect)
            exclusionRect = newRect
            currentView().systemGestureExclusionRects = rects.asMutableList()
        }
    }

    /**
     * Only stores the provider; the new rectangle takes effect at the next onGloballyPositioned.
     */
    fun setExclusionProvider(exclusionProvider: ((LayoutCoordinates) -> Rect)?) {
        this.exclusionProvider = exclusionProvider
    }

    override fun onDetach() {
        super.onDetach()
        setExclusionRect(null)
    }
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        // The provider's rectangle is in this node's local coordinates and is converted to the
        // root before use.
        val expectedRect = exclusionProvider
            ?.let { provider ->
                val localRect = provider(coordinates)
                coordinates.toViewRect(localRect)
            } ?: coordinates.boundsInRoot().run {
                android.graphics.Rect(
                    left.roundToInt(),
                    top.roundToInt(),
                    right.roundToInt(),
                    bottom.roundToInt(),
                )
            }
        setExclusionRect(expectedRect)
    }
}
