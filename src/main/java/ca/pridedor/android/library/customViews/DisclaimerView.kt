/*
 * Shows a disclaimer whose two placeholders are filled with the community and province names. Each
 * name is wrapped in a link when its URL string resource is non-empty, and the links are made
 * tappable.
 */
package ca.pridedor.android.library.customViews

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ViewDisclaimerBinding

class DisclaimerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    init {
        val binding = ViewDisclaimerBinding.inflate(LayoutInflater.from(context), this, true)
        val community = context.getString(R.string.label_disclaimer_community)
        val province = context.getString(R.string.label_disclaimer_province)
        val provinceUrl = context.getString(R.string.label_disclaimer_province_url)
        val communityUrl = context.getString(R.string.label_disclaimer_community_url)
        var linkedCommunity = community
        var linkedProvince = province
        var html: String
        // An empty URL resource leaves the plain name, so either link can be switched off from
        // resources alone.
        if (communityUrl.isNotEmpty()) {
            linkedCommunity = "<a href=\"$communityUrl\">$community</a>"
        }
        if (provinceUrl.isNotEmpty()) {
            linkedProvince = "<a href=\"$provinceUrl\">$province</a>"
        }
        // label_disclaimer takes the community first and then the province as format arguments.
        // The names are inserted without escaping, so any HTML characters in them are parsed as
        // markup.
        html = context.getString(R.string.label_disclaimer, linkedCommunity, linkedProvince)
        binding.tvDisclaimer.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }
        // Without LinkMovementMethod the anchors would render but not respond to taps.
        binding.tvDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }
}
