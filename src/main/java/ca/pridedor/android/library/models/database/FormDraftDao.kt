/*
 * Room queries for forms_draft, where a draft is found or removed by the user email and form id
 * pair.
 */
package ca.pridedor.android.library.models.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface FormDraftDao {

    @Query("SELECT * FROM forms_draft")
    fun getAll(): List<FormDraft>

    @Insert
    fun insertAll(vararg drafts: FormDraft)

    @Update
    fun updateDrafts(vararg drafts: FormDraft)

    /**
     * Returns null when no draft matches, and insertAll does not stop duplicates.
     */
    @Query("SELECT * FROM forms_draft WHERE formId=:formId AND userEmail=:userEmail")
    fun getDraft(userEmail: String, formId: String): FormDraft?

    @Query("DELETE FROM forms_draft WHERE formId=:formId AND userEmail=:userEmail")
    fun delete(userEmail: String, formId: String)

    @Query("DELETE FROM forms_draft")
    fun deleteAll()
}
