/*
 * Base class for screens that take turns in R.id.root_container, picked by FragmentType. The
 * startFragment variants look up an already added fragment by the type's name and hand it data.
 * They set an animation chosen by type and remove whatever else is shown, in one transaction. Each
 * lookup through getFragment also writes the current and back screen types into shared AppContext
 * fields. Each instance also listens for fragment operation broadcasts from onCreate to onDestroy.
 * It drops its data and bitmap on detach, and offers keyboard and runtime-permission helpers that
 * fail quietly.
 */
package com.baidu.searchbox.godeye.framework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.megapp.ma.MAFragment;
import com.baidu.search.godeye.R;
import com.baidu.searchbox.godeye.AppContext;
import com.baidu.searchbox.godeye.ImageSearchViewCallback;
import com.baidu.searchbox.godeye.utils.KeyTimeStamp;

/**
 * Base fragment for the FragmentType screens. It swaps screens inside R.id.root_container, relays
 * operation broadcasts, and wraps keyboard and runtime-permission calls.
 */
public class RootFragment extends MAFragment {

    private static final String TAG = "RootFragment";
    private static final boolean FRAGMENT_DEBUG_FLAG = false;

    /**
     * getFragment uses each constant's name() as the fragment tag, so renaming a constant changes
     * which fragment it finds.
     */
    public enum FragmentType {
        PictureView, HistoryView, InputView, GoodCaseView, HelpView, MultiSubjectView, ScannerView, ScannerBarcodeView, ScannerTakePictureView, EditImageView, EditQuestionView,
        EditOCRView, BarcodeResultView, TranslateView, ARView
    }

    /**
     * Created in onCreate from the host activity, so it is null before that.
     */
    protected KeyTimeStamp mKeyTimeStamp;

    /**
     * This class only clears it, in recycleData.
     */
    protected Intent mCommandIntent;

    protected Bundle mFragmentBundle;

    protected ImageSearchViewCallback mCallbackClient;

    /**
     * Filled on the target fragment by the byte-array startFragment variant or by the setters, and
     * released in recycleData when the fragment detaches.
     */
    protected byte[] mImageByte;
    protected Bitmap mImageBitmap;

    /**
     * This differs from the activity's action string, so fragment operations go only to
     * RootFragment receivers.
     */
    private static String OP_RECEIVED = "android.Fragment.OP_RECEIVED";
    /**
     * The receiver does not check the action; only the intent filter from onCreate limits what
     * reaches it.
     */
    private BroadcastReceiver rootBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getBundleExtra("bundle");

