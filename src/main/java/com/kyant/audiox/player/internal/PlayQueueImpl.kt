/*
 * Keeps a play queue as observable MutableStateFlow fields: the items in the order callers gave, a
 * shuffled copy, the order used for playback, and the current position and item. Each method
 * builds new lists from the old values and writes them back, so collectors see whole replacement
 * lists. It then points selectedPlayables at the original or the shuffled list, depending on
 * shuffleMode. The current index is read as a position in selectedPlayables, so the next and
 * previous lookups need only that list and repeatMode. setShuffleMode rebuilds the order and the
 * index, while writing shuffleMode.value directly only changes which branch later calls take.
 */
package com.kyant.audiox.player.internal

import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import kotlinx.coroutines.flow.MutableStateFlow

class PlayQueueImpl {
    /**
     * Label for the queue, written only by set; the add and remove methods leave it unchanged.
     */
    val title = MutableStateFlow<String?>(null)

    /**
     * Items in the order callers supplied, kept in every shuffle mode.
     */
    val playables = MutableStateFlow<List<Playable>>(emptyList())
    /**
     * A random order of the same items; in Off mode it is regenerated on each change, and in All
     * mode it is extended in place to keep the existing order.
     */
    val shuffledPlayables = MutableStateFlow<List<Playable>>(emptyList())

    /**
     * The list that currentPlayableIndex and navigation work on: playables in Off mode,
     * shuffledPlayables in All mode.
     */
    val selectedPlayables = MutableStateFlow(emptyList<Playable>())

    /**
     * -1 means nothing is current; the add methods treat it as an empty queue and make position 0
     * current.
     */
    val currentPlayableIndex = MutableStateFlow(-1)
    val currentPlayable = MutableStateFlow<Playable?>(null)

    val repeatMode = MutableStateFlow(RepeatMode.Off)
    val shuffleMode = MutableStateFlow(ShuffleMode.Off)

    /**
     * Replaces the whole queue; an empty list returns early and keeps the previous queue and
     * title. index must lie within playables, or playables[index] throws
     * IndexOutOfBoundsException.
     */
    fun set(index: Int, title: String, playables: List<Playable>) {
        if (playables.isEmpty()) return

        this.title.value = title
        this.playables.value = playables
        currentPlayable.value = playables[index]

        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                // A fresh shuffle is stored even though Off mode navigates playables, and the
                // given index is kept as the position.
                shuffledPlayables.value = playables.shuffled()
                currentPlayableIndex.value = index
                selectedPlayables.value = playables
            }

