/*
 * Room database that holds the submitted-form and draft tables, with Converters registered so that
 * FormDraft's JsonObject column can be stored.
 */
package ca.pridedor.android.library.models.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [FormSubmitted::class, FormDraft::class], version = 3, exportSchema = false)
@TypeConverters(Converters::class)
abstract class FormDatabase: RoomDatabase() {
    abstract fun formSubmittedDao() : FormSubmittedDao
    abstract fun formDraftDao() : FormDraftDao

    companion object {
        const val DB_FORM_NAME = "form-db"
    }
}
