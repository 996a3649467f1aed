/*
 * Caches the views of one selected-file row, found by id once in the constructor so each later
 * bind by SelectListMyAdapter reuses them without searching the layout again.
 */
package org.raltavia.merger.thiya;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectMyViewHolder extends RecyclerView.ViewHolder {

    TextView nameTxt;
    ImageView img, playIcons,close;


    public SelectMyViewHolder(View itemView) {
        super(itemView);

        nameTxt = (TextView) itemView.findViewById(R.id.name);
        img = (ImageView) itemView.findViewById(R.id.imageView);
        playIcons = (ImageView) itemView.findViewById(R.id.imageView2);
        close = (ImageView) itemView.findViewById(R.id.close);


    }


}