            RootFragment.this.onNotifiedOpAction(bundle);
        }
    };

    /**
     * The default ignores every operation. Subclasses override it to act on bundles sent through
     * sendOperation, including the ones they send themselves.
     */
    protected void onNotifiedOpAction(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(OP_RECEIVED);

        Activity parentAct = getActivity();

        // Needs getActivity(), which is set during onCreate.
        initKts();

        if (parentAct != null) {
            // With no host activity the fragment gets no operations.
            LocalBroadcastManager.getInstance(parentAct).registerReceiver(rootBroadcastReceiver, intentFilter);
        }
    }

    private void initKts() {
        mKeyTimeStamp = new KeyTimeStamp(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Runs on every detach, so the data given through startFragment or the setters does not
        // outlive the attachment.
        recycleData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity parentAct = getActivity();

        if (parentAct != null) {
            // This uses the same process-wide manager instance as the registration, which keeps
            // the add and remove paired.
            LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(rootBroadcastReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void closeFragment(Bundle bundle) {

    }

    public boolean onFragmentBackPressed() {

        return false;
    }

    /**
     * 退出软键盘
     *
     * @param windowToken
     */
    public void closeInputMethod(IBinder windowToken) {

        Activity activity = getActivity();

        if (activity != null) {

            try {

                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // Does nothing when detached. Any failure is swallowed, and the keyboard then
                // stays as it was.
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);

            } catch (Exception e) {

            }
        }
    }

    /**
     * 打开软键盘
     *
     * @param view
     */
    public void openInputMethod(View view) {

        Activity activity = getActivity();

        if (activity != null) {

            try {

                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // SHOW_IMPLICIT marks this as an implicit request, not one made directly by the
                // user.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 软键盘是否正在显示
     *
     * @return boolean
     */
    public boolean isInputMethodVisible() {

        Activity activity = getActivity();

        if (activity != null) {

            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // isActive() with no view argument tells whether some view is the input method's
            // current target.
            return inputMethodManager.isActive();
        }

        // A detached fragment always reports false.
        return false;
    }


    /**
     * The intent is built first, but it is dropped when the fragment is detached. Otherwise every
     * registered RootFragment, this one included, gets the bundle on the main thread after the
     * call returns.
     */
    public void sendOperation(Bundle bundle) {

        Intent intent = new Intent(OP_RECEIVED);
        intent.putExtra("bundle", bundle);

        Activity activity = getActivity();

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * 获取并启动fragment
     *
     * @param fragType fragment的类型
     * @param bundle   传递给fragment的数据
     */
    public void startFragment(FragmentType fragType, Bundle bundle, int requestCode) {

        // getFragment records fragType in AppContext even when no fragment carries that tag, in
        // which case nothing else happens.
        FragmentManager fragMan = getFragmentManager();
        Fragment fragment = getFragment(fragMan, fragType);

        if (fragment != null) {

            // The bundle goes to the target object right away, before the commit; a null bundle
            // replaces any bundle the target held before.
            setFragmentBundle(fragment, bundle);

            FragmentTransaction trans = getFragmentManager().beginTransaction();
            // fragMan is checked only here, but getFragment already returned null for a null
            // manager, so the steps above never ran without one.
            if (null != fragMan && null != trans) {

                setFragmentAnimationByType(trans, fragType);

                // Without addToBackStack the shown fragment is dropped instead of kept for back
                // navigation. The found fragment keeps its tag for later getFragment lookups.
                removeShown(fragMan, trans, fragment);
                // commitAllowingStateLoss also runs after the activity has saved its state, at the
                // cost of that change being missing after a restore.
                trans.commitAllowingStateLoss();

            }
        }
    }

    /**
     * 获取并启动fragment
     *
     * @param fragType fragment的类型
     */
    public void startFragment(FragmentType fragType, byte[] imageByte, int requestCode, int h) {

        // Same steps as the bundle variant, except that the target gets the image bytes instead of
        // a bundle, and only when it is a RootFragment.
        FragmentManager fragMan = getFragmentManager();
        Fragment fragment = getFragment(fragMan, fragType);

        if (fragment != null) {

            if (fragment instanceof RootFragment) {
                ((RootFragment) fragment).setImageByte(imageByte);
            }

            FragmentTransaction trans = getFragmentManager().beginTransaction();
            if (null != fragMan && null != trans) {

                setFragmentAnimationByType(trans, fragType);

                removeShown(fragMan, trans, fragment);
                trans.commitAllowingStateLoss();

            }
        }
    }

    /**
     * 获取并启动fragment
     *
     * @param fragType fragment的类型
     */
    public void startFragment(FragmentType fragType, String permission, int requestCode) {

        FragmentManager fragMan = getFragmentManager();
        Fragment fragment = getFragment(fragMan, fragType);

        if (fragment != null) {

            TextUtils.isEmpty(permission);

            FragmentTransaction trans = getFragmentManager().beginTransaction();
            if (null != fragMan && null != trans) {

                // The animation still follows fragType; only the data handed to the target differs
                // among the variants.
                setFragmentAnimationByType(trans, fragType);

                removeShown(fragMan, trans, fragment);
                trans.commitAllowingStateLoss();

            }
        }
    }

    /**
     * 删除当前fragment，启动用户指定fragment(后退不保留当前fragment)
     *
     * @param manager
     * @param fragType
     */
    public static void startBackFragment(FragmentManager manager, FragmentType fragType) {

        // getFragment returns null for a null manager, so beginTransaction is never called on a
        // null manager.
        Fragment fragment = getFragment(manager, fragType);

        if (fragment != null) {

            FragmentTransaction trans = manager.beginTransaction();

            setFragmentAnimationByType(trans, fragType);

            // removeShown hands back the same transaction, so the remove and the commit chain on
            // it.
            removeShown(manager, trans, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the fragment shown in R.id.root_container unless it is the found one. This stands for
     * replace(), which in support-v4 r7 also removes an already added fragment and resets it (its
     * tag is lost) and may leave the shown one in place.
     */
    private static FragmentTransaction removeShown(FragmentManager fragMan, FragmentTransaction trans, Fragment fragment) {
        // For example, when A is shown and B is found, A is removed. When B is the shown one, the
        // transaction comes back unchanged.
        Fragment shown = fragMan.findFragmentById(R.id.root_container);
        return shown != null && shown != fragment ? trans.remove(shown) : trans;
    }

    /**
     * Unlike the other variants, the caller's flag picks the animation instead of the fragment
     * type.
     */
    public void startFragment(FragmentType fragType, Bundle bundle, int requestCode, boolean pictureEnter) {

        FragmentManager fragMan = getFragmentManager();
        Fragment fragment = getFragment(fragMan, fragType);

        if (fragment != null) {

            setFragmentBundle(fragment, bundle);

            FragmentTransaction trans = getFragmentManager().beginTransaction();
            if (null != fragMan && null != trans) {

                // True slides in from the left and out to the right; false goes the other way. The
                // pop animations stay 0.
                if (pictureEnter) {
                    trans.setCustomAnimations(R.anim.barcode_slide_in_from_left, R.anim.barcode_slide_out_to_right, 0, 0);
                } else {
                    trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);
                }

                removeShown(fragMan, trans, fragment);
                trans.commitAllowingStateLoss();

            }
        }
    }

    /**
     * 对Fragment携带的参数进行设置
     *
     * @param fragment
     * @param bundle
     */
    private void setFragmentBundle(Fragment fragment, Bundle bundle) {
        // A target that is not a RootFragment gets no bundle, and the start goes on anyway.
        if (fragment instanceof RootFragment) {
            ((RootFragment) fragment).setFragmentBundle(bundle);
        }
    }

    /**
     * 按类型查找已添加的fragment
     *
     * @param currentFragmentType fragment的类型
     * @return 找到的fragment，找不到时为null
     */
    public static Fragment getFragment(FragmentManager fragMan, FragmentType currentFragmentType) {

        Fragment ret = null;

        // A null manager or type returns null and leaves AppContext as it was.
        if (fragMan != null && currentFragmentType != null) {
            ret = fragMan.findFragmentByTag(currentFragmentType.name());
            if (ret != null && ret instanceof RootFragment) {
                RootFragment rootFragment = (RootFragment) ret;
                // A found fragment without a callback takes the shared AppContext one; a callback
                // that is already set stays.
                if (rootFragment.mCallbackClient == null) {
                    rootFragment.mCallbackClient = AppContext.imageSearchViewCallback;
                }
            }
            // Both AppContext fields are written even when ret is null, so currentFragmentType can
            // name a type with no fragment behind it.
            setFragmentStateByType(currentFragmentType);
            AppContext.currentFragmentType = currentFragmentType;
        }

        return ret;
    }

    private static void setFragmentStateByType(FragmentType currentFragmentType) {
        // Picture, edit, multi-subject, translate and AR screens set ScannerView as the back
        // target. The three scanner screens clear it to null.
        switch (currentFragmentType) {
            case PictureView: {
                AppContext.backFragmentType = FragmentType.ScannerView;
                break;
            }
            case EditImageView:
            case EditQuestionView:
            case MultiSubjectView:
            case EditOCRView: {
                AppContext.backFragmentType = FragmentType.ScannerView;
                break;
            }
            case ScannerBarcodeView:
            case ScannerView:
            case ScannerTakePictureView: {
                AppContext.backFragmentType = null;
                break;
            }
            case TranslateView:
            case ARView:
                AppContext.backFragmentType = FragmentType.ScannerView;
                break;
            // HistoryView, InputView, GoodCaseView, HelpView and BarcodeResultView keep the back
            // type set by the screen before.
            default:
                break;
        }
    }


    private static void setFragmentAnimationByType(FragmentTransaction trans, FragmentType currentFragmentType) {
        // Every constant has a case. The three scanner types slide in from the left, and all
        // others slide in from the right; pop animations are always 0.
        switch (currentFragmentType) {
            case PictureView:
            case MultiSubjectView: {

                trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);
                break;
            }
            case HistoryView:
            case InputView:
            case GoodCaseView:
            case HelpView: {
                trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);
                break;
            }

            case ScannerView:
            case ScannerBarcodeView:
            case ScannerTakePictureView: {
                trans.setCustomAnimations(R.anim.barcode_slide_in_from_left, R.anim.barcode_slide_out_to_right, 0, 0);
                break;
            }

            case EditImageView:
            case EditQuestionView:
            case EditOCRView: {

                trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);

                break;
            }

            case BarcodeResultView: {

                trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);

                break;
            }
            case TranslateView:
            case ARView: {

                trans.setCustomAnimations(R.anim.barcode_slide_in_from_right, R.anim.barcode_slide_out_to_left, 0, 0);
                break;
            }

        }
    }

    public void setImageByte(byte[] imageByte) {
        this.mImageByte = imageByte;
    }

    /**
     * Only the reference is kept, so the recycle in recycleData hits the caller's Bitmap object
     * too.
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.mImageBitmap = imageBitmap;
    }

    public void setImageSearchViewCallback(ImageSearchViewCallback callback) {
        this.mCallbackClient = callback;
    }

    public Bundle getFragmentBundle() {
        return mFragmentBundle;
    }

    /**
     * The bundle is stored by reference and cleared in recycleData on detach.
     */
    public void setFragmentBundle(Bundle fragmentBundle) {
        this.mFragmentBundle = fragmentBundle;
    }

    /**
     * 权限Utilities
     */

    public boolean checkPermissions(String permission) {

        // Null or empty names count as not granted.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        try {

            int permissionStatus;

            // From M on, the activity's own check is used. Below M, the application context
            // answers by checking the calling process or this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionStatus = getActivity().checkSelfPermission(permission);
            } else {
                permissionStatus = getActivity().getApplicationContext().checkCallingOrSelfPermission(permission);
            }

            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Errors such as having no host activity end in false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 申请权限
     *
     * @param requestCode
     * @param permission
     */
    public void requestPermissions(int requestCode, String permission) {

        // Null or empty names are ignored and produce no callback.
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // When the permission is already granted, nothing is requested and no callback
                // follows. The request's result goes to the host activity's
                // onRequestPermissionsResult, not to onSelfRequestPermissionsResult.
                if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    getActivity().requestPermissions(new String[]{permission}, requestCode);
                }
            } else {
                // Below M nothing is requested at runtime. Subclasses get an immediate result of
                // PackageManager.PERMISSION_DENIED.
                onSelfRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限回调(提供给子类重写)
     */
    public boolean onSelfRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The default handles nothing and returns false. Below M, requestPermissions calls it
        // directly with a single denied result.
        return false;
    }

    /**
     * 是否应向用户显示申请该权限的理由
     *
     * @param permission
     * @return 低于Android M或出错时为false
     */
    public boolean shouldShowRequestPermissionRationale(String permission) {

        // Null or empty names return false without asking the activity.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        boolean shouldShowRationale = false;

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shouldShowRationale = getActivity().shouldShowRequestPermissionRationale(permission);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldShowRationale;
    }

    protected void recycleData() {

        // The bundle, intent and bytes are only dropped as references here.
        if (mFragmentBundle != null) {
            mFragmentBundle = null;
        }

        if (mCommandIntent != null) {
            mCommandIntent = null;
        }

        if (mImageByte != null) {
            mImageByte = null;
        }

        // The bitmap is recycled as well as dropped. One that was already recycled keeps its
        // reference.
        if (mImageBitmap != null && !mImageBitmap.isRecycled()) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }

    }
}
