// Stand-in for the host travel app's dialog description (not available outside the host).
package ctrip.base.component.dialog;

public class CtripDialogExchangeModel {

    public CtripDialogType dialogType;
    public String tag;
    public String dialogContext;
    public boolean bussinessCancleable;
    public boolean backable = true;
    public boolean spaceable = true;

    public static class CtripDialogExchangeModelBuilder {

        private CtripDialogExchangeModel model = new CtripDialogExchangeModel();

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            model.dialogType = dialogType;
            model.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean cancleable) {
            model.bussinessCancleable = cancleable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            model.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            model.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            model.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return model;
        }
    }
}
