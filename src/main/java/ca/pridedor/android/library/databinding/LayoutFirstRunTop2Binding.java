/*
 * Binds the second first-run top layout: a ConstraintLayout root with one required ImageView under
 * id first_run_top. Only the layout resource passed to the inflater sets it apart from the other
 * top bindings. The view flows from inflate to bind, which checks the child and builds the
 * instance.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutFirstRunTop2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Located by id first_run_top inside this layout's root and never null once built.
   */
  @NonNull
  public final ImageView firstRunTop;

  private LayoutFirstRunTop2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstRunTop) {
    this.rootView = rootView;
    this.firstRunTop = firstRunTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFirstRunTop2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFirstRunTop2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, because attachToRoot is false; attaching happens
    // in the addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_first_run_top_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFirstRunTop2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before the search so that, after a break, it identifies the missing view.
    missingId: {
      id = R.id.first_run_top;
      ImageView firstRunTop = ViewBindings.findChildViewById(rootView, id);
      if (firstRunTop == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new LayoutFirstRunTop2Binding((ConstraintLayout) rootView, firstRunTop);
    }
    // Resolves the failed id to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
