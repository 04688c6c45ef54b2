// Stand-in for the host travel app's dialog types (not available outside the host).
package ctrip.base.component.dialog;

public enum CtripDialogType {
    PROGRESS
}
