package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_tag_horizontal} layout file.
 */
public final class ItemTagHorizontalBinding implements ViewBinding {
    private final TextView rootView;

    /**
     * The TextView containing the title of the tag.
     */
    @NonNull
    public final TextView tagTitle;

    private ItemTagHorizontalBinding(@NonNull TextView rootView, @NonNull TextView tagTitle) {
        this.rootView = rootView;
        this.tagTitle = tagTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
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
     * @return A new {@link ItemTagHorizontalBinding} instance.
     */
    @NonNull
    public static ItemTagHorizontalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the TextView root directly.
        View root = inflater.inflate(R.layout.item_tag_horizontal, parent, false);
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
     * @return A new {@link ItemTagHorizontalBinding} instance.
     */
    @NonNull
    public static ItemTagHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemTagHorizontalBinding} instance.
     */
    @NonNull
    public static ItemTagHorizontalBinding bind(@NonNull View rootView) {
        // The root is the only view in this layout, so no missing-ID lookup is needed; null is
        // rejected before the casts.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rootView and tagTitle are the same TextView, so changing one through either field
        // affects the other; a non-TextView root throws ClassCastException.
        return new ItemTagHorizontalBinding((TextView) rootView, (TextView) rootView);
    }
}
