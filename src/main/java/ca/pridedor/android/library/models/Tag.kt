/*
 * Represents a tag with an id, display text and slug, filled by Gson and parceled as three strings
 * in a fixed order. Two tags are equal when their id and slug match, whatever their display text,
 * so hash-based sets keep only one of them.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Tag(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("tag") private val _tag: String? = null,
    @SerializedName("slug") private val _slug: String? = null
) : Parcelable {
    val id: String
        get() = _id ?: ""

    val tag: String
        get() = _tag ?: ""

    val slug: String
        get() = _slug ?: ""

    /**
     * Compares through the getters rather than the raw fields, so Tag("1","A","x") equals
     * Tag("1","B","x").
     */
    override fun equals(other: Any?): Boolean {
        if (other is Tag) {
            return other.id == this.id && other.slug == this.slug
        }
        return false
    }

    // Hashes only the fields that equals() compares
    override fun hashCode(): Int {
        var result = _id?.hashCode() ?: 0
        result = 31 * result + (_slug?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_id)
        dest.writeString(_tag)
        dest.writeString(_slug)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = object : Parcelable.Creator<Tag> {
            override fun createFromParcel(parcel: Parcel): Tag {
                // Reads the strings in the order writeToParcel wrote them: id, then tag, then
                // slug.
                return Tag(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Tag?> {
                return arrayOfNulls(size)
            }
        }
    }
}