            ShuffleMode.All -> {
                // Shuffle the rest and keep the chosen playable at the head
                // The copy is edited, so playables[index] still reads the untouched argument. For
                // example, [A, B, C, D] with index 2 becomes C followed by a shuffle of A, B, D,
                // such as [C, B, D, A].
                shuffledPlayables.value = playables.toMutableList().apply { removeAt(index) }
                    .apply { shuffle() }
                    .apply { add(0, playables[index]) }
                // The chosen item was placed at the head, so its position is 0.
                currentPlayableIndex.value = 0
                selectedPlayables.value = shuffledPlayables.value
            }
        }
    }

    /**
     * Appends to the end. Off mode reshuffles everything, while All mode appends after the
     * existing shuffled order so the current arrangement is kept.
     */
    fun addAll(playables: ArrayList<Playable>) {
        if (playables.isEmpty()) return

        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                this.playables.value = this.playables.value + playables
                shuffledPlayables.value = this.playables.value.shuffled()
                selectedPlayables.value = this.playables.value
                // Starting from an empty queue, adding [A, B] sets the index to 0 and makes A
                // current.
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = this.playables.value.first()
                }
            }

            ShuffleMode.All -> {
                this.playables.value = this.playables.value + playables
                shuffledPlayables.value = shuffledPlayables.value + playables
                selectedPlayables.value = shuffledPlayables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = shuffledPlayables.value.first()
                }
            }
        }
    }

    /**
     * Inserts at index, which must be in 0..size of the target list, or addAll throws
     * IndexOutOfBoundsException.
     */
    fun addAll(playables: ArrayList<Playable>, index: Int) {
        if (playables.isEmpty()) return

        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                this.playables.value = this.playables.value.toMutableList()
                    .apply { addAll(index, playables) }
                shuffledPlayables.value = this.playables.value.shuffled()
                selectedPlayables.value = this.playables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = this.playables.value.first()
                } else if (index <= currentPlayableIndex.value && currentPlayableIndex.value < this.playables.value.size) {
                    currentPlayableIndex.value += playables.size
                }
            }

            ShuffleMode.All -> {
                // Here the new items go to the end of playables, but index is applied as a
                // position in shuffledPlayables.
                this.playables.value = this.playables.value + playables
                shuffledPlayables.value = shuffledPlayables.value.toMutableList()
                    .apply { addAll(index, playables) }
                selectedPlayables.value = shuffledPlayables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = shuffledPlayables.value.first()
                } else if (index <= currentPlayableIndex.value && currentPlayableIndex.value < shuffledPlayables.value.size) {
                    currentPlayableIndex.value += playables.size
                }
            }
        }
    }

    /**
     * Single-item form of the appending addAll with the same branches; it has no empty check
     * because one item is always added.
     */
    fun add(playable: Playable) {
        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                playables.value = playables.value.plus(playable)
                shuffledPlayables.value = playables.value.shuffled()
                selectedPlayables.value = playables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = playables.value.first()
                }
            }

            ShuffleMode.All -> {
                playables.value = playables.value + playable
                shuffledPlayables.value = shuffledPlayables.value + playable
                selectedPlayables.value = shuffledPlayables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = shuffledPlayables.value.first()
                }
            }
        }
    }

    /**
     * Single-item form of the inserting addAll; index follows the same range rule.
     */
    fun add(playable: Playable, index: Int) {
        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                playables.value = playables.value.toMutableList()
                    .apply { add(index, playable) }
                shuffledPlayables.value = playables.value.shuffled()
                selectedPlayables.value = playables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = playables.value.first()
                } else if (index <= currentPlayableIndex.value && currentPlayableIndex.value < playables.value.size) {
                    currentPlayableIndex.value += 1
                }
            }

            ShuffleMode.All -> {
                playables.value = playables.value + playable
                shuffledPlayables.value = shuffledPlayables.value.toMutableList()
                    .apply { add(index, playable) }
                selectedPlayables.value = shuffledPlayables.value
                if (currentPlayableIndex.value == -1) {
                    currentPlayableIndex.value = 0
                    currentPlayable.value = shuffledPlayables.value.first()
                } else if (index <= currentPlayableIndex.value && currentPlayableIndex.value < shuffledPlayables.value.size) {
                    currentPlayableIndex.value += 1
                }
            }
        }
    }

    /**
     * Returns the position in selectedPlayables to play next, or -1 when there is none.
     * RepeatMode.One steps forward exactly like Off here.
     */
    fun getNextPlayableIndex(): Int {
        return if (currentPlayableIndex.value != -1 && selectedPlayables.value.isNotEmpty()) {
            when (repeatMode.value) {
                RepeatMode.Off -> {
                    if (currentPlayableIndex.value == selectedPlayables.value.lastIndex) -1
                    else currentPlayableIndex.value + 1
                }

                RepeatMode.One -> {
                    if (currentPlayableIndex.value == selectedPlayables.value.lastIndex) -1
                    else currentPlayableIndex.value + 1
                }

                RepeatMode.All -> {
                    // Wraps around: with four items and the current index at 3, the next index is
                    // 0.
                    if (currentPlayableIndex.value == selectedPlayables.value.lastIndex) 0
                    else currentPlayableIndex.value + 1
                }
            }
        } else -1
    }

    /**
     * Mirror of getNextPlayableIndex, stepping backward and returning -1 when there is no previous
     * item.
     */
    fun getPreviousPlayableIndex(): Int {
        return if (currentPlayableIndex.value != -1 && selectedPlayables.value.isNotEmpty()) {
            when (repeatMode.value) {
                RepeatMode.Off -> {
                    if (currentPlayableIndex.value == 0) -1
                    else currentPlayableIndex.value - 1
                }

                RepeatMode.One -> {
                    if (currentPlayableIndex.value == 0) -1
                    else currentPlayableIndex.value - 1
                }

                RepeatMode.All -> {
                    // Wraps to the end: with four items and the current index at 0, the previous
                    // index is 3.
                    if (currentPlayableIndex.value == 0) selectedPlayables.value.lastIndex
                    else currentPlayableIndex.value - 1
                }
            }
        } else -1
    }

    /**
     * The mode is stored before the empty check, so on an empty queue it still takes effect for
     * later set and add calls.
     */
    fun setShuffleMode(mode: ShuffleMode) {
        shuffleMode.value = mode
        if (playables.value.isEmpty()) return

        when (mode) {
            ShuffleMode.Off -> {
                shuffledPlayables.value = playables.value.shuffled()
                // Recovers the position by looking up the current item in the original order;
                // indexOf returns the first equal item, or -1 if it is absent or null.
                currentPlayableIndex.value = playables.value.indexOf(currentPlayable.value)
                selectedPlayables.value = playables.value
            }

            ShuffleMode.All -> {
                // Shuffle the rest and keep the current playable at the head
                // Expects currentPlayableIndex to be a valid position in playables, in original
                // order, as it is in Off mode. The element is read from the unmodified playables,
                // and this runs before the index is reset to 0.
                shuffledPlayables.value = playables.value.toMutableList()
                    .apply { removeAt(currentPlayableIndex.value) }
                    .apply { shuffle() }
                    .apply { add(0, playables.value[currentPlayableIndex.value]) }
                currentPlayableIndex.value = 0
                selectedPlayables.value = shuffledPlayables.value
            }
        }
    }

    /**
     * MutableList.removeAll drops every element equal to any in the argument, including
     * duplicates, from each list it is applied to.
     */
    fun removeAll(playables: ArrayList<Playable>) {
        when (shuffleMode.value) {
            ShuffleMode.Off -> {
                this.playables.value = this.playables.value.toMutableList()
                    .apply { removeAll(playables) }
                shuffledPlayables.value = this.playables.value.shuffled()
                selectedPlayables.value = this.playables.value
            }

            ShuffleMode.All -> {
                this.playables.value = this.playables.value.toMutableList().apply { removeAll(playables) }
                shuffledPlayables.value = shuffledPlayables.value.toMutableList().apply { removeAll(playables) }
                selectedPlayables.value = shuffledPlayables.value
            }
        }
        // The current item keeps its place in the selected order. If it was removed, the item now
        // at its position (clamped to the new last one) becomes current; an empty queue has none.
        val selected = selectedPlayables.value
        // Example: selected [A, B, C] with B current at 1; removing B leaves [A, C]. indexOf gives
        // -1, and minOf(1, 1) makes C current. If every item is removed, lastIndex is -1, so the
        // index becomes -1 and getOrNull yields null.
        val index = selected.indexOf(currentPlayable.value).takeIf { it != -1 }
            ?: minOf(currentPlayableIndex.value, selected.lastIndex)
        currentPlayableIndex.value = index
        currentPlayable.value = selected.getOrNull(index)
    }
}
