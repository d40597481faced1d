package com.orange;

import com.reactnativenavigation.utils.Functions;
import com.reactnativenavigation.viewcontrollers.parent.ParentController;
import com.reactnativenavigation.viewcontrollers.viewcontroller.ViewController;
import com.reactnativenavigation.views.component.Component;

public final class ViewControllerFunction implements Functions.FuncR1, Functions.Func1 {
    public final int mode;
    public final ViewController controller;

    /**
     * Mode 0 gives the parent's top inset for the controller; any other mode gives the bottom
     * inset.
     */
    @Override // com.reactnativenavigation.utils.Functions.FuncR1
    public final Object run(Object obj) {
        switch (this.mode) {
            case 0:
                return Integer.valueOf(((ParentController) obj).getTopInset(this.controller));
            case 1:
                return Integer.valueOf(((ParentController) obj).getBottomInset(this.controller));
            default:
                ParentController parentController = (ParentController) obj;
                return Integer.valueOf(parentController.getBottomInset(this.controller));
        }
    }

    /**
     * Clears the parent's options and applies the child's options again, but only when the
     * controller's view is a Component.
     */
    @Override // com.reactnativenavigation.utils.Functions.Func1
    public final void run_2(Object obj) {
        ParentController parentController = (ParentController) obj;
        parentController.clearOptions();
        if (this.controller.getView() instanceof Component) {
            parentController.applyChildOptions(this.controller.options, this.controller);
        }
    }

    public ViewControllerFunction(ViewController viewController, int i) {
        this.mode = i;
        this.controller = viewController;
    }
}
