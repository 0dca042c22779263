/*
 * Two-value enum, so a when over it can be exhaustive without else.
 */
package com.welmetro.auramax_zenith.viewmodel

enum class Gender { MALE, FEMALE }
