/*
 * Keeps a subclass's view state in its arguments bundle, so the state survives the view being
 * destroyed and rebuilt, for example when returning from the back stack. The state is captured
 * through saveState when the view is destroyed or instance state is saved, and it is handed to
 * restoreState in onActivityCreated; onNoSavedState runs instead when nothing was stored.
 */
package io.melletec.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class StatedFragment extends Fragment {

    Bundle savedViewState;

    /**
     * An empty arguments bundle is set up front so saveViewState has somewhere to store state.
     */
    public StatedFragment() {
        if (this.getArguments() == null) {
            this.setArguments(new Bundle());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!restoreViewState()) onNoSavedState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveViewState();
    }

    private void saveViewState() {
        // With no view, as in a save that follows onDestroyView, the last captured bundle is
        // written again.
        if (this.getView() != null)
            savedViewState = captureViewState();
        if (savedViewState != null) {
            Bundle arguments = getArguments();
            if (arguments != null)
                arguments.putBundle("internalSavedViewState8954201239547",
                        savedViewState);
        }
    }

    private boolean restoreViewState() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            savedViewState = arguments
                    .getBundle("internalSavedViewState8954201239547");
            if (savedViewState != null) {
                applyViewState();
                return true;
            }
        }

        return false;
    }

    private void applyViewState() {
        if (savedViewState != null) restoreState(savedViewState);
    }

    private Bundle captureViewState() {
        Bundle outState = new Bundle();
        saveState(outState);

        return outState;
    }

    protected void saveState(Bundle outState) {}

    protected void restoreState(Bundle savedInstanceState) {}

    protected void onNoSavedState() {}
}
