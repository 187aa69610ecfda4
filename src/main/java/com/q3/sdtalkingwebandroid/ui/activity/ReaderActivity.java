/*
 * Shows the text passed in the "SELECTED_TEXT" intent extra, speaks it through the shared
 * AcapelaHelper engine and marks each spoken word in the view. Popup dialogs change word spacing,
 * line spacing, font, style, size and colours, and report back through the ReaderImpl callbacks.
 * onCreate must wire the views before initText, restoreReaderSettings and applySettings run, in
 * that order: applySettings pushes the fields that restore has just read from SDTalkingPreference
 * onto the view. Engine events arrive in ttsevents, which posts button-state changes and word
 * highlights to the UI thread. onStop writes the current settings back to the preferences.
 */
package com.q3.sdtalkingwebandroid.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.q3.sdtalkingandroid.acapela.AcapelaHelper;
import com.q3.sdtalkingandroid.acapela.AcapelaListner;
import com.q3.sdtalkingandroid.preferences.SDTalkingPreference;
import com.q3.sdtalkingwebandroid.components.CustomTextView;
import com.q3.sdtalkingwebandroid.components.FontSelectionDialog;
import com.q3.sdtalkingwebandroid.components.LineSpacingDialog;
import com.q3.sdtalkingwebandroid.components.ReaderImpl;
import com.q3.sdtalkingwebandroid.components.SettingDialog;
import com.q3.sdtalkingwebandroid.components.WordSpacingDialog;
import com.q3.sdtalkingwebandroid.constants.ApplicationConstants;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.io.FileWriter;
import com.q3.sdtalkingwebandroid.ui.colorpicker.ColorPickerDialog;
import com.q3.sdtalkingwebandroid.utils.Helper;
import com.q3.sdtalkingwebandroid.utils.Trace;

import java.util.ArrayList;

/**
 * This Class represents an Reader which is used as an screen reader for selected
 * text for web pages and shows a popup for the same It provides options to change the
 * text attributes like font size, types, style etc.
 */
