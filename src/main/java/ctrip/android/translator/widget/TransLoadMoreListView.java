/*
 * Subclasses the common list view with only a Context constructor and adds no behavior.
 */
package ctrip.android.translator.widget;

import android.content.Context;

import ctrip.base.ui.list.CtripBaseCommonListView;

public class TransLoadMoreListView extends CtripBaseCommonListView {
    public TransLoadMoreListView(Context context) {
        super(context);
    }
}
