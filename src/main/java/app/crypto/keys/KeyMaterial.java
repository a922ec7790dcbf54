/*
 * Copies length bytes starting at offset into a new private array, and getKey returns that array
 * itself, so a caller's writes to it change the held key.
 */
package app.crypto.keys;

import org.bouncycastle.crypto.CipherParameters;

public class KeyMaterial implements CipherParameters {
    private byte[] key;

    public KeyMaterial(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public KeyMaterial(byte[] bytes, int offset, int length) {
        this.key = new byte[length];
        System.arraycopy(bytes, offset, this.key, 0, length);
    }

    public byte[] getKey() {
        return this.key;
    }
}
