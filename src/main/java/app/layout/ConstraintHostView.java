/*
 * Abstract ConstraintLayout that also implements NestedScrollingParent3 and leaves the
 * nested-scroll callbacks to subclasses.
 */
package app.layout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class ConstraintHostView extends ConstraintLayout implements NestedScrollingParent3 {

    /**
     * Static, so one flag is shared by every instance; it starts false.
     */
    public static boolean active = false;

    protected ConstraintHostView() {
        // Passes null for both the context and the attribute set.
        super(null, null);
    }
}
