/*
 * Stand-in for the data binding runtime's ViewDataBinding (android.databinding), which no registry
 * serves: the base of the binding classes in com.zalvezo.billsphere.databinding.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Nothing observes a binding in this stand-in. */
    protected void notifyPropertyChanged(int fieldId) {
    }

    /** Binds at once, where the runtime waits for the next frame. */
    protected void requestRebind() {
        executeBindings();
    }

    protected abstract void executeBindings();
}
