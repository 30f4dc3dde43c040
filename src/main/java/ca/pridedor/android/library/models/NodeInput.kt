/*
 * Describes one input field of a form node, filled by Gson from the JSON keys in each
 * @SerializedName and passed between Android components as a Parcelable. The raw fields stay
 * private and nullable. The public getters turn null into an empty string, an empty list or false,
 * and type maps the raw string onto NodeInputType. writeToParcel and CREATOR.createFromParcel must
 * handle the seven fields in the same order.
 */
package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NodeInput(
    @SerializedName("type") private val _type: String? = null,
    @SerializedName("placeholder") private val _placeholder: String? = null,
    @SerializedName("description") private val _description: String? = null,
    @SerializedName("values") private val _values: ArrayList<String>? = null,
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("label") private val _label: String? = null,
    @SerializedName("isRequired") private val _isRequired: Boolean = false
) : Parcelable {
    /**
     * UNKNOWN has no matching string in the type getter; it is the fallback for every other value.
     */
    enum class NodeInputType {
        NONINPUTTEXT,
        INPUT,
        TEXTAREA,
        NUMBER,
        SINGLESELECT,
        MULTISELECT,
        TIME,
        DATE,
        DATETIME,
        TOGGLE,
        SIGNATURE,
        UNKNOWN
    }

    /**
     * Matching is exact and case-sensitive, so "number" or a null _type both give UNKNOWN, while
     * typeAsString still exposes the raw text.
     */
    val type: NodeInputType
        get() = when(_type) {
            "NUMBER" -> NodeInputType.NUMBER
            "TOGGLE" -> NodeInputType.TOGGLE
            "DATETIME" -> NodeInputType.DATETIME
            "MULTISELECT" -> NodeInputType.MULTISELECT
            "NONINPUTTEXT" -> NodeInputType.NONINPUTTEXT
            "SIGNATURE" -> NodeInputType.SIGNATURE
            "TEXTAREA" -> NodeInputType.TEXTAREA
            "DATE" -> NodeInputType.DATE
            "TIME" -> NodeInputType.TIME
            "INPUT" -> NodeInputType.INPUT
            "SINGLESELECT" -> NodeInputType.SINGLESELECT
            else -> NodeInputType.UNKNOWN
        }
    val typeAsString: String
        get() = _type ?: ""
    val placeholder: String
        get() = _placeholder ?: ""
    val description: String
        get() = _description ?: ""
    /**
     * When _values is null a fresh empty list is returned on each call, so adding to it does not
     * change this object.
     */
    val values: ArrayList<String>
        get() = _values ?: ArrayList()
    val id: String
        get() = _id ?: ""
    val label: String
        get() = _label ?: ""
    val isRequired: Boolean
        get() = _isRequired

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract with createFromParcel below. A null list goes through
     * writeStringList and comes back as null from createStringArrayList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_type)
        dest.writeString(_placeholder)
        dest.writeString(_description)
        dest.writeStringList(_values)
        dest.writeString(_id)
        dest.writeString(_label)
        // Stored as an int, 1 for true and 0 for false, and the reader treats any non-zero value
        // as true.
        dest.writeInt(if (_isRequired) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NodeInput> = object : Parcelable.Creator<NodeInput> {
            override fun createFromParcel(parcel: Parcel): NodeInput {
                // Arguments are positional and follow the write order exactly.
                return NodeInput(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<NodeInput?> {
                return arrayOfNulls(size)
            }
        }
    }
}
