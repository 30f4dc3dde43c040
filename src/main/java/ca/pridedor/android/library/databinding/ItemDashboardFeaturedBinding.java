/*
 * Binds the featured variant of a dashboard feed item. inflate builds
 * R.layout.item_dashboard_featured and passes its top view to bind, which finds nine children by
 * ID. These include two CardViews, two ImageViews, three TextViews and a HorizontalTagView, and
 * bind returns them in one binding with the LinearLayout root. If any lookup returns null, bind
 * stops there and throws a NullPointerException carrying the missing ID's resource name, so a
 * binding never holds a null view.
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

public final class ItemDashboardFeaturedBinding implements ViewBinding {
  /**
   * Top view of the item; getRoot returns it, and it is what a container holds.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewFeatured;

  /**
   * Typed as CardView, not ImageView; the cover ImageView is itemFeedCoverImageFeatured.
   */
  @NonNull
  public final CardView imageFeatured;

  @NonNull
  public final ImageView itemFeedCoverImageFeatured;

  @NonNull
  public final TextView itemFeedDateFeatured;

  @NonNull
  public final ImageView itemFeedHeartFeatured;

  @NonNull
  public final TextView itemFeedTitleFeatured;

  @NonNull
  public final TextView itemFeedTypeFeatured;

  /**
   * Custom view from the app's customViews package; the layout must use this class for the ID, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalTagView itemTagsFeatured;

  /**
   * Found by the plain ll_1 ID, without the featured suffix the other fields' IDs carry; lookup is
   * scoped to this root, so sharing the name with other layouts does not clash.
   */
  @NonNull
  public final LinearLayout ll1;

  private ItemDashboardFeaturedBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardViewFeatured, @NonNull CardView imageFeatured,
      @NonNull ImageView itemFeedCoverImageFeatured, @NonNull TextView itemFeedDateFeatured,
      @NonNull ImageView itemFeedHeartFeatured, @NonNull TextView itemFeedTitleFeatured,
      @NonNull TextView itemFeedTypeFeatured, @NonNull HorizontalTagView itemTagsFeatured,
      @NonNull LinearLayout ll1) {
    this.rootView = rootView;
    this.cardViewFeatured = cardViewFeatured;
    this.imageFeatured = imageFeatured;
    this.itemFeedCoverImageFeatured = itemFeedCoverImageFeatured;
    this.itemFeedDateFeatured = itemFeedDateFeatured;
    this.itemFeedHeartFeatured = itemFeedHeartFeatured;
    this.itemFeedTitleFeatured = itemFeedTitleFeatured;
    this.itemFeedTypeFeatured = itemFeedTypeFeatured;
    this.itemTagsFeatured = itemTagsFeatured;
    this.ll1 = ll1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashboardFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to produce the root's layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the item's own top view rather than the parent, which bind needs.
    // Attaching is done just below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_dashboard_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashboardFeaturedBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    // Each step sets id before the lookup and breaks at the first null, so the throw after the
    // block reports exactly that ID and skips the rest.
    missingId: {
      id = R.id.card_view_featured;
      CardView cardViewFeatured = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFeatured == null) {
        break missingId;
      }

      id = R.id.image_featured;
      CardView imageFeatured = ViewBindings.findChildViewById(rootView, id);
      if (imageFeatured == null) {
        break missingId;
      }

      id = R.id.item_feed_cover_image_featured;
      ImageView itemFeedCoverImageFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedCoverImageFeatured == null) {
        break missingId;
      }

      id = R.id.item_feed_date_featured;
      TextView itemFeedDateFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedDateFeatured == null) {
        break missingId;
      }

      id = R.id.item_feed_heart_featured;
      ImageView itemFeedHeartFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedHeartFeatured == null) {
        break missingId;
      }

      id = R.id.item_feed_title_featured;
      TextView itemFeedTitleFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedTitleFeatured == null) {
        break missingId;
      }

      id = R.id.item_feed_type_featured;
      TextView itemFeedTypeFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedTypeFeatured == null) {
        break missingId;
      }

      id = R.id.item_tags_featured;
      // The ID must belong to a HorizontalTagView or a subclass; any other view type throws
      // ClassCastException at this assignment.
      HorizontalTagView itemTagsFeatured = ViewBindings.findChildViewById(rootView, id);
      if (itemTagsFeatured == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if the top
      // view is not a LinearLayout.
      return new ItemDashboardFeaturedBinding((LinearLayout) rootView, cardViewFeatured,
          imageFeatured, itemFeedCoverImageFeatured, itemFeedDateFeatured, itemFeedHeartFeatured,
          itemFeedTitleFeatured, itemFeedTypeFeatured, itemTagsFeatured, ll1);
    }
    // For example, a missing item_feed_title_featured gives a message naming that ID, and the
    // type, tags and ll_1 lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
