/*
 * Stand-in for jp.wasabeef.recyclerview.animators.LandingAnimator (recyclerview-animators; the
 * served 4.x is for androidx, not the support RecyclerView). Added items land: they fade in while
 * shrinking from 1.5 times their size; removed items fade out while growing to it. Moves and
 * changes animate as in DefaultItemAnimator.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.WeakHashMap;

public class LandingAnimator extends DefaultItemAnimator {

    private static final float LANDING_SCALE = 1.5f;

    private final WeakHashMap<View, Animator> mScaleAnimations = new WeakHashMap<View, Animator>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(LANDING_SCALE);
        holder.itemView.setScaleY(LANDING_SCALE);
        return super.animateAdd(holder);
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder) {
        scale(holder.itemView, 1f, getAddDuration());
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        resetScale(holder.itemView);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder holder) {
        scale(holder.itemView, LANDING_SCALE, getRemoveDuration());
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder holder) {
        resetScale(holder.itemView);
    }

    private void scale(View view, float to, long duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, to));
        animator.setDuration(duration);
        mScaleAnimations.put(view, animator);
        animator.start();
    }

    /** Ends the item's scale animation and gives it back its own size, for reuse. */
    private void resetScale(View view) {
        Animator animator = mScaleAnimations.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
