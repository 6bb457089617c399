/*
 * Represents a genre as a serializable value identified only by its name: equality, hashCode and
 * the genre mediaId derive from name, and an empty name displays as <unknown>.
 */
package com.kyant.medialib.data.group

import kotlinx.serialization.Serializable

@Serializable
class Genre(val name: String) {

    val mediaId: String = "genre:${name.hashCode()}"

    val title: String = name.ifEmpty { "<unknown>" }

    companion object {
        /**
         * Any Genre created with an empty name equals this one.
         */
        @JvmField
        val Unknown: Genre = Genre(name = "")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Genre) return false
        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String = "Genre(name=$name)"
}
