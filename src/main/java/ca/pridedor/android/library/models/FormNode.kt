package ca.pridedor.android.library.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One section of a form: an optional header, description and footer around its list of inputs. A
 * missing value reads as an empty string, and missing inputs as an empty list.
 */
class FormNode(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("header") private val _header: String? = null,
    @SerializedName("description") private val _description: String? = null,
    @SerializedName("footer") private val _footer: String? = null,
    @SerializedName("nodeInputs") private val _nodeInputs: ArrayList<NodeInput>? = null
): Parcelable {

    /**
     * These getters never return null. The parcel code below uses the raw fields instead, so null
     * survives a round trip.
     */
    val id: String get() = _id ?: ""
    val header: String get() = _header ?: ""
    val description: String get() = _description ?: ""
    val footer: String get() = _footer ?: ""
    /**
     * When the field is null, each read returns a new empty list, so adding to that list does not
     * change this object.
     */
    val nodeInputs: ArrayList<NodeInput> get() = _nodeInputs ?: arrayListOf()

    override fun describeContents(): Int {
        // 0 because no file descriptors are written.
        return 0
    }

    /**
     * The write order must stay in step with createFromParcel. The NodeInput list uses a presence
     * flag, then a count, then each item written in place, so null stays distinct from empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The raw fields are written, not the getters, so a missing value comes back null rather
        // than as "".
        parcel.writeString(this._id)
        parcel.writeString(this._header)
        parcel.writeString(this._description)
        parcel.writeString(this._footer)
        if (this._nodeInputs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this._nodeInputs.size)
            for (i in this._nodeInputs.indices) {
                // Each item is written inline with no class name and is read back only through
                // NodeInput.CREATOR.
                this._nodeInputs[i].writeToParcel(parcel, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<FormNode> {
        override fun createFromParcel(parcel: Parcel): FormNode {
            val id = parcel.readString()
            val header = parcel.readString()
            val description = parcel.readString()
            val footer = parcel.readString()
            val nodeInputs: ArrayList<NodeInput>?
            if (parcel.readInt() == 0) {
                nodeInputs = null
            } else {
                val nodeInputsSize = parcel.readInt()
                // The count is used as the capacity, so the list is not regrown while reading.
                nodeInputs = ArrayList(nodeInputsSize)
                for (i in 0 until nodeInputsSize) {
                    // Items come back in the order written. add(i, …) on a list already holding i
                    // items appends.
                    nodeInputs.add(i, NodeInput.CREATOR.createFromParcel(parcel))
                }
            }
            return FormNode(id, header, description, footer, nodeInputs)
        }

        override fun newArray(size: Int): Array<FormNode?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormNode> = Creator()
    }
}
