// Stand-in for the ComposeFadingEdges library (not served by the package registry): the members
// that the app calls, drawing real fading edges.
package com.gigamole.composefadingedges

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.gigamole.composefadingedges.content.FadingEdgesContentType
import com.gigamole.composefadingedges.fill.FadingEdgesFillType

fun Modifier.horizontalFadingEdges(
    contentType: FadingEdgesContentType = FadingEdgesContentType.Static,
    gravity: FadingEdgesGravity = FadingEdgesGravity.All,
    length: Dp = 16.dp,
    type: FadingEdgesFillType = FadingEdgesFillType.FadeClip(),
): Modifier = fadingEdges(false, contentType, gravity, length, type)

fun Modifier.verticalFadingEdges(
    contentType: FadingEdgesContentType = FadingEdgesContentType.Static,
    gravity: FadingEdgesGravity = FadingEdgesGravity.All,
    length: Dp = 16.dp,
    type: FadingEdgesFillType = FadingEdgesFillType.FadeClip(),
): Modifier = fadingEdges(true, contentType, gravity, length, type)

private fun Modifier.fadingEdges(
    isVertical: Boolean,
    contentType: FadingEdgesContentType,
    gravity: FadingEdgesGravity,
    length: Dp,
    type: FadingEdgesFillType,
): Modifier = composed {
    val dynamic = contentType as? FadingEdgesContentType.Dynamic
    val spec = dynamic?.scrollConfig?.animationSpec ?: spring()
    val startShown = gravity != FadingEdgesGravity.End && dynamic?.scrollableState?.canScrollBackward ?: true
    val endShown = gravity != FadingEdgesGravity.Start && dynamic?.scrollableState?.canScrollForward ?: true
    val start by animateFloatAsState(if (startShown) 1f else 0f, spec)
    val end by animateFloatAsState(if (endShown) 1f else 0f, spec)

    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }.drawWithContent {
        drawContent()
        val edge = length.toPx()
        val solid = (type as? FadingEdgesFillType.FadeColor)?.color ?: Color.Black
        val blendMode = if (type is FadingEdgesFillType.FadeColor) BlendMode.SrcOver else BlendMode.DstOut
        listOf(true to start, false to end).forEach { (atStart, fraction) ->
            if (fraction <= 0f) return@forEach
            val colors = listOf(solid.copy(alpha = solid.alpha * fraction), Color.Transparent)
                .let { if (atStart) it else it.reversed() }
            val from = if (atStart) 0f else (if (isVertical) size.height else size.width) - edge
            if (isVertical) {
                drawRect(Brush.verticalGradient(colors, from, from + edge), Offset(0f, from), Size(size.width, edge), blendMode = blendMode)
            } else {
                drawRect(Brush.horizontalGradient(colors, from, from + edge), Offset(from, 0f), Size(edge, size.height), blendMode = blendMode)
            }
        }
    }
}
