/*
 * Fixed set of six language constants; ordinal follows declaration order shown.
 */
package com.welmetro.auramax_zenith.viewmodel

enum class Language { EN, HI, BN, MR, TE, TA }
