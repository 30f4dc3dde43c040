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
 * A view binding class for the {@link R.layout#item_tag_selectable} layout file.
 */
public final class ItemTagSelectableBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A LinearLayout that holds a tag to be displayed in a FlexBox.
     */
    @NonNull
    public final LinearLayout tag;

    /**
     * The ImageView containing the delete icon of a tag.
     */
    @NonNull
    public final ImageView tagDeselect;

    /**
     * The TextView containing the title of a tag.
     */
    @NonNull
    public final TextView tagTitle;

    private ItemTagSelectableBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout tag,
                                     @NonNull ImageView tagDeselect, @NonNull TextView tagTitle) {
        this.rootView = rootView;
        this.tag = tag;
        this.tagDeselect = tagDeselect;
        this.tagTitle = tagTitle;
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
     * @return A new {@link ItemTagSelectableBinding} instance.
     */
    @NonNull
    public static ItemTagSelectableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the root LinearLayout, which also serves as the
        // tag field.
        View root = inflater.inflate(R.layout.item_tag_selectable, parent, false);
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
     * @return A new {@link ItemTagSelectableBinding} instance.
     */
    @NonNull
    public static ItemTagSelectableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemTagSelectableBinding} instance.
     */
    @NonNull
    public static ItemTagSelectableBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // As in ItemTagFlexBinding, tag is the root itself, and only tag_deselect then tag_title
        // are looked up and can be reported missing.
        missingId: {
            // The root must be a LinearLayout; this cast throws before any lookup otherwise.
            LinearLayout tag = (LinearLayout) rootView;

            id = R.id.tag_deselect;
            ImageView tagDeselect = ViewBindings.findChildViewById(rootView, id);
            if (tagDeselect == null) {
                break missingId;
            }

            id = R.id.tag_title;
            TextView tagTitle = ViewBindings.findChildViewById(rootView, id);
            if (tagTitle == null) {
                break missingId;
            }

            // rootView and tag refer to the same LinearLayout.
            return new ItemTagSelectableBinding((LinearLayout) rootView, tag, tagDeselect,
                    tagTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
