/*
 * Bundles a prime, a subgroup order, a generator and a DomainValidation as CipherParameters,
 * storing each reference as given with no checks. Two instances are equal when their three numbers
 * are equal by value. The hash is built from those same three numbers, so equal objects always
 * hash alike.
 */
package app.crypto.keys;

import java.math.BigInteger;

import org.bouncycastle.crypto.CipherParameters;

public class DsaParameters implements CipherParameters {
    private BigInteger generator;
    private BigInteger prime;
    private BigInteger subgroupOrder;
    private DomainValidation validation;

    public DsaParameters(BigInteger prime, BigInteger subgroupOrder, BigInteger generator, DomainValidation validation) {
        this.generator = generator;
        this.prime = prime;
        this.subgroupOrder = subgroupOrder;
        this.validation = validation;
    }

    public BigInteger getGenerator() {
        return this.generator;
    }

    public BigInteger getPrime() {
        return this.prime;
    }

    public BigInteger getSubgroupOrder() {
        return this.subgroupOrder;
    }

    public DomainValidation getValidation() {
        return this.validation;
    }

    // The validation data is not part of equality.
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof DsaParameters)) {
            return false;
        }
        DsaParameters other = (DsaParameters) obj;
        return other.getPrime().equals(this.prime) && other.getSubgroupOrder().equals(this.subgroupOrder) && other.getGenerator().equals(this.generator);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // XOR doesn't record which field a hash came from, so swapping the prime and generator
        // values gives the same hash, while equals still tells the two apart.
        return (getPrime().hashCode() ^ getSubgroupOrder().hashCode()) ^ getGenerator().hashCode();
    }
}
