/*
 * Shows every photo that is not a company document in a four-column grid, grouped under date
 * headers. getPhotos reads images_voice and builds one flat list. Before each run of rows that
 * share a created_date it adds a header item of type 0, and each row itself becomes a photo item
 * of type 1. The span lookup asks the adapter for the view type at each position, so headers fill
 * a whole row and photos take one cell.
 */
package com.zalvezo.billsphere.features.home;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.zalvezo.billsphere.Adapters.PhotoListRVAdapter;
import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.R;
import com.zalvezo.billsphere.features.db.DbHelper;

import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity {

    RecyclerView rvPhotos;
    /**
     * This list is replaced on every call to getPhotos.
     */
    private ArrayList<Photo> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        getSupportActionBar().setTitle("Gallery Pictures");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvPhotos = (RecyclerView) findViewById(R.id.rv_photos);
        final PhotoListRVAdapter photoListRVAdapter = new PhotoListRVAdapter(this, getPhotos());
        rvPhotos.setAdapter(photoListRVAdapter);

        // The grid has four columns, so the span sizes below are out of 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        // date headers span the full row, images take one cell
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = photoListRVAdapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 4;
                    case 1:
                        return 1;
                    default:
                        // Any other view type takes half a row, 2 of the 4 spans.
                        return 2;
                }
            }
        });
        rvPhotos.setLayoutManager(gridLayoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The action-bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // The superclass handler still runs after the up arrow is handled.
        return super.onOptionsItemSelected(item);
    }

    public ArrayList<Photo> getPhotos() {
        final DbHelper db = new DbHelper(this);
        photos = new ArrayList<>();
        // Holds the created_date of the previous row. It starts empty, so the first row normally
        // opens a header.
        String date = "";
        // Headers are added whenever a row's date differs from the previous one. A date gets a
        // single header only if all its rows come out next to each other in this ordering.
        String query = "SELECT * FROM images_voice WHERE is_company_doc = 0 ORDER BY date(created_date) ASC";
        Cursor cursor = db.select(query);
        while (cursor.moveToNext()) {

            // insert a header item whenever the date changes
            if (!cursor.getString(cursor.getColumnIndex("created_date")).equals(date)) {
                Photo photo = new Photo();
                // Header items carry only the item type and the date text. They have no image path
                // or id.
                photo.setItemType(0);
                photo.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                photos.add(photo);
                date = cursor.getString(cursor.getColumnIndex("created_date"));
            }

            Photo photo = new Photo();
            photo.setLocalImageURL(cursor.getString(cursor.getColumnIndex("image_url")));
            photo.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
            photo.setItemType(1);
            // The integer column is turned into a boolean, where 1 means true and any other value
            // means false.
            photo.setCompanyDoc(cursor.getInt(cursor.getColumnIndex("is_company_doc"))==1?true:false);
            photo.setLocalId(cursor.getInt(cursor.getColumnIndex("id")));
            photos.add(photo);
        }
        // The cursor is closed after the loop so it does not leak. The DbHelper created above is a
        // new instance on every call.
        cursor.close();

        return photos;
    }
}
