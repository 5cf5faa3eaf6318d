/*
 * Lists the ways a user can give a location, one segmented button each.
 */
package com.ixtalin.mobileweatherapp.screen.location

enum class LocationByType { Geolocation, Address, Coordinates }
