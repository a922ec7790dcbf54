package com.zalnelix.repository.room

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Column types Room can't store by itself: a list of strings is kept as one JSON text.
 */
class Converters {
    @TypeConverter
    fun fromStringList(list: List<String>): String =
        Json.encodeToString(ListSerializer(String.serializer()), list)

    @TypeConverter
    fun toStringList(text: String): List<String> =
        if (text.isEmpty()) emptyList() else Json.decodeFromString(ListSerializer(String.serializer()), text)
}
