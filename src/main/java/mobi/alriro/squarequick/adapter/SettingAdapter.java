/*
 * Binds Bean_setting rows into a settings RecyclerView. Each row gets an icon loaded with Glide
 * from a resource-id string, its name, and one of three layouts chosen by its flags. Rows flagged
 * shownext show the app's version name in place of the arrow. Switch rows attach a checked-change
 * listener that forwards to SwitchChange, and other rows show only the arrow. setChange and
 * setItemClick must be called before rows bind, since binding reads both.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.bean.Bean_setting;
import mobi.alriro.squarequick.utils.OnItemClick;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    private List<Bean_setting> list;
    private OnItemClick itemClick;
    private SwitchChange change;
    public void setChange(SwitchChange change) {
        this.change = change;
    }

    public SettingAdapter(List<Bean_setting> list, Context context) {
        this.list = list;
        this.context = context;
    }
    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private  Context context;
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_setting,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // getImgsrc is parsed with Integer.valueOf, so it must hold a decimal resource id, or
        // NumberFormatException is thrown. Glide loads the Integer as a resource.
        Glide.with(context).load(Integer.valueOf(list.get(position).getImgsrc())).into(holder.tagimg);
       // shownext is checked first, so a row with both flags is shown as the version row.
       if(list.get(position).isShownext()){
           holder.nextview.setVisibility(View.GONE);
           holder.versiontv.setVisibility(View.VISIBLE);
           holder.myswitch.setVisibility(View.GONE);
           holder.versiontv.setText(getVersion());
       }else if(list.get(position).isShowswitch()){
           holder.nextview.setVisibility(View.VISIBLE);
           holder.versiontv.setVisibility(View.GONE);
           holder.myswitch.setVisibility(View.GONE);
           // No listener is attached when no SwitchChange was set before binding.
           if(change!=null)
               holder.myswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                   @Override
                   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        change.onchange(isChecked);
                   }
               });
       }else{
           holder.nextview.setVisibility(View.VISIBLE);
           holder.versiontv.setVisibility(View.GONE);
           holder.myswitch.setVisibility(View.GONE);
       }
        holder.nametv.setText(list.get(position).getName());
        // The click listener is attached only if itemClick was set when the row bound.
        if(itemClick!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bean's own pos field rather than the adapter position, so
                    // callers can identify rows regardless of list order.
                    itemClick.OnClick(list.get(position).getPos());
                }
            });
        }
    }

    /**
     * Reads versionName for this app's own package. If the package is not found, the result stays
     * an empty string.
     */
    private String getVersion(){
        String version="";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version stays empty
        }
        return version;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class  Holder extends RecyclerView.ViewHolder{
        TextView nametv;
        TextView versiontv;
        ImageView tagimg;
        View nextview;
        Switch myswitch;
        public Holder(View itemView) {
            super(itemView);
            nametv = (TextView) itemView.findViewById(R.id.nametv);
            versiontv = (TextView) itemView.findViewById(R.id.versiontv);
            nextview = itemView.findViewById(R.id.nextview);
            tagimg = (ImageView) itemView.findViewById(R.id.tagimg);
            myswitch = (Switch) itemView.findViewById(R.id.myswitch);
            // The shared application typeface is applied once per holder, not on every bind.
            nametv.setTypeface(SquareQuickApplication.TextFont);
            versiontv.setTypeface(SquareQuickApplication.TextFont);
        }
    }
    /**
     * Receives the new checked state of a settings switch.
     */
    public interface SwitchChange{
        void onchange(boolean check);
    }
}
