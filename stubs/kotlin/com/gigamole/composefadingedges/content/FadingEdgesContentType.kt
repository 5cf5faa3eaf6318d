// Stand-in for the ComposeFadingEdges library (not served by the package registry): the members
// that the app calls, drawing real fading edges.
package com.gigamole.composefadingedges.content

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import com.gigamole.composefadingedges.content.scrollconfig.FadingEdgesScrollConfig

/**
 * What the faded content is: Static always shows both edges; Dynamic shows an edge only while the
 * content can scroll towards it.
 */
sealed interface FadingEdgesContentType {
    data object Static : FadingEdgesContentType

    sealed class Dynamic(
        val scrollConfig: FadingEdgesScrollConfig,
        val scrollableState: ScrollableState,
    ) : FadingEdgesContentType {
        class Scroll(scrollConfig: FadingEdgesScrollConfig, scrollState: ScrollState) :
            Dynamic(scrollConfig, scrollState)

        sealed class Lazy(scrollConfig: FadingEdgesScrollConfig, state: ScrollableState) :
            Dynamic(scrollConfig, state) {
            class List(scrollConfig: FadingEdgesScrollConfig, lazyListState: LazyListState) :
                Lazy(scrollConfig, lazyListState)

            class Grid(scrollConfig: FadingEdgesScrollConfig, lazyGridState: LazyGridState, val spanCount: Int) :
                Lazy(scrollConfig, lazyGridState)

            class StaggeredGrid(
                scrollConfig: FadingEdgesScrollConfig,
                lazyStaggeredGridState: LazyStaggeredGridState,
                val spanCount: Int,
            ) : Lazy(scrollConfig, lazyStaggeredGridState)
        }
    }
}
