/*
 * Stand-in for MultiImageSelector's MultiImageSelectorActivity (me.nereo.multi_image_selector),
 * the image picker the app starts for a result. It takes the extras the app passes
 * (show_camera, max_select_count, select_count_mode, default_list), lists the images of
 * MediaStore (newest first), and returns the chosen file paths as RESULT_OK with the
 * ArrayList<String> extra "select_result". Its UI is built in code (plain wording of its own): a
 * title bar with a "确定" button, then a list whose first row "拍照" (when show_camera) takes a
 * photo, and one row per image (tap to choose, up to the caller's max_select_count; in single mode
 * a tap returns at once).
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private static final int MODE_SINGLE = 0;

    private static final int REQUEST_CAMERA = 100;
    private static final String CAMERA_ROW = "拍照";

    private int maxCount;
    private int mode;
    private boolean showCamera;
    private final ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> selected = new ArrayList<>();
    private File cameraFile;
    private Button doneButton;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When an extra is missing, this stub falls back to one image, single mode and no camera
        // row; the library's own defaults are nine images, multi mode and a shown camera entry.
        maxCount = intent.getIntExtra("max_select_count", 1);
        mode = intent.getIntExtra("select_count_mode", MODE_SINGLE);
        showCamera = intent.getBooleanExtra("show_camera", false);
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_list");
        if (defaults != null) {
            selected = new ArrayList<>(defaults);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new Button(this);
        doneButton.setText("确定");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    finishWith(selected);
                }
            }
        });
        bar.addView(doneButton);
        root.addView(bar);

        listView = new ListView(this);
        listView.setChoiceMode(mode == MODE_SINGLE ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
        ArrayList<String> rows = new ArrayList<>();
        if (showCamera) {
            rows.add(CAMERA_ROW);
        }
        rows.addAll(images);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < rows.size(); i++) {
            if (selected.contains(rows.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String row = (String) parent.getItemAtPosition(position);
                if (showCamera && position == 0) {
                    listView.setItemChecked(position, false);
                    openCamera();
                } else if (mode == MODE_SINGLE) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(row);
                    finishWith(one);
                } else if (selected.contains(row)) {
                    selected.remove(row);
                    listView.setItemChecked(position, false);
                } else if (selected.size() >= maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选 " + maxCount + " 张", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(row);
                    listView.setItemChecked(position, true);
                }
                updateDone();
            }
        });
        updateDone();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            // no readable media store: the list stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateDone() {
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
                ArrayList<String> result = new ArrayList<>(selected);
                result.add(cameraFile.getAbsolutePath());
                finishWith(result);
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
