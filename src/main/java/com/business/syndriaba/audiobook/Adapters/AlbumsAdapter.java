/*
 * Feeds a RecyclerView one card per Album, showing its name, a plural-aware song count and a
 * drawable thumbnail. The amount and package strings are fixed when the adapter is built, so every
 * card in one adapter starts PaymentActivity with the same two extras. Cards differ only in what
 * they display.
 */
package com.business.syndriaba.audiobook.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.syndriaba.audiobook.PaymentActivity;
import com.business.syndriaba.audiobook.R;
import com.business.syndriaba.audiobook.pojo.Album;

import java.util.List;

/**
 * One card per book of a package. A tap on a card opens PaymentActivity with the package's amount
 * and name, as the Subscribe button does.
 */
public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {
    /**
     * Used both to load plural strings and to start PaymentActivity, so it must be a context that
     * can start activities.
     */
    private Context mContext;
    private List<Album> albumList;
    /**
     * Sent under the "amount" extra key, which PaymentActivity reads back with the same key.
     */
    private String amount;
    /**
     * Sent under the "package" extra key, which PaymentActivity reads back with the same key.
     */
    private String strPackage;

    public AlbumsAdapter(Context mContext, List<Album> albumList, String amount, String strPackage) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.amount = amount;
        this.strPackage = strPackage;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Album album = albumList.get(position);
        holder.title.setText(album.getName());
        // The song count is passed twice. The first copy picks the plural form and the second
        // fills the format argument, so a count of 1 and a count of 3 can read differently.
        holder.count.setText(mContext.getResources().getQuantityString(R.plurals.songs, album.getNumOfSongs(), album.getNumOfSongs()));
        // The thumbnail is an int handed to setImageResource, so it must be a drawable resource
        // id.
        holder.thumbnail.setImageResource(album.getThumbnail());
        // A new listener is set on every bind, so a recycled card never keeps a stale one; it
        // still sends the same two extras.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PaymentActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("package", strPackage);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given at construction. An empty list shows no
        // cards, and the list must not be null.
        return albumList.size();
    }

    /**
     * Looks up the three views once per inflated card so that binds do not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, count;
        ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            count = view.findViewById(R.id.count);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }
}
