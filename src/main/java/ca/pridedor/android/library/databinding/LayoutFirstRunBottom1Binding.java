/*
 * Binds a ScrollView root that holds one required TextView and exposes that TextView as
 * tvFirstRun1. Both inflate overloads end in bind, which throws if the TextView is absent. The
 * root is cast to ScrollView only after the lookup succeeds.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutFirstRunBottom1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Filled from the child with id tv_first_run_1, so it is never null on a built instance.
   */
  @NonNull
  public final TextView tvFirstRun1;

  private LayoutFirstRunBottom1Binding(@NonNull ScrollView rootView,
      @NonNull TextView tvFirstRun1) {
    this.rootView = rootView;
    this.tvFirstRun1 = tvFirstRun1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFirstRunBottom1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFirstRunBottom1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only sets layout parameters and attaching happens
    // below; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_first_run_bottom_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFirstRunBottom1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break out of this block skips the constructor, and id still holds the id of the lookup
    // that failed.
    missingId: {
      id = R.id.tv_first_run_1;
      TextView tvFirstRun1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstRun1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new LayoutFirstRunBottom1Binding((ScrollView) rootView, tvFirstRun1);
    }
    // The resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
