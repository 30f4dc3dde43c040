/*
 * Binds the featured_item_title layout: a ConstraintLayout root holding an ImageView, three
 * TextViews and a LinearLayout. bind looks up five children by id in order, stopping at the first
 * missing one and throwing with its resource name. The root itself is stored twice, as rootView
 * and as content3. The inflate overloads create the tree and route it through bind, so every
 * binding passes the same checks.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class FeaturedItemTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout content3;

  @NonNull
  public final TextView featuredMainText;

  @NonNull
  public final TextView featuredTime;

  @NonNull
  public final LinearLayout featuredTopText;

  @NonNull
  public final TextView featuredType;

  private FeaturedItemTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chevron,
      @NonNull ConstraintLayout content3, @NonNull TextView featuredMainText,
      @NonNull TextView featuredTime, @NonNull LinearLayout featuredTopText,
      @NonNull TextView featuredType) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.content3 = content3;
    this.featuredMainText = featuredMainText;
    this.featuredTime = featuredTime;
    this.featuredTopText = featuredTopText;
    this.featuredType = featuredType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so root is the layout's own top view; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.featured_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedItemTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      // content3 is the root cast rather than looked up, so it needs no null check and can never
      // trigger the missing-view error; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout content3 = (ConstraintLayout) rootView;

      id = R.id.featured_main_text;
      TextView featuredMainText = ViewBindings.findChildViewById(rootView, id);
      if (featuredMainText == null) {
        break missingId;
      }

      id = R.id.featured_time;
      TextView featuredTime = ViewBindings.findChildViewById(rootView, id);
      if (featuredTime == null) {
        break missingId;
      }

      id = R.id.featured_top_text;
      LinearLayout featuredTopText = ViewBindings.findChildViewById(rootView, id);
      if (featuredTopText == null) {
        break missingId;
      }

      id = R.id.featured_type;
      TextView featuredType = ViewBindings.findChildViewById(rootView, id);
      if (featuredType == null) {
        break missingId;
      }

      return new FeaturedItemTitleBinding((ConstraintLayout) rootView, chevron, content3,
          featuredMainText, featuredTime, featuredTopText, featuredType);
    }
    // id names the first absent view; for example, it is featured_time when chevron and
    // featured_main_text were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
