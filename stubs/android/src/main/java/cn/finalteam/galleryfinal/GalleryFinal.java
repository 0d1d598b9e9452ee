/*
 * Picks photos in a platform multiple-choice dialog shown over the Activity given to init, and
 * takes pictures through a hidden fragment that starts the system camera, unlike GalleryFinal,
 * which opens its own picker screens. If init got no Activity, or no pictures, read permission or
 * camera app is found, the callback gets onHanlderFailure at once.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for GalleryFinal (photo picking). openGalleryMuti lists the device's pictures
 * (MediaStore, newest first, at most 200) in a multiple-choice dialog, the given selection ticked,
 * at most the configured number; openCamera takes a picture with the system camera into the
 * app's external Pictures folder. Results go to the callback as file paths.
 */
public class GalleryFinal {
    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    private static Activity activity(int requestCode, OnHanlderResultCallback callback) {
        if (coreConfig != null && coreConfig.context instanceof Activity) {
            return (Activity) coreConfig.context;
        }
        callback.onHanlderFailure(requestCode, "GalleryFinal未初始化");
        return null;
    }

    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        return info;
    }

    public static void openGalleryMuti(final int requestCode, final FunctionConfig config, final OnHanlderResultCallback callback) {
        final Activity activity = activity(requestCode, callback);
        if (activity == null) {
            return;
        }
        final List<String> paths = new ArrayList<>();
        try {
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && paths.size() < 200) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SecurityException e) {
            callback.onHanlderFailure(requestCode, "没有读取图片的权限");
            return;
        }
        if (paths.isEmpty()) {
            callback.onHanlderFailure(requestCode, "没有找到图片");
            return;
        }
        String[] names = new String[paths.size()];
        final boolean[] checked = new boolean[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            names[i] = new File(paths.get(i)).getName();
            checked[i] = config.selected.contains(paths.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择图片(最多" + config.maxSize + "张)")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                        int count = 0;
                        for (boolean c : checked) {
                            count += c ? 1 : 0;
                        }
                        if (count > config.maxSize) {
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            Toast.makeText(activity, "最多选择" + config.maxSize + "张", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<PhotoInfo> result = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                result.add(photo(paths.get(i)));
                            }
                        }
                        callback.onHanlderSuccess(requestCode, result);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onHanlderFailure(requestCode, "取消选择");
                    }
                })
                .show();
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        Activity activity = activity(requestCode, callback);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onHanlderFailure(requestCode, "没有可用的相机");
            return;
        }
        CameraFragment fragment = new CameraFragment();
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "gallery_final_camera").commitAllowingStateLoss();
    }

    /** Hidden fragment that starts the camera and receives its result. */
    public static class CameraFragment extends Fragment {
        int requestCode;
        OnHanlderResultCallback callback;
        File file;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            Context context = getActivity();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            file = new File(dir == null ? context.getFilesDir() : dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 1);
            } catch (RuntimeException e) {
                finish(false);
            }
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            finish(resultCode == Activity.RESULT_OK && file.length() > 0);
        }

        private void finish(boolean ok) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (ok) {
                List<PhotoInfo> result = new ArrayList<>();
                result.add(photo(file.getAbsolutePath()));
                callback.onHanlderSuccess(requestCode, result);
            } else {
                callback.onHanlderFailure(requestCode, "拍照失败");
            }
        }
    }
}
