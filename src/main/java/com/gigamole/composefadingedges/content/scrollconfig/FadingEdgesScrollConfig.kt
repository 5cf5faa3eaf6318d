package com.gigamole.composefadingedges.content.scrollconfig

import androidx.compose.animation.core.AnimationSpec

/**
 * The [AnimationSpec] used when scrolling [Modifier.fadingEdges] or [FadingEdgesState] content.
 *
 * @param animationSpec [FadingEdgesScrollConfigDefaults.animationSpec] by default.
 */
sealed interface FadingEdgesScrollConfig {

    /**
     * Nullable, so any subtype may be built with no spec; all three default to
     * FadingEdgesScrollConfigDefaults.animationSpec. Being sealed, a when over Static, Dynamic and
     * Full needs no else branch, and only Dynamic carries the lerp flag and scrollFactor (1.25f by
     * default).
     */
    val animationSpec: AnimationSpec<Float>?

    /**
     * The [AnimationSpec] used when the state has no more content to scroll.
     *
     * @param animationSpec [FadingEdgesScrollConfigDefaults.animationSpec] by default.
     */
    data class Static(
        override val animationSpec: AnimationSpec<Float>? = FadingEdgesScrollConfigDefaults
            .animationSpec,
    ) : FadingEdgesScrollConfig

    /**
     * The [AnimationSpec] used when there is only partially available content to scroll.
     *
     * @param animationSpec [FadingEdgesScrollConfigDefaults.animationSpec] by default.
     * @param isLerpByDifferenceForPartialContent `true` by default. Whether to interpolate between the calculated scroll animation result by the unreachable content difference, or not.
     * @param scrollFactor `1.25f` by default. The unreachable content difference interpolation factor.
     */
    data class Dynamic(
        override val animationSpec: AnimationSpec<Float>? = FadingEdgesScrollConfigDefaults
            .animationSpec,
        val isLerpByDifferenceForPartialContent: Boolean = true,
        val scrollFactor: Float = 1.25f,
    ) : FadingEdgesScrollConfig

    /**
     * The [AnimationSpec] used when there is still all the content available to scroll.
     *
     * @param animationSpec [FadingEdgesScrollConfigDefaults.animationSpec] by default.
     */
    data class Full(
        override val animationSpec: AnimationSpec<Float>? = FadingEdgesScrollConfigDefaults
            .animationSpec,
    ) : FadingEdgesScrollConfig
}
