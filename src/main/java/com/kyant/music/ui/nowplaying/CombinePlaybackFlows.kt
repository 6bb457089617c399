@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.kyant.music.ui.nowplaying

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

// Emits the latest values of all flows together whenever any of them changes.
internal suspend fun FlowCollector<Any?>.combinePlaybackFlows(flows: Array<Flow<Any?>>) = combineInternal(
    flows,
    arrayFactory = { arrayOfNulls(flows.size) },
    transform = { emit(arrayOf(it[0], it[1], it[2])) }
)
