package ctrip.android.translator.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.baidu.searchbox.godeye.AppContext;
import com.baidu.searchbox.godeye.framework.RootActivity;
import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.searchbox.godeye.framework.RootFragment.FragmentType;
import com.baidu.translate.plugin.TransConfig;
import com.baidu.translate.plugin.TransOcrFragment;
import com.baidu.translate.plugin.util.OcrPreferences;

import java.io.File;

import ctrip.android.translator.R;
import ctrip.android.translator.main.LanguageChooseDialog;

/**
 * Photo translation: takes a photo with the device camera and hosts the scrawl-and-translate
 * screen (TransOcrFragment) over it. Extras "fromLanguageId" and "toLanguageId" are indexes of
 * LanguageChooseDialog.mLanguageCode.
 */
public class TranslateCameraActivity extends RootActivity {

    private static final int REQUEST_CAPTURE = 100;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_trans_camera_act);
        AppContext.getInstance().setContext(this);
        // This app has no image search.
        TransConfig.setSearchEnabled(false);
        OcrPreferences.setOcrFrom(this, LanguageChooseDialog.mLanguageCode[getIntent().getIntExtra("fromLanguageId", 0)]);
        OcrPreferences.setOcrTo(this, LanguageChooseDialog.mLanguageCode[getIntent().getIntExtra("toLanguageId", 1)]);
        photoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera.jpg");
        // The camera app writes the photo to a file path that this activity hands to it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Kept detached: "retake" replaces the scrawl screen with it, and an added fragment would
        // first be removed itself (losing its tag) instead of the scrawl screen.
        CameraFragment camera = new CameraFragment();
        getSupportFragmentManager().beginTransaction()
                .add(camera, FragmentType.ScannerView.name()).detach(camera).commit();
        takePhoto();
    }

    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        TransOcrFragment fragment = new TransOcrFragment();
        Bundle args = new Bundle();
        args.putString("image_path", photoFile.getAbsolutePath());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root_container, fragment, FragmentType.TranslateView.name())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
        if (fragment instanceof RootFragment && ((RootFragment) fragment).onFragmentBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().destroy();
    }

    /**
     * The ScannerView screen of this host. It has no view: being started ("retake") brings the
     * camera back.
     */
    public static class CameraFragment extends RootFragment {

        @Override
        public void setFragmentBundle(Bundle fragmentBundle) {
            super.setFragmentBundle(fragmentBundle);
            ((TranslateCameraActivity) getActivity()).takePhoto();
        }
    }
}
