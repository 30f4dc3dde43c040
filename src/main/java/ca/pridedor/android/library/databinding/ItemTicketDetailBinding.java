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
import ca.pridedor.android.library.customViews.HorizontalTagView;

/**
 * A view binding class for the {@link R.layout#item_ticket_detail} layout file.
 */
public final class ItemTicketDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The HorizontalTagView containing the type of this support ticket.
     */
    @NonNull
    public final HorizontalTagView htvDetailType;

    /**
     * The TextView containing the date of this support ticket.
     */
    @NonNull
    public final TextView tvDetailDate;

    /**
     * The TextView containing the description of this support ticket.
     */
    @NonNull
    public final TextView tvDetailDescription;

    /**
     * The TextView containing the status of this support ticket.
     */
    @NonNull
    public final TextView tvDetailStatus;

    private ItemTicketDetailBinding(@NonNull LinearLayout rootView,
                                    @NonNull HorizontalTagView htvDetailType,
                                    @NonNull TextView tvDetailDate,
                                    @NonNull TextView tvDetailDescription,
                                    @NonNull TextView tvDetailStatus) {
        this.rootView = rootView;
        this.htvDetailType = htvDetailType;
        this.tvDetailDate = tvDetailDate;
        this.tvDetailDescription = tvDetailDescription;
        this.tvDetailStatus = tvDetailStatus;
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
     * @return A new {@link ItemTicketDetailBinding} instance.
     */
    @NonNull
    public static ItemTicketDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the item root; attaching happens separately
        // below.
        View root = inflater.inflate(R.layout.item_ticket_detail, parent, false);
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
     * @return A new {@link ItemTicketDetailBinding} instance.
     */
    @NonNull
    public static ItemTicketDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemTicketDetailBinding} instance.
     */
    @NonNull
    public static ItemTicketDetailBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // Four required children are checked in order: type, date, description, status. Only the
        // first missing one is named in the exception.
        missingId: {
            id = R.id.htv_detail_type;
            // A view with this ID that is not a HorizontalTagView fails with a ClassCastException
            // here, not through the missing-ID path.
            HorizontalTagView htvDetailType = ViewBindings.findChildViewById(rootView, id);
            if (htvDetailType == null) {
                break missingId;
            }

            id = R.id.tv_detail_date;
            TextView tvDetailDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDetailDate == null) {
                break missingId;
            }

            id = R.id.tv_detail_description;
            TextView tvDetailDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDetailDescription == null) {
                break missingId;
            }

            id = R.id.tv_detail_status;
            TextView tvDetailStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvDetailStatus == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the root must be a LinearLayout or the
            // cast throws.
            return new ItemTicketDetailBinding((LinearLayout) rootView, htvDetailType, tvDetailDate,
                    tvDetailDescription, tvDetailStatus);
        }
        // id still holds the lookup that failed, so the message names the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
