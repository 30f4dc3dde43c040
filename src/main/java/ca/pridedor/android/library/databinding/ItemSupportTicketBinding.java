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
import ca.pridedor.android.library.customViews.HorizontalTagView;

/**
 * A view binding class for the {@link R.layout#item_support_ticket} layout file.
 */
public final class ItemSupportTicketBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The ImageView containing the up/down toggle button for the support ticket details.
     */
    @NonNull
    public final ImageView chevron;

    /**
     * The CardView containing the support ticket details (description, status, comments, etc.).
     */
    @NonNull
    public final CardView itemSupportTicket;

    /**
     * The TextView containing the date of the ticket.
     */
    @NonNull
    public final TextView itemSupportTicketDate;

    /**
     * The TextView containing the main body/description of the ticket.
     */
    @NonNull
    public final TextView itemSupportTicketDescription;

    /**
     * The TextView containing the status of the support ticket.
     */
    @NonNull
    public final TextView itemSupportTicketStatus;

    /**
     * The HorizontalTagView containing the ticket type.
     */
    @NonNull
    public final HorizontalTagView itemSupportTicketType;

    /**
     * A horizontal LinearLayout that contains the icons of a support ticket along with the relative date and ID.
     */
    @NonNull
    public final LinearLayout ll1;

    private ItemSupportTicketBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
                                     @NonNull CardView itemSupportTicket,
                                     @NonNull TextView itemSupportTicketDate,
                                     @NonNull TextView itemSupportTicketDescription,
                                     @NonNull TextView itemSupportTicketStatus,
                                     @NonNull HorizontalTagView itemSupportTicketType,
                                     @NonNull LinearLayout ll1) {
        this.rootView = rootView;
        this.chevron = chevron;
        this.itemSupportTicket = itemSupportTicket;
        this.itemSupportTicketDate = itemSupportTicketDate;
        this.itemSupportTicketDescription = itemSupportTicketDescription;
        this.itemSupportTicketStatus = itemSupportTicketStatus;
        this.itemSupportTicketType = itemSupportTicketType;
        this.ll1 = ll1;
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
     * @return A new {@link ItemSupportTicketBinding} instance.
     */
    @NonNull
    public static ItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the item root; attaching happens separately
        // below.
        View root = inflater.inflate(R.layout.item_support_ticket, parent, false);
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
     * @return A new {@link ItemSupportTicketBinding} instance.
     */
    @NonNull
    public static ItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemSupportTicketBinding} instance.
     */
    @NonNull
    public static ItemSupportTicketBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // Seven required children are checked in field order. Renaming or removing any of them in
        // the layout, including ll_1, makes bind throw naming that ID.
        missingId: {
            id = R.id.chevron;
            ImageView chevron = ViewBindings.findChildViewById(rootView, id);
            if (chevron == null) {
                break missingId;
            }

            id = R.id.item_support_ticket;
            CardView itemSupportTicket = ViewBindings.findChildViewById(rootView, id);
            if (itemSupportTicket == null) {
                break missingId;
            }

            id = R.id.item_support_ticket_date;
            TextView itemSupportTicketDate = ViewBindings.findChildViewById(rootView, id);
            if (itemSupportTicketDate == null) {
                break missingId;
            }

            id = R.id.item_support_ticket_description;
            TextView itemSupportTicketDescription = ViewBindings.findChildViewById(rootView, id);
            if (itemSupportTicketDescription == null) {
                break missingId;
            }

            id = R.id.item_support_ticket_status;
            TextView itemSupportTicketStatus = ViewBindings.findChildViewById(rootView, id);
            if (itemSupportTicketStatus == null) {
                break missingId;
            }

            id = R.id.item_support_ticket_type;
            // findChildViewById is generic, so a view with this ID that is not a HorizontalTagView
            // fails with a ClassCastException at this assignment, not through the missing-ID path.
            HorizontalTagView itemSupportTicketType = ViewBindings.findChildViewById(rootView, id);
            if (itemSupportTicketType == null) {
                break missingId;
            }

            id = R.id.ll_1;
            LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
            if (ll1 == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the root must be a LinearLayout.
            return new ItemSupportTicketBinding((LinearLayout) rootView, chevron, itemSupportTicket,
                    itemSupportTicketDate, itemSupportTicketDescription, itemSupportTicketStatus,
                    itemSupportTicketType, ll1);
        }
        // id still holds the lookup that failed, so the message names the exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
