/*
 * Mirrors FaceAdapter1 for Face2 items: each row from list_item shows name, text and image, and a
 * tap sends the item's text and bitmap to ModuleCommentPut.selectFaceItem. Inflation uses the
 * context of ModuleCommentPut.mContenxt, which must be set before the first layout pass.
 */
package com.example.modulecommentput;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

//Face2列表的RecyclerView适配器
public class FaceAdapter2 extends RecyclerView.Adapter<FaceAdapter2.ViewHolder> {

    static String TAG = "打印信息1";
    /**
     * The stored list is the caller's own, so edits to it change the item count and the bound
     * values.
     */
    private List<Face2> newList;

    public FaceAdapter2(List<Face2> newList) {
        this.newList = newList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView name;
        ImageView facer;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            text = (TextView) view.findViewById(R.id.text);
            facer = (ImageView) view.findViewById(R.id.facer);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(ModuleCommentPut.mContenxt.getContext()).
                inflate(R.layout.list_item, parent, false);
        // Final so the listener below can read the holder's current adapter position at tap time.
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time; it can be -1 before a layout
                // pass, and the tap is then dropped.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Face2 face = newList.get(position);
                ModuleCommentPut.selectFaceItem(face.getText(), face.getImage());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bind overwrites all three views, since a recycled holder still shows its earlier
        // item.
        Face2 face = newList.get(position);
        holder.text.setText(face.getText());
        holder.name.setText(face.getName());
        holder.facer.setImageBitmap(face.getImage());
    }

    @Override
    public int getItemCount() {
        return  newList.size();
    }

}
