package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_sent_form} layout file.
 */
public final class ItemSentFormBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The ImageView containing the chevron for expanding/collapsing sent forms.
     */
    @NonNull
    public final ImageView chevron;

    /**
     * The TextView containing the date of the completed form.
     */
    @NonNull
    public final TextView itemFormDate;

    /**
     * The TextView containing the title of the sent form.
     */
    @NonNull
    public final TextView itemFormTitle;

    /**
     * The CardView containing a completed form.
     */
    @NonNull
    public final CardView itemSentForm;

    private ItemSentFormBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
                                @NonNull TextView itemFormDate, @NonNull TextView itemFormTitle,
                                @NonNull CardView itemSentForm) {
        this.rootView = rootView;
        this.chevron = chevron;
        this.itemFormDate = itemFormDate;
        this.itemFormTitle = itemFormTitle;
        this.itemSentForm = itemSentForm;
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
     * @return A new {@link ItemSentFormBinding} instance.
     */
    @NonNull
    public static ItemSentFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the item root; attaching happens separately
        // below.
        View root = inflater.inflate(R.layout.item_sent_form, parent, false);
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
     * @return A new {@link ItemSentFormBinding} instance.
     */
    @NonNull
    public static ItemSentFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemSentFormBinding} instance.
     */
    @NonNull
    public static ItemSentFormBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // Four required children are checked in order: chevron, date, title, card. Only the first
        // missing one is named in the exception.
        missingId: {
            id = R.id.chevron;
            ImageView chevron = ViewBindings.findChildViewById(rootView, id);
            if (chevron == null) {
                break missingId;
            }

            id = R.id.item_form_date;
            TextView itemFormDate = ViewBindings.findChildViewById(rootView, id);
            if (itemFormDate == null) {
                break missingId;
            }

            id = R.id.item_form_title;
            TextView itemFormTitle = ViewBindings.findChildViewById(rootView, id);
            if (itemFormTitle == null) {
                break missingId;
            }

            id = R.id.item_sent_form;
            CardView itemSentForm = ViewBindings.findChildViewById(rootView, id);
            if (itemSentForm == null) {
                break missingId;
            }

            // Every reference is non-null here, matching the @NonNull fields; the root must be a
            // LinearLayout.
            return new ItemSentFormBinding((LinearLayout) rootView, chevron, itemFormDate,
                    itemFormTitle, itemSentForm);
        }
        // The error path is reached only through a break, with id set to the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
