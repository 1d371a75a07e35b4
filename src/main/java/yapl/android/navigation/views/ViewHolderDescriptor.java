/*
 * Pairs a layout resource with a ViewHolder class and builds holders from them on demand.
 * createViewHolder inflates the layout into the given parent, then reflectively calls the holder's
 * View constructor with the inflated view.
 */
package yapl.android.navigation.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;

import yapl.android.misc.ReflectionUtils;

/**
 * Used to hold information about a View Holder.
 */
public class ViewHolderDescriptor {

    private int layoutResId;
    private Class<? extends RecyclerView.ViewHolder> viewHolderClass;

    public ViewHolderDescriptor(int layoutResId, Class<? extends RecyclerView.ViewHolder> viewHolderClass) {

        this.layoutResId = layoutResId;
        this.viewHolderClass = viewHolderClass;
    }

    /**
     * Inflates this descriptor's layout and instantiates its view holder with it.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        // attachToRoot is false so that the RecyclerView attaches the view itself, while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        // The holder class needs a constructor whose only parameter is a View; the lookup matches
        // that exact parameter list.
        Constructor<? extends RecyclerView.ViewHolder> constructor = ReflectionUtils.getConstructorOrThrow(viewHolderClass, View.class);
        return ReflectionUtils.instantiateClassOrThrow(constructor, new Object[]{view});
    }

    @Override
    public String toString() {

        return viewHolderClass.getSimpleName();
    }
}
