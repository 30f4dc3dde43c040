package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_segmented_control_button} layout file.
 */
public final class ItemSegmentedControlButtonBinding implements ViewBinding {
    private final Button rootView;

    private ItemSegmentedControlButtonBinding(@NonNull Button rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public Button getRoot() {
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
     * @return A new {@link ItemSegmentedControlButtonBinding} instance.
     */
    @NonNull
    public static ItemSegmentedControlButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the button itself rather than the parent.
        View root = inflater.inflate(R.layout.item_segmented_control_button, parent, false);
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
     * @return A new {@link ItemSegmentedControlButtonBinding} instance.
     */
    @NonNull
    public static ItemSegmentedControlButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemSegmentedControlButtonBinding} instance.
     */
    @NonNull
    public static ItemSegmentedControlButtonBinding bind(@NonNull View rootView) {
        // This layout has no child IDs to look up, so the explicit null check is the only
        // validation before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The whole layout is a single Button; any other root type throws ClassCastException.
        return new ItemSegmentedControlButtonBinding((Button) rootView);
    }
}
