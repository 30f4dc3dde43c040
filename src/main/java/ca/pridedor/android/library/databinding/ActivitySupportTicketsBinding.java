/*
 * Holds typed references for the support tickets list screen: a ConstraintLayout root with a
 * RecyclerView, a SwipeRefreshLayout and a toolbar. Inflating activity_support_tickets and binding
 * are separate steps. bind alone can wrap a tree that is already inflated, while inflate does both
 * and then delegates to bind.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.Toolbar;

public final class ActivitySupportTicketsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSupportTickets;

  @NonNull
  public final SwipeRefreshLayout srlSupportTickets;

  @NonNull
  public final Toolbar supportTicketsToolbar;

  /**
   * Called only from bind, after all three lookups have succeeded.
   */
  private ActivitySupportTicketsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSupportTickets, @NonNull SwipeRefreshLayout srlSupportTickets,
      @NonNull Toolbar supportTicketsToolbar) {
    this.rootView = rootView;
    this.rvSupportTickets = rvSupportTickets;
    this.srlSupportTickets = srlSupportTickets;
    this.supportTicketsToolbar = supportTicketsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is not attached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_support_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportTicketsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is declared outside the block so its last assignment survives the break and can be named
    // in the exception.
    missingId: {
      id = R.id.rv_support_tickets;
      RecyclerView rvSupportTickets = ViewBindings.findChildViewById(rootView, id);
      if (rvSupportTickets == null) {
        break missingId;
      }

      id = R.id.srl_support_tickets;
      SwipeRefreshLayout srlSupportTickets = ViewBindings.findChildViewById(rootView, id);
      if (srlSupportTickets == null) {
        break missingId;
      }

      id = R.id.support_tickets_toolbar;
      Toolbar supportTicketsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (supportTicketsToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout, but only after all
      // three children were found.
      return new ActivitySupportTicketsBinding((ConstraintLayout) rootView, rvSupportTickets,
          srlSupportTickets, supportTicketsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
