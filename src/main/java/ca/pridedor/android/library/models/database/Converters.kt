/*
 * Lets Room store Gson JsonObject columns as text: stored strings are parsed back on read, and
 * objects are written with toString.
 */
package ca.pridedor.android.library.models.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.JsonObject

class Converters {
    @TypeConverter
    fun toJson(string: String): JsonObject {
        return Gson().fromJson(string, JsonObject::class.java)
    }

    @TypeConverter
    fun fromJson(json: JsonObject): String {
        return json.toString()
    }
}
