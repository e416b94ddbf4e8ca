/*
 * Declares one private float constant, 0.375, visible only within this file.
 */
package com.obderel.common.oea.foundation.graphics.smoothcorner.impl

private const val SAFE_RADIUS_FACTOR = 0.375F
