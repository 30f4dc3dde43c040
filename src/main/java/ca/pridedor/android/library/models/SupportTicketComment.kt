/*
 * Models one comment in a support ticket thread, where each comment can hold nested replies of the
 * same type, a commenter and a list of parent ids. Parceling writes the commenter and the replies
 * behind presence flags and recurses through the reply tree, and createFromParcel rebuilds it in
 * the same order. findComment walks that same tree to locate a comment by id.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SupportTicketComment(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("message") private val _message: String? = null,
    @SerializedName("timestamp") private val _timestamp: String? = null,
    @SerializedName("commenter") private val _commenter: SupportTicketCommenter? = null,
    @SerializedName("parents") private val _parents: ArrayList<String>? = null,
    @SerializedName("replies") private val _replies: ArrayList<SupportTicketComment>? = null
) : Parcelable {
    val id: String
        get() = _id ?: ""
    val message: String
        get() = _message ?: ""
    val timestamp: String
        get() = _timestamp ?: ""
    /**
     * A null commenter yields a newly built SupportTicketCommenter whose getters all return empty
     * strings.
     */
    val commenter: SupportTicketCommenter
        get() = _commenter ?: SupportTicketCommenter()
    val parents: ArrayList<String>
        get() = _parents ?: ArrayList()
    val replies: ArrayList<SupportTicketComment>
        get() = _replies ?: ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_id)
        dest.writeString(_message)
        dest.writeString(_timestamp)
        // Flag 1 means the commenter's fields follow inline; createFromParcel checks the same flag
        // before calling SupportTicketCommenter.CREATOR.
        if (_commenter == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            _commenter.writeToParcel(dest, flags)
        }
        dest.writeStringList(_parents)
        // Replies use the same flag, size and items layout as SupportTicket's comments. Each reply
        // writes its own replies in turn, so the whole subtree is flattened depth-first.
        if (_replies == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_replies.size)
            for (supportTicketComment in _replies) {
                supportTicketComment.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportTicketComment> = object : Parcelable.Creator<SupportTicketComment> {
            override fun createFromParcel(parcel: Parcel): SupportTicketComment {
                return SupportTicketComment(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else SupportTicketCommenter.CREATOR.createFromParcel(parcel),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        ArrayList<SupportTicketComment>(size).apply {
                            for (i in 0 until size) {
                                // Inside apply, this call resolves to the enclosing Creator. Each
                                // reply is therefore decoded recursively with its own commenter,
                                // parents and replies.
                                add(createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<SupportTicketComment?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Depth-first search that checks a comment before its replies and returns the first match.
         * For a list [A with reply B, C], searching for C checks A, then B, then C. Returns null
         * when nothing matches or the list is empty.
         */
        fun findComment(id: String, comments: ArrayList<SupportTicketComment>): SupportTicketComment? {
            for (comment in comments) {
                if (comment.id == id) {
                    return comment
                }
                findComment(id, comment.replies)?.let {
                    return it
                }

            }
            return null
        }
    }
}
