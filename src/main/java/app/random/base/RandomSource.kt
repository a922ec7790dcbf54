package app.random.base

import java.util.Random

/**
 * A [kotlin.random.Random] backed by a [java.util.Random] that subclasses supply.
 */
abstract class RandomSource : kotlin.random.Random() {
    abstract fun asRandom(): Random

    // The upper bitCount bits of the next Int; 0 bits gives 0.
    override fun nextBits(bitCount: Int): Int =
        asRandom().nextInt().ushr(32 - bitCount).and(-bitCount shr 31)
}
