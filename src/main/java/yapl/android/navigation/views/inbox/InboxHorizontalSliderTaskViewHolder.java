/*
 * Shows an inbox task card as a horizontal slider of choices, each paired with an image looked up
 * from the choice's "value". updateModel builds the image list and passes the choices, images and
 * optional pre-selected value to the slider view. Picking an option sends the slider's active
 * index to the inbox controller.
 */
package yapl.android.navigation.views.inbox;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.navigation.views.custom.InboxHorizontalSliderView;

public class InboxHorizontalSliderTaskViewHolder extends InboxBaseTaskViewHolder {
    private InboxHorizontalSliderView inboxHorizontalSliderView;
    private List<Map<String, Object>> sliderData;

    public InboxHorizontalSliderTaskViewHolder(InboxViewController inboxViewController, View contentView) {
        super(inboxViewController, contentView);
        inboxHorizontalSliderView = contentView.findViewById(R.id.slider);
    }

    @Override
    protected int[] getContentViewLayouts() {
        return new int[]{R.layout.task_component_slider};
    }

    @Override
    public void updateModel(Map<String, Object> modelData) {
        super.updateModel(modelData);

        // "choices" must be a list of maps, and each must have a non-null "value". Images are
        // added in the same order, so images[i] belongs to choice i.
        sliderData = (List<Map<String, Object>>)this.modelData.get("choices");
        String selected = null;

        List<Integer> images = new ArrayList<>();
        for (int i=0; i < sliderData.size(); i++) {
            images.add(getImageFromKey(sliderData.get(i).get("value").toString()));
        }

        // "selected" is optional, and null passes through to the slider as no selection.
        if (this.modelData.get("selected") != null) {
            selected = this.modelData.get("selected").toString();
        }

        // The listener reads getAdapterPosition() when it fires, so the position sent is the
        // card's position at tap time.
        inboxHorizontalSliderView.setOnOptionSelection(new Runnable() {
            @Override
            public void run() {
                inboxViewController.invokeOnTaskSubmitWithValue(getAdapterPosition(), inboxHorizontalSliderView.getActiveIndex());
            }
        });
        inboxHorizontalSliderView.setupOptions(sliderData, images,selected);
    }

    /**
     * Called once per choice with its value string. This class's version throws an Error.
     */
    protected int getImageFromKey(String key) {
        throw new Error("getImageFromKey is not implemented");
    }
}
