/*
 * Interpolates the home navigation bar's views between two layouts. For each navigation element it
 * reads the matching TransitionState from a from provider and a to provider by view id. It then
 * sets position, scale, alpha and the TransitionLayout offset at a progress from 0 to 1.
 * HomePresenter calls applyTransition on pager scrolls and drawer slides, and supplies the
 * listener list and the navigation bar height. TransitionStateFactory builds a provider's state
 * map by capturing the five navigation views inside a page's layout.
 */
package com.zalnomex.homepager;

import android.view.View;

import com.zalnomex.R;
import com.zalnomex.common.TransitionLayout;
import com.zalnomex.common.TransitionPlaceholderView;
import com.zalnomex.common.utils.DeviceQuirks;
import com.zalnomex.common.utils.ViewUtils;

import java.util.Collection;
import java.util.HashMap;

public class HomeTransitionController {

    private TransitionElement[] elements;
    private HomePresenter presenter;

    public HomeTransitionController(TransitionElement[] transitionViews, HomePresenter presenter){
        this.elements = transitionViews;
        this.presenter = presenter;
    }

    public void applyTransition(TransitionStateProvider from, TransitionStateProvider to, float progress) {
        Collection<HomeTransitionController.TransitionListener> transitionViews = presenter.getTransitionViews();
        for (HomeTransitionController.TransitionListener transitionView: transitionViews) {
            // A listener is transitioning while it is the source and progress is below 1, or the
            // target and progress is above 0. So at 0 only from is transitioning, at 1 only to is,
            // and other listeners are not.
            transitionView.setTransitioning(transitionView == from && progress != 1 || transitionView == to && progress != 0);
        }

        for (TransitionElement element: elements) {
            TransitionState fromState = from.getState(element.getId());
            TransitionState toState = to.getState(element.getId());

            applyPosition(element, fromState, toState, progress);
            applyScale(element, fromState, toState, progress);
            applyAlpha(element, fromState,toState,progress);
            applyOffset(element, fromState, toState, progress);
        }
    }

    private void applyOffset(TransitionElement element, TransitionState from, TransitionState to, float progress) {
        if (element.getView() instanceof TransitionLayout) {
            // Blends the two integer offset states linearly. Example: from 0 to 2 at progress 0.25
            // gives 0.5.
            float diff = (to.getOffsetState() - from.getOffsetState());
            float offset = from.getOffsetState() + diff * progress;
            ((TransitionLayout)element.getView()).setOffset(offset);
        }
    }

    private void applyPosition(TransitionElement element, TransitionState from, TransitionState to, float progress){
        float xOffset = (to.getX()-from.getX())*progress;
        float yOffset = (to.getY()-from.getY())*progress;

        // On flagged devices, y is shifted up by presenter.getNavigationBarHeight() at every progress,
        // including 0.
        if(DeviceQuirks.needsNavigationBarOffset()){
            yOffset -= presenter.getNavigationBarHeight();
        }

        View view = element.getView();
        // Example: x going from 100 to 300 at progress 0.5 puts the view at 200.
        view.setX(from.getX() + xOffset);
        view.setY(from.getY() + yOffset);
    }

    private void applyScale(TransitionElement element, TransitionState from, TransitionState to, float progress){
        float widthDiff = to.getWidth() - from.getWidth();
        float heightDiff = to.getHeight() - from.getHeight();
        float width = from.getWidth() + progress*widthDiff;
        float height = from.getHeight() + progress*heightDiff;

        View view = element.getView();
        // The pivot is set to the top-left so that scaling keeps the position set by
        // applyPosition.
        view.setPivotY(0);
        view.setPivotX(0);
        // Scale is the target size divided by the element's laid-out size. Example: state width 60
        // and element width 40 give scaleX 1.5.
        view.setScaleX(width/element.getWidth());
        view.setScaleY(height/element.getHeight());
    }

    private void applyAlpha(TransitionElement element, TransitionState from, TransitionState to, float progress){
        float alphaDiff = (to.getAlpha() - from.getAlpha())*progress;
        // The blended alpha goes to ViewUtils.setAlphaVisibility.
        ViewUtils.setAlphaVisibility(element.getView(), from.getAlpha() + alphaDiff);
    }

    public static class TransitionElement {
        View view;
        int viewId;

        /**
         * Keeps the view and its id, while width and height are read live from the view.
         */
        public static TransitionElement of(View view) {
            TransitionElement transitionElement = new TransitionElement();

            transitionElement.view = view;
            transitionElement.viewId = view.getId();
            return transitionElement;
        }

        private TransitionElement() {
        }

        public View getView() {
            return this.view;
        }

        public int getId() {
            return this.viewId;
        }

        public int getWidth(){
            return view.getWidth();
        }

        public int getHeight(){
            return view.getHeight();
        }
    }

    public static class TransitionState extends TransitionElement {
        /**
         * Set only for a TransitionPlaceholderView; every other view keeps 0.
         */
        int offsetState;

        public static TransitionState of(View view) {
            TransitionState transitionState = new TransitionState();

            transitionState.view = view;
            transitionState.viewId = view.getId();

            if(transitionState.view instanceof TransitionPlaceholderView){
                transitionState.offsetState = ((TransitionPlaceholderView) transitionState.view).getOffsetState();
            }

            return transitionState;
        }

        private TransitionState() {
        }

        /**
         * Read live from the placeholder view, so the state follows its current layout.
         */
        public float getX() {
            return this.view.getX();
        }

        public float getY() {
            return this.view.getY();
        }

        public float getAlpha() {
            // A view that is not VISIBLE counts as fully transparent, whatever its alpha.
            if(view.getVisibility() != View.VISIBLE){
                return 0;
            }
            return this.view.getAlpha();
        }

        public float getOffsetState() {
            return this.offsetState;
        }
    }

    public static class TransitionStateFactory {
        /**
         * Finds the five navigation ids inside drawerContents. The keys match the ids of the
         * activity's navigation elements.
         */
        public static HashMap<Integer, TransitionState> createStateMap(View drawerContents) {

            HashMap<Integer, TransitionState> statesList = new HashMap<>();
            statesList.put(R.id.navigation_background, TransitionState.of(drawerContents.findViewById(R.id.navigation_background)));
            statesList.put(R.id.navigation_button_categories, TransitionState.of(drawerContents.findViewById(R.id.navigation_button_categories)));
            statesList.put(R.id.navigation_button_creation, TransitionState.of(drawerContents.findViewById(R.id.navigation_button_creation)));
            statesList.put(R.id.navigation_button_profile, TransitionState.of(drawerContents.findViewById(R.id.navigation_button_profile)));
            statesList.put(R.id.navigation_underline, TransitionState.of(drawerContents.findViewById(R.id.navigation_underline)));
            return statesList;
        }
    }

    public interface TransitionStateProvider {

        TransitionState getState(int viewId);

    }

    public interface TransitionListener {

        void setTransitioning(boolean isTransitioning);

    }

}
