/*
 * Adds one Modifier call that draws faded edges over content through the composefadingedges
 * library. It chooses the fill type from the color argument and builds one dynamic scroll config
 * from scrollFactor. It then branches on the runtime type of scrollableState to pick the matching
 * content type, and on isVertical to pick vertical or horizontal edges. Grid and staggered grid
 * states also need spanCount. A null or unlisted state falls back to the library's static content
 * type.
 */
package com.ixtalin.mobileweatherapp.ui.modifier

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.ui.composed
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.gigamole.composefadingedges.FadingEdgesGravity
import com.gigamole.composefadingedges.content.FadingEdgesContentType
import com.gigamole.composefadingedges.content.scrollconfig.FadingEdgesScrollConfig
import com.gigamole.composefadingedges.fill.FadingEdgesFillType
import com.gigamole.composefadingedges.horizontalFadingEdges
import com.gigamole.composefadingedges.verticalFadingEdges

/**
 * With the defaults, edges are horizontal and clipped, 16 dp long, on both ends (gravity All), and
 * use a scroll factor of 1.25. The caller sets isVertical; it is never taken from the state, so it
 * has to match the content's scroll axis.
 */
fun Modifier.fadingEdges(
    scrollableState: ScrollableState? = null,
    color: Color = Color.Unspecified,
    isVertical: Boolean = false,
    spanCount: Int? = null,
    scrollFactor: Float = 1.25f,
    enabled: Boolean = true,
    length: Dp = 16.dp,
    gravity: FadingEdgesGravity = FadingEdgesGravity.All
) = composed {
    // Returning the bare Modifier adds no fading and skips every check below. With enabled =
    // false, a grid state with a null spanCount passes without error.
    if (!enabled) return@composed Modifier

    // Fade into a color when one is given, otherwise clip the content edges
    val type = if (color != Color.Unspecified) {
        FadingEdgesFillType.FadeColor(color = color)
    } else FadingEdgesFillType.FadeClip()

    // All four dynamic branches share this one config. The static branch below does not use it, so
    // scrollFactor has no effect there.
    val scrollConfig = FadingEdgesScrollConfig.Dynamic(scrollFactor = scrollFactor)

    // A null state matches none of the is-checks and reaches else. So calling fadingEdges() with
    // no state gives static edges, not dynamic ones.
    when (scrollableState) {
        is ScrollState -> if (isVertical) {
            Modifier.verticalFadingEdges(
                contentType = FadingEdgesContentType.Dynamic.Scroll(
                    scrollConfig = scrollConfig,
                    scrollState = scrollableState,
                ),
                gravity = gravity,
                length = length,
                type = type
            )
        } else {
            Modifier.horizontalFadingEdges(
                contentType = FadingEdgesContentType.Dynamic.Scroll(
                    scrollConfig = scrollConfig,
                    scrollState = scrollableState,
                ),
                gravity = gravity,
                length = length,
                type = type
            )
        }

        is LazyListState -> if (isVertical) {
            Modifier.verticalFadingEdges(
                contentType = FadingEdgesContentType.Dynamic.Lazy.List(
                    scrollConfig = scrollConfig,
                    lazyListState = scrollableState,
                ),
                gravity = gravity,
                length = length,
                type = type
            )
        } else {
            Modifier.horizontalFadingEdges(
                contentType = FadingEdgesContentType.Dynamic.Lazy.List(
                    scrollConfig = scrollConfig,
                    lazyListState = scrollableState,
                ),
                gravity = gravity,
                length = length,
                type = type
            )
        }

        is LazyGridState -> {
            // require throws IllegalArgumentException during composition when spanCount is null.
            // It also smart-casts spanCount to Int so it can be passed to the Grid content type.
            require(spanCount != null)

            if (isVertical) {
                Modifier.verticalFadingEdges(
                    contentType = FadingEdgesContentType.Dynamic.Lazy.Grid(
                        scrollConfig = scrollConfig,
                        lazyGridState = scrollableState,
                        spanCount = spanCount
                    ),
                    gravity = gravity,
                    length = length,
                    type = type
                )
            } else {
                Modifier.horizontalFadingEdges(
                    contentType = FadingEdgesContentType.Dynamic.Lazy.Grid(
                        scrollConfig = scrollConfig,
                        lazyGridState = scrollableState,
                        spanCount = spanCount
                    ),
                    gravity = gravity,
                    length = length,
                    type = type
                )
            }
        }

        is LazyStaggeredGridState -> {
            // Staggered grids have the same precondition as plain grids. Without spanCount they
            // fail here instead of drawing edges.
            require(spanCount != null)

            if (isVertical) {
                Modifier.verticalFadingEdges(
                    contentType = FadingEdgesContentType.Dynamic.Lazy.StaggeredGrid(
                        scrollConfig = scrollConfig,
                        lazyStaggeredGridState = scrollableState,
                        spanCount = spanCount,
                    ),
                    gravity = gravity,
                    length = length,
                    type = type
                )
            } else {
                Modifier.horizontalFadingEdges(
                    contentType = FadingEdgesContentType.Dynamic.Lazy.StaggeredGrid(
                        scrollConfig = scrollConfig,
                        lazyStaggeredGridState = scrollableState,
                        spanCount = spanCount,
                    ),
                    gravity = gravity,
                    length = length,
                    type = type
                )
            }
        }

        else -> if (isVertical) {
            // This branch covers null and any ScrollableState type not listed above, for example a
            // custom state. Only gravity, length and type apply here.
            Modifier.verticalFadingEdges(
                contentType = FadingEdgesContentType.Static,
                gravity = gravity,
                length = length,
                type = type
            )
        } else {
            Modifier.horizontalFadingEdges(
                contentType = FadingEdgesContentType.Static,
                gravity = gravity,
                length = length,
                type = type
            )
        }
    }
}
