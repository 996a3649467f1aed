/*
 * Lists the chosen media files in a RecyclerView, one row per VideoPojo in the list given to the
 * constructor. onCreateViewHolder inflates a row and wraps it in SelectMyViewHolder, and
 * onBindViewHolder puts the item's name in the row and wires its play and close icons. Play opens
 * the item's file path with an ACTION_VIEW intent, and close passes the row's position to
 * MainActivity.removeItems.
 */
package org.raltavia.merger.thiya;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class SelectListMyAdapter extends RecyclerView.Adapter<SelectMyViewHolder> {

    Context context;
    /**
     * Kept by reference, so items the caller adds or removes change getItemCount and what each
     * bind reads.
     */
    ArrayList<VideoPojo> videos;
ImageLoader imageLoader;

    private DisplayImageOptions options;

    public SelectListMyAdapter(Context context, ArrayList<VideoPojo> videos) {
        this.context = context;
        this.videos = videos;

    }

    @Override
    public SelectMyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's params resolve.
        View v = LayoutInflater.from(context).inflate(R.layout.selectvideo_adapter_view, parent, false);

        return new SelectMyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(SelectMyViewHolder holder, final int position) {

        final VideoPojo video = videos.get(position);
        // Built once per bind from the file path and captured by the play listener below.
        final Uri uri = Uri.fromFile(new File(video.getPathUrl()));


        holder.playIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // setDataAndType replaces the data given to this constructor, so it sets the file
                // Uri built from the path again, now with its type.
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                i.setDataAndType(uri,"audio/*");
                context.startActivity(i);


            }
        });


        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes by the position of this row's last bind; removeItems binds every row again.
                MainActivity.removeItems(position);

            }
        });


        // Concatenating with an empty string turns a null name into the text "null".
        holder.nameTxt.setText(""+video.getName());

    }


    @Override
    public int getItemCount() {
        return videos.size();
    }
}
