/*
 * Represents one feed entry: headline, cover image, tags, publish date and display flags, plus a
 * nested FeedItem holding the type-specific details. Gson fills the nullable backing fields from
 * JSON, and the getters replace nulls with empty values and turn the raw type string into a
 * FeedItemType. writeToParcel and Creator.createFromParcel walk the same field order, recursing
 * into Tag and FeedItem for nested objects, so the two must always be changed together.
 */
package ca.pridedor.android.library.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import ca.pridedor.android.library.R

import com.google.gson.annotations.SerializedName

class Feed(
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("coverImage") private val _coverImage: String? = null,
    @SerializedName("headline") private val _headline: String? = null,
    @SerializedName("tagline") private val _tagline: String? = null,
    @SerializedName("feedItemType") private val _feedItemType: String? = null,
    @SerializedName("tags") private val _tags: ArrayList<Tag>? = null,
    @SerializedName("feedItem") private val _feedItem: FeedItem? = null,
    @SerializedName("publishedOn") private val _publishedOn: String? = null,
    @SerializedName("citationRequired") private val _citationRequired: Boolean = false,
    @SerializedName("isFeatured") private val _isFeatured: Boolean = false,
    @SerializedName("isPinned") private val _isPinned: Boolean = false
): Parcelable {

    /**
     * Set outside the constructor and never written to the parcel, so a copy rebuilt by Creator
     * starts with false.
     */
    var isLiked = false

    val id: String get() = _id ?: ""
    val coverImage: String get() = _coverImage ?: ""
    val headline: String get() = _headline ?: ""
    val tagline: String get() = _tagline ?: ""
    /**
     * The match is exact and case-sensitive; null or any unlisted value, for example "VideoItem",
     * becomes UNKNOWN instead of failing.
     */
    val feedItemType: FeedItemType get() = when (_feedItemType) {
        "DocumentItem" -> FeedItemType.DOCUMENT
        "JobItem" -> FeedItemType.JOB
        "FormItem" -> FeedItemType.FORM
        "NewsItem" -> FeedItemType.NEWS
        "EventItem" -> FeedItemType.EVENTS
        else -> FeedItemType.UNKNOWN
    }
    /**
     * When the backing list is null, each access builds a new empty ArrayList, so anything added
     * to the returned list is lost; only a non-null backing list keeps changes.
     */
    val tags: ArrayList<Tag> get() = _tags ?: arrayListOf()
    /**
     * Likewise, a missing FeedItem gives a fresh all-default FeedItem on every call.
     */
    val feedItem: FeedItem get() = _feedItem ?: FeedItem()
    val publishedOn: String get() = _publishedOn ?: ""
    val citationRequired: Boolean get() = _citationRequired
    val isFeatured: Boolean get() = _isFeatured
    val isPinned: Boolean get() = _isPinned

    /**
     * Keys off the same raw strings as feedItemType, but null or unknown types give the literal
     * "-" rather than a resource string; a new type has to be added to both whens.
     */
    fun getHumanReadableType(resources: Resources): String {
        return when (_feedItemType) {
            "DocumentItem" -> resources.getString(R.string.feed_type_docs)
            "JobItem" -> resources.getString(R.string.feed_type_job)
            "FormItem" -> resources.getString(R.string.feed_type_forms)
            "NewsItem" -> resources.getString(R.string.feed_type_news)
            "EventItem" -> resources.getString(R.string.feed_type_events)
            else -> "-"
        }
    }

    enum class FeedItemType {
        JOB, NEWS, EVENTS, DOCUMENT, FORM, UNKNOWN
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality compares id and publishedOn after the null-to-empty mapping, so a null id equals an
     * empty one; all other fields and isLiked are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is Feed && id == other.id && publishedOn == other.publishedOn
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this._id)
        parcel.writeString(this._coverImage)
        parcel.writeString(this._headline)
        parcel.writeString(this._tagline)
        parcel.writeString(this._feedItemType)
        // Writes a presence flag, then the size, then each Tag inline; an empty list (flag 1, size
        // 0) therefore stays distinct from null after the round trip.
        if (this._tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(_tags.size)
            for (i in _tags.indices) {
                _tags[i].writeToParcel(parcel, flags)
            }
        }
        // FeedItem gets its own presence flag, followed by all of its fields written inline.
        if (this._feedItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this._feedItem.writeToParcel(parcel, flags)
        }
        parcel.writeString(this._publishedOn)
        // Booleans travel as int 1 or 0 and are read back with any non-zero value meaning true.
        parcel.writeInt(if (this._citationRequired) 1 else 0)
        parcel.writeInt(if (this._isFeatured) 1 else 0)
        parcel.writeInt(if (this._isPinned) 1 else 0)
    }

    class Creator : Parcelable.Creator<Feed> {

        override fun createFromParcel(parcel: Parcel): Feed {
            val id = parcel.readString()
            val coverImage = parcel.readString()
            val headline = parcel.readString()
            val tagline = parcel.readString()
            val feedItemType = parcel.readString()
            val tags: ArrayList<Tag>?
            if (parcel.readInt() == 0) {
                tags = null
            } else {
                val tagsSize = parcel.readInt()
                // Presized to the count just read; add(i, …) appends in order because i always
                // equals the current size.
                tags = ArrayList(tagsSize)
                for (i in 0 until tagsSize) {
                    tags.add(i, Tag.CREATOR.createFromParcel(parcel))
                }
            }
            val feedItem = if (parcel.readInt() == 0) null else FeedItem.CREATOR.createFromParcel(parcel)
            val publishedOn = parcel.readString()
            val citationRequired = parcel.readInt() != 0
            val featured = parcel.readInt() != 0
            val pinned = parcel.readInt() != 0
            return Feed(
                id,
                coverImage,
                headline,
                tagline,
                feedItemType,
                tags,
                feedItem,
                publishedOn,
                citationRequired,
                featured,
                pinned
            )
        }

        override fun newArray(size: Int): Array<Feed?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feed> = Creator()
    }

}
