// Stand-in for the mPaaS RPC SDK (serializer factory): the RPC client makes its serializers itself, so this holds nothing.
package rpcserializer;

public class SerializerFactory {
}
