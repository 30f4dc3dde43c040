package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

/**
 * A view binding class for the {@link R.layout#item_ticket_comment} layout file.
 */
public final class ItemTicketCommentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * A ConstraintLayout that holds a comment to be displayed in the ticket detail page.
     */
    @NonNull
    public final ConstraintLayout commentRoot;

    /**
     * A View that indents comments of depth 1+.
     */
    @NonNull
    public final View indent;

    /**
     * A FrameLayout that contains the horizontal lines that divide comments of multiple levels.
     */
    @NonNull
    public final FrameLayout llBars;

    /**
     * A View that acts as the vertical line separating a comment from its parent/children.
     */
    @NonNull
    public final LinearLayout llSeparator;

    /**
     * The TextView containing the text of a comment.
     */
    @NonNull
    public final TextView tvComment;

    /**
     * The TextView containing the date of a comment.
     */
    @NonNull
    public final TextView tvDate;

    /**
     * The TextView containing the "reply" text button.
     */
    @NonNull
    public final TextView tvReply;

    /**
     * The TextView containing the name/company of a comment's poster.
     */
    @NonNull
    public final TextView tvUser;

    /**
     * A View that acts as the dot in between reply and the date.
     */
    @NonNull
    public final View vDot;

    /**
     * A View that acts as the horizontal line separating a comment from any child comments.
     */
    @NonNull
    public final View vSeparator;

    private ItemTicketCommentBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ConstraintLayout commentRoot, @NonNull View indent,
                                     @NonNull FrameLayout llBars, @NonNull LinearLayout llSeparator,
                                     @NonNull TextView tvComment, @NonNull TextView tvDate,
                                     @NonNull TextView tvReply, @NonNull TextView tvUser,
                                     @NonNull View vDot, @NonNull View vSeparator) {
        this.rootView = rootView;
        this.commentRoot = commentRoot;
        this.indent = indent;
        this.llBars = llBars;
        this.llSeparator = llSeparator;
        this.tvComment = tvComment;
        this.tvDate = tvDate;
        this.tvReply = tvReply;
        this.tvUser = tvUser;
        this.vDot = vDot;
        this.vSeparator = vSeparator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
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
     * @return A new {@link ItemTicketCommentBinding} instance.
     */
    @NonNull
    public static ItemTicketCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the ConstraintLayout root, which also serves as
        // commentRoot.
        View root = inflater.inflate(R.layout.item_ticket_comment, parent, false);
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
     * @return A new {@link ItemTicketCommentBinding} instance.
     */
    @NonNull
    public static ItemTicketCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Binds an inflated view and assigns the View references.
     *
     * @param rootView The inflated view.
     *
     * @return A new {@link ItemTicketCommentBinding} instance.
     */
    @NonNull
    public static ItemTicketCommentBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing ID is reported below.
        int id;
        // Nine children are checked in field order, from indent to v_separator; the first missing
        // one ends the block and is the one named in the exception.
        missingId: {
            // commentRoot is the root view itself and needs no lookup; a non-ConstraintLayout root
            // throws here before any child is checked.
            ConstraintLayout commentRoot = (ConstraintLayout) rootView;

            id = R.id.indent;
            // indent, vDot and vSeparator are typed as plain View, so any widget type carrying
            // these IDs binds; the other children must match their declared types or the
            // assignment throws ClassCastException.
            View indent = ViewBindings.findChildViewById(rootView, id);
            if (indent == null) {
                break missingId;
            }

            id = R.id.ll_bars;
            FrameLayout llBars = ViewBindings.findChildViewById(rootView, id);
            if (llBars == null) {
                break missingId;
            }

            id = R.id.ll_separator;
            LinearLayout llSeparator = ViewBindings.findChildViewById(rootView, id);
            if (llSeparator == null) {
                break missingId;
            }

            id = R.id.tv_comment;
            TextView tvComment = ViewBindings.findChildViewById(rootView, id);
            if (tvComment == null) {
                break missingId;
            }

            id = R.id.tv_date;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_reply;
            TextView tvReply = ViewBindings.findChildViewById(rootView, id);
            if (tvReply == null) {
                break missingId;
            }

            id = R.id.tv_user;
            TextView tvUser = ViewBindings.findChildViewById(rootView, id);
            if (tvUser == null) {
                break missingId;
            }

            id = R.id.v_dot;
            View vDot = ViewBindings.findChildViewById(rootView, id);
            if (vDot == null) {
                break missingId;
            }

            id = R.id.v_separator;
            View vSeparator = ViewBindings.findChildViewById(rootView, id);
            if (vSeparator == null) {
                break missingId;
            }

            // rootView and commentRoot refer to the same view object.
            return new ItemTicketCommentBinding((ConstraintLayout) rootView, commentRoot, indent,
                    llBars, llSeparator, tvComment, tvDate, tvReply, tvUser, vDot, vSeparator);
        }
        // id holds the failed lookup's ID, turning it into a readable resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
