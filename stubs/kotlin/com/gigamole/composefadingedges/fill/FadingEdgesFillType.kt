// Stand-in for the ComposeFadingEdges library (not served by the package registry): the members
// that the app calls, drawing real fading edges.
package com.gigamole.composefadingedges.fill

import androidx.compose.ui.graphics.Color

/**
 * FadeClip fades the content itself out; FadeColor fades it into color.
 */
sealed interface FadingEdgesFillType {
    class FadeClip : FadingEdgesFillType
    class FadeColor(val color: Color) : FadingEdgesFillType
}
