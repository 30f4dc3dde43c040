/*
 * Room access to forms_submitted, scoped by user email; one feed can hold several submitted rows
 * per user, so lookups return lists.
 */
package ca.pridedor.android.library.models.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface FormSubmittedDao {

    @Query("SELECT * FROM forms_submitted WHERE userEmail=:userEmail")
    fun getAllForUser(userEmail: String): List<FormSubmitted>

    @Insert
    fun insertAll(vararg submittedForms: FormSubmitted)

    /**
     * Rows are matched by id, so objects need the id Room assigned on insert.
     */
    @Update
    fun updateSubmittedForms(vararg submittedForms: FormSubmitted)

    /**
     * Removes exactly these rows, matched by id.
     */
    @Delete
    fun deleteSubmittedForms(vararg submittedForms: FormSubmitted)

    @Query("SELECT * FROM forms_submitted WHERE feedId=:feedId AND userEmail=:userEmail")
    fun getSubmittedForms(userEmail: String, feedId: String): List<FormSubmitted>

    @Query("DELETE FROM forms_submitted WHERE feedId=:feedId AND userEmail=:userEmail")
    fun delete(userEmail: String, feedId: String)

    /**
     * Empties the table for every user.
     */
    @Query("DELETE FROM forms_submitted")
    fun deleteAll()
}
