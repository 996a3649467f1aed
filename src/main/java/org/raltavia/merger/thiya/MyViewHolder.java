/*
 * Looks up a row's name text and three image views once when the row is created, so binding reuses
 * them instead of searching the layout each time.
 */
package org.raltavia.merger.thiya;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyViewHolder extends RecyclerView.ViewHolder{
    TextView nameTxt;
ImageView img,playIcons,share;

    public MyViewHolder(View itemView) {
        super(itemView);
        nameTxt = (TextView) itemView.findViewById(R.id.name);
        img = (ImageView) itemView.findViewById(R.id.imageView);
        playIcons = (ImageView) itemView.findViewById(R.id.imageView2);
        share = (ImageView) itemView.findViewById(R.id.share);
    }
}
