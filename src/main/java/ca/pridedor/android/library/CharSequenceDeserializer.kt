package ca.pridedor.android.library

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Deserializes a JSON element into a CharSequence, falling back to an empty string
 * when the element is missing.
 */
class CharSequenceDeserializer:JsonDeserializer<CharSequence> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CharSequence {
        // Only a null element gives the empty string; any non-null element goes through asString.
        return json?.asString ?:""
    }
}
