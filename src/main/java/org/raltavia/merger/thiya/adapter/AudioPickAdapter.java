/*
 * Shows one tickable row per scanned file and turns taps into select or unselect requests. The
 * selected list belongs to the caller and is only read here; the listener must update it before
 * the next tap, or the toggle would compute the same state again. refresh swaps in the new file
 * list after each scan.
 */
package org.raltavia.merger.thiya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Toast;

import org.raltavia.merger.thiya.R;
import org.raltavia.merger.thiya.filter.entity.AudioFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned audio files; a tap selects or unselects one, up to maxNumber, and tells the listener.
 */
public class AudioPickAdapter extends RecyclerView.Adapter<AudioPickAdapter.AudioPickViewHolder> {

    Context context;
    /**
     * Starts empty, so no rows show until the first scan arrives.
     */
    List<AudioFile> files = new ArrayList<>();
    List<AudioFile> selected;
    int maxNumber;
    OnSelectStateListener<AudioFile> listener;

    public AudioPickAdapter(Context context, List<AudioFile> selected, int maxNumber, OnSelectStateListener<AudioFile> listener) {
        this.context = context;
        this.selected = selected;
        this.maxNumber = maxNumber;
        this.listener = listener;
    }

    public void refresh(List<AudioFile> files) {
        this.files = files;
        // The list is kept by reference, and every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public AudioPickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_audio_pick, parent, false);
        return new AudioPickViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AudioPickViewHolder holder, int position) {
        final AudioFile file = files.get(position);
        holder.nameTxt.setText(file.getName());
        // contains() matches by path, so a row stays ticked even after a rescan has made new
        // AudioFile objects.
        holder.nameTxt.setChecked(selected.contains(file));

        // The listener is set again on every bind, so a recycled row always acts on the file it
        // now shows.
        holder.nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean state = !selected.contains(file);
                // Unticking is always allowed, but ticking is refused once the list holds
                // maxNumber entries. For example, with a limit of 1 and one pick, tapping a second
                // row only shows the max_picked message. With a limit of 0, every tick is refused.
                if (state && selected.size() >= maxNumber) {
                    Toast.makeText(context, context.getString(R.string.max_picked, maxNumber), Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.OnSelectStateChanged(state, file);
                holder.nameTxt.setChecked(state);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class AudioPickViewHolder extends RecyclerView.ViewHolder {

        CheckedTextView nameTxt;

        AudioPickViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must itself be a CheckedTextView, or this cast fails.
            nameTxt = (CheckedTextView) itemView;
        }
    }
}
