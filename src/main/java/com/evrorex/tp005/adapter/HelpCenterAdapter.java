/*
 * Shows help categories as expandable groups, each with a title, an icon and an arrow that
 * reflects whether it is expanded. Their articles appear as children, and tapping one opens a web
 * page screen with the article's title and URL. Groups and children are looked up by position in
 * the constructor's list on every call, so that list and each category's article list must be
 * non-null.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.activity.UrlWebActivity;
import com.evrorex.tp005.bean.HelpChildBean;
import com.evrorex.tp005.bean.HelpClassBean;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.zaldavo.templte.R;

import java.util.List;

public class HelpCenterAdapter extends BaseExpandableListAdapter{

	private List<HelpClassBean> classBeans;
	private Context context;
	private ImageLoadUtil loadUtil;

	public HelpCenterAdapter(Context context,List<HelpClassBean> classBeans) {
		this.context=context;
		this.classBeans=classBeans;
		loadUtil=new ImageLoadUtil();
	}
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view =convertView;
		if (view == null ){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.elv_item_class, null);
		}
		ImageView imgv=(ImageView) view.findViewById(R.id.imgv);
		TextView title=(TextView) view.findViewById(R.id.classtitle);
		// getGroup returns the category name, so the title shown is that name.
		title.setText(getGroup(groupPosition).toString());
		// The load drawable stands in until the category icon arrives.
		loadUtil.display(classBeans.get(groupPosition).getImage(), imgv, R.drawable.load);
		
		ImageView image=(ImageView) view.findViewById(R.id.imgv1);
		// The arrow drawable is chosen on every bind because a recycled group view may have been
		// in the other state.
		if (isExpanded) {
			image.setBackgroundResource(R.drawable.publish_service_index);
		}else {
			image.setBackgroundResource(R.drawable.main_imgv_right);
		}
		return view;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classBeans.get(groupPosition).getCat_name();
	}

	@Override
	public int getGroupCount() {
		return classBeans.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		// The child bean is looked up before any view reuse, and the click listener below captures
		// it, so each bind points the row at its current article.
		final HelpChildBean helpChildBean = classBeans.get(groupPosition).getArticle().get(childPosition);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.elv_item_child, null);
		}
		TextView title=(TextView) view.findViewById(R.id.childtitle);
		title.setText(helpChildBean.getTitle());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,UrlWebActivity.class);
				mIntent.putExtra("title", helpChildBean
						.getTitle());
				mIntent.putExtra("url", helpChildBean
						.getUrl());
				context.startActivity(mIntent);
			}
		});
		
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are their positions within the current lists.
		return childPosition;
	}

	/**
	 * Returns the article's title as a string, not the bean.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return classBeans.get(groupPosition)
				.getArticle().get(childPosition).getTitle().toString();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the articles of one category; that category's article list must be non-null.
		return classBeans.get(groupPosition).getArticle().size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
