/*
 * Static entry points that fetch a CryptoService from the CryptoProvider singleton on every call
 * and delegate sign, encrypt and decrypt to it.
 */
package app.sign;

public abstract class CryptoFacade {
    public static final CryptoService getService() {
        return (CryptoService) CryptoProvider.getInstance().b();
    }

    public static final byte[] decryptData(byte[] data) {
        return getService().decrypt(data);
    }

    public static final byte[] encryptData(byte[] data) {
        return getService().encrypt(data);
    }

    public static final SignResult sign(PayloadE data) {
        return getService().sign(data);
    }
}
