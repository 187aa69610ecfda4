/*
 * A popup listing the bookmarks read from BookmarksTable, placed next to an anchor view with an
 * arrow pointing at it. The constructor inflates the layout, creates a focusable PopupWindow whose
 * width comes from Helper, loads the list and wires the list rows and the edit button. show calls
 * preShow to configure the window, then works out the position. Tapping a row hands its URL to the
 * subclass and dismisses the popup. The edit button replaces the popup with an EditBookmarksDialog
 * at the same anchor, and isShowing and update check or move whichever of the two is up.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.db.BookmarksTable;
import com.q3.sdtalkingwebandroid.dto.BookmarkData;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.List;

public abstract class BookmarksDialog 
{
	/**
	 * Receives the tapped bookmark's URL; called before the popup is dismissed.
	 */
	protected abstract void onBookmarkClicked(String url);

	private PopupWindow 			mWindow;
	private View 					mAnchor;
	private PopupWindow.OnDismissListener mListener;
	private View 					mView;
    private WindowManager 			mWindowManager;
    private Drawable mBackgroundDrawable = null;
    /**
     * Set once in the constructor and used both as the window width and as rootWidth in show's
     * horizontal placement, because the measure there only yields a usable height.
     */
    private int mWidth = 0;
    private ImageView mUpImageView;
    private ImageView mDownImageView;
    private Activity mContext;
    /**
     * The adapter and the click handler read this through getBookmarks on every call instead of
     * keeping their own copy, so row positions index into whatever list was last set.
     */
    private List<BookmarkData> bookmarks;
    private ActionDialog.ActionDialogListener showListener;
    private EditBookmarksDialog mEditBookmarkDialog;
    
	public BookmarksDialog(Activity context, PopupWindow.OnDismissListener 	listener)
	{
		setmContext(context);
		mWidth = Helper.getRequiredWidthForDialog(getmContext());
		setmListener(listener);
        setWindowManager ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        LayoutInflater inflator =
                (LayoutInflater) getmContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflator.inflate(R.layout.bookmarks, null, false);
		// The last argument makes the window focusable, so it takes key and touch focus while
		// shown.
		setWindow(new PopupWindow(layout, mWidth, LayoutParams.WRAP_CONTENT, true));
	    getWindow().setOnDismissListener(getmListener());				
		// This must run before initUI, because initUI finds its views through getView, which reads
		// the field set here.
		setContentView(layout);
        
        // The list must be loaded before initUI, since ListView.setAdapter asks the adapter for
        // getCount, which reads this list.
        readBookmarks();
        
		initUI();
	}
	
    private void initUI() {
    	mUpImageView = (ImageView)getView().findViewById(R.id.arrow_up);
        mDownImageView = (ImageView)getView().findViewById(R.id.arrow_down);
        
        ListView lv = (ListView)getView().findViewById(R.id.bookmarkslist);
        
        Button editBtn = (Button)getView().findViewById(R.id.edit_btn);
        
		MyListAdapter adapter = new MyListAdapter(getmContext(), 1);

		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
			public void onItemClick (AdapterView<?> parent, View view, int 
					position, long id) 
			{
            	// The row position maps directly to the list index because the adapter renders
            	// rows in list order.
            	onBookmarkClicked(getBookmarks().get(position).getBookMarkDataUrl());
            	getWindow().dismiss();
			}
        });
		
		editBtn.setOnClickListener(new View.OnClickListener()
        {
 
            @Override
            public void onClick(View v)
            {
            	// A new edit dialog is created on each press and kept so that isShowing and update
            	// can reach it. Dismissing this popup afterwards still fires the window's dismiss
            	// listener, which is why isShowing also checks the edit dialog.
            	setEditBookmarkDialog(new EditBookmarksDialog(getmContext()));
            	getEditBookmarkDialog().show(getAnchor());
            	getEditBookmarkDialog().setOnDismissListener(getmListener());
            	getWindow().dismiss();
            }
        });
	}
    
	/**
	 * Replaces only the window's listener; the stored mListener, which is handed to the edit
	 * dialog, stays as given in the constructor.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) 
    {
    	getWindow().setOnDismissListener(listener);
    }    
    
    /**
     * Keeps mView and the window content the same view; preShow and show both go through getView.
     */
    public void setContentView(View layout) 
    {
    	setView(layout);
        // setting content view
    	getWindow().setContentView(layout);
    }
	
	private void readBookmarks()
	{
		setBookmarks(BookmarksTable.readBookmarks(getmContext()));
	}
	
	/**
	 * Places the popup below the anchor if the anchor's top is in the upper half of the screen,
	 * otherwise above it. The arrow on the side facing the anchor is shown and the other is
	 * hidden. The arrow is shifted so it points at the anchor's horizontal centre.
	 */
	public void show(View anchor) 
	{	 

    	preShow();
    	
    	Helper.hideKeypad(anchor);
    	
    	setAnchor(anchor);
    	int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + 
        		anchor.getWidth(), location[1] + anchor.getHeight());
        getView().measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        int rootHeight = getView().getMeasuredHeight();
        
        int rootWidth = mWidth;
        
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        
        // The default is above the anchor, with the popup's bottom edge at the anchor's top. For
        // example, with screen height 1920 and anchor top 300 (less than 960), yPos becomes the
        // anchor's bottom instead.
        int xPos = 0, yPos = anchorRect.top - rootHeight;
        
        boolean onTop = true;
        if (anchorRect.top < screenHeight/2) 
        {
        	yPos = anchorRect.bottom;
        	onTop = false;
        }
        
        int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
        int requestedX = anchorRect.centerX() ;
        
        View arrow = (whichArrow == R.id.arrow_up ? mUpImageView : mDownImageView);
        View hideArrow = (whichArrow == R.id.arrow_up ? mDownImageView : mUpImageView);
        
        // Relies on the measure call above having measured the arrow as part of the layout.
        int arrowWidth = arrow.getMeasuredWidth();
        
        arrow.setVisibility(View.VISIBLE);
        
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        
        hideArrow.setVisibility(View.INVISIBLE);
        
        // Example with screenWidth 1080 and rootWidth 800. An anchor at 900..1000 overflows
        // (900+800>1080), and 1000+400 is not below 1080, so xPos becomes 280, flush with the
        // right edge. An anchor at left 100 fits, but 100-400<0, so xPos stays 100.
        if(anchorRect.left + rootWidth > screenWidth)
        {
        	if((anchorRect.left - rootWidth/2) > 0 && (anchorRect.right + rootWidth/2) < screenWidth )
        	{
        		xPos = anchorRect.centerX() - rootWidth/2;
        	}
        	else
        	{
        		xPos = screenWidth - rootWidth;
        	}
        }        
        else 
        {
        	if((anchorRect.left - rootWidth/2) < 0)
        		xPos = anchorRect.left;
        	else
        		xPos = anchorRect.centerX() - rootWidth/2;
        }
        // Offsets the arrow to the anchor centre, measured from the popup's left edge. In the
        // first example above: 950-280-arrowWidth/2.
        param.leftMargin = requestedX - xPos - arrowWidth/2;
       
        // An already visible popup is moved in place, which is how update repositions it.
        if(getWindow().isShowing())
        	getWindow().update(xPos, yPos, mWidth, LayoutParams.WRAP_CONTENT);
        else
        	getWindow().showAtLocation(anchor, Gravity.NO_GRAVITY, 
        			xPos, yPos);
        
        getView().setAnimation(AnimationUtils.loadAnimation(getmContext(), R.anim.float_anim));
	}
	
    /**
     * Re-runs show's placement for the popup if it is visible, or delegates to the edit dialog if
     * that one is up instead; does nothing otherwise.
     */
    public void update()
    {
    	if(getWindow()!= null && getWindow().isShowing())
    		show(getAnchor());
    	else if(getEditBookmarkDialog() != null && getEditBookmarkDialog().isShowing())
    		getEditBookmarkDialog().update();
    }
    
    /**
     * Throws if no content view was set, and falls back to an empty BitmapDrawable when
     * setBackgroundDrawable was never called. Clipping is disabled so the window may sit at the
     * positions show computes even near screen edges.
     */
    protected void preShow() 
    {
        if(getView() == null) 
        	throw new IllegalStateException("view undefined");
        
        if (getBackgroundDrawable() == null) 
        	getWindow().setBackgroundDrawable(new BitmapDrawable(getmContext().getResources()));
        else  
			getWindow().setBackgroundDrawable(getBackgroundDrawable());  

	    getWindow().setWidth(mWidth);
	    getWindow().setHeight(LayoutParams.WRAP_CONTENT);
	     
	    getWindow().setTouchable(true);
	    getWindow().setFocusable(true);
	    getWindow().setClippingEnabled(false);
	    getWindow().setOutsideTouchable(true);
	    getWindow().setContentView(getView());
	}
    
    /**
     * False when there is no window. Otherwise true if either the popup or the edit dialog it
     * opened is showing.
     */
    public boolean isShowing()
    {
    	boolean isShowing = false;
    	
    	if(getWindow()!= null)
    	{
    		isShowing = getWindow().isShowing();
    		
    		if(!isShowing)
    		{
    			if(getEditBookmarkDialog() != null)
    				isShowing = getEditBookmarkDialog().isShowing();
    		}
    	}
    	
    	return isShowing;
    }
    
	public void setBackgroundDrawable(Drawable background) 
	{
		mBackgroundDrawable = background;
	}
	
	/**
	 * An ArrayAdapter that holds no items of its own; the count and each row's title come from the
	 * dialog's bookmark list.
	 */
	class MyListAdapter extends ArrayAdapter<String>
	{
		Context context;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			PlaceHolder holder;
			View v = convertView;
			// Recycled rows reuse the TextView stored in their tag, so findViewById runs only when
			// a row is first inflated.
			if(v == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService
			              (Context.LAYOUT_INFLATER_SERVICE);
			    v = inflater.inflate(R.layout.bookmarks_listitem, null);
			    
			    holder = new PlaceHolder();
			    holder.bookmarkTxt = (TextView)v.findViewById(R.id.bookmarktxt);
			    
			    v.setTag(holder);
			}
			else
			{
				holder = (PlaceHolder)v.getTag();
			}
			
			holder.bookmarkTxt.setText(getBookmarks().get(position).getTitle());			
			
			return v;
		}
		
		@Override
		public int getCount()
		{
			return getBookmarks().size();
		}
		
		public MyListAdapter(Context context, int resource) {
			super(context, resource);
			
			this.context = context;
		}
	}
	
	private static class PlaceHolder
	{
		public TextView bookmarkTxt;
	}

	public Activity getmContext() {
		return mContext;
	}

	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}

	public List<BookmarkData> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<BookmarkData> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public PopupWindow.OnDismissListener getmListener() {
		return mListener;
	}

	public void setmListener(PopupWindow.OnDismissListener mListener) {
		this.mListener = mListener;
	}

	public PopupWindow getWindow() {
		return mWindow;
	}

	public void setWindow(PopupWindow mWindow) {
		this.mWindow = mWindow;
	}

	public View getAnchor() {
		return mAnchor;
	}

	public void setAnchor(View mAnchor) {
		this.mAnchor = mAnchor;
	}

	public View getView() {
		return mView;
	}

	public void setView(View mView) {
		this.mView = mView;
	}

	public WindowManager getWindowManager() {
		return mWindowManager;
	}

	public void setWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

	public Drawable getBackgroundDrawable() {
		return mBackgroundDrawable;
	}

	public ActionDialog.ActionDialogListener getShowListener() {
		return showListener;
	}

	public void setShowListener(ActionDialog.ActionDialogListener showListener) {
		this.showListener = showListener;
	}

	public EditBookmarksDialog getEditBookmarkDialog() {
		return mEditBookmarkDialog;
	}

	public void setEditBookmarkDialog(EditBookmarksDialog mEditBookmarkDialog) {
		this.mEditBookmarkDialog = mEditBookmarkDialog;
	}
}
