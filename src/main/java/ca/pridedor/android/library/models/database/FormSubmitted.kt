package ca.pridedor.android.library.models.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "forms_submitted")
data class FormSubmitted(
    val feedId: String,
    val userEmail: String,
    val headline: String,
    val publishedDate: String,
    val sentDate: Long,
    val filled: String?
) {
    /**
     * Zero on insert lets SQLite assign the key; updates match on it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
