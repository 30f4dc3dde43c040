/*
 * Holds the name, email, role and member id of the person who wrote a support ticket comment, read
 * from JSON by Gson and passed between Android components as a Parcelable. Each getter returns an
 * empty string in place of null, so a commenter built with no arguments is still usable;
 * SupportTicketComment builds one that way when its commenter is missing. The six strings are
 * written and read in one fixed order, and a comment's parcel data embeds this layout right after
 * its presence flag.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SupportTicketCommenter(
    @SerializedName("firstName") private val _firstName: String? = null,
    @SerializedName("lastName") private val _lastName: String? = null,
    @SerializedName("fullName") private val _fullName: String? = null,
    @SerializedName("email") private val _email: String? = null,
    @SerializedName("role") private val _role: String? = null,
    @SerializedName("memberId") private val _memberId: String? = null
) : Parcelable {
    val firstName: String
        get() = _firstName ?: ""
    val lastName: String
        get() = _lastName ?: ""
    val fullName: String
        get() = _fullName ?: ""
    val email: String
        get() = _email ?: ""
    val role: String
        get() = _role ?: ""
    val memberId: String
        get() = _memberId ?: ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * No flags or lengths precede these fields, so the reader must take exactly six strings in
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_firstName)
        dest.writeString(_lastName)
        dest.writeString(_fullName)
        dest.writeString(_email)
        dest.writeString(_role)
        dest.writeString(_memberId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportTicketCommenter> = object : Parcelable.Creator<SupportTicketCommenter> {
            override fun createFromParcel(parcel: Parcel): SupportTicketCommenter {
                return SupportTicketCommenter(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SupportTicketCommenter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
