/*
 * Binds a list of Car items to item_car cards, filling the thumbnail, title and channel. Each
 * card's download control calls download, which builds the watch address from the car's
 * description and passes it, with the card's position and title, to MainActivity.openBaseUrl.
 * Subclasses override download to add steps before it.
 */
package com.quadara.vmiggaeton.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadara.vmiggaeton.R;
import com.quadara.vmiggaeton.activity.MainActivity;
import com.quadara.vmiggaeton.domain.Car;

import java.util.List;

/**
 * The video cards of a tab: thumbnail, title, channel and, as the card's fourth child, the
 * download control.
 */
public class DownAdapter extends RecyclerView.Adapter<DownAdapter.MyViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so items the caller appends show up once
     * the adapter is notified.
     */
    private List<Car> mList;

    /**
     * The context is not kept.
     */
    public DownAdapter(Context c, List<Car> l) {
        mList = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_car, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        Car car = mList.get(position);
        myViewHolder.ivCar.setImageURI(Uri.parse(car.getImage()));
        myViewHolder.tvTitle.setText(car.getTitle());
        myViewHolder.tvAuthor.setText(car.getAuthor());
        myViewHolder.btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at binding, so a card moved since
                // binding still downloads its current item.
                download(myViewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Starts the download of the card's video through MainActivity's download page.
     */
    protected void download(int position) {
        Car car = mList.get(position);
        // position is the card's index in this adapter's list.
        MainActivity.openBaseUrl("https://www.youtube.com/watch?v=" + car.getDescription(), position, car.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivCar;
        TextView tvTitle;
        TextView tvAuthor;
        View btDownload;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivCar = (SimpleDraweeView) itemView.findViewById(R.id.iv_car);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            // Held as a plain View, so any view type can serve as the download control.
            btDownload = itemView.findViewById(R.id.bt_download);
        }
    }
}
