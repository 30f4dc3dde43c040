/*
 * Feeds an expandable list of frequently asked questions from two string array resources. Each
 * question is a group, and its answer is that group's only child. Questions and answers are paired
 * by index, so the answers array must be at least as long as the questions array. Row views are
 * inflated when none is offered for reuse and rebound from the recycled view otherwise.
 */
package ca.pridedor.android.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import ca.pridedor.android.library.R
import ca.pridedor.android.library.databinding.ItemFaqBinding
import ca.pridedor.android.library.databinding.ItemFaqGroupBinding

class FrequentlyAskedQuestionsAdapter(private val context: Context) : BaseExpandableListAdapter() {
    /**
     * Both arrays are read once, when the adapter is built. The group count comes from this array
     * alone.
     */
    private val questions = context.resources.getStringArray(R.array.faq_questions)
    private val answers = context.resources.getStringArray(R.array.faq_answers)

    override fun getGroupCount(): Int {
        return questions.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return questions[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // childPosition is ignored because each group has exactly one child, its answer.
        return answers[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // With one child per group this is always 0, so child ids repeat across groups.
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A null convertView means there is no row to reuse, so a new one is inflated without a
        // parent. Otherwise the recycled row is bound and refilled.
        return if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = ItemFaqGroupBinding.inflate(inflater, null, false)
            binding.apply {
                faqGroupText.text = questions[groupPosition]
                // The arrow is marked selected while its group is expanded.
                faqArrow.isSelected = isExpanded
            }
            binding.root
        } else {
            val binding = ItemFaqGroupBinding.bind(convertView)
            binding.apply {
                faqGroupText.text = questions[groupPosition]
                faqArrow.isSelected = isExpanded
            }
            binding.root
        }
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        return if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val binding = ItemFaqBinding.inflate(inflater, null, false)
            // The answer is picked by group index, the same pairing getChild uses.
            binding.faqText.text = answers[groupPosition]
            binding.root
        } else {
            val binding = ItemFaqBinding.bind(convertView)
            binding.faqText.text = answers[groupPosition]
            binding.root
        }
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }
}
