/*
 * Lets a list held by a PbDataStoreImpl be used both as a MutableList and as a StateFlow of that
 * list. Reads go to list, an in-memory copy seeded from the store's data. The add, remove, clear,
 * retainAll and set methods change that copy and then call edit. edit publishes a snapshot through
 * flow and hands the same snapshot to the store to write later on its scope.
 */
package com.kyant.datastore

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SaveableSnapshotStateList<T>(
    val dataStore: PbDataStoreImpl<List<T>>,
) : StateFlow<List<T>>, FlowCollector<List<T>>, MutableList<T> {

    override fun toString(): String {
        return "SaveableSnapshotStateList(dataStore=$dataStore, list=$list)"
    }

    internal val flow = MutableStateFlow(dataStore.data)

    internal val list = dataStore.data.toMutableList()

    override val value get() = flow.value

    override val replayCache get() = flow.replayCache

    override suspend fun collect(collector: FlowCollector<List<T>>): Nothing = flow.collect(collector)

    /**
     * Emitting replaces only what collectors see; list and the stored file keep their contents
     * until the next edit.
     */
    override suspend fun emit(value: List<T>) = flow.emit(value)

    override val size get() = list.size

    override fun isEmpty() = list.isEmpty()

    override fun iterator() = list.iterator()

    override fun listIterator() = list.listIterator()

    override fun listIterator(index: Int) = list.listIterator(index)

    override fun subList(fromIndex: Int, toIndex: Int) =
        TODO("Not yet implemented")

    override fun get(index: Int) = list[index]

    override fun contains(element: T) = list.contains(element)

    override fun containsAll(elements: Collection<T>) = list.containsAll(elements)

    override fun indexOf(element: T) = list.indexOf(element)

    override fun lastIndexOf(element: T) = list.lastIndexOf(element)

    override fun add(element: T): Boolean {
        return list.add(element).also {
            edit()
        }
    }

    override fun add(index: Int, element: T) {
        list.add(index, element).also {
            edit()
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        return list.addAll(index, elements).also {
            edit()
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return list.addAll(elements).also {
            edit()
        }
    }

    override fun clear() {
        list.clear().also {
            edit()
        }
    }

    override fun remove(element: T): Boolean {
        // edit runs even when nothing matched, so the store rewrites an unchanged list.
        return list.remove(element).also {
            edit()
        }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        return list.removeAll(elements).also {
            edit()
        }
    }

    override fun removeAt(index: Int): T {
        return list.removeAt(index).also {
            edit()
        }
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        return list.retainAll(elements).also {
            edit()
        }
    }

    override fun set(index: Int, element: T): T {
        return list.set(index, element).also {
            edit()
        }
    }

    fun edit() {
        // The toList copy matters because, if flow held list itself, setting the same instance
        // after a mutation would emit nothing, and the store would encode a list that later calls
        // keep changing.
        val list = this.list.toList()
        flow.value = list
        dataStore.edit(list)
    }
}
