/*
 * Provides one Iterator whose behaviour depends on the classId tag, which says how to cast array.
 * It can be an Array, a ViewGroup's children, an AbstractList, an Iterator wrapped to yield
 * IndexedValue, or the element descriptors or names of a serialization descriptor. hasNext, next
 * and remove all switch on the same tag and share the mutable index cursor. The descriptor
 * constructors start index at elementsCount and count it down to 0.
 */
package kotlin.jvm.internal

import android.view.ViewGroup

import java.util.NoSuchElementException

import kotlin.collections.AbstractList
import kotlin.collections.IndexedValue
import kotlin.collections.throwIndexOverflow

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor

open class ArrayIterator(
    val classId: Int,
    val array: Any
) : Iterator<Any?> {

    constructor(array: Array<*>) : this(0, array)

    constructor(array: EnumDescriptor) : this(5, array) {
        // Counting down with 3 elements: index starts at 3, and next reads positions 3-3=0, 3-2=1
        // and 3-1=2, after which index is 0 and hasNext returns false.
        index = array.elementsCount
    }

    constructor(array: Iterator<*>) : this(3, array)

    constructor(array: SerialDescriptor) : this(4, array) {
        index = array.elementsCount
    }

    var index = 0

    override fun hasNext(): Boolean = when (classId) {
        0 -> index < (array as Array<*>).size
        1 -> index < (array as ViewGroup).childCount
        2 -> index < (array as AbstractList<*>).size
        3 -> (array as Iterator<*>).hasNext()
        4 -> index > 0
        else -> index > 0
    }

    override fun next(): Any? {
        when (classId) {
            0 -> try {
                // index is incremented before a failed read throws, so the catch steps it back and
                // the cursor is unchanged when NoSuchElementException is thrown.
                return (array as Array<*>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                index--
                throw NoSuchElementException(e.message)
            }

            1 -> {
                // getChildAt returns null for an index out of range, which is turned into an
                // exception here.
                val result = (array as ViewGroup).getChildAt(index++)
                    ?: throw IndexOutOfBoundsException()

                return result
            }

            2 -> {
                if (!hasNext()) throw NoSuchElementException()

                return (array as AbstractList<*>)[index++]
            }

            3 -> {
                // This local shadows the field and holds the value from before the increment. A
                // negative value means the count has overflowed Int.
                val index = index++
                if (index < 0) throwIndexOverflow()
                return IndexedValue(index, (array as Iterator<*>).next())
            }

            4 -> {
                return (array as SerialDescriptor).getElementDescriptor(
                    (array as SerialDescriptor).elementsCount - index--
                )
            }

            else -> return (array as EnumDescriptor).names[
                (array as EnumDescriptor).elementsCount - index--
            ]
        }
    }

    fun remove() {
        when (classId) {
            // index already points past the last child returned, so the pre-decrement removes that
            // child and leaves the cursor on the next child, which has shifted down into its
            // place.
            1 -> (array as ViewGroup).removeViewAt(--index)
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
