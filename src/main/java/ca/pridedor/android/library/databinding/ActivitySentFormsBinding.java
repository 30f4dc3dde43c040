/*
 * Holds typed references to the sent-forms screen: a ConstraintLayout root containing a
 * RecyclerView, a toolbar and a SwipeRefreshLayout. inflate loads activity_sent_forms and always
 * routes through bind. bind finds the three children in a fixed order and fails with
 * NullPointerException naming the first one that is absent.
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

public final class ActivitySentFormsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSentForms;

  @NonNull
  public final Toolbar sentFormsToolbar;

  @NonNull
  public final SwipeRefreshLayout srlSentForms;

  /**
   * Reachable only from bind, so every field holds a view that was actually found inside rootView.
   */
  private ActivitySentFormsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSentForms, @NonNull Toolbar sentFormsToolbar,
      @NonNull SwipeRefreshLayout srlSentForms) {
    this.rootView = rootView;
    this.rvSentForms = rvSentForms;
    this.sentFormsToolbar = sentFormsToolbar;
    this.srlSentForms = srlSentForms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySentFormsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySentFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced false here and done manually, so root is the layout's own root view, not
    // the parent, when bind inspects it.
    View root = inflater.inflate(R.layout.activity_sent_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySentFormsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookup order is rv_sent_forms, sent_forms_toolbar, srl_sent_forms; if both the list and the
    // refresh layout were absent, only rv_sent_forms would be reported, because the block exits at
    // the first null.
    missingId: {
      id = R.id.rv_sent_forms;
      RecyclerView rvSentForms = ViewBindings.findChildViewById(rootView, id);
      if (rvSentForms == null) {
        break missingId;
      }

      id = R.id.sent_forms_toolbar;
      Toolbar sentFormsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sentFormsToolbar == null) {
        break missingId;
      }

      id = R.id.srl_sent_forms;
      SwipeRefreshLayout srlSentForms = ViewBindings.findChildViewById(rootView, id);
      if (srlSentForms == null) {
        break missingId;
      }

      // Casting rootView requires the layout root to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivitySentFormsBinding((ConstraintLayout) rootView, rvSentForms, sentFormsToolbar,
          srlSentForms);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
