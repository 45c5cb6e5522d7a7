/*
 * Shows the books of one subscription package as a two-column card grid and forwards the chosen
 * package to payment. onCreate reads the "package" and "amount" extras, builds the list and its
 * AlbumsAdapter, configures the grid and then fills the list through prepareAlbums, which calls
 * notifyDataSetChanged after adding. Titles come from the resources of the context that
 * LocaleHelper.setLocale returns for "mr", while pixel sizes use the activity's own resources. The
 * subscribe button passes both extras on unchanged to PaymentActivity, and the nested
 * GridSpacingItemDecoration spreads a fixed gap evenly around the cells.
 */
package com.business.syndriaba.audiobook;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.business.syndriaba.audiobook.Adapters.AlbumsAdapter;
import com.business.syndriaba.audiobook.pojo.Album;
import com.business.syndriaba.audiobook.util.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDetailActivity extends AppCompatActivity {

    /**
     * The adapter is given this same list instance, so items added later in prepareAlbums appear
     * once notifyDataSetChanged runs.
     */
    private List<Album> albumList;

    private RecyclerView recyclerView;
    private AlbumsAdapter adapter;
    /**
     * Resources of the locale context; prepareAlbums reads every album title from it, so it must
     * be set before that call.
     */
    Resources resources;

    Button subscribe_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);

        Context context = LocaleHelper.setLocale(SubscriptionDetailActivity.this, "mr");
        resources = context.getResources();

        recyclerView = findViewById(R.id.recycler_subscribed_book);
        subscribe_button = findViewById(R.id.subscribe_button);

        Intent intent = getIntent();
        // Either extra is null when the caller omits it; both go as they are to the adapter and to
        // PaymentActivity, but prepareAlbums needs a non-null package.
        final String strPackage = intent.getStringExtra("package");
        final String strRupees = intent.getStringExtra("amount");

        subscribe_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(),PaymentActivity.class);

                // The extras are put back under the same keys they were read with, so
                // PaymentActivity receives "amount" and "package" exactly as this screen got them.
                Bundle bundle = new Bundle();
                bundle.putString("amount",strRupees);
                bundle.putString("package",strPackage);

                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

        albumList = new ArrayList<>();
        adapter = new AlbumsAdapter(this, albumList, strRupees, strPackage);

        // The span count of 2 must match the decoration's spanCount, because the decoration
        // derives each item's column from position % spanCount.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // 10dp of spacing is converted to pixels, with the outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        prepareAlbums(strPackage);
    }

    /**
     * Fills albumList for the package values "3", "6" and "12", adding 6, 8 and 10 albums; any
     * other value adds nothing and leaves the grid empty. A switch on a null String throws
     * NullPointerException, so the package extra must be present. Each covers array needs at least
     * as many entries as its case adds albums, since titles are paired with covers[i] by index.
     */
    private void prepareAlbums(String strPackage) {

        int[] covers;
        Album a;

        switch (strPackage) {
            case "3":

                covers = new int[]{
                        R.drawable.hindunchi_jatiprtha,
                        R.drawable.atishay_gajlele,
                        R.drawable.pune_karar,
                        R.drawable.ram_krushnache_kode,
                        R.drawable.karl_marks,
                        R.drawable.gajleli_bhashne
                };

                // Each Album gets a title, the numeric second argument exactly as written and
                // covers[i], in matching order.
                a = new Album(resources.getString(R.string.first_song1), 13, covers[0]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.second_song), 8, covers[1]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.third_song), 11, covers[2]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fourth_song), 12, covers[3]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fifth_song), 14, covers[4]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.sixth_song), 1, covers[5]);
                albumList.add(a);

                adapter.notifyDataSetChanged();
                break;
            case "6":

                covers = new int[]{
                        R.drawable.hindunchi_jatiprtha,
                        R.drawable.atishay_gajlele,
                        R.drawable.pune_karar,
                        R.drawable.ram_krushnache_kode,
                        R.drawable.karl_marks,
                        R.drawable.gajleli_bhashne,
                        R.drawable.riddles_hinduism,
                        R.drawable.asprushya_kon
                };

                // The "6" list puts the eighth and seventh titles first and then the first through
                // sixth, paired with covers 0 to 7 in order.
                a = new Album(resources.getString(R.string.eighth_song), 13, covers[0]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.seventh_song), 8, covers[1]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.first_song), 11, covers[2]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.second_song), 12, covers[3]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.third_song), 14, covers[4]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fourth_song), 1, covers[5]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fifth_song), 11, covers[6]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.sixth_song), 14, covers[7]);
                albumList.add(a);

                adapter.notifyDataSetChanged();

                break;
            case "12":

                covers = new int[]{
                        R.drawable.hindunchi_jatiprtha,
                        R.drawable.atishay_gajlele,
                        R.drawable.pune_karar,
                        R.drawable.ram_krushnache_kode,
                        R.drawable.karl_marks,
                        R.drawable.gajleli_bhashne,
                        R.drawable.riddles_hinduism,
                        R.drawable.asprushya_kon,
                        R.drawable.shudra_purvi_kon,
                        R.drawable.budha_dhamma};

                // The "12" list starts with the tenth down to the seventh titles and then the
                // first through sixth, paired with covers 0 to 9.
                a = new Album(resources.getString(R.string.tenth_song), 13, covers[0]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.nineth_song), 8, covers[1]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.eighth_song), 11, covers[2]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.seventh_song), 12, covers[3]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.first_song), 14, covers[4]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.second_song), 1, covers[5]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.third_song), 11, covers[6]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fourth_song), 14, covers[7]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.fifth_song), 11, covers[8]);
                albumList.add(a);

                a = new Album(resources.getString(R.string.sixth_song), 17, covers[9]);
                albumList.add(a);

                adapter.notifyDataSetChanged();
                break;
        }

    }


    /**
     * Converts density-independent pixels to whole pixels, rounding to the nearest; 10dp gives 20
     * px at density 2.0 and 15 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    private void updateViews(String languageCode) {
        Context context = LocaleHelper.setLocale(SubscriptionDetailActivity.this, languageCode);
        Resources resources = context.getResources();

    }

    /**
     * Sets offsets around each grid cell so every gap between neighbours is exactly spacing
     * pixels; with includeEdge the outer left, right, top and bottom borders get spacing too.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column
                // 1 gets left 10 and right 20, so the middle gap is 10 + 10 = 20 and both outer
                // edges are 20. Integer division still keeps each gap exact: with spacing 21,
                // column 0 right is 21/2 = 10 and column 1 left is 21 - 10 = 11.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row, positions 0 to spanCount - 1, gets a top offset, since every
                // cell's bottom offset already separates the rows that follow.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spanCount 2 and spacing 20, column 0 gets left 0 and right
                // 10 and column 1 gets left 10 and right 0, leaving only the inner gap of 20; top
                // offsets begin at the second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
