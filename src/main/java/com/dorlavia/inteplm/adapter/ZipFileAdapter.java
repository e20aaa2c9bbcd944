/*
 * Feeds a list view with FileInfo rows and adds an optional multi-select mode. The checked flag is
 * kept on each FileInfo itself, so selections survive row recycling and scrolling. showCheck and
 * hideCheck switch the mode by flipping showCheckBox and redrawing, and getSelectedFiles gathers
 * the flagged items on demand. setData swaps the backing list, after which getItem, getCount and
 * getView all read the new one. getView picks one of three row styles from each item's data
 * string: folder, parent-directory entry, or file with details and an icon.
 */
package com.dorlavia.inteplm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class ZipFileAdapter extends ArrayAdapter<FileInfo> implements View.OnClickListener {
    private Context context;
    private List<FileInfo> items;
    /**
     * Reused by every getSelectedFiles call, which clears and refills it, so a list a caller got
     * earlier changes when that method runs again.
     */
    private List<FileInfo> checkeditems = new ArrayList<FileInfo>();
    /**
     * Layout resource inflated for each new row in getView.
     */
    private int id;
    private boolean showCheckBox = false;

    public ZipFileAdapter(Context context, int textViewResourceId, List<FileInfo> objects)
    {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.id = textViewResourceId;
        this.items = objects;
    }

    /**
     * getItem and getCount read from the field items, so they follow whatever list setData last
     * installed.
     */
    public FileInfo getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Rebuilds the selection by scanning items in order, so the result keeps list order. With
     * nothing checked it returns the same instance, now empty.
     */
    public List<FileInfo> getSelectedFiles(){
        checkeditems.clear();
        for(int i = 0;i<items.size();i++){
            if(items.get(i).isChecked()){
                checkeditems.add(items.get(i));
            }
        }
        return checkeditems;
    }

    public void showCheck(){
        showCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode also clears every item's checked flag, so entering it again starts with no
     * selection.
     */
    public void hideCheck(){
        showCheckBox = false;
        for(int i = 0;i<items.size();i++){
            items.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks each item that is a folder or whose name is not ".." (ignoring case). An item named
     * ".." that is not a folder keeps its current flag.
     */
    public void setAllChecked(){
        for(int i = 0;i<items.size();i++){
            if(items.get(i).isFolder()||!items.get(i).getName().equalsIgnoreCase("..")){
                    items.get(i).setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every flag like hideCheck does, but keeps the checkboxes shown.
     */
    public void setCancelAllChecked(){
        for(int i = 0;i<items.size();i++){
            items.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public List<FileInfo> getAllFiles(){
        return items;
    }

    /**
     * The base ArrayAdapter keeps the list given to the constructor; only the field is replaced
     * here.
     */
    public void setData(List<FileInfo> options){
        items = options;
        notifyDataSetChanged();
    }

    public boolean getEditStatu(){
        return showCheckBox;
    }

    /**
     * Binds one row. Because convertView may be a recycled row of another item, each branch sets
     * the visibility, text and icon it relies on instead of assuming defaults.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(id, null);
        }
        // A null entry leaves the view as inflated or recycled, with whatever content it had.
        FileInfo o = items.get(position);
        if(o != null)
        {
            LinearLayout ll_f_detail = (LinearLayout)v.findViewById(R.id.ll_f_detail);
            ImageView im = (ImageView)v.findViewById(R.id.img1);
            TextView t1 = (TextView)v.findViewById(R.id.TextView01);
            TextView t2 = (TextView)v.findViewById(R.id.TextView02);
            TextView t3 = (TextView)v.findViewById(R.id.TextView03);
            ImageView im2 = (ImageView)v.findViewById(R.id.img2);
            ImageView im3 = (ImageView)v.findViewById(R.id.img3);

            CheckBox cb_checed = (CheckBox)v.findViewById(R.id.cb_checed);
            ImageView img_menu = (ImageView)v.findViewById(R.id.img_menu);
            img_menu.setTag(o);
            img_menu.setOnClickListener(this);
            // The menu icon starts hidden on every bind, since a recycled row may still show it;
            // the checkbox shows in edit mode only, with this row's checked state.
            img_menu.setVisibility(View.GONE);
            cb_checed.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            cb_checed.setChecked(o.isChecked());

            // The row kind comes from getData, compared without case. "folder" gives the folder
            // icon and the name only. A value equal to the parentDirectory string gives the back
            // icon and shows that data string as the label. Anything else is a file row with the
            // detail block.
            if(o.getData().equalsIgnoreCase("folder")) {
                im.setImageResource(R.drawable.folder);
                im2.setVisibility(View.GONE);
                im3.setVisibility(View.GONE);
                ll_f_detail.setVisibility(View.GONE);
                if (t1 != null) {
                    t1.setText(o.getName());
                    t1.setTextColor(Color.BLACK);
                }

            }else if(o.getData().equalsIgnoreCase(context.getString(R.string.parentDirectory))){
                im.setImageResource(R.drawable.back32);
                im2.setVisibility(View.GONE);
                im3.setVisibility(View.GONE);
                ll_f_detail.setVisibility(View.GONE);
                if (t1 != null) {
                    t1.setText(o.getData());
                    t1.setTextColor(Color.BLACK);
                }
            }
            else {
                ll_f_detail.setVisibility(View.VISIBLE);
                im3.setVisibility(View.GONE);
                if(o.isEncrypt()){
                    im2.setVisibility(View.VISIBLE);
                }else{
                    im2.setVisibility(View.GONE);
                }

                if(t1 != null)
                    t1.setText(o.getName());
                if(t2 != null)
                    t2.setText(o.getData());
                if(t3 != null)
                    t3.setText(o.getLastModifyTime());

                // Names ending in .iva in any case are drawn red, e.g. "Plan.IVA" lowercases to
                // "plan.iva" and matches. The else resets to black since the view may be recycled.
                if(o.getName().toLowerCase().endsWith(".iva")){
                    t1.setTextColor(Color.RED);
                }else{
                    t1.setTextColor(Color.BLACK);
                }

                im2.setVisibility(View.GONE);
                // PDFs get a fixed icon picked by isEncrypt and never try a thumbnail.
                if(o.getName().toLowerCase().endsWith(".pdf")){
                    if(o.isEncrypt()){
                        im.setImageResource(R.drawable.pdf_decryp);
                    }else{
                        im.setImageResource(R.drawable.pdf);
                    }
                }else{
                    //尝试加载文件缩略图
                    Bitmap bitmap = BitmapFactory.decodeFile(o.getThumbnailUrl());

                    // decodeFile yields null when the thumbnail path is missing or not a decodable
                    // image, which falls through to an icon chosen by extension.
                    if(bitmap != null){
                        im.setImageBitmap(bitmap);
                    }else {
                        if (o.getName().toLowerCase().endsWith(".iva")) {

                            if(o.isEncrypt()){
                                im.setImageResource(R.drawable.ic_iva_decryp);
                            }else {
                                im.setImageResource(R.drawable.ic_iva);
                            }

                        }
                        else if (o.getName().toLowerCase().endsWith(".ivp")) {
                            if(o.isEncrypt()){
                                im.setImageResource(R.drawable.ic_ivp_decryp);
                            }else {
                                im.setImageResource(R.drawable.ic_ivp);
                            }
                        }else{
                            // Other types get no icon, which clears any bitmap left from a
                            // recycled row.
                            im.setImageDrawable(null);
                        }
                    }
                }
            }
        }
        return v;
    }

    @Override
    public void onClick(View view) {

    }
}
