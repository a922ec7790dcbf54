package app.serialization2

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.SerializersModuleCollector as SerializersCollector

/**
 * Base class for looking up serializers.
 */
abstract class SerializersModuleCollectorBase {
    /**
     * Registers the serializers into the given collector.
     * @param module The collector to register serializers into.
     */
    abstract fun registerSerializers(module: SerializersCollector)

    /**
     * Returns a contextual serializer for the given KClass.
     * @param kClass The Kotlin class of the type to be serialized.
     * @param typeArgumentsSerializers Serializers for type arguments. Defaults to an empty list.
     * @return A [KSerializer] for the given type.
     */
    abstract fun getContextual(
        kClass: KClass<*>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList(),
    ): KSerializer<*>?

    /**
     * Returns a polymorphic serializer for the given base class and serialized class name.
     * @param baseClass The base class of the polymorphic hierarchy.
     * @param serializedClassName The name of the serialized class.
     * @return A [DeserializationStrategy] for the polymorphic type.
     */
    abstract fun findPolymorphicSerializer(
        baseClass: KClass<*>,
        serializedClassName: String,
    ): DeserializationStrategy<*>?

    /**
     * Returns a polymorphic serializer for the given base class and a specific instance of it.
     * @param baseClass The base class of the polymorphic hierarchy.
     * @param value The instance of the object being serialized.
     * @return A [SerializationStrategy] for the polymorphic type.
     */
    abstract fun getPolymorphicSerializer(
        baseClass: KClass<*>,
        value: Any,
    ): SerializationStrategy<*>
}
