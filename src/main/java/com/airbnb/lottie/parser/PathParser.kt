/*
 * Reads one animation value from a JSON stream and converts it by the kind fixed at construction:
 * a point, an ARGB color int, a float, an int, a PointF or a ScaleXY. The companion holds one
 * shared instance per kind, and parse switches on classId; any id above 4 takes the ScaleXY
 * branch. Lengths and positions are multiplied by lottieScale, and colors are not.
 */
package com.airbnb.lottie.parser

import android.graphics.Color
import android.graphics.PointF
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.value.ScaleXY
import kotlin.jvm.internal.`Intrinsics$$ExternalSyntheticCheckNotZero0`

// JsonReader.peek() returns token ordinals: 1 = begin array, 3 = begin object, 7 = number
class PathParser(val classId: Int) : ValueParser {
    override fun parse(reader: JsonReader, lottieScale: Float): Any =
        when (this.classId) {
            0 ->
                JsonUtils.jsonToPoint(reader, lottieScale)

            1 -> {
                // A color may be a bare run of numbers or wrapped in an array; only an array
                // opened here is closed below.
                val isArray = reader.peek() == 1
                if (isArray) {
                    reader.beginArray()
                }

                var r: Double = reader.nextDouble(); var g: Double = reader.nextDouble(); var b: Double = reader.nextDouble()
                var a: Double = 1.0
                // Alpha is read only when a number follows blue; otherwise it stays 1.0.
                if (reader.peek() == 7) {
                    a = reader.nextDouble()
                }

                if (isArray) {
                    reader.endArray()
                }

                // When every channel is at most 1 they are fractions scaled to 0–255, e.g. [1,
                // 0.5, 0] gives r=255, g=127.5 (toInt makes 127), b=0, and alpha 1.0 becomes 255.
                if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
                    r *= 255.0
                    g *= 255.0
                    b *= 255.0
                    if (a <= 1.0) {
                        a *= 255.0
                    }
                }

                Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
            }

            2 ->
                JsonUtils.valueFromObject(reader) * lottieScale

            // Rounds after scaling: 2.4 with lottieScale 2 gives 4.8, then 5.
            3 ->
                Math.round(JsonUtils.valueFromObject(reader) * lottieScale)

            4 -> {
                val peek = reader.peek()
                when (peek) {
                    1 -> JsonUtils.jsonToPoint(reader, lottieScale)
                    3 -> JsonUtils.jsonToPoint(reader, lottieScale)
                    // A number means the reader is already inside the coordinate list, so x and y
                    // are read and any further values, such as a third coordinate, are skipped.
                    7 ->
                        PointF(
                            reader.nextDouble().toFloat() * lottieScale,
                            reader.nextDouble().toFloat() * lottieScale,
                        ).apply {
                            while (reader.hasNext()) {
                                reader.skipValue()
                            }
                        }

                    else -> throw IllegalArgumentException(
                        "Cannot convert json to point. Next token is "
                            .plus(`Intrinsics$$ExternalSyntheticCheckNotZero0`.`stringValueOf$5`(peek))
                    )
                }
            }

            else -> {
                val isArray = reader.peek() == 1
                if (isArray) {
                    reader.beginArray()
                }

                val x: Float = reader.nextDouble().toFloat()
                val y: Float = reader.nextDouble().toFloat()

                // Extra values are dropped so endArray meets the closing token.
                while (reader.hasNext()) {
                    reader.skipValue()
                }

                if (isArray) {
                    reader.endArray()
                }

                // Scales arrive as percentages: [100, 50] with lottieScale 1 becomes 1.0 and 0.5.
                ScaleXY(
                    x / 100.0f * lottieScale,
                    y / 100.0f * lottieScale,
                )
            }
        }

    companion object {
        @JvmField
        val POINT: PathParser = PathParser(0)

        @JvmField
        val COLOR: PathParser = PathParser(1)

        @JvmField
        val FLOAT: PathParser = PathParser(2)

        @JvmField
        val INT: PathParser = PathParser(3)

        @JvmField
        val POINT_F: PathParser = PathParser(4)

        @JvmField
        val SCALE_XY: PathParser = PathParser(5)
    }
}
