/*
 * Pairs a cloned copy of a seed with a counter, comparing two instances by counter and seed
 * contents and hashing from the same two values; no getters expose either field.
 */
package app.crypto.keys;

public class SeedCounter {
    private int counter;
    private byte[] seed;

    public SeedCounter(byte[] seed, int counter) {
        this.seed = org.bouncycastle.util.Arrays.clone(seed);
        this.counter = counter;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SeedCounter)) {
            return false;
        }

        SeedCounter seedCounter = (SeedCounter) obj;
        if (seedCounter.counter != this.counter) {
            return false;
        }
        return org.bouncycastle.util.Arrays.areEqual(this.seed, seedCounter.seed);
    }

    @Override
    public int hashCode() {
        // With counter 0 the hash is just the seed's content hash, since x XOR 0 is x.
        return this.counter ^ org.bouncycastle.util.Arrays.hashCode(this.seed);
    }
}
