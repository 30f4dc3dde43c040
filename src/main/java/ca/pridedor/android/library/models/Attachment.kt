/*
 * Holds the metadata of one file attachment, filled from JSON through Gson's @SerializedName keys
 * and passed between Android components as a Parcelable. The nullable backing fields keep exactly
 * what was received, and the public getters substitute empty strings or zero so callers never
 * handle null. writeToParcel and Creator.createFromParcel must visit the fields in the same order,
 * so a new field has to be added at the same position in both.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Attachment(
    @SerializedName("filePath") private val _filePath: String? = null,
    @SerializedName("extension") private val _extension: String? = null,
    @SerializedName("mimeType") private val _mimeType: String? = null,
    @SerializedName("fileSize") private val _fileSize: Long? = null,
    @SerializedName("originalFileName") private val _originalFileName: String? = null,
    @SerializedName("displayName") private val _displayName: String? = null
): Parcelable {

    /**
     * The fallback is applied on each read rather than at construction, so the backing value stays
     * null and is parcelled as null, keeping that distinction across a round trip.
     */
    val filePath: String get() = _filePath ?: ""
    val extension: String get() = _extension ?: ""
    val mimeType: String get() = _mimeType ?: ""
    val fileSize: Long get() = _fileSize ?: 0
    val originalFileName: String get() = _originalFileName ?: ""
    val displayName: String get() = _displayName ?: ""

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this._filePath)
        parcel.writeString(this._extension)
        parcel.writeString(this._mimeType)
        // writeLong has no null form, so a 0/1 presence flag comes first; a null size writes only
        // the 0 flag and comes back as null, while fileSize still reports 0.
        if (this._fileSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this._fileSize)
        }
        parcel.writeString(this._originalFileName)
        parcel.writeString(this._displayName)
    }

    class Creator : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            val filePath = parcel.readString()
            val extension = parcel.readString()
            val mimeType = parcel.readString()
            // The long is read only when the flag is non-zero, mirroring the writer; reading it
            // unconditionally would consume the next string's bytes.
            val fileSize = if (parcel.readInt() == 0) null else parcel.readLong()
            val originalFileName = parcel.readString()
            val displayName = parcel.readString()
            return Attachment(filePath, extension, mimeType, fileSize, originalFileName, displayName)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = Creator()
    }
}
