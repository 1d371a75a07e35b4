/*
 * Drives a user-details form: a RecyclerView whose rows are text input fields or an avatar
 * selector, each described by a map that JavaScript sends through setViewModel. setListItems turns
 * each map into a typed list item in the shared listItems list. The adapter reads that list to
 * pick a view type, create the matching view holder and bind it. The openCropView view method
 * pushes a CropViewController modal with this controller as its crop listener. onCropImageComplete
 * then returns the crop to the JavaScript callback stored from setOnImageCropped, either as a
 * base64 JPEG or with no argument on failure.
 */
package yapl.android.navigation.views.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.YaplFileManager;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.expensepage.models.GenericAvatarSelectorListItem;
import yapl.android.navigation.views.expensepage.models.GenericInputFieldListItem;
import yapl.android.navigation.views.expensepage.viewholders.GenericAvatarSelectorViewHolder;
import yapl.android.navigation.views.expensepage.viewholders.GenericInputFieldViewHolder;
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder;
import yapl.android.navigation.views.listpages.models.BaseListItem;
import yapl.js.jscnative.JSCFunction;

public class UserDetailsFormViewController extends BaseViewController
    implements CropImageView.OnCropImageCompleteListener {

  /**
   * This is set through setViewModel and called on every crop outcome, both success and failure.
   */
  private JSCFunction onImageCropped;

  /**
   * getItemViewType returns these ints and onCreateViewHolder switches on them, so the two values
   * must stay distinct.
   */
  static final class VIEW_TYPES {
    private static final int INPUT_FIELD = 0;
    private static final int AVATAR_SELECTOR = 1;
  }

  /**
   * These are the item type strings. createModelForListItem matches them exactly, while the
   * adapter compares them ignoring case.
   */
  private static final class ITEMS {
    private static final class GENERIC {
      private static final String INPUT_FIELD = "generic.input_field";
      private static final String AVATAR_SELECTOR = "generic.avatar_selector";
    }
  }

  /**
   * setListItems replaces the contents of this list, and the adapter reads it by position for
   * counts, view types and binding.
   */
  private List<BaseListItem> listItems = new ArrayList<>();

  @Override
  public String getName() {
    return "UserDetailsFormView";
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The adapter already exists here because it is created by a field initializer at
    // construction. Items set before the view was created are therefore shown once it is attached.
    setupRecyclerView(view);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public int getLayoutResource() {
    return R.layout.user_details_form_controller_view;
  }

  @Override
  public boolean setViewModel(Map<String, Object> viewModel) {
    // The base class handles a key first; otherwise only the first matching key of this controller
    // is applied.
    if (super.setViewModel(viewModel)) {
      // Handled by BaseView model.
      return true;
    } else if (viewModel.containsKey("setListItems")) {
      setListItems((List<Map<String, Object>>) viewModel.get("setListItems"));
    } else if (viewModel.containsKey("setOnImageCropped")) {
      // Each new assignment replaces any earlier callback.
      onImageCropped = (JSCFunction) viewModel.get("setOnImageCropped");
    } else {
      // Unable to handle property.
      return false;
    }
    return true;
  }

  @Override
  public Object invokeViewMethod(String method, Map<String, Object> args) {
    // The method name is matched ignoring case. The "filename" argument is a path that
    // openCropView turns into a URI. The true result only means the modal was pushed, not that a
    // crop finished.
    if ("openCropView".equalsIgnoreCase(method)) {
      String imagePath = (String) args.get("filename");
      openCropView(imagePath);
      return true;
    } else {
      Yapl.logAlert("Unable to invoke method named: " + method);
      return false;
    }
  }

  @Override
  public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
    String base64crop = "";
    // Both failure paths call the callback with no arguments, so JavaScript receives no image
    // data.
    if (result.getError() != null) {
      Yapl.logAlert("Cropping failed. Error: " + result.getError().getMessage());
      Yapl.callJSFunction(onImageCropped);
      return;
    }
    if (result.getBitmap() == null) {
      Yapl.logAlert("Cropping failed - Crop image is null");
      Yapl.callJSFunction(onImageCropped);
      return;
    }
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The crop is re-encoded as JPEG at quality 50. With Base64.DEFAULT, the encoded text is
    // wrapped with line breaks.
    result.getBitmap().compress(Bitmap.CompressFormat.JPEG, 50, bos);
    base64crop = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    Yapl.callJSFunction(onImageCropped, base64crop);
  }

  private void openCropView(String filenamePath) {
    CropViewController cropViewController =
        CropViewController.newInstanceWithImage(YaplFileManager.getUriWithPath(filenamePath), this);
    NavigationManager.getInstance().pushModalView(cropViewController);
  }

  private void setListItems(List<Map<String, Object>> items) {
    // The list is cleared before rebuilding, so an empty input yields an empty form. An unknown
    // type throws partway through the loop, before notifyDataSetChanged is reached.
    listItems.clear();
    for (Map<String, Object> item : items) {
      listItems.add(createModelForListItem(item));
    }
    adapter.notifyDataSetChanged();
  }

  private BaseListItem createModelForListItem(Map<String, Object> item) {
    String itemType = (String) item.get("type");
    // A switch on a String is case-sensitive and throws NullPointerException when "type" is
    // missing. Any other unmatched value reaches the RuntimeException below.
    switch (itemType) {
      case ITEMS.GENERIC.INPUT_FIELD:
        GenericInputFieldListItem escalateListItem = new GenericInputFieldListItem(item);
        return escalateListItem;
      case ITEMS.GENERIC.AVATAR_SELECTOR:
        GenericAvatarSelectorListItem genericAvatarSelectorListItem =
            new GenericAvatarSelectorListItem(item);
        return genericAvatarSelectorListItem;
      default:
        throw new RuntimeException("Unable to handle model of type " + itemType);
    }
  }

  private void updateGenericInputField(
      GenericInputFieldViewHolder holder, GenericInputFieldListItem model) {
    // Every field and callback is set again on each bind because holders are recycled and may
    // still carry the values of another row.
    holder.getTitleTextView().setText(model.getTitle());
    holder.getEditText().setText(model.getText());
    holder.setOnTextChangedCallback(model.getOnTextChangedCallback());
    AccountSettingsStyler.INSTANCE.styleRow(holder);
  }

  private void updateGenericAvatarSelectorField(
      GenericAvatarSelectorViewHolder holder, GenericAvatarSelectorListItem model) {
    // Avatar path, tap and removal callbacks, and the default avatar are all reassigned per bind
    // for the same recycling reason.
    holder.setAvatarFilePath(model.getAvatar());
    holder.setOnAvatarTapCallback(model.getOnAvatarTapCallback());
    holder.setOnImageRemovedCallback(model.getOnImageRemovedCallback());
    holder.setDefaultAvatar(model.getDefaultAvatar());
  }

  private RecyclerView recyclerView;

  private void setupRecyclerView(View view) {
    recyclerView = view.findViewById(R.id.recycler_view);
    // Fixed size tells RecyclerView that content changes will not alter its own dimensions, so it
    // can skip relayout of itself.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  /**
   * The adapter is shared by setupRecyclerView, which attaches it, and setListItems, which
   * notifies it of changes.
   */
  private final RecyclerView.Adapter adapter =
      new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
          LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
          ListBaseViewHolder holder;
          // viewType comes from getItemViewType. For example, "generic.avatar_selector" maps to 1,
          // which inflates settings_avatar_selector_row.
          switch (viewType) {
            case VIEW_TYPES.INPUT_FIELD:
              View inputFieldView =
                  layoutInflater.inflate(R.layout.generic_input_field_row, parent, false);
              holder = new GenericInputFieldViewHolder(inputFieldView);
              break;
            case VIEW_TYPES.AVATAR_SELECTOR:
              View avatarSelectorView =
                  layoutInflater.inflate(
                      R.layout.settings_avatar_selector_row, parent, false);
              holder = new GenericAvatarSelectorViewHolder(avatarSelectorView);
              break;
            default:
              throw new RuntimeException(
                  "Unable to find proper view holder for view type " + viewType);
          }
          return holder;
        }

        @Override
        public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder baseHolder, int position) {
          // The casts below hold because getItemViewType uses the same type comparisons, so the
          // holder created for a position matches its model.
          BaseListItem model = listItems.get(position);
          String itemType = model.getType();

          if (ITEMS.GENERIC.INPUT_FIELD.equalsIgnoreCase(itemType)) {
            GenericInputFieldViewHolder inputFieldViewHolder =
                (GenericInputFieldViewHolder) baseHolder;
            GenericInputFieldListItem inputFieldModel = (GenericInputFieldListItem) model;
            updateGenericInputField(inputFieldViewHolder, inputFieldModel);
          } else if (ITEMS.GENERIC.AVATAR_SELECTOR.equalsIgnoreCase(itemType)) {
            GenericAvatarSelectorViewHolder genericAvatarSelectorViewHolder =
                (GenericAvatarSelectorViewHolder) baseHolder;
            GenericAvatarSelectorListItem genericAvatarSelectorModel =
                (GenericAvatarSelectorListItem) model;
            updateGenericAvatarSelectorField(
                genericAvatarSelectorViewHolder, genericAvatarSelectorModel);
          } else {
            throw new RuntimeException(
                "Unable to find proper handler for cell of type " + model.getType());
          }
        }

        @Override
        public int getItemViewType(int position) {
          // Any type other than the two known strings, ignoring case, throws, so every item must
          // carry one of them.
          BaseListItem model = listItems.get(position);
          String itemType = model.getType();

          if (ITEMS.GENERIC.INPUT_FIELD.equalsIgnoreCase(itemType)) {
            return VIEW_TYPES.INPUT_FIELD;
          } else if (ITEMS.GENERIC.AVATAR_SELECTOR.equalsIgnoreCase(itemType)) {
            return VIEW_TYPES.AVATAR_SELECTOR;
          }

          throw new RuntimeException(
              "Unable to find proper handler for cell of type " + model.getType());
        }

        @Override
        public int getItemCount() {
          // The count follows listItems directly, so it reflects the last call to setListItems.
          return listItems.size();
        }
      };
}
