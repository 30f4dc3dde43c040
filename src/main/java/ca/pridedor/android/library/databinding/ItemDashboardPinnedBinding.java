/*
 * Binds the pinned variant of a dashboard feed item. inflate builds R.layout.item_dashboard_pinned
 * and passes its top view to bind, which finds eight children by ID. Unlike the plain and featured
 * items, it has no date TextView. bind returns them in one binding with the LinearLayout root, or
 * stops at the first missing ID and throws a NullPointerException carrying that ID's resource
 * name.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;
import ca.pridedor.android.library.customViews.HorizontalTagView;

public final class ItemDashboardPinnedBinding implements ViewBinding {
  /**
   * Top view of the item; getRoot returns it, and it is what a container holds.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewPinned;

  /**
   * Typed as CardView, not ImageView; the cover ImageView is itemFeedCoverImagePinned.
   */
  @NonNull
  public final CardView imagePinned;

  @NonNull
  public final ImageView itemFeedCoverImagePinned;

  @NonNull
  public final ImageView itemFeedHeartPinned;

  @NonNull
  public final TextView itemFeedTitlePinned;

  @NonNull
  public final TextView itemFeedTypePinned;

  /**
   * Custom view from the app's customViews package; the layout must declare it for this ID, or
   * bind's assignment throws ClassCastException.
   */
  @NonNull
  public final HorizontalTagView itemTagsPinned;

  /**
   * Uses the unsuffixed ll_1 ID shared with other layouts; the lookup is scoped to this root, so
   * there is no clash.
   */
  @NonNull
  public final LinearLayout ll1;

  private ItemDashboardPinnedBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardViewPinned, @NonNull CardView imagePinned,
      @NonNull ImageView itemFeedCoverImagePinned, @NonNull ImageView itemFeedHeartPinned,
      @NonNull TextView itemFeedTitlePinned, @NonNull TextView itemFeedTypePinned,
      @NonNull HorizontalTagView itemTagsPinned, @NonNull LinearLayout ll1) {
    this.rootView = rootView;
    this.cardViewPinned = cardViewPinned;
    this.imagePinned = imagePinned;
    this.itemFeedCoverImagePinned = itemFeedCoverImagePinned;
    this.itemFeedHeartPinned = itemFeedHeartPinned;
    this.itemFeedTitlePinned = itemFeedTitlePinned;
    this.itemFeedTypePinned = itemFeedTypePinned;
    this.itemTagsPinned = itemTagsPinned;
    this.ll1 = ll1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashboardPinnedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to turn the root's layout attributes
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardPinnedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the item's own top view rather than the parent. Attaching is done below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dashboard_pinned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashboardPinnedBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    // Each step sets id before its lookup and breaks at the first null, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.card_view_pinned;
      CardView cardViewPinned = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPinned == null) {
        break missingId;
      }

      id = R.id.image_pinned;
      CardView imagePinned = ViewBindings.findChildViewById(rootView, id);
      if (imagePinned == null) {
        break missingId;
      }

      id = R.id.item_feed_cover_image_pinned;
      ImageView itemFeedCoverImagePinned = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedCoverImagePinned == null) {
        break missingId;
      }

      // The heart lookup directly follows the cover image, because this layout has no date view
      // between them.
      id = R.id.item_feed_heart_pinned;
      ImageView itemFeedHeartPinned = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedHeartPinned == null) {
        break missingId;
      }

      id = R.id.item_feed_title_pinned;
      TextView itemFeedTitlePinned = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedTitlePinned == null) {
        break missingId;
      }

      id = R.id.item_feed_type_pinned;
      TextView itemFeedTypePinned = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedTypePinned == null) {
        break missingId;
      }

      id = R.id.item_tags_pinned;
      HorizontalTagView itemTagsPinned = ViewBindings.findChildViewById(rootView, id);
      if (itemTagsPinned == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new ItemDashboardPinnedBinding((LinearLayout) rootView, cardViewPinned, imagePinned,
          itemFeedCoverImagePinned, itemFeedHeartPinned, itemFeedTitlePinned, itemFeedTypePinned,
          itemTagsPinned, ll1);
    }
    // For example, if image_pinned is missing, the message names image_pinned, and the six lookups
    // after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
