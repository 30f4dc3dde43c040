/*
 * Binds one dashboard feed item. inflate builds R.layout.item_dashboard and passes its top view to
 * bind, which finds nine child views by ID, including two CardViews, two ImageViews and a
 * HorizontalTagView. bind returns them in one binding. If any is absent, it stops at the first
 * missing one and throws a NullPointerException carrying that ID's resource name. The root must be
 * a LinearLayout.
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

public final class ItemDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Typed as CardView, not ImageView, so only card methods are available on it; the ImageView for
   * the cover is itemFeedCoverImage.
   */
  @NonNull
  public final CardView image;

  @NonNull
  public final ImageView itemFeedCoverImage;

  @NonNull
  public final TextView itemFeedDate;

  @NonNull
  public final ImageView itemFeedHeart;

  @NonNull
  public final TextView itemFeedTitle;

  @NonNull
  public final TextView itemFeedType;

  /**
   * Custom view from the app's customViews package; the layout must declare this exact class for
   * the ID, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final HorizontalTagView itemTags;

  @NonNull
  public final LinearLayout ll1;

  private ItemDashboardBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull CardView image, @NonNull ImageView itemFeedCoverImage,
      @NonNull TextView itemFeedDate, @NonNull ImageView itemFeedHeart,
      @NonNull TextView itemFeedTitle, @NonNull TextView itemFeedType,
      @NonNull HorizontalTagView itemTags, @NonNull LinearLayout ll1) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.image = image;
    this.itemFeedCoverImage = itemFeedCoverImage;
    this.itemFeedDate = itemFeedDate;
    this.itemFeedHeart = itemFeedHeart;
    this.itemFeedTitle = itemFeedTitle;
    this.itemFeedType = itemFeedType;
    this.itemTags = itemTags;
    this.ll1 = ll1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to turn the root's layout attributes
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the item's own top view instead of the parent. When attachToParent is
    // true, the view is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDashboardBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    // Each lookup sets id first and breaks at the first null, so the throw below always knows
    // which view was missing.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.image;
      CardView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_feed_cover_image;
      ImageView itemFeedCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedCoverImage == null) {
        break missingId;
      }

      id = R.id.item_feed_date;
      TextView itemFeedDate = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedDate == null) {
        break missingId;
      }

      id = R.id.item_feed_heart;
      ImageView itemFeedHeart = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedHeart == null) {
        break missingId;
      }

      id = R.id.item_feed_title;
      TextView itemFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedTitle == null) {
        break missingId;
      }

      id = R.id.item_feed_type;
      TextView itemFeedType = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedType == null) {
        break missingId;
      }

      id = R.id.item_tags;
      HorizontalTagView itemTags = ViewBindings.findChildViewById(rootView, id);
      if (itemTags == null) {
        break missingId;
      }

      // The ll_1 ID name is shared with other layouts bound in this package; the lookup is scoped
      // to this rootView, so they do not clash.
      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast throws ClassCastException if the top
      // view is not a LinearLayout.
      return new ItemDashboardBinding((LinearLayout) rootView, cardView, image, itemFeedCoverImage,
          itemFeedDate, itemFeedHeart, itemFeedTitle, itemFeedType, itemTags, ll1);
    }
    // For example, if item_tags is missing, the message names item_tags, and ll_1 is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
