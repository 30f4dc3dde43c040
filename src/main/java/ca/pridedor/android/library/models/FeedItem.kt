/*
 * Carries the type-specific body of a feed entry in one flat class, with constructor fields
 * grouped under general, job, event, document and form comments. Gson maps JSON keys, several in
 * snake_case, onto nullable backing fields, and the getters return empty strings, empty lists or
 * Type.OTHER in place of null. Parcelling writes all sixteen fields in declaration order, nesting
 * DateTimes and FormNode through their own CREATORs, and Creator reads them back in exactly that
 * order.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FeedItem(
    /* General */
    @SerializedName("body") private val _body: String? = null,
    @SerializedName("closing_date") private val _closingDate: String? = null,
    /* Job */
    @SerializedName("type") private val _type: String? = null,
    @SerializedName("position") private val _position: String? = null,
    @SerializedName("employer") private val _employer: String? = null,
    @SerializedName("location") private val _location: String? = null,
    @SerializedName("salary") private val _salary: String? = null,
    @SerializedName("external_url") private val _externalUrl: String? = null,
    @SerializedName("qualifications") private val _qualifications: ArrayList<String>? = null,
    @SerializedName("responsibilities") private val _responsibilities: ArrayList<String>? = null,
    @SerializedName("contact_info") private val _contact: String? = null,
    /* Event */
    @SerializedName("dateTimes") private val _dateTimes: ArrayList<DateTimes>? = null,
    /* Document */
    @SerializedName("attachment") private val _attachment: String? = null,
    /* Form */
    @SerializedName("withApproval") private val _withApproval: Boolean = false,
    @SerializedName("formNodes") private val _formNodes: ArrayList<FormNode>? = null,
    @SerializedName("emails") private val _emails: ArrayList<String>? = null
): Parcelable {

    /* General */
    val body: String get() = _body ?: ""
    /**
     * As with the other string getters, the fallback happens per read, so the parcel still carries
     * null.
     */
    val closingDate: String get() = _closingDate ?: ""

    /* Job */
    val type: Type get() =  when (_type) {
        "APPRENTICESHIP" -> Type.APPRENTICESHIP
        "INTERNSHIP" -> Type.INTERNSHIP
        "CONTRACT" -> Type.CONTRACT
        "TEMPORARY" -> Type.TEMPORARY
        "SEASONAL" -> Type.SEASONAL
        "PARTTIME" -> Type.PART_TIME
        "CASUAL" -> Type.CASUAL
        "FULLTIME" -> Type.FULL_TIME
        else -> Type.OTHER
    }
    val position: String get() = _position ?: ""
    val employer: String get() = _employer ?: ""
    val location: String get() = _location ?: ""
    val salary: String get() = _salary ?: ""
    val externalUrl: String get() = _externalUrl ?: ""
    /**
     * A null backing list yields a new empty list on every access, so changes to the returned list
     * persist only when the backing list exists.
     */
    val qualifications: ArrayList<String> get() = _qualifications ?: arrayListOf()
    val responsibilities: ArrayList<String> get() = _responsibilities ?: arrayListOf()
    val contact: String get() = _contact ?: ""

    /* Event */
    val dateTimes: ArrayList<DateTimes> get() = _dateTimes ?: arrayListOf()

    /* Document */
    val attachment: String get() = _attachment ?: ""

    /* Form */
    val withApproval: Boolean get() = _withApproval
    val formNodes: ArrayList<FormNode> get() = _formNodes ?: arrayListOf()
    val emails: ArrayList<String> get() = _emails ?: arrayListOf()

    /**
     * Raw strings map here by exact match; the source values "PARTTIME" and "FULLTIME" have no
     * underscore while the constants do, and null or unrecognised strings become OTHER.
     */
    enum class Type {
        FULL_TIME, PART_TIME, CONTRACT, SEASONAL, TEMPORARY, CASUAL, INTERNSHIP, APPRENTICESHIP, OTHER
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this._body)
        parcel.writeString(this._closingDate)
        parcel.writeString(this._type)
        parcel.writeString(this._position)
        parcel.writeString(this._employer)
        parcel.writeString(this._location)
        parcel.writeString(this._salary)
        parcel.writeString(this._externalUrl)
        // writeStringList records a null list itself, so createStringArrayList returns null on the
        // read side without an extra flag; qualifications, responsibilities and emails rely on
        // this.
        parcel.writeStringList(this._qualifications)
        parcel.writeStringList(this._responsibilities)
        parcel.writeString(this._contact)
        // The DateTimes and FormNode lists use an explicit 0/1 presence flag, then the size, then
        // each element's own writeToParcel output, so an empty list comes back empty rather than
        // null.
        if (this._dateTimes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this._dateTimes.size)
            for (i in this._dateTimes.indices) {
                this._dateTimes[i].writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(this._attachment)
        // withApproval has no null state, so it is a bare 1 or 0.
        parcel.writeInt(if (this._withApproval) 1 else 0)
        if (this._formNodes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this._formNodes.size)
            for (i in this._formNodes.indices) {
                this._formNodes[i].writeToParcel(parcel, flags)
            }
        }
        parcel.writeStringList(this._emails)
    }

    class Creator : Parcelable.Creator<FeedItem> {
        override fun createFromParcel(parcel: Parcel): FeedItem {
            val body = parcel.readString()
            val closingDate = parcel.readString()
            val type = parcel.readString()
            val position = parcel.readString()
            val employer = parcel.readString()
            val location = parcel.readString()
            val salary = parcel.readString()
            val externalUrl = parcel.readString()
            // The read order must match writeToParcel exactly; swapping two reads of the same
            // kind, such as the two string lists, would silently exchange their contents instead
            // of failing.
            val qualifications = parcel.createStringArrayList()
            val responsibilities = parcel.createStringArrayList()
            val contact = parcel.readString()
            val dateTimes: ArrayList<DateTimes>?
            if (parcel.readInt() == 0) {
                dateTimes = null
            } else {
                val dateTimesSize = parcel.readInt()
                // Presized to the count; add(i, …) with i equal to the current size appends,
                // leaving dateTimesSize elements in written order.
                dateTimes = ArrayList(dateTimesSize)
                for (i in 0 until dateTimesSize) {
                    dateTimes.add(i, DateTimes.CREATOR.createFromParcel(parcel))
                }
            }
            val attachment = parcel.readString()
            val withApproval = parcel.readInt() != 0
            val formNodes: ArrayList<FormNode>?
            if (parcel.readInt() == 0) {
                formNodes = null
            } else {
                val formNodesSize = parcel.readInt()
                formNodes = ArrayList(formNodesSize)
                for (i in 0 until formNodesSize) {
                    // Each node is rebuilt through FormNode.CREATOR, which must consume exactly
                    // what that node wrote, or every later read here, including emails, would be
                    // misaligned.
                    formNodes.add(i, FormNode.CREATOR.createFromParcel(parcel))
                }
            }
            val emails = parcel.createStringArrayList()
            return FeedItem(
                body,
                closingDate,
                type,
                position,
                employer,
                location,
                salary,
                externalUrl,
                qualifications,
                responsibilities,
                contact,
                dateTimes,
                attachment,
                withApproval,
                formNodes,
                emails
            )
        }

        override fun newArray(size: Int): Array<FeedItem?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedItem> = Creator()
    }
}
