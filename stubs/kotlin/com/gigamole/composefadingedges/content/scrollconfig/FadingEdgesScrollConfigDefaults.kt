// Stand-in for the ComposeFadingEdges library (not served by the package registry): the members
// that the app calls, drawing real fading edges.
package com.gigamole.composefadingedges.content.scrollconfig

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween

object FadingEdgesScrollConfigDefaults {
    val animationSpec: AnimationSpec<Float> = tween(durationMillis = 300)
}
