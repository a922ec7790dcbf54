/*
 * Contract for signing a payload and for encrypting and decrypting byte arrays.
 */
package app.sign;

public interface CryptoService {
    SignResult sign(PayloadE data);
    byte[] decrypt(byte[] encryptedData);
    byte[] encrypt(byte[] data);
}
