/*
 * Holds one timed lyrics line with an optional agent and background text, compared and hashed by
 * value over all four fields.
 */
package com.kyant.medialib.data.lyrics

class LyricsLine(
    val timestamp: Long,
    val agent: String?,
    val text: String,
    val background: String?
) {
    /**
     * Standard 31-multiplier combination; a null agent or background contributes 0.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + (agent?.hashCode() ?: 0)
        result = 31 * result + text.hashCode()
        result = 31 * result + (background?.hashCode() ?: 0)
        return result
    }

    /**
     * Must stay consistent with hashCode: every field compared here is also hashed there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LyricsLine) return false

        if (timestamp != other.timestamp) return false
        if (agent != other.agent) return false
        if (text != other.text) return false
        if (background != other.background) return false

        return true
    }

    override fun toString(): String {
        return "LyricsLine(timestamp=$timestamp, agent=$agent, text=$text, background=$background)"
    }
}
