/*
 * Binds the contact list item layout. inflate builds R.layout.item_contact and passes its top view
 * to bind, which finds the body, guideline2 and header children by ID. bind then returns a binding
 * holding them, or throws naming the first one missing. The root must be a ConstraintLayout and
 * also serves as contactCell.
 */
package ca.pridedor.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.pridedor.android.library.R;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * Same object as rootView, since bind casts the root instead of searching below it.
   */
  @NonNull
  public final ConstraintLayout contactCell;

  @NonNull
  public final TextView guideline2;

  @NonNull
  public final TextView header;

  private ItemContactBinding(@NonNull ConstraintLayout rootView, @NonNull TextView body,
      @NonNull ConstraintLayout contactCell, @NonNull TextView guideline2,
      @NonNull TextView header) {
    this.rootView = rootView;
    this.body = body;
    this.contactCell = contactCell;
    this.guideline2 = guideline2;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only so layout params come from it. Attaching is done separately so
    // root stays the item's own top view, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      // A cast, not a lookup: it throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      ConstraintLayout contactCell = (ConstraintLayout) rootView;

      id = R.id.guideline2;
      // Held as a TextView, so the view carrying this ID must be a TextView or subclass, or the
      // assignment throws ClassCastException.
      TextView guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      return new ItemContactBinding((ConstraintLayout) rootView, body, contactCell, guideline2,
          header);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
