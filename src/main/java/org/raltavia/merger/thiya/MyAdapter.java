/*
 * Binds saved merge results to rows showing the name, a play icon and a share icon. A play tap
 * opens the player activity with the file's path and name as extras. A share tap sends the file's
 * uri through a chooser. Either tap shows a loaded interstitial ad instead, when one is ready.
 */
package org.raltavia.merger.thiya;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
    Context c;
    ArrayList<VideoPojo> videos;
    ImageLoader imageLoader;

    private InterstitialAd mInterstitialAd;

    private DisplayImageOptions options;

    public MyAdapter(Context c, ArrayList<VideoPojo> videos) {
        this.c = c;
        this.videos = videos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every new holder builds and loads a fresh interstitial and stores it in the one field.
        // All rows' taps read that field at click time, so they use the most recently created ad.
        final View v = LayoutInflater.from(c).inflate(R.layout.video_adapter_view_join,parent,false);

        //ad
        MobileAds.initialize(c, c.getString(R.string.app_id_unit));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(c);
        mInterstitialAd.setAdUnitId(c.getString(R.string.inter_ad_unit_id1));
        mInterstitialAd.loadAd(adRequest);


        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       // s is final so the click listeners capture this row's item.
       final VideoPojo s = videos.get(position);

        holder.playIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Intent in = new Intent(c, AndroidBuildingMusicPlayerActivity.class);
                    in.putExtra("songpath", s.getPathUrl());
                    in.putExtra("songname", s.getName());
                    c.startActivity(in);
                }
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, "Video");
                    // OutPutActivity sets this uri from the file with Uri.fromFile; the chooser
                    // lets the user pick a target app.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, s.getPathUri());
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    c.startActivity(Intent.createChooser(shareIntent, "Video"));
                }
            }
        });

        holder.nameTxt.setText(s.getName());
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed at construction, which the adapter keeps by reference.
        return videos.size();
    }

}
