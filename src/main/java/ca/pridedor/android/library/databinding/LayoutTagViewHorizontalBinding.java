/*
 * Binds a HorizontalScrollView root that holds one required LinearLayout under id ll_tags. Callers
 * reach the LinearLayout through llTags and the scroll container through getRoot. Both inflate
 * overloads hand the new view to bind, which checks the child and builds the instance.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class LayoutTagViewHorizontalBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * The LinearLayout found by id ll_tags inside the scroll root, never null once built.
   */
  @NonNull
  public final LinearLayout llTags;

  private LayoutTagViewHorizontalBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout llTags) {
    this.rootView = rootView;
    this.llTags = llTags;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTagViewHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTagViewHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent contributes only layout parameters; the addView below
    // attaches the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tag_view_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTagViewHorizontalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before the search so that it identifies the missing view after a break.
    missingId: {
      id = R.id.ll_tags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a HorizontalScrollView.
      return new LayoutTagViewHorizontalBinding((HorizontalScrollView) rootView, llTags);
    }
    // The missing id's resource name is placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
