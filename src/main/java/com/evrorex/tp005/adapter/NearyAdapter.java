/*
 * Shows nearby categories, one activity_nearyby_item row per NearyBean: the name followed by a
 * colon, then up to three sub-entry labels parsed from the bean's JSON sub string. Labels beyond
 * the number of sub-entries are hidden, and entries after the third are never shown. Each label
 * that holds text gets a click listener that passes that text to setHistory on the hosting
 * activity. The activity is cast from the context, so the adapter must be built with a
 * NearbyActivity.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.activity.NearbyActivity;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.bean.NearySubBean;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class NearyAdapter extends BaseAdapter {
	private NearyBean bean;
	private List<NearyBean> list;
	private Context context;
	private LayoutInflater inflater;

	public NearyAdapter(List<NearyBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
        if(convertView == null){  
        	holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.activity_nearyby_item, null);
            holder.tv = (TextView)convertView.findViewById(R.id.neary_tex0);
            holder.tv1 = (TextView)convertView.findViewById(R.id.neary_tex1);
            holder.tv2 = (TextView)convertView.findViewById(R.id.neary_tex2);
            holder.tv3 = (TextView)convertView.findViewById(R.id.neary_tex3);
            convertView.setTag(holder);
        }else{  
            holder = (ViewHolder)convertView.getTag();  
        }  
        // A name of "Food" is displayed as "Food:".
        holder.tv.setText(list.get(position).getName()+":");
        String n = list.get(position).getSub();
		sublt = new ArrayList<NearySubBean>();
		// fastjson turns the sub string into NearySubBean objects; a null result falls into the
		// empty branch below.
		sublt = JSON.parseArray(n, NearySubBean.class);
		// All three labels are made visible first so a recycled row that hid some starts from a
		// known state; the branches then hide the unused ones.
		holder.tv1.setVisibility(View.VISIBLE);
		holder.tv2.setVisibility(View.VISIBLE);
		holder.tv3.setVisibility(View.VISIBLE);
		if(sublt==null || sublt.size()==0){
        	holder.tv1.setVisibility(View.GONE);
        	holder.tv2.setVisibility(View.GONE);
        	holder.tv3.setVisibility(View.GONE);
        }else if(sublt.size()==1){
        	holder.tv1.setText(sublt.get(0).getName());
        	holder.tv2.setVisibility(View.GONE);
        	holder.tv3.setVisibility(View.GONE);
        }else if(sublt.size()==2){
        	holder.tv1.setText(sublt.get(0).getName());
        	holder.tv2.setText(sublt.get(1).getName());
        	holder.tv3.setVisibility(View.GONE);
        }else if(sublt.size()==3){
        	holder.tv1.setText(sublt.get(0).getName());
        	holder.tv2.setText(sublt.get(1).getName());
        	holder.tv3.setText(sublt.get(2).getName());
        }else if(sublt.size()>3){
        	holder.tv1.setText(sublt.get(0).getName());
        	holder.tv2.setText(sublt.get(1).getName());
        	holder.tv3.setText(sublt.get(2).getName());
        }		
		
		// The click targets are read back from what the labels display, so each handler sends
		// exactly the text the user sees.
		final String y1 = holder.tv1.getText().toString();
		final String y2 = holder.tv2.getText().toString();
		final String y3 = holder.tv3.getText().toString();
        
        // Only labels with text get a listener; with two entries, for example, tv3 gets none.
        if(y1!=null && y1.length()!=0){
        	// The cast to NearbyActivity throws ClassCastException when the context is any other
        	// type.
        	holder.tv1.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {    				    				
    				((NearbyActivity)context).setHistory(y1);
    			}
    		});
        }
        if(y2!=null && y2.length()!=0){
        	holder.tv2.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {    				    				
    				((NearbyActivity)context).setHistory(y2);
    			}
    		});
        }
        if(y3!=null && y3.length()!=0){
        	holder.tv3.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {    				    				
    				((NearbyActivity)context).setHistory(y3);
    			}
    		});
        }

		return convertView;
	}
	
	/**
	 * Holds the parsed sub-entries of the row bound most recently; each getView call overwrites
	 * it.
	 */
	private List<NearySubBean> sublt;

	public final class ViewHolder {  
        private TextView tv;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;  
    }  
}
