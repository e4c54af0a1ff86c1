/*
 * Binds a list of Bean_order entries to rows inflated from item_order. Each row shows the entry's
 * banner drawable and its three preview bitmaps. The adapter keeps a reference to the caller's
 * list, so changes to that list appear after a notify call. destory passes each entry its clear
 * call.
 */
package mobi.alriro.newsticker.setorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.newsticker.R;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
    /**
     * -1 marks sizes that have not been read yet. onBindViewHolder fills them from dimension
     * resources on the first bind.
     */
    int width=-1, height=-1;
private List<Bean_order>list;
    private Context context;
    public OrderAdapter(Context context, List<Bean_order> list) {
        this.context=context;
        this.list=list;
    }
    class Holder extends RecyclerView.ViewHolder {
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView banner;

        public Holder(View itemView) {
            super(itemView);
            banner=(ImageView)itemView.findViewById(R.id.banner);
            img1=(ImageView)itemView.findViewById(R.id.img1);
            img2=(ImageView)itemView.findViewById(R.id.img2);
            img3=(ImageView)itemView.findViewById(R.id.img3);
        }
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_order,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The dimensions are looked up once, on the first bind, and then reused.
        if(width==-1){
        width=(int)context.getResources().getDimension(R.dimen.size110);
        height=(int)context.getResources().getDimension(R.dimen.size57);
       }
        // getBitmap can return null, which leaves that image view empty.
        holder.banner.setImageResource(list.get(position).getBanner());
        holder.img1.setImageBitmap(list.get(position).getBitmap(0));
        holder.img2.setImageBitmap(list.get(position).getBitmap(1));
        holder.img3.setImageBitmap(list.get(position).getBitmap(2));
    }

    /**
     * Returns early on a null or empty list; otherwise it calls clear on every entry.
     */
    public void destory(){
        if(list==null||list.size()<=0){
            return;
        }
        for (Bean_order bean_order:list){
            bean_order.clear();
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
