// Stand-in for the mPaaS network SDK (RPC body self-encryption pack): holds the body as given, nothing is encrypted.
package crypto;

public class ClientRpcPack {
    private final boolean binary;
    private byte[] body;
    private String contentType;

    public ClientRpcPack() {
        this(false);
    }

    public ClientRpcPack(boolean binary) {
        this.binary = binary;
    }

    public void init(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }
}