public class ReaderActivity extends Activity implements
         View.OnClickListener, AcapelaListner, ReaderImpl {

    /**
     * Created lazily by updatePopUps and dropped in onLowMemory, so it is rebuilt on the next
     * configuration change.
     */
    private Handler                       mHandler;
    /**
     * The speak button's label doubles as play state: Speak means idle and Stop means playing. The
     * pause button's tag, "PAUSED" or "RESUMED", tells onClick which engine call to make.
     */
    private Button                        mSpeakBtn, mPauseBtn;
    private CustomTextView                mReaderTextView;
    /**
     * The scroll view behind the text; the background colour is painted on it, not on the text
     * view.
     */
    private View                          mReaderBackGround;
    /**
     * The three colours are loaded by restoreReaderSettings and saved by
     * saveCurrentReaderSettings. The highlight colour is only read when the next word is
     * highlighted.
     */
    private int                           mBackgroundColor;
    private int                           mTextColor;
    private int                           mHighlightColor;
    private float                         mCurrentFontSize;
    private AcapelaHelper                 mAcapelaHelper;
    private SettingDialog                 mSettingDialog;
    /**
     * Read from the "voice_list" extra in onCreate and handed to the settings dialog each time it
     * opens.
     */
    private ArrayList<VoiceData>          mServerVoiceData;
    private ColorPickerDialog             mBackgroundColorPickerDialog;
    private ColorPickerDialog             mFontColorPickerDialog;
    private ColorPickerDialog             mHighlightColorPickerDialog;
    private WordSpacingDialog             mWordSpacingDialog;
    private LineSpacingDialog             mLineSpacingDialog;
    private FontSelectionDialog           mFontSelectionDialog;
    private String                        mCurrentTypefaceName;
    /**
     * Selects both the highlight branch in highLightText and the matching undo in cleareHighLight.
     * It starts as FRAME in initValues and is not stored in preferences, so every launch begins
     * with FRAME.
     */
    private ApplicationConstants.HilightStyle mHightLightStyle;
    private final String                  mTag              = "ReaderActivity";
    /**
     * The spacing count currently applied to the displayed text. applyWordSpacing needs the old
     * count to find the spacing strings it replaces, and highLightText uses it to shift engine
     * offsets into the widened text.
     */
    private static final int              DEFAULAT_WORDSPACE              = 1;
    private int                           mCurrentWordSpace = DEFAULAT_WORDSPACE;
    /**
     * Passed through setLineSpacing as 2 × value extra spacing with a multiplier of 1, so the
     * default 0.1 adds 0.2.
     */
    private static final float            DEFAULAT_LINESPACE             = 0.1f;
    private float                         mCurrentLineSpace = DEFAULAT_LINESPACE;
    /**
     * font type of the text
     */
    private Typeface                      mCurrentTypeface  = Typeface.DEFAULT;

    /**
     * font style of the text
     */
    private int                           mCurrentTypeFaceStyle = Typeface.NORMAL;
    /**
     * The unmodified text from the intent. It is what the engine plays, so word offsets from the
     * engine refer to it and not to the spaced-out text in the view.
     */
    private String                        mSelectedText;
    private final float                   mLineSpacingMultiplier = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_reader);
        // The voice list must be read before the settings popup can open, since showSettingsPopup
        // passes it on.
        mServerVoiceData = getIntent().getParcelableArrayListExtra(
                "voice_list");
        initValues();
        mAcapelaHelper = AcapelaHelper.getTTs();
        // The engine is fetched here before initText runs, because initText registers this
        // activity as its listener.
        mAcapelaHelper.setSpeechRate(SDTalkingPreference.getPref().getSpeechRate() * 25);
        mReaderBackGround = findViewById(R.id.scrollView1);
      
        final Button mDoneBtn = (Button)findViewById(R.id.btn_done);
        mSpeakBtn = (Button)findViewById(R.id.btn_speak);
        mPauseBtn = (Button)findViewById(R.id.btn_pause);
        // Pause starts disabled with tag "PAUSED" until onSpeakStarted enables it and sets
        // "RESUMED".
        mPauseBtn.setEnabled(false);
        mPauseBtn.setTag("PAUSED");
        final ImageButton mSettingBtn = (ImageButton)findViewById(R.id.imgbtn_settings);
        mReaderTextView = (CustomTextView)findViewById(R.id.txt_seleced_reader_window);

        final ImageButton mWordSpacingBtn = (ImageButton)findViewById(R.id.imageButtonWordSpacing);
        final ImageButton mLineSpacingBtn = (ImageButton)findViewById(R.id.imageButtonLineSpacing);
        final ImageButton mFontBtn = (ImageButton)findViewById(R.id.imageButtonFont);

        final ImageButton mHighlightColorBtn = (ImageButton)findViewById(R.id.img_btn_highlightColor);
        final ImageButton mBgColorBtn = (ImageButton)findViewById(R.id.img_btn_fillBackground);
        final ImageButton mTextColorBtn = (ImageButton)findViewById(R.id.img_btn_textColor);

        mWordSpacingBtn.setOnClickListener(this);
        mLineSpacingBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        mSpeakBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mPauseBtn.setEnabled(false);
        mSettingBtn.setOnClickListener(this);
        mHighlightColorBtn.setOnClickListener(this);
        mBgColorBtn.setOnClickListener(this);
        mTextColorBtn.setOnClickListener(this);

        // Runs only after mReaderTextView and mAcapelaHelper are assigned, because it writes to
        // the first and registers with the second.
        initText();
        // Restore must come before apply: applySettings reads only the fields that
        // restoreReaderSettings fills.
        restoreReaderSettings();
        applySettings();
    }

    private void initValues() {
        // Runs on every creation, so a style chosen in an earlier session is not kept.
        mHightLightStyle = ApplicationConstants.HilightStyle.FRAME;
    }

    /***
     * Override method that handles result passed from started activity.   
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 1001 is forwarded, and only if the settings dialog has been opened at
        // least once; any other result goes only to super.
        if(requestCode == 1001 && mSettingDialog != null){
            mSettingDialog.handleActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog repositioning is deferred through updatePopUps rather than done inside this
        // callback.
        updatePopUps();
    }
    
    /**
     * Used to accept text intent & show it.
     */
    public void initText() {
        // When the extra is missing or empty nothing is set: no listener is registered and
        // mSelectedText stays null, which onResume then treats as having no text. Any exception,
        // including from the log write, is only printed.
        try {
            if (getIntent() != null
                    && ! TextUtils.isEmpty(
                            getIntent().getStringExtra(
                                    "SELECTED_TEXT"))) {
                mAcapelaHelper.setLisner(this);
                mSelectedText=getIntent().getStringExtra("SELECTED_TEXT");
                // Writes a copy of the selected text to the reader debug log file before it is
                // displayed.
                new FileWriter(ApplicationConstants.DEBUG_MODE.READER_TEXT_LOG_File, mSelectedText)
                        .writeDataToExternaStorageFile(false);
                mReaderTextView.setText(mSelectedText);
            }
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each button ID routes to one action. Exceptions from any branch are caught below and
            // printed, so a failing dialog does not close the activity.
            switch (v.getId()) {
            case R.id.btn_done: {
                stopAcapela();
                setResult(RESULT_OK);
                finish();
            }break;
            case R.id.btn_speak:{
                // Pressing the button while its label is Speak starts playback; with any other
                // label it stops. The label itself changes only when the engine reports start or
                // end through ttsevents.
                if( mSpeakBtn.getText().equals(getString( R.string.Speak))){
                    mAcapelaHelper.play(mSelectedText);
                }else{
                    stopAcapela();
                   }
            }break;
            case R.id.btn_pause:{
                // The tag is not changed here. onTTSPaused and onTTSResumed set it once the engine
                // confirms, so a press with no confirmation leaves the state as it was.
                if(v.getTag().equals("RESUMED")){
                    mAcapelaHelper.pause();
                }else if(v.getTag().equals("PAUSED")){
                    mAcapelaHelper.resume();
                }
            }break;
            case R.id.imgbtn_settings: {
                showSettingsPopup(v);
            }
            break;
            case R.id.imageButtonWordSpacing:{
                showWordSpacingDialog(v);
                
            }break;
            case R.id.imageButtonLineSpacing:{
                showLineSpacingDialog(v);
                
            }break;
            case R.id.imageButtonFont:{
                showFontSelectionDialog(v);
            }break;
            case R.id.img_btn_highlightColor:{
                showHighlightColorPickerDialog(v, getString(R.string.Highlight_Color),
                        mHighlightColor);
            }    break;
            case R.id.img_btn_fillBackground:{
                showBackgroundColorPickerDialog(v, getString(R.string.Background_color),
                        mBackgroundColor);
            }break;
            case R.id.img_btn_textColor:{
                showFontColorPickerDialog(v, getString(R.string.Text_Color), mTextColor);
            }break;
            default:
                break;
            }

        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    @Override
    public void onWordSpacingSelection(int selectedValue) {
        try {
            // The old count is passed first and the field is updated after, because
            // applyWordSpacing must find the spacing strings currently in the text. For example,
            // with the count at 1 and a choice of 3, the spacing string for 1 is replaced by the
            // one for 3.
            applyWordSpacing(mReaderTextView,mCurrentWordSpace,selectedValue);
            mCurrentWordSpace = selectedValue;
            
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }
        
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.q3.sdtalkingwebandroid.components.ReaderImpl#onLineSpacingSelection(float)
    */

    @Override
    public void onLineSpacingSelection(float selectedValue) {
        try {
            // Saved to preferences at once as well as in onStop. A choice of 0.5 gives
            // setLineSpacing an extra of 1.0.
            mCurrentLineSpace=selectedValue;
            SDTalkingPreference.getPref().setLineSpace(mCurrentLineSpace);
            mReaderTextView.setLineSpacing(2.0F * selectedValue, 1.0f);
            
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see
    * com.q3.sdtalkingwebandroid.components.ReaderImpl#onFontSizeSelection(int)
    */

    @Override
    public void onFontSizeSelection(int selectedFontSize) {
        try {
            // The value is stored as a float so that it can be saved and passed to the font
            // dialog. TextView.setTextSize(float) treats it as scaled pixels.
            mCurrentFontSize =selectedFontSize;
            mReaderTextView.setTextSize(mCurrentFontSize);

        } catch (ClassCastException ex) {
            Helper.printStackTrace(ex);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.q3.sdtalkingwebandroid.components.ReaderImpl#onFontSelection(java.lang
     * .String, android.widget.Button, android.widget.Button)
     */

    @Override
    public void onFontSelection(String fontName, 
            Button buttonBold, Button buttonItalic) {
        try {

            // Names are matched case-insensitively against the three font string resources, and
            // the stored name is the resource text, not the caller's casing. An unmatched name
            // leaves the typeface unchanged but still reapplies the current style. The italic
            // button is disabled only for sans serif.
            if (getString(R.string.font_serif).equalsIgnoreCase(fontName)) {
                    mCurrentTypeface = Typeface.SERIF;
                    mCurrentTypefaceName=getString(R.string.font_serif);
                    buttonItalic.setEnabled(true);
            }
            else if (getString(R.string.font_sans_serif).equalsIgnoreCase(fontName)) {
                    mCurrentTypeface = Typeface.SANS_SERIF;
                    mCurrentTypefaceName=getString(R.string.font_sans_serif);
                    buttonItalic.setEnabled(false);
            }
            else if (getString(R.string.font_monospace).equalsIgnoreCase(fontName)) {
                    mCurrentTypeface = Typeface.MONOSPACE;
                    mCurrentTypefaceName=getString(R.string.font_monospace);
                    buttonItalic.setEnabled(true);
            }

            setTypeFace(mReaderTextView, mCurrentTypeface,
                    mCurrentTypeFaceStyle);

        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    /**
     * Helper method used for adding textStyle & typeFace to the selected text
     * 
     * @param mView
     * @param typeface
     * @param typeFaceStyle
     */
    private static void setTypeFace(TextView mView, Typeface typeface,
            int typeFaceStyle) {
        // Used both on the reader text and on the bold and italic buttons, so a button's own
        // weight or slant shows whether the style is on.
        mView.setTypeface(typeface, typeFaceStyle);
    }

    /*
    * (non-Javadoc)
    * 
    * @see com.q3.sdtalkingwebandroid.components.ReaderImpl#onBoldClicked(android.widget.Button)
    */

    @Override
    public void onBoldClicked(Button btnBold) {
        try {
            // Toggles the bold bit while keeping italic: NORMAL→BOLD, BOLD→NORMAL,
            // ITALIC→BOLD_ITALIC, BOLD_ITALIC→ITALIC. The bold button is drawn bold when the bit
            // is on and normal when it is off. A style value outside these four changes nothing.
            if (mCurrentTypeFaceStyle == Typeface.NORMAL) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.BOLD);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.BOLD);
                mCurrentTypeFaceStyle = Typeface.BOLD;

            } else if (mCurrentTypeFaceStyle == Typeface.BOLD) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.NORMAL);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.NORMAL);
                mCurrentTypeFaceStyle = Typeface.NORMAL;

            } else if (mCurrentTypeFaceStyle == Typeface.ITALIC) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.BOLD);
                setTypeFace(mReaderTextView, mCurrentTypeface,
                        Typeface.BOLD_ITALIC);
                mCurrentTypeFaceStyle = Typeface.BOLD_ITALIC;

            }

            else if (mCurrentTypeFaceStyle == Typeface.BOLD_ITALIC) {
                setTypeFace(btnBold, btnBold.getTypeface(), Typeface.NORMAL);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.ITALIC);
                mCurrentTypeFaceStyle = Typeface.ITALIC;
            }

        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }
    /*
    * (non-Javadoc)
    * 
    * @see
    * com.q3.sdtalkingwebandroid.components.ReaderImpl#onItalicClicked(android.widget
    * .Button)
    */

    @Override
    public void onItalicClicked(Button btnItalic) {
        try {
            // Mirrors onBoldClicked for the italic bit: NORMAL→ITALIC, ITALIC→NORMAL,
            // BOLD→BOLD_ITALIC, BOLD_ITALIC→BOLD, with the italic button drawn italic only while
            // italic is on.
            if (mCurrentTypeFaceStyle == Typeface.NORMAL) {
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.ITALIC);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.ITALIC);
                mCurrentTypeFaceStyle = Typeface.ITALIC;

            } else if (mCurrentTypeFaceStyle == Typeface.ITALIC) {
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.NORMAL);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.NORMAL);
                mCurrentTypeFaceStyle = Typeface.NORMAL;

            } else if (mCurrentTypeFaceStyle == Typeface.BOLD) {
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.ITALIC);
                setTypeFace(mReaderTextView, mCurrentTypeface,
                        Typeface.BOLD_ITALIC);
                mCurrentTypeFaceStyle = Typeface.BOLD_ITALIC;
            }

            else if (mCurrentTypeFaceStyle == Typeface.BOLD_ITALIC) {
                setTypeFace(btnItalic, btnItalic.getTypeface(), Typeface.NORMAL);
                setTypeFace(mReaderTextView, mCurrentTypeface, Typeface.BOLD);
                mCurrentTypeFaceStyle = Typeface.BOLD;
            }

        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    @Override
    public void onSelectColor(int color, int parentViewId) {
        // The ID matches one of the three colour buttons and picks which colour changes. Highlight
        // only stores the value; background paints the scroll view at once.
        switch (parentViewId) {
        case R.id.img_btn_highlightColor:
            try {
                mHighlightColor = color;
                Trace.i(mTag, "Color Picker Called with color :: " + color);
                break;
            } catch (final Exception ex) {
                Helper.printStackTrace(ex);
            }

            break;
        case R.id.img_btn_fillBackground:
            try {
                mBackgroundColor = color;
                mReaderBackGround.setBackgroundColor(mBackgroundColor);
           } catch (final Exception ex) {
                Helper.printStackTrace(ex);
            }
            break;
        case R.id.img_btn_textColor:
            try {
                mTextColor = color;
                // A span over the whole text and setTextColor are both applied, so the text takes
                // the new colour even where an earlier full-text ForegroundColorSpan is already
                // present.
                Spannable WordtoSpan = mReaderTextView.getText();
                WordtoSpan.setSpan(new ForegroundColorSpan(mTextColor), 0, mReaderTextView.getText().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mReaderTextView.setTextColor(color);
             } catch (final Exception ex) {
                    Helper.printStackTrace(ex);
                }

            break;

        default:
            break;
        }

    }

    private void updatePopUps() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Runs 500 ms later on the main thread's Handler, so the dialogs update after the
        // configuration change has been handled rather than inside it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePositionOfDialogs();
            }
        }, 500);
    }

    /**
     * Calls update on each dialog that exists and is showing. Dialogs that were never opened, or
     * were dropped in onLowMemory, are skipped by the null checks.
     */
    void updatePositionOfDialogs() {
        try {
            if(mSettingDialog != null && mSettingDialog.isShowing()){
                mSettingDialog.update();
            }
            if (mWordSpacingDialog != null && mWordSpacingDialog.isShowing()) {
                mWordSpacingDialog.update();
            }
            if (mLineSpacingDialog != null && mLineSpacingDialog.isShowing()) {
                mLineSpacingDialog.update();
            }
            if (mFontSelectionDialog != null && mFontSelectionDialog.isShowing()) {
                mFontSelectionDialog.update();
            }
            if (mFontColorPickerDialog != null && mFontColorPickerDialog.isShowing()) {
                mFontColorPickerDialog.update();
            }
            if (mBackgroundColorPickerDialog != null
                    && mBackgroundColorPickerDialog.isShowing()) {
                mBackgroundColorPickerDialog.update();
            }
            if (mHighlightColorPickerDialog != null && mHighlightColorPickerDialog.isShowing()) {
                mHighlightColorPickerDialog.update();
            }
            
        }

        catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    private void showSettingsPopup(View anchor) {
        try{
            // A dialog is fetched through the factory on each open and kept in the field, so
            // onActivityResult and updatePositionOfDialogs reach the latest one.
            mSettingDialog =SettingDialog.getSettingDialog(mServerVoiceData);
            mSettingDialog.showDialog(anchor, this);
           }
        catch(Exception ex){
            Helper.printStackTrace(ex);
        }
    }
    
    private void showWordSpacingDialog(View anchor) {
        try {
            // Built once and reused. Before each show it is preset to the current count so it
            // opens on the active choice.
            if(mWordSpacingDialog ==null){
                mWordSpacingDialog = new WordSpacingDialog(this, null, this);
            }
            mWordSpacingDialog.setPreviousSelectionOnDialog(mCurrentWordSpace);
            mWordSpacingDialog.show(anchor);
           } catch (Exception ex) {
               Helper.printStackTrace(ex);
           }
       }

    private void showLineSpacingDialog(View anchor) {
         try {
             if(mLineSpacingDialog ==null){
                 mLineSpacingDialog = new LineSpacingDialog(this, null,
                         this);
             }
             mLineSpacingDialog.setPreviousSelectionOnDialog(mCurrentLineSpace);
             mLineSpacingDialog.show(anchor);
         } catch (Exception ex) {
             Helper.printStackTrace(ex);
         }

     }

    private void showFontSelectionDialog(View anchor) {
        try {
            if(mFontSelectionDialog ==null){
                mFontSelectionDialog = new FontSelectionDialog(this, null,
                        this);
            }
            // The font dialog is preset with name, style and size so its controls match the text
            // as currently drawn.
            mFontSelectionDialog.setPreviousSelectionOnDialog(mCurrentTypefaceName,mCurrentTypeFaceStyle,mCurrentFontSize);
            mFontSelectionDialog.show(anchor);
            
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    private void showFontColorPickerDialog(View parentView, String headerText,
            int color) {
        try {
            if (mFontColorPickerDialog == null) {
                mFontColorPickerDialog = null;
            }
            // A new picker is built on every open, seeded with the colour passed in. That value is
            // the colour currently held in the matching field.
            mFontColorPickerDialog = new ColorPickerDialog(this,
                    color, headerText,this);
            mFontColorPickerDialog.setHeader(headerText);
            mFontColorPickerDialog.show(parentView);

        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    private void showBackgroundColorPickerDialog(View parentView,
            String headerText, int color) {
        try {
            if (mBackgroundColorPickerDialog == null) {
                mBackgroundColorPickerDialog = null;
            }
            mBackgroundColorPickerDialog = new ColorPickerDialog(this,
                    color, headerText, this);
            mBackgroundColorPickerDialog.setHeader(headerText);
            mBackgroundColorPickerDialog.show(parentView);

        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    private void showHighlightColorPickerDialog(View parentView,
            String headerText, int color) {
        try {
            if (mHighlightColorPickerDialog == null) {
                mHighlightColorPickerDialog = null;
            }
            mHighlightColorPickerDialog = new ColorPickerDialog(this,
                    color, headerText,this);
            mHighlightColorPickerDialog.setHeader(headerText);
            // The highlight picker also gets the current highlight style, so its style choice
            // opens on the active one.
            mHighlightColorPickerDialog.setSelection(mHightLightStyle);
            mHighlightColorPickerDialog.show(parentView);

        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    /*
    * (non-Javadoc)
    * @see com.q3.sdtalkingandroid.acapela.AcapelaListner#ttsevents(long, long, long,
    * long, long)
    */

    @Override
    public void ttsevents(long type, final long param1, final long param2,
            long param3, long param4) {
        // Event types: 0 starts playback in the UI, 1 ends it, 3 is only logged, and 2 carries a
        // word offset (param1) and length (param2) in mSelectedText. Every view change goes
        // through runOnUiThread so views are touched only on the UI thread.
        try {
            String tag = getCallingPackage();
           
            if (type == 0L) {
                // text starts to be processed
                Trace.i(tag, "Text " + param1 + " started");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSpeakStarted();
                    }
                });

            } else if (type == 1L) {
                // text audio is processed
                Trace.i(tag, "Text " + param1 + " processed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTTSStoped();
                    }
                });

            } else if (type == 3L) {
                // audio part is processed
                Trace.i(tag, "Audio processed");

            } else if (type == 2L) {
                // position of the word being spoken
                if((int) (param1 + param2) <= mSelectedText.length()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            highLightText((int) param1, (int) param2);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    void highLightText(int startOffSet, int lengthOfWord) {
        try {
            //wordSpace highlight
            int noOfSpace = Helper.getNoOfSpacesBeforeIndex(startOffSet, mSelectedText);
            int wordIndex = startOffSet + (mCurrentWordSpace - 1) * noOfSpace;

            // Moves the selection to the word before painting, using the same shifted index as the
            // highlight.
            mReaderTextView.setSelection(wordIndex);
            switch (mHightLightStyle) {
            case RECTANGLE:{
                // Every style first clears the previous word's highlight, so only one word is
                // marked at a time.
                cleareHighLight();
                mReaderTextView.setOffset(wordIndex, wordIndex + lengthOfWord, mHighlightColor,
                        CustomTextView.PaintStyle.RECT);
            } break;
            
            case FRAME:{
                cleareHighLight();
                mReaderTextView.setOffset(wordIndex, wordIndex + lengthOfWord, mHighlightColor,
                        CustomTextView.PaintStyle.FRAME);
            } break;
            
            case WORD:{
                cleareHighLight();
                Spannable WordtoSpan = mReaderTextView.getText();
                // In WORD style the word is recoloured with a span covering the shifted range;
                // cleareHighLight later recolours the whole text with mTextColor.
                WordtoSpan.setSpan(new ForegroundColorSpan(mHighlightColor), wordIndex, wordIndex + lengthOfWord,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
            default:
                break;
        
            }
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.q3.sdtalkingandroid.acapela.AcapelaListner#onVoiceLoadFailure(int)
     */

    @Override
    public void onVoiceLoadFailure(int status) {
        // Load failures and missing voices are only logged; playback state and buttons are left
        // unchanged.
        Helper.printLogI(""+status);
    }
    /*
     * (non-Javadoc)
     * @see com.q3.sdtalkingandroid.acapela.AcapelaListner#onVoiceNotFound()
     */

    @Override
    public void onVoiceNotFound() {
        Helper.printLogI("voice not found");
    }

    /**
     * Runs on the UI thread for event 0. The tag is set to "RESUMED" so the next pause press calls
     * pause.
     */
    public void onSpeakStarted(){
        cleareHighLight();
        mSpeakBtn.setText(getString(R.string.Stop));
        mPauseBtn.setEnabled(true);
        mPauseBtn.setTag("RESUMED");
    }
    
    @Override
    public void onTTSPaused(){
        // The label now offers Resume, and the "PAUSED" tag makes the next press call resume.
        mPauseBtn.setText(R.string.Resume);
        mPauseBtn.setTag("PAUSED");
    }

    public void onTTSStoped(){
        // Resets the controls to their idle state: Speak label, Pause label, pause disabled, tag
        // "RESUMED". It then removes the last word's highlight.
        mSpeakBtn.setText(getString(R.string.Speak));
        mPauseBtn.setEnabled(false);
        mPauseBtn.setText(R.string.Pause);
        mPauseBtn.setTag("RESUMED");
       cleareHighLight();
    }

    @Override
    public void onTTSResumed() {
        // Restores the Pause label, and the "RESUMED" tag makes the next press pause again.
        mPauseBtn.setText(R.string.Pause);
        mPauseBtn.setTag("RESUMED");
    }

    protected void rederCleared() {
        // Also called from onDestroy after the text is set to "", leaving the field null at the
        // end.
        mSelectedText=null;
    }

    private void cleareHighLight() {
        try {
           
            // Each case undoes what the same case in highLightText paints. RECTANGLE and FRAME
            // reset the overlay to NILL (RECTANGLE also lays a transparent background span over the
            // whole text), and WORD recolours all text with mTextColor.
            switch (mHightLightStyle) {
            case RECTANGLE:{
                mReaderTextView.setOffset(0, 0, 0, CustomTextView.PaintStyle.NILL);
                Spannable WordtoSpan = mReaderTextView.getText();
                WordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, mReaderTextView.getText().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } break;
            
            case FRAME:{
                mReaderTextView.setOffset(0, 0, 0, CustomTextView.PaintStyle.NILL);
            } break;
            
            case WORD:{
                Spannable WordtoSpan = mReaderTextView.getText();
                WordtoSpan.setSpan(new ForegroundColorSpan(mTextColor), 0, mReaderTextView.getText().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
            }break;
            default:
                break;
            }

          
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    /**
     * Removes all three highlight kinds whatever the current style. cleareHighLight only undoes
     * the active style, so a style switch would otherwise leave the old highlight behind.
     */
    private void clearAllHighLight() {
        try {
            
            Spannable WordtoSpan = mReaderTextView.getText();
            WordtoSpan.setSpan(new ForegroundColorSpan(mTextColor), 0, mReaderTextView.getText().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            WordtoSpan = mReaderTextView.getText();
            WordtoSpan.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, mReaderTextView.getText().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            mReaderTextView.setOffset(0, 0, 0, CustomTextView.PaintStyle.NILL);
          
        } catch (final Exception ex) {
            Helper.printStackTrace(ex);
        }

    }

    @Override
    protected void onResume() {
        try {
            // Does nothing more when no voice is selected. With a voice whose data is present, an
            // empty or null text disables both buttons. Otherwise the engine is told the activity
            // resumed, but only while the pause tag is "RESUMED".
            super.onResume();
            final String mSelectedVoiceName = AcapelaHelper.getTTs().getCurrentVoice();
            if(!TextUtils.isEmpty(mSelectedVoiceName)){
                if(AcapelaHelper.getTTs().isCurrentVoicePresentOnSDCard()){
                    if(mSelectedText == null || "".equalsIgnoreCase(mSelectedText))
                        handleStopTTs();
                    else if(mAcapelaHelper != null && mPauseBtn.getTag().equals("RESUMED")){
                      mAcapelaHelper.onActivityResumed();
                    }    
                }else{
                    // If the selected voice's data is no longer on the SD card, an error dialog is
                    // shown that cannot be dismissed without OK, and OK ends the reader with
                    // RESULT_CANCELED.
                    final DialogInterface.OnClickListener clickListener =new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    };
                    Helper.showDialog(this, getString(R.string.Error), getString(R.string.data_on_SD_Card_concerning_selected_voice_has_been_deleted_), 0, 0, getString(R.string.OK), 0, clickListener, false);
                        
                }
            }
        } catch (final Exception e) {
            Helper.printStackTrace(e);
        }

    }

    @Override
    protected void onPause() {
        try {
            // The engine is notified before super.onPause so it can react while the activity is
            // still in its resumed state.
            if (mAcapelaHelper != null) {
                mAcapelaHelper.onActivityPause();
            }
        } catch (final Exception e) {
            Helper.printStackTrace(e);
        }
        super.onPause();
    }

    void handleStopTTs() {
        // Used when there is nothing to read: both buttons are disabled and the pause control is
        // reset to its idle label and tag.
        mSpeakBtn.setEnabled(false);
        mPauseBtn.setEnabled(false);
        mPauseBtn.setText(R.string.Pause);
        mPauseBtn.setTag("RESUMED");
    }
   
    @Override
    public void onStop() {
        super.onStop();
       // Settings are saved on every stop, so changes persist even when the activity is later
       // destroyed without passing through Done.
       saveCurrentReaderSettings();
    }
    
    @Override
    protected void onDestroy() {
       super.onDestroy();
       // The engine is stopped and the text is then cleared. ttsevents' word check then reads an
       // empty text instead of the old one.
       mSelectedText="";
               stopAcapela();
               rederCleared();
    }

    @Override
    public void onVoiceLoadedSuccessfully() {
        final int voiceRate = SDTalkingPreference.getPref().getSpeechRate();
        // After a voice loads, the stored rate is scaled by 25 (a stored 4 becomes 100), as in
        // onCreate.
        mAcapelaHelper.setSpeechRate(voiceRate*25);
    }
    /**
     * The typeface is rebuilt from the stored name, so only serif, sans serif and monospace names
     * survive a restart; any other name gives Typeface.DEFAULT. The highlight style is not read
     * here.
     */
    private void restoreReaderSettings(){
        try {
        mCurrentWordSpace =SDTalkingPreference.getPref().getWordSpace();
        mCurrentLineSpace = SDTalkingPreference.getPref().getLineSpace();
        
        mCurrentTypefaceName = SDTalkingPreference.getPref().getTypefaceName();
        mCurrentTypeface =getTypfaceFromTypeFaceName(mCurrentTypefaceName);  
        mCurrentTypeFaceStyle=SDTalkingPreference.getPref().getTypefaceStyle();
        mCurrentFontSize =SDTalkingPreference.getPref().getFontSize();
        mTextColor= SDTalkingPreference.getPref().getTextColor();
        mBackgroundColor =SDTalkingPreference.getPref().getBackgroundColor();
        mHighlightColor =SDTalkingPreference.getPref().getHighlightColor();
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }
 
    private void applySettings(){
        try {
            // The text was just set from the intent with default spacing, so the replacement
            // starts from DEFAULAT_WORDSPACE. That call also reapplies typeface and style, which
            // is why no separate setTypeFace call appears here.
            applyWordSpacing(mReaderTextView, DEFAULAT_WORDSPACE, mCurrentWordSpace);
            mReaderTextView.setLineSpacing(2.0F * mCurrentLineSpace, 1.0f);
            mReaderTextView.setTextSize(mCurrentFontSize);
            mReaderTextView.setTextColor(mTextColor);
            mReaderBackGround.setBackgroundColor(mBackgroundColor);
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }
    /**
     * This method sets the current selected reader settings in preference which
     * are applied when reader screen is open next time with same text or with
     * some new text
     */
    private void saveCurrentReaderSettings() {
        try {
            // The same fields are read back by restoreReaderSettings on the next launch.
            // mCurrentLineSpace is also written by onLineSpacingSelection.
            SDTalkingPreference.getPref().setWordSpace(mCurrentWordSpace); 
            SDTalkingPreference.getPref().setLineSpace(mCurrentLineSpace);
            SDTalkingPreference.getPref().setTypeFaceName(mCurrentTypefaceName);
            SDTalkingPreference.getPref().setTypefaceStyle(mCurrentTypeFaceStyle);
            SDTalkingPreference.getPref().setFontSize(mCurrentFontSize);
            SDTalkingPreference.getPref().setHighlightColor(mHighlightColor);
            SDTalkingPreference.getPref().setTextColor(mTextColor);
            SDTalkingPreference.getPref().setBackgroundColor(mBackgroundColor);

        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }

    }
    /***
     * Method to modify wordSpacing of text.
     * @param textview
     * @param currentValue
     * @param newValue
     */
    private void applyWordSpacing(TextView textview, int currentValue,
            int newValue) {
        try {
            // Helper.giveSpacing turns a count into the spacing string. Every occurrence of the
            // old string in the shown text is replaced by the new one, so equal values leave the
            // text unchanged.
            String currentSpacing=Helper.giveSpacing(currentValue);
            String newSpacing=Helper.giveSpacing(newValue);
            String oldText=textview.getText().toString();
            String newText= oldText.replace(currentSpacing, newSpacing);
            // The overlay paint style is reset because the old highlight offsets no longer fit the
            // rebuilt text. setText with a plain String also drops any colour spans, leaving the
            // setTextColor colour.
            mReaderTextView.setPaintStyle(CustomTextView.PaintStyle.NILL);
            mReaderTextView.setText(newText);
            // The current typeface and style are reapplied to the reader view after its text has
            // been replaced.
            setTypeFace(mReaderTextView, mCurrentTypeface,
                    mCurrentTypeFaceStyle);
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
    }
    
    /***
     * Changes the style of highlight depending on what style user selected from setting
     * dialog.
     */
    @Override
    public void onHighLightStyleChanged(int checkedId) {
        try{
        // The old style's marks are cleared before the field changes, since cleareHighLight can
        // only undo the style it currently sees.
        clearAllHighLight();
        // The three radio IDs map to FRAME, RECTANGLE and WORD. Any other ID keeps the previous
        // style, after the highlights have already been cleared.
        switch (checkedId) {
            case R.id.radio_left:mHightLightStyle =ApplicationConstants.HilightStyle.FRAME;break;
            case R.id.radio_mid: mHightLightStyle =ApplicationConstants.HilightStyle.RECTANGLE; break;
            case R.id.radio_right: mHightLightStyle =ApplicationConstants.HilightStyle.WORD; break;

            default:break;
        }
        
        }catch(Exception ex){
            Helper.printStackTrace(ex);
        }
        
    }
    @Override
    public void onLowMemory() {
        // These references are rebuilt on next use: spacing dialogs through their null checks,
        // colour pickers on every open, and the handler in updatePopUps. The settings and font
        // dialogs are kept.
        mBackgroundColorPickerDialog =null;
        mFontColorPickerDialog =null;
        mHighlightColorPickerDialog =null;
        mWordSpacingDialog =null;
        mLineSpacingDialog =null;
        mHandler =null;
        super.onLowMemory();
    }

    private void stopAcapela() {
        // Only the engine is told to stop. The buttons are reset by onTTSStoped, which ttsevents
        // posts when it receives an event of type 1.
        mAcapelaHelper.stop();
    }

    private Typeface getTypfaceFromTypeFaceName(String typfaceName) {
        // Uses the same case-insensitive matching as onFontSelection. A null or unknown name
        // matches no branch, because equalsIgnoreCase(null) is false, so the result is
        // Typeface.DEFAULT.
        Typeface ttf = Typeface.DEFAULT;
        try {
            if (getString(R.string.font_serif).equalsIgnoreCase(typfaceName)) {
                ttf=Typeface.SERIF;
                    
            }
            else if (getString(R.string.font_sans_serif).equalsIgnoreCase(typfaceName)) {
                ttf=Typeface.SANS_SERIF;
            }
            else if (getString(R.string.font_monospace).equalsIgnoreCase(typfaceName)) {
                ttf=Typeface.MONOSPACE;
            }
        } catch (Exception ex) {
            Helper.printStackTrace(ex);
        }
        return ttf;
    }
    
    public ArrayList<VoiceData> getmServerVoiceData() {
        // Returns the list read from the "voice_list" extra in onCreate, the same one passed to
        // the settings dialog.
        return mServerVoiceData;
    }
}
