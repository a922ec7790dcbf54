/*
 * Keeps one lazily created provider for the process and supplies CryptoService objects in two
 * ways: c returns a new DefaultCryptoService, while d passes a service name and the CryptoService
 * type to c_2.i and casts the result.
 */
package app.sign;

/**
 * 签名/加解密能力提供类
 */
public class CryptoProvider extends com.alipay.mobile.common.netsdkextdependapi.a_2 {

    private static CryptoProvider instance;
    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two racing threads from each creating one.
     */
    public static final CryptoProvider getInstance() {
        if (instance != null)
            return instance;

        synchronized(CryptoProvider.class) {
            return (instance != null) ? instance : (instance = new CryptoProvider());
        }
    }

    @Override
    public CryptoService c() {
        return new DefaultCryptoService();
    }

    @Override
    public CryptoService d() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return (CryptoService) com.alipay.mobile.common.netsdkextdependapi.c_2.i(
                com.alipay.mobile.common.netsdkextdependapi.b_2.securityManagerServiceName, CryptoService.class);
    }
}
