/*
 * Holds typed references for the support ticket detail screen: a ConstraintLayout root with a
 * card, a text input, a message list, a pull-to-refresh container, a toolbar, an EditTextCounter
 * and an ImageView. Either inflate overload loads activity_support_ticket_detail and passes its
 * root to bind. bind resolves seven child ids in order before calling the private constructor.
 * Callers read the public final fields, and nothing is reassigned after bind returns, so a fresh
 * view tree needs a fresh binding.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.EditTextCounter;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivitySupportTicketDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvSupportTicket;

  @NonNull
  public final EditText etSupportTicket;

  @NonNull
  public final RecyclerView rvSupportTicket;

  @NonNull
  public final SwipeRefreshLayout srlSupportTicket;

  /**
   * The search only looks under this rootView, so other layouts using the same id name do not
   * matter; if this layout held two views with the id, the first one found would be taken.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as the custom EditTextCounter, so the view under tv_counter must be that class or a
   * subclass; a plain TextView there would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final EditTextCounter tvCounter;

  /**
   * Typed as ImageView, so bind requires the view under tv_support_ticket_send to be an ImageView
   * or a subclass.
   */
  @NonNull
  public final ImageView tvSupportTicketSend;

  private ActivitySupportTicketDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvSupportTicket, @NonNull EditText etSupportTicket,
      @NonNull RecyclerView rvSupportTicket, @NonNull SwipeRefreshLayout srlSupportTicket,
      @NonNull Toolbar toolbar, @NonNull EditTextCounter tvCounter,
      @NonNull ImageView tvSupportTicketSend) {
    this.rootView = rootView;
    this.cvSupportTicket = cvSupportTicket;
    this.etSupportTicket = etSupportTicket;
    this.rvSupportTicket = rvSupportTicket;
    this.srlSupportTicket = srlSupportTicket;
    this.toolbar = toolbar;
    this.tvCounter = tvCounter;
    this.tvSupportTicketSend = tvSupportTicketSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportTicketDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportTicketDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is left false so the call returns the
    // inflated root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_support_ticket_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportTicketDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // With seven lookups, the reported id is the first missing one in this order:
    // cv_support_ticket, et_support_ticket, rv_support_ticket, srl_support_ticket, toolbar,
    // tv_counter, tv_support_ticket_send.
    missingId: {
      id = R.id.cv_support_ticket;
      CardView cvSupportTicket = ViewBindings.findChildViewById(rootView, id);
      if (cvSupportTicket == null) {
        break missingId;
      }

      id = R.id.et_support_ticket;
      EditText etSupportTicket = ViewBindings.findChildViewById(rootView, id);
      if (etSupportTicket == null) {
        break missingId;
      }

      id = R.id.rv_support_ticket;
      RecyclerView rvSupportTicket = ViewBindings.findChildViewById(rootView, id);
      if (rvSupportTicket == null) {
        break missingId;
      }

      id = R.id.srl_support_ticket;
      SwipeRefreshLayout srlSupportTicket = ViewBindings.findChildViewById(rootView, id);
      if (srlSupportTicket == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_counter;
      EditTextCounter tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tv_support_ticket_send;
      ImageView tvSupportTicketSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportTicketSend == null) {
        break missingId;
      }

      return new ActivitySupportTicketDetailBinding((ConstraintLayout) rootView, cvSupportTicket,
          etSupportTicket, rvSupportTicket, srlSupportTicket, toolbar, tvCounter,
          tvSupportTicketSend);
    }
    // Reached only through a break, so id is always the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
