/*
 * Feeds a RecyclerView with one row per FNVEffectPOJO in the list passed to the constructor. Each
 * row shows the effect's name, a selected marker while its isPlaying flag is set, and an icon
 * picked by matching the name against FNVStaticVar constants. onCreateViewHolder inflates the row
 * layout and caches its views in a ViewHolder, and onBindViewHolder hands the item at the holder's
 * adapter position to ViewHolder.bind. Taps on the icon image go, with the row position and item,
 * to the listener stored by setItemClickListener. The list is held by reference, so the item count
 * and bound data follow whatever that list holds when RecyclerView asks.
 */
package com.ixlavio.funnyvcchnanger.fnvAudioEditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.ixlavio.funnyvcchnanger.R;
import com.ixlavio.funnyvcchnanger.utils.FNVEffectPOJO;
import com.ixlavio.funnyvcchnanger.utils.FNVStaticVar;

import java.util.ArrayList;

public class FNVAdapterAudioEditorEffect extends RecyclerView.Adapter<FNVAdapterAudioEditorEffect.ViewHolder>{

    /**
     * Read when a tap happens, not when a row is bound, so setting or replacing it after rows
     * exist also changes what taps on those rows reach.
     */
    private FNVOnAudioEffectClickListener listener;
    private ArrayList<FNVEffectPOJO> arrayList;
    /**
     * Used only to resolve icon drawables in setIcon; row inflation takes the parent's context
     * instead.
     */
    private  Context context;

    public FNVAdapterAudioEditorEffect(Context context, ArrayList<FNVEffectPOJO> arrayList){
        this.context = context;
        this.arrayList= arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView while leaving attachment to it.
        View itemView = layoutInflater.inflate(R.layout.fnv_activity_audio_editor_effect_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder  holder, int position) {
        // Both the position given to bind and the item are taken from the holder's adapter
        // position rather than from the position parameter.
        holder.bind(holder.getAdapterPosition(),arrayList.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setItemClickListener(FNVOnAudioEffectClickListener listener) {
        this.listener = listener;
    }

    /**
     * An inner, non-static class, so bind and setIcon can reach the adapter's listener and context
     * fields.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

         private ImageView effectButton;

         /**
          * Overlay shown only while the bound item's isPlaying is true.
          */
         private ImageView effectButtonSelected;


        private TextView effectText;

        private MaterialRippleLayout rippleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            effectButton = itemView.findViewById(R.id.effectButton);
            effectButtonSelected = itemView.findViewById(R.id.effectButtonSelected);
            effectText = itemView.findViewById(R.id.effectText);
            rippleLayout = itemView.findViewById(R.id.ripple);

        }

        public void bind(int position, FNVEffectPOJO effectPojo) {



            effectText.setText(effectPojo.getName());
            // Both branches are needed because holders are reused: without the GONE branch, a row
            // that once showed a playing item would keep the marker when rebound to one that is
            // not playing.
            if (effectPojo.isPlaying()) {
                effectButtonSelected.setVisibility(View.VISIBLE);
            } else {
                effectButtonSelected.setVisibility(View.GONE);
            }

            setIcon(effectPojo.getName());

            // The lambda captures the position and item from this bind. Only the icon image view
            // gets the listener, not the ripple layout or the text.
            effectButton.setOnClickListener((v) -> {
                listener.onEffectClick(position,effectPojo);
            });
        }

        /**
         * Matches the effect name exactly against FNVStaticVar constants. A name that matches no
         * case sets no drawable, so the view keeps the image it already had. For example, a holder
         * that last showed DRUNK and is rebound to an unmatched name still shows the drunk_man
         * icon.
         */
        private void setIcon(String name) {
            switch(name){
                case FNVStaticVar.NORMAL:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.normal));
                    break;

                case FNVStaticVar.FREAKY_ALIEN:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.freaky_alien));
                    break;

                case FNVStaticVar.FUNNY_ROBOT:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.funny_robot));
                    break;

                case FNVStaticVar.WASHING_MACHINE:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.machine));
                    break;

                case FNVStaticVar.DRUNK:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.drunk_man));
                    break;

                case FNVStaticVar.SQUIRREL:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.squirrel));
                    break;

                case FNVStaticVar.ELF:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.elf));
                    break;

                case FNVStaticVar.FFW:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ffw));
                    break;

                case FNVStaticVar.WET_FART:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.wet_fart));
                    break;

                case FNVStaticVar.LEPRECHAUN:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.leprechaun));
                    break;

                case FNVStaticVar.MOUSE:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.mouse));
                    break;

                case FNVStaticVar.BALLOON:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.balloon));
                    break;

                case FNVStaticVar.METAL:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.metal));
                    break;

                case FNVStaticVar.RABBIT:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.rabbit));
                    break;

                case FNVStaticVar.BROKEN_TV:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.broken_tv));
                    break;

                case FNVStaticVar.CHIPMUNKS:
                    effectButton.setImageDrawable(context.getResources().getDrawable(R.drawable.chipmunks));
                    break;
            }
        }
    }
}
