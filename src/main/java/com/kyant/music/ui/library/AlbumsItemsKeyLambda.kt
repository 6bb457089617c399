/*
 * Turns a list index into a value by applying key to the item at that index; an index out of range
 * throws.
 */
package com.kyant.music.ui.library

import kotlinx.collections.immutable.ImmutableList

internal class AlbumsItemsKeyLambda(
  public val key: (Any?) -> Any?,
  public val items: ImmutableList<Any?>,
  private val id: Int,
) : Function1<Int, Any?> {
  public override operator fun invoke(index: Int): Any? = key(items[index])
}
