/*
 * Shows a popup that lists the stored bookmarks, anchored to a view with an arrow, where tapping a
 * row opens an edit dialog and a per-row icon toggles a delete button. The constructor inflates
 * the layout, wraps it in a focusable PopupWindow of a helper-computed width, and initUI loads the
 * bookmarks from BookmarksTable into bookmarksList. MyListAdapter reads its rows from that list
 * through getBookmarksList rather than holding items of its own. The popup appears only after
 * show(anchor), and update() repeats show with the last anchor. After an edit or a delete, the
 * list is re-read from the table and the adapter is notified; deleting the last bookmark dismisses
 * the popup.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EditBookmarksDialog {

    /**
     * Activity used for resources, system services and the Helper calls, and passed to
     * BookmarksTable and the edit dialog.
     */
    private Activity mContext;
    private PopupWindow mWindow;
    private View mView;
    /**
     * Anchor from the most recent show call, which update() reuses.
     */
    private View mAnchor;
    private ImageView mUpImageView;
    private ImageView mDownImageView;
    /**
     * When this is null, preShow installs an empty BitmapDrawable instead; setBackgroundDrawable
     * must be called before show to take effect.
     */
    private Drawable mBackgroundDrawable = null;
    /**
     * Width from Helper that is used both for the window size and for the horizontal placement
     * math in show.
     */
    private int mWidth;
    private WindowManager mWindowManager;

    private ListView listView;
    /**
     * Shared data source for the adapter and the click handlers. It is replaced wholesale on each
     * re-read from the table, and replacing it does not refresh the list by itself.
     */
    private List<BookmarkData> bookmarksList;
    private MyListAdapter mAdapter;

    /**
     * The order of steps matters: the window must exist before setContentViewMethod calls
     * setContentView on it, and mView must be set before initUI looks up the child views.
     */
    public EditBookmarksDialog(Activity context) {
        setContext(context);
        mWidth = Helper.getRequiredWidthForDialog(getContext());
        mWindowManager =  (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lContentView = inflater.inflate(R.layout.bookmarks, null, false);
        // The final true makes the popup focusable, so it receives touch and key input while open.
        setWindow(new PopupWindow(lContentView, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        setContentViewMethod(lContentView);
        initUI();
    }

    /**
     * Repositions or re-shows the popup against the stored anchor. It expects show to have run at
     * least once, because mAnchor starts out null.
     */
    public void update() {
        if (getWindow() != null) {
            show(mAnchor);
        }
    }

    /**
     * Reports false when no window exists rather than failing.
     */
    public boolean isShowing() {
        return (getWindow() != null) ? getWindow().isShowing() : false;
    }

    /**
     * Find all views and initialize them, and set up the click listeners.
     */
    private void initUI() {
        mUpImageView = (ImageView) mView.findViewById(R.id.arrow_up);
        mDownImageView = (ImageView) mView.findViewById(R.id.arrow_down);
        setListView((ListView) mView.findViewById(R.id.bookmarkslist));
        // The edit_btn view is relabelled Done below and serves as the close button.
        Button cancelBtn = (Button) mView.findViewById(R.id.edit_btn);
        // Bookmarks are loaded before the adapter is attached, so the first getCount already sees
        // the data.
        readBookmarks();
        // getCount and getView are overridden to read bookmarksList, so the ArrayAdapter's own
        // item storage is never filled.
        setmAdapter(new MyListAdapter(getContext(), 1));
        getListView().setAdapter(getmAdapter());

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes bookmarksList directly, the same indexing getView uses to bind
                // rows.
                UpdateBookmarksDialog updateBookmarksDialog = new UpdateBookmarksDialog(getContext(),
                        getBookmarksList().get(position).getTitle(),
                        getBookmarksList().get(position).getBookMarkDataUrl());
                updateBookmarksDialog.show();
                // reload the list once the bookmark has been edited
                updateBookmarksDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Re-reads from the table once the edit dialog closes, because the edit
                        // may have changed the stored title or url; the notify call makes the rows
                        // rebind.
                        setBookmarksList(BookmarksTable.readBookmarks(getContext()));
                        getmAdapter().notifyDataSetChanged();
                    }
                });
            }

        });
        cancelBtn.setText(getContext().getResources().getString(R.string.Done));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().dismiss();
            }
        });
    }

    /**
     * Used for retrieving resources
     *
     * @return Context
     */
    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        this.mContext = context;
    }

    public PopupWindow getWindow() {
        return mWindow;
    }

    public void setWindow(PopupWindow window) {
        this.mWindow = window;
    }

    /**
     * Stores the view for later lookups and sets it as the window content, so the window must
     * already be set.
     */
    public void setContentViewMethod(View contentView) {
        this.mView = contentView;
        getWindow().setContentView(contentView);
    }

    /**
     * Display the content view in a popup
     *
     * @param anchor view on witch to pin popup window
     */
    public void show(View anchor) {

        // preShow throws IllegalStateException when no content view is set, so nothing is
        // positioned without a view.
        preShow();

        // Hide keypad
        Helper.hideKeypad(anchor);

        mAnchor = anchor;
        // we need to find the location of the anchor first, as this will determine where the window
        // will go:
        int[] location = new int[2];
        // Screen coordinates are used so the anchor can be compared against the display size
        // below.
        anchor.getLocationOnScreen(location);

        // create a rect for the anchor's coordinates
        // then set top/bottom of rect based on which side we're placing ourselves
        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // now, we need to know the popup's width and height
        mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the height comes from measuring; the width is always the fixed mWidth.
        int rootHeight = mView.getMeasuredHeight();
        int rootWidth = mWidth;

        // and the window's width & height:
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;

        // find maximum relative positioning (left, right, above, below)
        // taking into account where the anchor is located
        int yPos = anchorRect.top - rootHeight;
        // default to above
        boolean onTop = true;

        // Places the popup below the anchor when the anchor's top is in the upper half of the
        // screen. For example, with a screen height of 1920, an anchor top of 400 puts yPos at the
        // anchor's bottom, while an anchor top of 1500 gives yPos = 1500 - rootHeight, above the
        // anchor.
        if (anchorRect.top < screenHeight / 2) {
            yPos = anchorRect.bottom;
            onTop = false;
        }

        // The arrow points toward the anchor: the down arrow shows when the popup sits above it,
        // and the up arrow when it sits below.
        int whichArrow = onTop ? R.id.arrow_down : R.id.arrow_up;
        int requestedX = anchorRect.centerX();

        // display the correct arrow and hide the other one
        View arrow = (whichArrow == R.id.arrow_up) ? mUpImageView : mDownImageView;
        View hideArrow = (whichArrow == R.id.arrow_up) ? mDownImageView : mUpImageView;

        // Uses the width measured in the mView.measure pass above, since the arrow is a descendant
        // of mView.
        int arrowWidth = arrow.getMeasuredWidth();

        arrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();

        hideArrow.setVisibility(View.INVISIBLE);

        int xPos;
        // With screenWidth 1080 and rootWidth 800: anchor 100..200 fits to the right but
        // 100-400<0, so xPos=100; anchor 500..600 overflows, and centering fits since 100>0 and
        // 1000<1080, so xPos=550-400=150; anchor 900..1000 overflows and centering does not fit,
        // so xPos=1080-800=280.
        if ((anchorRect.left + rootWidth) > screenWidth) {
            if ((anchorRect.left - (rootWidth / 2)) > 0 && (anchorRect.right + (rootWidth / 2)) < screenWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = screenWidth - rootWidth;
            }
        } else {
            if (anchorRect.left - (rootWidth / 2) < 0) {
                xPos = anchorRect.left;
            } else {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            }
        }

        // handle calculations to position the arrow relative to anchor
        param.leftMargin = (requestedX - xPos) - (arrowWidth / 2);

        // An already visible window is moved and resized in place instead of being shown again.
        if (getWindow().isShowing()) {
            getWindow().update(
                    xPos,
                    yPos,
                    mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        }
        mView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.float_anim));

    }

    /**
     * Configure the popup window before it is shown
     */
    protected void preShow() {
        if (mView == null) {
            throw new IllegalStateException("view undefined");
        }

        // Ensures the window always has a background drawable, using an empty bitmap drawable when
        // none was supplied.
        if (mBackgroundDrawable == null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources()));
        } else {
            getWindow().setBackgroundDrawable(mBackgroundDrawable);
        }
        getWindow().setWidth(mWidth);
        getWindow().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setTouchable(true);
        getWindow().setFocusable(true);
        // With clipping disabled, the computed xPos and yPos are not clamped to the screen bounds.
        getWindow().setClippingEnabled(false);
        getWindow().setOutsideTouchable(true);
        // The content view is re-applied on every show, together with the window settings above.
        getWindow().setContentView(mView);
    }

    /**
     * Specify the Drawable backdrop for the popup.
     *
     * @param background drawable to be displayed as the background
     */
    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
    }

    /**
     * reads all the bookmarks available and stores in bookmarksList
     */
    private void readBookmarks() {
        // Only used during initUI; later refreshes call BookmarksTable.readBookmarks directly.
        setBookmarksList(BookmarksTable.readBookmarks(getContext()));
    }

    /**
     * An adapter that binds the bookmarks list to view.
     **/
    class MyListAdapter extends ArrayAdapter<String> {
        /**
         * Context used to get the inflater for new rows.
         */
        private Context context;

        public MyListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return getBookmarksList() == null ? 0 : getBookmarksList().size();
        }

        /**
         * Called to get a view that displays the data at the specified position in the data set
         **/
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder caches the row's views and carries that row's delete-toggle flag.
            final PlaceHolder holder;
            // A recycled view keeps its holder in the tag, so inflation and lookups happen only
            // for new rows.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.edit_bookmarks_listitem, null);
                holder = new PlaceHolder();
                holder.setDeleteImg((ImageView) convertView.findViewById(R.id.deleteimg));
                holder.setBookmarkTxt((TextView) convertView.findViewById(R.id.bookmarktxt));
                holder.setDeleteBtn((Button) convertView.findViewById(R.id.deletebtn));
                convertView.setTag(holder);
            } else {
                holder = (PlaceHolder) convertView.getTag();
            }
            // The delete toggle state belongs to the row's PlaceHolder. A view recycled for another
            // bookmark starts with it closed.
            if (!getBookmarksList().get(position).getTitle().equals(holder.getBookmarkTxt().getText().toString()))
                holder.setDeleteVisible(false);
            holder.getBookmarkTxt().setText(getBookmarksList().get(position).getTitle());

            // An open toggle shows the flipped icon and the delete button; a closed toggle shows
            // the plain icon and removes the button from the layout.
            if (holder.isDeleteVisible()) {
                holder.getDeleteImg().setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_delete_flip));
                holder.getDeleteBtn().setVisibility(View.VISIBLE);
            } else {
                holder.getDeleteImg().setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_delete));
                holder.getDeleteBtn().setVisibility(View.GONE);
            }
            // Listeners are re-set on every bind and capture this row's holder, so a tap flips
            // that row's flag and the refresh redraws it.
            holder.getDeleteImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.isDeleteVisible()) {
                        holder.setDeleteVisible(true);
                    } else {
                        holder.setDeleteVisible(false);
                    }
                    // The adapter is notified and the views are invalidated so getView runs again
                    // and applies the new toggle state.
                    notifyDataSetChanged();
                    getListView().invalidateViews();

                }
            });
            holder.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the title currently shown in the row. Only a result of exactly 1
                    // is treated as success; any other result leaves the list and the toggle
                    // untouched.
                    if (BookmarksTable.deleteBookmarks(getContext(), holder.getBookmarkTxt().getText().toString()) == 1) {
                        setBookmarksList(BookmarksTable.readBookmarks(getContext()));
                        holder.setDeleteVisible(false);
                        holder.getDeleteImg().setImageDrawable(getContext().getResources().getDrawable(R.drawable.delete));
                        holder.getDeleteBtn().setVisibility(View.GONE);
                        // Refreshes the list while bookmarks remain; an empty or null list closes
                        // the popup instead.
                        if (getBookmarksList() != null && getBookmarksList().size() > 0) {
                            notifyDataSetChanged();
                            getListView().invalidateViews();
                        } else {
                            getWindow().dismiss();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * An inner-class which acts as cache to hold the views in the list
     */
    private static class PlaceHolder {

        private ImageView deleteImg;
        private TextView bookmarkTxt;
        private Button deleteBtn;
        /**
         * Starts false and survives view recycling; getView clears it when the row is rebound to a
         * different title.
         */
        private boolean isDeleteVisible = false;

        public ImageView getDeleteImg() {
            return deleteImg;
        }

        public void setDeleteImg(ImageView deleteImg) {
            this.deleteImg = deleteImg;
        }

        public TextView getBookmarkTxt() {
            return bookmarkTxt;
        }

        public void setBookmarkTxt(TextView bookmarkTxt) {
            this.bookmarkTxt = bookmarkTxt;
        }

        public Button getDeleteBtn() {
            return deleteBtn;
        }

        public void setDeleteBtn(Button deleteBtn) {
            this.deleteBtn = deleteBtn;
        }

        public boolean isDeleteVisible() {
            return isDeleteVisible;
        }

        public void setDeleteVisible(boolean deleteVisible) {
            this.isDeleteVisible = deleteVisible;
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Delegates to the underlying PopupWindow, so it requires the window to exist, which the
        // constructor guarantees.
        getWindow().setOnDismissListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public List<BookmarkData> getBookmarksList() {
        return bookmarksList;
    }

    public void setBookmarksList(List<BookmarkData> bookmarksList) {
        // Callers must call notifyDataSetChanged themselves after replacing the list.
        this.bookmarksList = bookmarksList;
    }

    public MyListAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(MyListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

}
