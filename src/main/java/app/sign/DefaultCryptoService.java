/*
 * Pass-through CryptoService: encrypt and decrypt return the given array itself, or a new empty
 * array for null, and sign returns the shared SignResult, so fields one caller sets are seen by
 * later callers.
 */
package app.sign;

import java.util.logging.Level;

public class DefaultCryptoService implements CryptoService {

    @Override
    public SignResult sign(PayloadE data) {
        com.alipay.mobile.common.netsdkextdependapi.c_2.g(Level.INFO, "");
        return SignResult.getInstance();
    }

    @Override
    public byte[] decrypt(byte[] encrypted_data) {
        if (encrypted_data != null)
            return encrypted_data;
        else
            return (new byte[0]);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (data != null)
            return data;
        else
            return (new byte[0]);
    }
}
