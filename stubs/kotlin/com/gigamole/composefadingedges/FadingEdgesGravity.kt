// Stand-in for the ComposeFadingEdges library (not served by the package registry): the members
// that the app calls, drawing real fading edges.
package com.gigamole.composefadingedges

/**
 * Which edges fade: both, or only the start (top) or end (bottom) one.
 */
enum class FadingEdgesGravity { All, Start, End }
