package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_faq_group} layout file.
 */
public final class ItemFaqGroupBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The ImageView containing the arrow button used to expand/collapse FAQ groups.
     */
    @NonNull
    public final ImageView faqArrow;

    /**
     * The TextView containing the FAQ group text.
     */
    @NonNull
    public final TextView faqGroupText;

    private ItemFaqGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView faqArrow,
                                @NonNull TextView faqGroupText) {
        this.rootView = rootView;
        this.faqArrow = faqArrow;
        this.faqGroupText = faqGroupText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates from a {@link LayoutInflater},
     * {@link ViewGroup}, and attaches as a child view of the ViewGroup.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The ViewGroup to attach to.
     * @param attachToParent Whether or not to attach to the ViewGroup.
     *
     * @return A new {@link ItemFaqGroupBinding} instance.
     */
    @NonNull
    public static ItemFaqGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the item root; bind depends on that.
        View root = inflater.inflate(R.layout.item_faq_group, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Inflates from a {@link LayoutInflater}.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     *
     * @return A new {@link ItemFaqGroupBinding} instance.
     */
    @NonNull
    public static ItemFaqGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemFaqGroupBinding} instance.
     */
    @NonNull
    public static ItemFaqGroupBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // The lookups run in field order, so if several children are missing only the first,
        // faq_arrow before faq_group_text, is reported.
        missingId: {
            id = R.id.faq_arrow;
            ImageView faqArrow = ViewBindings.findChildViewById(rootView, id);
            if (faqArrow == null) {
                break missingId;
            }

            id = R.id.faq_group_text;
            TextView faqGroupText = ViewBindings.findChildViewById(rootView, id);
            if (faqGroupText == null) {
                break missingId;
            }

            // Reached only when both children were found; the root must be a LinearLayout or the
            // cast throws.
            return new ItemFaqGroupBinding((LinearLayout) rootView, faqArrow, faqGroupText);
        }
        // id holds whichever lookup failed last, turning the numeric ID into a readable resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
