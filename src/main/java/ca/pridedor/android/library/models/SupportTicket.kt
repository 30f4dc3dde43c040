/*
 * Holds a support ticket with its top-level comments, filled by Gson and passed across Android
 * components as a Parcelable. Getters replace null text with an empty string and a null comment
 * list with a new empty list. Each comment is parceled by its own writeToParcel and read back
 * through SupportTicketComment.CREATOR, so both classes must agree on the comment layout.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SupportTicket(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("message") private val _message: String? = null,
    @SerializedName("type") private val _type: String? = null,
    @SerializedName("status") private val _status: String? = null,
    @SerializedName("timestamp") private val _timestamp: String? = null,
    @SerializedName("comments") private val _comments: ArrayList<SupportTicketComment>? = null
) : Parcelable {
    val id: String
        get() = _id ?: ""
    val message: String
        get() = _message ?: ""
    val type: String
        get() = _type ?: ""
    val status: String
        get() = _status ?: ""
    val timestamp: String
        get() = _timestamp ?: ""
    val comments: ArrayList<SupportTicketComment>
        get() = _comments ?: ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_id)
        dest.writeString(_message)
        dest.writeString(_type)
        dest.writeString(_status)
        dest.writeString(_timestamp)
        // A leading flag keeps null apart from an empty list. Null writes 0, and a list writes 1,
        // then its size, then each comment, so an empty list becomes 1 followed by 0.
        if (_comments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(_comments.size)
            for (supportTicketComment in _comments) {
                supportTicketComment.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportTicket> = object : Parcelable.Creator<SupportTicket> {
            override fun createFromParcel(parcel: Parcel): SupportTicket {
                return SupportTicket(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // The size is read only after the flag was 1, and then exactly that many
                        // comments are decoded in sequence from the current parcel position.
                        val size = parcel.readInt()
                        ArrayList<SupportTicketComment>(size).apply {
                            for (i in 0 until size) {
                                add(SupportTicketComment.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<SupportTicket?> {
                return arrayOfNulls(size)
            }
        }
    }
}
