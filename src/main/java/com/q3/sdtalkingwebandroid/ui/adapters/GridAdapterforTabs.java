/*
 * Binds a list of TabData to grid cells, each showing a thumbnail, a title and a close or add
 * icon. Inflated views are reused through a PlaceHolder kept in the view's tag. A tab with a null
 * URL draws as a new-tab cell with the add icon. Other tabs show their URL or a blank-tab label,
 * and the close icon is hidden when the list holds exactly two entries. Clicking close removes the
 * tab from the database tables and deletes its thumbnail file, then calls onCloseClicked, an empty
 * hook a subclass can override, for example to reload the list through updateGrid.
 */
package com.q3.sdtalkingwebandroid.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.db.MaintainURLsTable;
import com.q3.sdtalkingwebandroid.db.TabInfoTable;
import com.q3.sdtalkingwebandroid.dto.TabData;
import com.q3.sdtalkingwebandroid.ui.activity.R;

import java.io.File;
import java.util.List;

public class GridAdapterforTabs extends BaseAdapter {

	Context mContext;
	List<TabData> tabValues;
	
	/**
	 * The list is kept by reference, so the caller's later edits show after the next
	 * notifyDataSetChanged.
	 */
	public GridAdapterforTabs(Context context,List<TabData> tabInfo){
		this.mContext = context;
		this.tabValues = tabInfo;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		PlaceHolder placeHolder;
		
		// A recycled cell already carries its PlaceHolder, so inflation and lookups run once per
		// cell.
		if(view==null){
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_bookmarklist, null);
			placeHolder = new PlaceHolder();
			placeHolder.close = (ImageView)view.findViewById(R.id.img_close);
			placeHolder.thumbText = (TextView)view.findViewById(R.id.txt_webUrl);
			placeHolder.thumbImg = (ImageView)view.findViewById(R.id.img_thumb);
			view.setTag(placeHolder);
		}else{
			placeHolder = (PlaceHolder)view.getTag();
		}
		
		TabData tabObj = tabValues.get(position);
		if(tabObj!=null){
			// A null URL marks the new-tab entry, so its icon is the add image rather than close.
			if(tabObj.getURL()==null){
				placeHolder.thumbText.setText(R.string.New_Tab);
				placeHolder.close.setVisibility(View.VISIBLE);
				placeHolder.close.setImageResource(R.drawable.add_tab_grid_item);
			}else{
				if(tabObj.getURL().equals("")){
					placeHolder.thumbText.setText(R.string.BLANK_TAB);
				}else{
					placeHolder.thumbText.setText(tabObj.getURL());
				}
				// With exactly two entries the close icon is hidden, and the click handler checks
				// the same size, so nothing is deleted. With three, the icon shows.
				if(tabValues.size()==2){
					placeHolder.close.setVisibility(View.INVISIBLE);
				}else{
					placeHolder.close.setVisibility(View.VISIBLE);
					placeHolder.close.setImageResource(R.drawable.ic_tab_close);
				}
			}
			// A thumbnail file is loaded only when both the path and the URL are non-empty.
			// Otherwise the default browser image is shown.
			if(!(tabObj.getPath() ==null) && !(tabObj.getPath().equals("")) && !(tabObj.getURL().equals(""))){
				Drawable serverDraw = Drawable.createFromPath(tabValues.get(position).getPath());
				placeHolder.thumbImg.setImageDrawable(serverDraw);
			}else{
				placeHolder.thumbImg.setImageResource(R.drawable.browser_thumbnail);
			}
		}else{
			placeHolder.thumbText.setText("");
			placeHolder.thumbImg.setImageResource(R.drawable.browser_thumbnail);
		}
		
		// The listener is set on every bind, so its captured position matches the row this
		// recycled cell now shows.
		placeHolder.close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//remove the tab id from the tab_info table
				if(tabValues.size()!=2){
					TabInfoTable.deleteRow(tabValues.get(position).getTabID(),mContext);
					// URLs are keyed by the tab id turned into a string.
					MaintainURLsTable.deleteURLsByTabid(mContext, tabValues.get(position).getTabID()+"");
					//delete the thumbs
					if(tabValues.get(position).getPath()!=null){
						File f = new File(tabValues.get(position).getPath());
						f.delete();
					}
					// The in-memory list is not changed here, so the size passed still counts the
					// closed tab.
					onCloseClicked(tabValues.size());
				}
			}
			
		});

		return view;
	}
	
	protected void onCloseClicked(int currentGridcount){
		
	}

	public void updateGrid(List<TabData> newtabValues) {
		
		this.tabValues = newtabValues;
		notifyDataSetChanged();
		
	}
	
	static class PlaceHolder{
		
		ImageView thumbImg;
		TextView thumbText;
		ImageView close;
		
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty grid instead of failing.
		return tabValues!=null ? tabValues.size() : 0;
	}

	@Override
	public TabData getItem(int pos) {
		return tabValues!=null ? tabValues.get(pos) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

}
