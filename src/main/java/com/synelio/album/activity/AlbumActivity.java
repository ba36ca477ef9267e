/*
 * Shows every image in the device's MediaStore in a three-column grid and lets the user toggle up
 * to maxCount of them. onInitContentView reads the bundle, loads all image paths once, and wires
 * up the grid and the OK button. A selection is a position in paths. On OK, the chosen files are
 * decoded to bitmaps in pick order and passed to the GalleryHandler, and then the page closes.
 */
package com.synelio.album.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synelio.album.R;
import com.synelio.album.callback.GalleryHandler;
import com.synelio.base.widget.PageBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The album page ("NBPI_album"): the device's pictures, newest first; up to "maxCount" are picked
 * and handed back, decoded, through the bundle's "galleryHandler".
 */
public class AlbumActivity extends PageBaseActivity {
    private final List<String> paths = new ArrayList<>();
    /**
     * Positions in paths, in the order picked; the LinkedHashSet keeps that order for the result
     * and holds each position only once.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private int maxCount;
    private Button okButton;

    @Override
    protected void onInitHead() {
        getHeadTitle().setText("相册");
    }

    @Override
    protected ViewGroup onInitContentView() {
        // Defaults to 1 when the bundle has no maxCount.
        maxCount = innerBundle.getInt("maxCount", 1);
        final GalleryHandler galleryHandler = innerBundle.getParcelable("galleryHandler");
        ViewGroup contentView = inflateViewGroup(this, R.layout.plugin_camera_album);
        GridView grid = (GridView) contentView.findViewById(R.id.myGrid);
        okButton = (Button) contentView.findViewById(R.id.ok_button);
        // try-with-resources closes the cursor. If the query returns null, the loop treats it as
        // no images and the grid is left empty.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(AlbumActivity.this) : (ImageView) convertView;
                // Cells are square and a third of the grid's width: a grid 1080 px wide gives 360
                // × 360 cells, with 6 px of padding inside each.
                int size = parent.getWidth() / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(6, 6, 6, 6);
                // A picked cell shows a red frame, because the 6 px padding leaves the background
                // visible around the image.
                view.setBackgroundColor(selected.contains(position) ? 0xFFFF6467 : Color.TRANSPARENT);
                Glide.with(AlbumActivity.this).load(new File(paths.get(position))).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // A tap on a picked position removes it. Otherwise the position is added only while
            // fewer than maxCount are picked, so with maxCount 3 and three picked, a fourth tap
            // does nothing.
            if (!selected.remove(position) && selected.size() < maxCount) {
                selected.add(position);
            }
            // Redraws every cell so the backgrounds match selected.
            adapter.notifyDataSetChanged();
            showSelectedCount();
        });
        okButton.setOnClickListener(v -> {
            List<Bitmap> photos = new ArrayList<>();
            // Iterates in pick order. decodeFile returns null for a file it cannot decode, and
            // that null goes into the list as it is.
            for (int position : selected) {
                photos.add(BitmapFactory.decodeFile(paths.get(position)));
            }
            galleryHandler.onReceivedSelectedPhotos(photos);
            finish();
        });
        showSelectedCount();
        return contentView;
    }

    private void showSelectedCount() {
        okButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
        // OK stays disabled while nothing is picked, so onReceivedSelectedPhotos is never called
        // with an empty list.
        okButton.setEnabled(!selected.isEmpty());
    }
}
