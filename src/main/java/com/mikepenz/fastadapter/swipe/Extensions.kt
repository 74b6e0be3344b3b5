/*
 * Removes the LEFT and RIGHT bits from a swipe direction mask when the item does not support them.
 * For example, LEFT|RIGHT with only RIGHT supported gives RIGHT, and other bits pass through
 * unchanged.
 */
package com.mikepenz.fastadapter.swipe

import androidx.recyclerview.widget.ItemTouchHelper

public fun ISwipeable.getSwipeDirs(dirs: Int): Int {
    var newDirs = dirs
    if (!isDirectionSupported(ItemTouchHelper.LEFT)) {
        newDirs = newDirs and ItemTouchHelper.LEFT.inv()
    }
    if (!isDirectionSupported(ItemTouchHelper.RIGHT)) {
        newDirs = newDirs and ItemTouchHelper.RIGHT.inv()
    }
    return newDirs
}
