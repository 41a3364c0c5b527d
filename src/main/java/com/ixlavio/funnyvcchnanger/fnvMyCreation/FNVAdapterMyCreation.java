/*
 * Shows a list of saved audio file paths as rows, each with the file name and a minutes:seconds
 * length read from the file's metadata. A row tap, and each popup menu choice except cancel, calls
 * the listener with the path and a numeric action code. The listener is set separately through
 * setItemClickListener and must be set before the user taps anything. The adapter keeps the
 * caller's list itself rather than a copy and reads it at every bind and count.
 */
package com.ixlavio.funnyvcchnanger.fnvMyCreation;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ixlavio.funnyvcchnanger.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FNVAdapterMyCreation extends RecyclerView.Adapter<FNVAdapterMyCreation.ViewHolder> {

    private Context context;
    private ArrayList<String> audioList;
    /**
     * Set only through setItemClickListener; the click handlers call it without a null check.
     */
    private FNVOnItemClickListener listener;

    public FNVAdapterMyCreation(Context context, ArrayList<String> audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private TextView duration;
        private ImageView menu;
        private MaterialRippleLayout rippleLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            duration = itemView.findViewById(R.id.duration);
            menu = itemView.findViewById(R.id.menu);
            rippleLayout = itemView.findViewById(R.id.ripple);
        }

        /**
         * The name is the text after the last "/": "/music/a.m4a" gives "a.m4a", and a path with
         * no slash shows whole, since lastIndexOf returns -1.
         */
        public void bind(final String item) {

            textView.setText(item.substring(item.lastIndexOf("/") + 1));

            // Runs for every bind. Each path must be readable media with a duration tag, because
            // Long.parseLong throws on a missing value.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(item);
            long durationLong = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                mmr.release();
            } catch (IOException ignored) {
            }
            // Hours are dropped: 125000 ms gives 2 min and 125 % 60 = 5 s, so "02:05", and 3725000
            // ms gives 62 % 60 = 2 min and 5 s, so "02:05" as well.
            String time = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationLong) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(durationLong) % TimeUnit.MINUTES.toSeconds(1));
            duration.setText(time);

            // Action codes: 0 click, 1 ringtone, 2 notification, 3 delete, 4 share
            rippleLayout.setOnClickListener(view -> {
                listener.onItemClick(item, 0);
            });

            menu.setOnClickListener(view -> {
                // Uses the adapter's context, not the parent's, to build the popup anchored on the
                // tapped icon.
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.fnv_my_creation_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.cancel:
                                // Cancel consumes the click without calling the listener.
                                return true;
                            case R.id.share:
                                listener.onItemClick(item, 4);
                                return true;
                            case R.id.setRingtone:
                                listener.onItemClick(item, 1);
                                return true;
                            case R.id.setNotification:
                                listener.onItemClick(item, 2);
                                return true;
                            case R.id.delete:
                                listener.onItemClick(item, 3);
                                return true;
                            default:
                                break;
                        }
                        // Returning false tells PopupMenu that an unknown item was not handled.
                        return false;
                    }
                });
                //displaying the popup
                popupMenu.show();
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fnv_activity_my_creation_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(audioList.get(position));
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    public void setItemClickListener(FNVOnItemClickListener listener) {
        this.listener = listener;
    }
}
