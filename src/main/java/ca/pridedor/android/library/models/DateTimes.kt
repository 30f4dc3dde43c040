/*
 * Holds one date entry with its start and end times as raw strings, filled from JSON by Gson and
 * sent between Android components as a Parcelable. Getters turn missing values into empty strings
 * while the parcel keeps the nulls as they are. The four strings are written and read in one fixed
 * order, which both sides must keep.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DateTimes(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("date") private val _date: String? = null,
    @SerializedName("startTime") private val _startTime: String? = null,
    @SerializedName("endTime") private val _endTime: String? = null
): Parcelable {

    val id: String get() = _id ?: ""
    val date: String get() = _date ?: ""
    val startTime: String get() = _startTime ?: ""
    val endTime: String get() = _endTime ?: ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every field is a nullable string, which writeString and readString carry directly, so no
     * presence flags are needed, unlike the Long and list fields in the other models.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this._id)
        parcel.writeString(this._date)
        parcel.writeString(this._startTime)
        parcel.writeString(this._endTime)
    }

    class Creator : Parcelable.Creator<DateTimes> {
        override fun createFromParcel(parcel: Parcel): DateTimes {
            val id = parcel.readString()
            val date = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            return DateTimes(id, date, startTime, endTime)
        }

        override fun newArray(size: Int): Array<DateTimes?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateTimes> = Creator()
    }
}
