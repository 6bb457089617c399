/*
 * Bridges media session callbacks to AudioPlayerImpl and mirrors the player's order back into the
 * session queue. Most transport and custom-action callbacks post their work to jobQueue. The
 * queue-editing callbacks, onPlayFromUri and onCommand run their work directly inside the timed
 * log helper instead. Ids, uris and search paths are resolved through MediaItemTree into
 * PlayableMediaItems, turned into Playable(uri, id) for the player, and then setQueue or
 * updateQueue rebuilds the session's QueueItems. Each QueueItem's id is its position in
 * player.queue.selectedPlayables, so any change to that order must be followed by a rebuild.
 */
package com.kyant.audiox.session

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import com.kyant.audiox.player.Playable
import com.kyant.audiox.player.RepeatMode
import com.kyant.audiox.player.ShuffleMode
import com.kyant.audiox.player.internal.AudioPlayerImpl
import com.kyant.medialib.core.BrowsableMediaItem
import com.kyant.medialib.core.PlayableMediaItem
import com.kyant.medialib.core.asAndroidMediaDescription
import com.kyant.music.session.MediaItemTree

import kotlin.math.max

class MediaSessionPlayerCallback(
    val session: MediaSessionCompat,
    val mediaItemTree: MediaItemTree,
    val player: AudioPlayerImpl
) : MediaSessionCompat.Callback() {
    /**
     * Posted handlers hand their work to this queue rather than acting inside the callback.
     */
    val jobQueue = JobQueue()

    /**
     * Starts at the head of the list, or passes -1 for an empty list, which has no item 0.
     */
    fun setQueue(title: String, playableMediaItems: List<PlayableMediaItem>) {
        setQueue(
            index = if (playableMediaItems.isEmpty()) -1 else 0,
            title = title,
            playableMediaItems = playableMediaItems
        )
    }

    /**
     * Hands the player Playables built from uri and id, then reads back the player's resulting
     * order to build the session queue.
     */
    fun setQueue(index: Int, title: String, playableMediaItems: List<PlayableMediaItem>) {
        player.setQueue(index, title, playableMediaItems.map { Playable(it.mediaUri, it.mediaId) })
        // Queue item ids are positions in the player's order (shuffled or not), which
        // onSkipToQueueItem turns back into a player index.
        val itemsById = playableMediaItems.associateBy { it.mediaId }
        // Items are looked up by mediaId, so with duplicate ids the last item wins, and an entry
        // whose id is not in the list is skipped without renumbering the rest. For example, [a, b,
        // c] shuffled to [c, a, b] gives QueueItems c→0, a→1, b→2.
        val queueItems = player.queue.selectedPlayables.value
            .mapIndexedNotNull { index, playable ->
                itemsById[playable.id]
                    ?.let { MediaSessionCompat.QueueItem(it.asAndroidMediaDescription(), index.toLong()) }
            }
        session.setQueue(queueItems)
        // The title is set after the queue items.
        session.setQueueTitle(title)
    }

    fun updateQueue() {
        // Ids missing from the tree are dropped; the others keep their index in the queue as id.
        val queueItems = player.queue.selectedPlayables.value
            .mapIndexedNotNull { index, playable ->
                mediaItemTree.getItem(playable.id)
                    ?.let { MediaSessionCompat.QueueItem(it.asAndroidMediaDescription(), index.toLong()) }
            }
        session.setQueue(queueItems)
    }

    override fun onPlay() {
        jobQueue.post {
            player.isPlaying = true
        }
    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        jobQueue.post {
            // A null id only resumes playback, and onPlay posts a further job rather than setting
            // the flag here.
            mediaId ?: return@post onPlay()

            when (val mediaItem = mediaItemTree.getItem(mediaId)) {
                is PlayableMediaItem -> {
                    // A directly playable id gets a one-item queue titled by the item itself.
                    setQueue(
                        title = mediaItem.title?.toString() ?: "",
                        playableMediaItems = listOf(mediaItem)
                    )
                    onPlay()
                }

                // A browsed child's id is its path, which only the tree's path lookup knows.
                is BrowsableMediaItem, null -> {
                    // A lookup with neither a first item nor any playable children ends the job
                    // with the queue unchanged.
                    val firstItemAndPlayableMediaItems = mediaItemTree
                        .getFirstItemAndPlayableNestedChildren(mediaId)
                        .takeIf { (item, items) -> item != null || items.isNotEmpty() }
                        ?: return@post

                    val (firstItem, playableMediaItems) = firstItemAndPlayableMediaItems
                    // Without a first item among the children the queue starts at its head.
                    setQueue(
                        index = playableMediaItems.indexOf(firstItem).coerceAtLeast(0),
                        title = firstItem?.parent?.title?.toString() ?: "",
                        playableMediaItems = playableMediaItems
                    )
                    onPlay()
                }
            }
        }
    }

    override fun onPause() {
        jobQueue.post {
            player.isPlaying = false
        }
    }

    override fun onStop() {
        jobQueue.post {
            // Stop releases the player rather than pausing it.
            player.release()
        }
    }

    override fun onSkipToNext() {
        jobQueue.post {
            player.skipToNext()
        }
    }

    override fun onSkipToPrevious() {
        jobQueue.post {
            player.skipToPrevious()
        }
    }

    override fun onFastForward() {
        jobQueue.post { }
    }

    override fun onRewind() {
        jobQueue.post { }
    }

    override fun onSeekTo(pos: Long) {
        jobQueue.post {
            // pos is passed unchanged; the session API gives it in milliseconds.
            player.seekTo(pos)
        }
    }

    override fun onSetPlaybackSpeed(speed: Float) {
        jobQueue.post { }
    }

    override fun onSetRepeatMode(@PlaybackStateCompat.RepeatMode repeatMode: Int) {
        jobQueue.post {
            // The session int is decoded through its string form, and unrecognised values fall
            // back to Off.
            player.repeatMode = RepeatMode.decode(repeatMode.toString(), default = RepeatMode.Off)
        }
    }

    override fun onSetShuffleMode(@PlaybackStateCompat.ShuffleMode shuffleMode: Int) {
        jobQueue.post {
            player.shuffleMode =
                ShuffleMode.decode(shuffleMode.toString(), default = ShuffleMode.Off)
            // The player's order changed, and with it the queue ids.
            updateQueue()
        }
    }

    override fun onSkipToQueueItem(id: Long) {
        jobQueue.post {
            // Negative ids are ignored. id 2 skips to player index 2, and toInt keeps only the low
            // 32 bits of a larger Long.
            val index = id.toInt().takeIf { it >= 0 } ?: return@post
            player.skipTo(index)
        }
    }

    override fun onAddQueueItem(description: MediaDescriptionCompat?) {
        // log is inline, so each return here leaves onAddQueueItem itself, and measure's finally
        // block still writes the exit line.
        log("onAddQueueItem", "description" to description) {
            description ?: return
            val mediaId = description.mediaId
            val mediaUri = description.mediaUri
            // The media id is tried first; the uri is only used when the id is null.
            val mediaItem = when {
                mediaId != null -> mediaItemTree.getItem(mediaId)
                mediaUri != null -> mediaItemTree.getItem(mediaUri)
                else -> null
            }
            when (mediaItem) {
                is PlayableMediaItem -> {
                    logStep("media item is playable")
                    player.addPlayable(Playable(mediaItem.mediaUri, mediaItem.mediaId))
                    updateQueue()
                }

                is BrowsableMediaItem -> {
                    logStep("media item is browsable")
                    // Listing children needs the media id, so a browsable item found by uri alone
                    // is dropped.
                    val browsableMediaId = mediaId.takeIfNotNull("media id") ?: return
                    val playableMediaItems = mediaItemTree.getPlayableNestedChildren(browsableMediaId)
                        .takeIfNotEmpty("playable media items")
                        ?: return
                    // Every nested playable is appended in the tree's order, followed by one queue
                    // rebuild.
                    player.addPlayables(playableMediaItems.map { Playable(it.mediaUri, it.mediaId) })
                    updateQueue()
                }

                null -> logWarning("couldn't find media item")
            }
        }
    }

    /**
     * Same lookup as the single-argument overload, but inserts at index, which is passed to the
     * player unchanged.
     */
    override fun onAddQueueItem(description: MediaDescriptionCompat?, index: Int) {
        log("onAddQueueItem", "description" to description, "index" to index) {
            description ?: return
            val mediaId = description.mediaId
            val mediaUri = description.mediaUri
            val mediaItem = when {
                mediaId != null -> mediaItemTree.getItem(mediaId)
                mediaUri != null -> mediaItemTree.getItem(mediaUri)
                else -> null
            }
            when (mediaItem) {
                is PlayableMediaItem -> {
                    logStep("media item is playable")
                    player.addPlayable(Playable(mediaItem.mediaUri, mediaItem.mediaId), index)
                    updateQueue()
                }

                is BrowsableMediaItem -> {
                    logStep("media item is browsable")
                    val browsableMediaId = mediaId.takeIfNotNull("media id") ?: return
                    val playableMediaItems = mediaItemTree.getPlayableNestedChildren(browsableMediaId)
                        .takeIfNotEmpty("playable media items")
                        ?: return
                    player.addPlayables(playableMediaItems.map { Playable(it.mediaUri, it.mediaId) }, index)
                    updateQueue()
                }

                null -> logWarning("couldn't find media item")
            }
        }
    }

    override fun onRemoveQueueItem(description: MediaDescriptionCompat?) {
        log("onRemoveQueueItem", "description" to description) {
            description ?: return
            val mediaId = description.mediaId
            val mediaUri = description.mediaUri
            val mediaItem = when {
                mediaId != null -> mediaItemTree.getItem(mediaId)
                mediaUri != null -> mediaItemTree.getItem(mediaUri)
                else -> null
            }
            when (mediaItem) {
                is PlayableMediaItem -> {
                    logStep("media item is playable")
                    // Every queue entry with the item's id is removed, so duplicates all go at
                    // once.
                    player.removePlayables(player.queue.selectedPlayables.value.filter { it.id == mediaItem.mediaId })
                    updateQueue()
                }

                is BrowsableMediaItem -> {
                    logStep("media item is browsable")
                    val browsableMediaId = mediaId.takeIfNotNull("media id") ?: return
                    val playableMediaItems = mediaItemTree.getPlayableNestedChildren(browsableMediaId)
                    // The id set lets each queue entry be tested for membership cheaply. It is
                    // built before the emptiness check, and an empty child list returns with
                    // nothing removed.
                    val playableMediaIds = playableMediaItems.map { it.mediaId }.toSet()
                    playableMediaItems.takeIfNotEmpty("playable media items") ?: return
                    player.removePlayables(player.queue.selectedPlayables.value.filter { it.id in playableMediaIds })
                    updateQueue()
                }

                null -> logWarning("couldn't find media item")
            }
        }
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        jobQueue.post {
            query ?: return@post
            // The search runs through a tree path made of this prefix followed by the raw query.
            val mediaItems = mediaItemTree.getPlayableNestedSearchChildren("audiox.browse.search/${query}")
            val mediaItem = mediaItems.firstOrNull() ?: return@post
            setQueue(
                index = mediaItems.indexOf(mediaItem),
                title = mediaItem.parent?.title?.toString() ?: "",
                playableMediaItems = mediaItems
            )
            onPlay()
        }
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
        log("onPlayFromUri", "uri" to uri, "extras" to extras?.toMap()) {
            // Runs directly, not through jobQueue. It only replaces the queue with a one-item
            // queue starting at index 0.
            val playUri = uri.takeIfNotNull("uri") ?: return
            val mediaItem = mediaItemTree.getItem(playUri).takeIfNotNull("media item") ?: return
            setQueue(
                title = mediaItem.title?.toString() ?: "",
                playableMediaItems = listOf(mediaItem)
            )
        }
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        jobQueue.post {
            when (action) {
                PlayerCommand.IS_LOVED -> {
                    // Values of the wrong type or missing from extras become null, and then
                    // nothing happens.
                    val mediaItem = extras?.toMap()?.get(PlayerCommand.MEDIA_ITEM) as? PlayableMediaItem
                    val isLoved = extras?.toMap()?.get(PlayerCommand.IS_LOVED) as? Boolean
                    if (mediaItem != null && isLoved != null) {
                        // Only the first queue entry with this id is flagged, and updateQueue then
                        // republishes the queue.
                        val audio = player.queue.selectedPlayables.value.find { it.id == mediaItem.mediaId } ?: return@post
                        audio.isLoved = isLoved
                        updateQueue()
                    }
                }

                PlayerCommand.BACK -> player.back()

                // The shuffle and repeat buttons of CustomActions: the ordinal of the mode to set.
                CustomActions.SHUFFLE_MODE -> ShuffleMode.entries.getOrNull(extras?.getInt(CustomActions.ORDINAL) ?: -1)
                    ?.let { player.shuffleMode = it; updateQueue() }

                // As with shuffle, null extras give -1, so getOrNull returns null and nothing
                // changes. Extras lacking the ORDINAL key give 0 from getInt, which selects the
                // first entry. An ordinal past the end, such as 7, also changes nothing. Repeat
                // mode leaves the order alone, so there is no queue rebuild.
                CustomActions.REPEAT_MODE -> RepeatMode.entries.getOrNull(extras?.getInt(CustomActions.ORDINAL) ?: -1)
                    ?.let { player.repeatMode = it }

                else -> {}
            }
        }
    }

    override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
        // Only logs the extras; the empty block means the exit line follows immediately.
        log("onCommand", "args" to extras?.toMap()) {}
    }

    companion object {
        private const val TAG = "MSessionPlayerCallback"

        /**
         * Uses the untyped get so that values of any type are kept in the map.
         */
        fun Bundle.toMap(): Map<String, Any?> = keySet().associateWith { @Suppress("DEPRECATION") get(it) }

        // Logs the call with its arguments, runs the block and logs how long it took
        private inline fun <R> log(name: String, vararg args: Pair<String, Any?>, block: () -> R): R {
            // The vararg array's hashCode is identity-based, so the tag usually differs between
            // calls. It appears in both the entry and the exit line, which lets the two be
            // matched.
            val header = "$name @${args.hashCode().toUInt().toString(16)}"
            val indent = header.indices.joinToString("") { " " }
            // Needs at least one argument, since maxOf throws on an empty array.
            val nameLength = args.maxOf { it.first.length }
            // Names are padded to the longest so the equals signs line up. For example, "uri" and
            // "extras" give "uri    = …" above "extras = …".
            val message = args.joinToString("\n$indent", "$header <- ") { (argName, value) ->
                "${argName.padEnd(nameLength)} = $value"
            }
            return measure(message, block)
        }

        /**
         * Kotlin picks this overload over the vararg one for exactly two pairs.
         */
        private inline fun <R> log(
            name: String,
            arg1: Pair<String, Any?>,
            arg2: Pair<String, Any?>,
            block: () -> R
        ): R {
            // A list's hashCode depends on its contents, so identical arguments produce the same
            // tag.
            val header = "$name @${listOf(arg1, arg2).hashCode().toUInt().toString(16)}"
            val indent = header.indices.joinToString("") { " " }
            val nameLength = max(arg1.first.length, arg2.first.length)
            val message = "$header <- ${arg1.first.padEnd(nameLength)} = ${arg1.second}\n" +
                "$indent    ${arg2.first.padEnd(nameLength)} = ${arg2.second}"
            return measure(message, block)
        }

        private inline fun <R> measure(message: String, block: () -> R): R {
            // Trailing whitespace is trimmed from each line so padding does not end up in the log.
            Log.d(TAG, message.lines().joinToString("\n") { it.trimEnd() })
            val startTime = System.nanoTime()
            // The finally block runs on a normal return, an exception, or a non-local return from
            // the caller's block.
            try {
                return block()
            } finally {
                val elapsed = System.nanoTime() - startTime
                // Groups the digits by thousands for longer durations
                val elapsedText = if (elapsed < 10000L) {
                    elapsed.toString()
                } else {
                    // For example, 1234567 reversed is "7654321", chunked into "765", "432", "1",
                    // joined with commas and reversed again to give "1,234,567". Values up to 9999
                    // stay plain.
                    elapsed.toString().reversed().chunked(3).joinToString(",").reversed()
                }
                // The exit line repeats only the header part of the message, without the
                // arguments.
                Log.d(TAG, "✅ ${message.substringBefore(" <-")} ⏰ $elapsedText ns\n ")
            }
        }

        private fun logStep(message: String) {
            // Steps and warnings are both logged at verbose level.
            Log.v(TAG, "🏁 $message")
        }

        private fun logWarning(message: String) {
            Log.v(TAG, "⚠️ $message")
        }

        /**
         * Returns the receiver unchanged, so callers bail out with an elvis operator after the log
         * line.
         */
        private fun <T : Any> T?.takeIfNotNull(name: String): T? {
            if (this == null) {
                logWarning("$name is null")
            } else {
                logStep("$name: $this")
            }
            return this
        }

        /**
         * An empty list becomes null so callers can bail out with an elvis operator.
         */
        private fun <T> List<T>.takeIfNotEmpty(name: String): List<T>? {
            return if (isNotEmpty()) {
                logStep("$name count: $size")
                this
            } else {
                logWarning("$name are empty")
                null
            }
        }
    }
}
