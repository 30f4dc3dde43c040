/*
 * Binds the third first-run top layout: a ConstraintLayout root with one required ImageView under
 * id first_run_top. Like the other top bindings, it differs only in the layout resource it
 * inflates. inflate passes the new view to bind, which throws if the ImageView is absent.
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

public final class LayoutFirstRunTop3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from id first_run_top within the root and non-null on every built instance.
   */
  @NonNull
  public final ImageView firstRunTop;

  private LayoutFirstRunTop3Binding(@NonNull ConstraintLayout rootView,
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
  public static LayoutFirstRunTop3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFirstRunTop3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent shapes layout parameters only; the addView below
    // performs the attachment and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_first_run_top_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFirstRunTop3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is kept outside the block so that it survives a break and names the missing view.
    missingId: {
      id = R.id.first_run_top;
      ImageView firstRunTop = ViewBindings.findChildViewById(rootView, id);
      if (firstRunTop == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutFirstRunTop3Binding((ConstraintLayout) rootView, firstRunTop);
    }
    // The resource name of the missing id is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
