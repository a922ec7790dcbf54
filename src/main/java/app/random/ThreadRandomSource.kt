/*
 * Random source that draws from the calling thread's ThreadLocalRandom instead of sharing one
 * generator.
 */
package app.random

import app.random.base.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadRandomSource : RandomSource() {
    override fun nextInt(from: Int, until: Int): Int {
        // until is exclusive, and from >= until throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun asRandom(): Random = ThreadLocalRandom.current()
}
