/*
 * Wraps a relative layout that holds child elements, either directly or inside a vertical
 * ScrollView, and acts as root and parent for each added element. addElement puts the child's view
 * into the inner layout and links it back. removeElement disables, hides and unlinks it. While the
 * inner layout is disabled, it intercepts every touch, so children get no input.
 */
package yapl.android.gui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import yapl.android.Yapl;

public class YaplContainer extends YaplElement {

    private YaplContentView contentView;
    private ContainerType containerType;
    private ScrollView scrollView;

    public enum ContainerType {
        SCROLL, NO_SCROLL
    }

    public YaplContainer(ContainerType containerType) {
        this(containerType, Yapl.getActivity());
    }

    public YaplContainer(ContainerType containerType, Activity context) {
        super();
        this.type = "container";
        this.containerType = containerType;
        if (containerType == ContainerType.NO_SCROLL) {
            view = contentView = new YaplContentView(context);
        } else {
            // For SCROLL the outer view is the ScrollView. The inner layout matches its width but
            // wraps its height, so content taller than the screen can scroll.
            view = scrollView = new ScrollView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentView = new YaplContentView(context);
            contentView.setLayoutParams(param);
            scrollView.addView(contentView);
        }
        configure();
    }

    public ElementLayout getLayout() {
        ElementLayout layout = super.getLayout();
        // Subtracts padding so children see the inner size. For example, a width of 320 with 10
        // padding on each side gives 300.
        layout.width -= this.paddingLeft + this.paddingRight;
        layout.height -= this.paddingTop + this.paddingBottom;
        return layout;
    }

    public void addElement(YaplElement element) {
        contentView.addView(element.view);
        element.setRootContainer(this);
        element.setParentElement(this);
        // A table's list inside a scroll container would lose vertical drags to the outer
        // ScrollView. While a finger is down on the list, the ScrollView is told not to intercept,
        // and the list handles each event itself.
        if(element.type.equals("table") && containerType == ContainerType.SCROLL) {
            ((YaplTable)element.view).getListView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    int action = ev.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    } else if (action == MotionEvent.ACTION_UP) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    v.onTouchEvent(ev);
                    return true;
                }
            });
        }
        else if ("dialog".equalsIgnoreCase(element.type)) {
            Yapl.getActivity().showDialog(1);
        }
    }

    void removeElement(YaplElement element) {
        element.view.setEnabled(false);
        element.view.setVisibility(View.GONE);
        contentView.removeView(element.view);
        element.setRootContainer(null);
        element.setParentElement(null);
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        contentView.setEnabled(enabled);
    }

    ContainerType getContainerType() {
        return containerType;
    }

    class YaplContentView extends RelativeLayout {

        public YaplContentView(Context context) {
            super(context);
        }

        /**
         * Returning true while disabled takes each touch away from the child views, which is how
         * setEnabled blocks input to the whole container.
         */
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !isEnabled();
        }
    }
}
