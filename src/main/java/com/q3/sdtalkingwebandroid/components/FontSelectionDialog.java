/*
 * Shows a popup for picking a font family, a font size and bold or italic, and forwards each
 * choice to a ReaderImpl listener. The BasePopup constructor receives the layout and the dismiss
 * listener, and the onInitUI override wires two lists and two buttons. Font names come from a
 * string-array resource, and sizes are the even numbers 8 to 72. The chosen name and size are held
 * in mCurrentTypeFaceName and mCurrentFontSize, which the adapters read while binding rows to
 * highlight the selection. setPreviousSelectionOnDialog seeds both fields, scrolls the lists and
 * restyles the buttons.
 */
package com.q3.sdtalkingwebandroid.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontSelectionDialog extends BasePopup implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    ListView mListViewFontName, mListViewFontSize;
    String mCurrentTypeFaceName;
    Integer mCurrentFontSize;
    /**
     * Receives every choice; each call checks it for null, so the dialog still works without a
     * listener.
     */
    ReaderImpl mFontSelectionListener;
    Button btnBold, btnItalic;

    public FontSelectionDialog(Activity context, PopupWindow.OnDismissListener listener, ReaderImpl fontSelectionListener) {
        super(context, R.layout.font_selection_dialog, listener);
        mFontSelectionListener = fontSelectionListener;
    }

    @Override
    protected void onInitUI() {
        // Any failure during setup is logged through Helper, and the views that were not yet
        // reached stay null.
        try {
            mListViewFontName = ((ListView) getPopUpRootView().findViewById(R.id.listViewFontName));
            mListViewFontSize = ((ListView) getPopUpRootView().findViewById(R.id.listViewFontSize));
            btnBold = ((Button) getPopUpRootView().findViewById(R.id.buttonBold));
            btnItalic = ((Button) getPopUpRootView().findViewById(R.id.buttonItalic));
            btnBold.setOnClickListener(this);
            btnItalic.setOnClickListener(this);

            FontNameAdaper fontNameAdaper = new FontNameAdaper(getmContext());
            mListViewFontName.setAdapter(fontNameAdaper);
            mListViewFontName.setOnItemClickListener(this);

            FontSizeAdaper fontSizeAdaper = new FontSizeAdaper(getmContext());
            mListViewFontSize.setAdapter(fontSizeAdaper);
            mListViewFontSize.setOnItemClickListener(this);

        } catch (Exception e) {
            Helper.printStackTrace(e);
        }
    }

    /**
     *
     * @return
     *    fontNames supported
     */
    List<String> getOSSupportedFonts() {
        // Names are kept in resource order, which sets both the display order and the indices
        // returned by getItemIndex.
        String[] fontNames = getmContext().getResources().getStringArray(R.array.os_supported_fonts_array);
        List<String> fontList = new ArrayList<>();
        Collections.addAll(fontList, fontNames);
        return fontList;
    }

    static List<Integer> getFontSizeList() {
        List<Integer> fontSizeList = new ArrayList<>();
        // Keeps only the even counts, giving 8, 10, ..., 72, which is 33 sizes.
        for (int count = 8; count <= 72; count++) {
            if (count % 2 == 0)
                fontSizeList.add(count);
        }
        return fontSizeList;
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {
                case R.id.buttonBold:
                    if (mFontSelectionListener != null) {
                        // The button itself is passed on so the listener can restyle it.
                        mFontSelectionListener.onBoldClicked(btnBold);
                    }
                    break;
                case R.id.buttonItalic:
                    if (mFontSelectionListener != null) {
                        mFontSelectionListener.onItalicClicked(btnItalic);
                    }
                    break;
            }

        } catch (Exception e) {
            Helper.printStackTrace(e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            switch (parent.getId()) {
                case R.id.listViewFontName:
                    // The name is read from the row tag that getView sets, not from the adapter.
                    String sFontName = (String) view.getTag();
                    mCurrentTypeFaceName = sFontName;
                    FontNameAdaper adaper = ((FontNameAdaper) mListViewFontName.getAdapter());
                    // The notify call rebinds the rows so the highlight moves to the new name.
                    adaper.notifyDataSetChanged();
                    if (mFontSelectionListener != null) {
                        // Both buttons are passed along with the name, so the listener can adjust
                        // them for the new font.
                        mFontSelectionListener.onFontSelection(sFontName, btnBold, btnItalic);
                    }
                    break;
                case R.id.listViewFontSize:
                    // Reads the size through the adapter's getItem, which returns the Integer at
                    // that position.
                    Integer fontSize = (Integer) parent.getItemAtPosition(position);
                    mCurrentFontSize = fontSize;
                    FontSizeAdaper fontSizeAdaper = ((FontSizeAdaper) mListViewFontSize.getAdapter());
                    fontSizeAdaper.notifyDataSetChanged();
                    if (mFontSelectionListener != null) {
                        mFontSelectionListener.onFontSizeSelection(fontSize);
                    }
                    break;
            }

        } catch (Exception e) {
            Helper.printStackTrace(e);
        }
    }

    private static void setTypeFace(TextView mView, Typeface typeface, int typeFaceStyle) {
        mView.setTypeface(typeface, typeFaceStyle);
    }

    public void setPreviousSelectionOnDialog(String typefaceName, int typefaceStyle,
                                             float fontSize) {
        try {
            this.mCurrentTypeFaceName = typefaceName;
            // A float size is truncated, so 17.9 becomes 17. Because 17 is not in the even list,
            // getItemIndex returns 0, the list scrolls to 8, and no size row is highlighted.
            this.mCurrentFontSize = (int) fontSize;
            FontNameAdaper mFontNameAdaper = ((FontNameAdaper) mListViewFontName.getAdapter());
            FontSizeAdaper mFontSizeAdaper = ((FontSizeAdaper) mListViewFontSize.getAdapter());

            // A name that is not in the list yields index 0, so the list scrolls to the top.
            mListViewFontName.setSelection(mFontNameAdaper.getItemIndex(typefaceName));
            mListViewFontSize.setSelection(mFontSizeAdaper.getItemIndex((int) fontSize));
            // Italic is disabled only for the sans-serif name, compared without regard to case.
            if (typefaceName.equalsIgnoreCase(getmContext().getString(R.string.font_sans_serif))) {
                btnItalic.setEnabled(false);
            } else {
                btnItalic.setEnabled(true);
            }
            // Shows the current style on the buttons by applying bold or italic to each button's
            // own typeface; any other style value leaves both buttons as they were.
            if (typefaceStyle == Typeface.NORMAL) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.NORMAL);
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.NORMAL);
            } else if (typefaceStyle == Typeface.BOLD) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.BOLD);
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.NORMAL);
            } else if (typefaceStyle == Typeface.ITALIC) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.NORMAL);
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.ITALIC);
            } else if (typefaceStyle == Typeface.BOLD_ITALIC) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.BOLD);
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.ITALIC);
            }
        } catch (Exception e) {
            Helper.printStackTrace(e);
        }
    }

    private class FontSizeAdaper extends BaseAdapter {

        private Context mContext;
        List<Integer> mFontSizeList;

        public FontSizeAdaper(Context mContext) {
            this.mContext = mContext;
            mFontSizeList = getFontSizeList();
        }

        @Override
        public int getCount() {
            return mFontSizeList.size();
        }

        @Override
        public Integer getItem(int position) {
            return mFontSizeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the click handling relies on position and tags instead.
            return 0;
        }

        @Override
        public View getView(int position, View mRowView, ViewGroup parent) {

            if (mRowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mRowView = inflater.inflate(R.layout.font_list_item, null);
            }

            TextView tvFontName = (TextView) mRowView;
            Integer currentFontSize = getItem(position);
            tvFontName.setText(currentFontSize + "");

            // Compares with equals on mCurrentFontSize, so that field must be set before any size
            // row is bound.
            if (mCurrentFontSize.equals(currentFontSize))
                tvFontName.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue));
            else {
                tvFontName.setBackgroundColor(Color.WHITE);
            }
            // The tag holds the Integer size for this row.
            tvFontName.setTag(currentFontSize);
            return mRowView;
        }


        int getItemIndex(Integer item) {
            int itemIndex = 0;
            // Falls back to index 0 for a null size or a size not in the list.
            if (item != null && mFontSizeList != null && mFontSizeList.contains(item)) {
                itemIndex = mFontSizeList.indexOf(item);
            }
            return itemIndex;
        }

    }

    private class FontNameAdaper extends BaseAdapter {

        List<String> mFontNameList;
        private Context mContext;

        public FontNameAdaper(Context mContext) {
            this.mContext = mContext;
            mFontNameList = getOSSupportedFonts();
        }

        @Override
        public int getCount() {
            return mFontNameList.size();
        }

        @Override
        public String getItem(int position) {
            return mFontNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View mRowView, ViewGroup parent) {

            if (mRowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mRowView = inflater.inflate(R.layout.font_list_item, null);
            }
            TextView tvFontName = (TextView) mRowView;
            String currentFontName = getItem(position);
            tvFontName.setText(currentFontName);

            // Highlighting ignores case, and an empty or null current name highlights no row.
            if (!TextUtils.isEmpty(mCurrentTypeFaceName)
                    && (mCurrentTypeFaceName.equalsIgnoreCase(currentFontName)))
                tvFontName.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue));
            else {
                tvFontName.setBackgroundColor(Color.WHITE);
            }

            tvFontName.setTag(currentFontName);
            return mRowView;
        }

        int getItemIndex(String item) {
            int itemIndex = 0;
            // The lookup is case-sensitive, unlike the highlight check in getView, so a name that
            // differs only in case scrolls to index 0 while its row is still highlighted.
            if (!TextUtils.isEmpty(item) && mFontNameList != null && mFontNameList.contains(item)) {
                itemIndex = mFontNameList.indexOf(item);
            }
            return itemIndex;
        }
    }
}
