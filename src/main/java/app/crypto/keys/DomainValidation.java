/*
 * Holds a seed byte array, a counter and a usage index. The seed is cloned on the way in and on
 * the way out, so neither the caller's array nor a returned one can change the stored bytes.
 * Equality and hashing use only the counter and the seed contents; usageIndex takes no part and
 * has no getter.
 */
package app.crypto.keys;

public class DomainValidation {
    private int counter;
    private byte[] seed;
    private int usageIndex;

    public DomainValidation(byte[] seed, int counter) {
        // The two-argument form records -1 as the usage index.
        this(seed, counter, -1);
    }

    public DomainValidation(byte[] seed, int counter, int usageIndex) {
        this.seed = org.bouncycastle.util.Arrays.clone(seed);
        this.counter = counter;
        this.usageIndex = usageIndex;
    }

    public int getCounter() {
        return this.counter;
    }

    public byte[] getSeed() {
        return org.bouncycastle.util.Arrays.clone(this.seed);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof DomainValidation)) {
            return false;
        }
        DomainValidation other = (DomainValidation) obj;
        if (other.counter != this.counter) {
            return false;
        }
        return org.bouncycastle.util.Arrays.areEqual(this.seed, other.seed);
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.counter ^ org.bouncycastle.util.Arrays.hashCode(this.seed);
    }
}
