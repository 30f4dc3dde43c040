package ca.pridedor.android.library.models.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity(
    tableName = "forms_draft"
)
data class FormDraft(
    val formId: String,
    val userEmail: String,
    val draft: JsonObject,
    val publishedOn: String
) {
    /**
     * Zero lets SQLite assign the id on insert; updates match rows by this id, so an update needs
     * a draft that was read back.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
