package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_faq} layout file.
 */
public final class ItemFaqBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The TextView containing the text for a specified FAQ item.
     */
    @NonNull
    public final TextView faqText;

    private ItemFaqBinding(@NonNull LinearLayout rootView,
                           @NonNull TextView faqText) {
        this.rootView = rootView;
        this.faqText = faqText;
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
     * @return A new {@link ItemFaqBinding} instance.
     */
    @NonNull
    public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attachToParent false so the inflater returns the item
        // root itself rather than the parent, which bind needs; attaching happens separately
        // below.
        View root = inflater.inflate(R.layout.item_faq, parent, false);
        if (attachToParent) {
            // Passing attachToParent true with a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Inflates from a {@link LayoutInflater}.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     *
     * @return A new {@link ItemFaqBinding} instance.
     */
    @NonNull
    public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout params on the item root are not resolved against any container.
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemFaqBinding} instance.
     */
    @NonNull
    public static ItemFaqBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // The labelled block lets any failed lookup jump straight to the error path, while id
        // still holds the ID that was missing.
        missingId: {
            id = R.id.faq_text;
            TextView faqText = ViewBindings.findChildViewById(rootView, id);
            if (faqText == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root of the inflated view is not a
            // LinearLayout.
            return new ItemFaqBinding((LinearLayout) rootView, faqText);
        }
        // The resource name gives a readable message, so a layout missing the child fails loudly
        // at bind time rather than later on use.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
