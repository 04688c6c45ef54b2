// Stand-in for the host travel app's dialog callback (not available outside the host).
package ctrip.base.component.dialog;

public interface CtripDialogHandleEvent {
    void callBack();
}
