/*
 * Builds a search bar view from the settings in a SearchElementBuilder and passes submitted
 * queries to a listener. The constructor inflates one of four layouts chosen by searchElementType.
 * It connects the text field and the button or icon to this object's click and editor-action
 * handlers, then applies card colours, elevation, text styles and padding. A button click and the
 * keyboard search or done action both go through onSearchButtonClicked, which sends non-empty text
 * to the listener set with setSearchQueryListener. For shape 100 on API 21 and above, onLayout
 * keeps the card corners at half the laid-out height.
 */
package com.zoho.android.zmlpagebuilder.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.TextStyle;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ButtonStyle;

public class SearchElementLayout extends CustomLinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private final Context mContext ;
    private EditText searchEdittext;
    private AppCompatButton searchButton;
    private View searchIconView;
    /**
     * Kept after construction because onLayout reads its shape on every layout pass.
     */
    private SearchElementBuilder elementBuilder ;

    /**
     * Stays null until setSearchQueryListener is called; queries submitted before then are
     * dropped.
     */
    private SearchQueryListener searchQueryListener = null ;
    /**
     * The card around the text field. For types 1, 2 and 4 it is the inflated root itself; for
     * type 3 it is an inner container.
     */
    private CardView roundedEdgeCardView = null ;
    /**
     * Set only by the type 3 layout, where the button sits in its own card; otherwise onLayout
     * skips it.
     */
    private CardView roundedButton = null ;


    public interface SearchQueryListener{
        void onSearchQueryEntered(String query) ;
    }

    /**
     * Defaults are shape 101, element type 1, empty strings and zero padding. inflateAndAddView
     * reads both styles without a null check, so set them before passing the builder in.
     */
    public static class SearchElementBuilder{
        private ButtonStyle searchBarStyle ;
        private ButtonStyle searchButtonStyle = null;
        private int shape = 101 ;
        private int searchElementType = 1 ;
        private String placeHolderValue = "" ;
        private String buttonName = "" ;
        private String defaultValue = "" ;
        private Rect elementPadding = new Rect(0,0,0,0) ;

        /**
         * Used by applyColorAndElevation in place of a style background that ZMLUtil reports as
         * transparent.
         */
        private int fallbackColor = 0;

        public SearchElementBuilder setSearchBarStyle(ButtonStyle searchBarStyle) {
            this.searchBarStyle = searchBarStyle;
            return this;
        }

        public SearchElementBuilder setSearchButtonStyle(ButtonStyle searchButtonStyle) {
            this.searchButtonStyle = searchButtonStyle;
            return this;
        }

        public SearchElementBuilder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public SearchElementBuilder setSearchElementType(int searchElementType) {
            this.searchElementType = searchElementType;
            return this;
        }

        public SearchElementBuilder setPlaceHolderValue(String placeHolderValue) {
            this.placeHolderValue = placeHolderValue;
            return this;
        }

        public SearchElementBuilder setButtonName(String buttonName) {
            this.buttonName = buttonName;
            return this;
        }

        public SearchElementBuilder setElementPadding(int left, int top, int right, int bottom) {
            // Updates the builder's one Rect in place rather than replacing it.
            elementPadding.set(left, top, right, bottom);
            return this;
        }

        public SearchElementBuilder setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public SearchElementBuilder setFallbackColor(int fallbackColor) {
            this.fallbackColor = fallbackColor;
            return this;
        }
    }

    public SearchElementLayout(Context context, SearchElementBuilder elementBuilder) {
        super(context);
        this.mContext = context;
        this.elementBuilder = elementBuilder ;
        inflateAndAddView(elementBuilder);
    }

    /**
     * Called once from the constructor. It fills the view fields, styles them, and adds the
     * inflated root as this layout's only child.
     */
    private void inflateAndAddView(SearchElementBuilder builder) {
        View rootView ;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int apiVersion = Build.VERSION.SDK_INT;

        // Default button label, replaced further down only when the builder has a non-empty
        // buttonName.
        String searchButtonname = mContext.getResources().getString(R.string.ui_label_search) ;
        // Read before the switch because types 2, 3 and 4 all colour their button with it.
        int searchButtonBackgroundColor = builder.searchButtonStyle.getBgColor() ;
        // shape 100 is the rounded shape: a huge radius gives fully rounded ends
        float searchButtonRadius = builder.shape == 100 ? Integer.MAX_VALUE : mContext.getResources().getDimension(R.dimen.search_layout_flat_cardradius);

        // Any type other than 2, 3 or 4 falls through to the type 1 layout.
        switch (builder.searchElementType){
            case 4:
                // Inflated with attachToRoot false so the layout's own params are kept. The view
                // is attached once, by addView at the end of this method.
                rootView = (inflater.inflate(R.layout.search_layout_4,this , false)) ;
                roundedEdgeCardView = (CardView) rootView ;
                searchEdittext = rootView.findViewById(R.id.searchEditText);
                searchButton = (rootView.findViewById(R.id.search_button));
                searchButton.setOnClickListener(this);
                // The ripple selector is drawn over a gradient with the same uniform radius, so
                // the pressed state follows the button's shape.
                searchButton.setBackground(ZMLUtil.getRoundedSelector(mContext.getResources().getColor(R.color.white_ripple_color),
                        ZMLUtil.getGradientDrawable(searchButtonBackgroundColor,0,searchButtonRadius), searchButtonRadius));
                searchButton.setText(searchButtonname);
                break;
            case 3:
                rootView = (inflater.inflate(R.layout.search_layout_3,this , false)) ;
                roundedEdgeCardView = rootView.findViewById(R.id.search_edittext_container);
                searchEdittext = rootView.findViewById(R.id.searchEditText);
                searchButton = (rootView.findViewById(R.id.search_button));
                roundedButton = (rootView.findViewById(R.id.search_button_container)) ;
                // In type 3 the button's colour and elevation come from its container card. That
                // is why its own background below is only a ripple with no content drawable.
                applyColorAndElevation(roundedButton, searchButtonBackgroundColor, builder.fallbackColor,(int) mContext.getResources().getDimension(R.dimen.search_layout_card_elevation));
                searchButton.setOnClickListener(this);
                searchButton.setBackground(ZMLUtil.getRoundedSelector(mContext.getResources().getColor(R.color.white_ripple_color),
                        null, searchButtonRadius));
                searchButton.setText(searchButtonname);
                break;
            case 2:
                rootView = (inflater.inflate(R.layout.search_layout_2,this , false)) ;
                roundedEdgeCardView = (CardView) rootView ;
                searchEdittext = rootView.findViewById(R.id.searchEditText);
                searchButton = (rootView.findViewById(R.id.search_button));

                searchButton.setOnClickListener(this);

                // Eight values give an x,y pair for each corner. In the standard order (top-left,
                // top-right, bottom-right, bottom-left), the zero first and last pairs keep the
                // left corners square and round only the right side.
                final float[] radii = {0,0,searchButtonRadius,searchButtonRadius,searchButtonRadius,searchButtonRadius,0,0};
                searchButton.setBackground(ZMLUtil.getRoundedSelector(mContext.getResources().getColor(R.color.white_ripple_color),
                        ZMLUtil.getGradientDrawable(searchButtonBackgroundColor,0,radii), radii));
                searchButton.setText(searchButtonname);
                break;
            case 1:
            default:
                rootView = (inflater.inflate(R.layout.search_layout_1,this , false)) ;
                roundedEdgeCardView = (CardView) rootView ;
                searchEdittext = rootView.findViewById(R.id.searchEditText);
                // Type 1 has an icon under the search_button id instead of a text button.
                // searchButton stays null, so the button-only steps below are skipped.
                searchIconView = (rootView.findViewById(R.id.search_button));

                searchIconView.setOnClickListener(this);
                searchIconView.setBackground(ZMLUtil.getCircleSelector(mContext.getResources().getColor(R.color.black_ripple_color), true, null));
                break;
        }
        // Runs for every type, using the card picked in the switch.
        applyColorAndElevation(roundedEdgeCardView, builder.searchBarStyle.getBgColor(), builder.fallbackColor,(int) mContext.getResources().getDimension(R.dimen.search_layout_card_elevation)); ;
        searchEdittext.setHint(builder.placeHolderValue);
        searchEdittext.setText(builder.defaultValue);
        searchEdittext.setOnEditorActionListener(this);
        // An empty or null buttonName keeps the resource label set in the switch.
        if(searchButton != null && builder.buttonName != null && builder.buttonName.length() > 0){
            searchButton.setText(builder.buttonName);
        }

        if(searchButton != null) {
            setTextStyleToTextView(builder.searchButtonStyle, searchButton) ;
        }
        setTextStyleToTextView(builder.searchBarStyle, searchEdittext) ;
        // Type 3 pads its inflated root and turns off that root's clipping. Every other type pads
        // this layout itself with clipping off, so children may draw into the padded area.
        if(builder.searchElementType == 3){
            rootView.setPadding(builder.elementPadding.left, builder.elementPadding.top, builder.elementPadding.right, builder.elementPadding.bottom);
            if( rootView instanceof  ViewGroup){
                ((ViewGroup) rootView).setClipToPadding(false);
            }
        }else{
            setClipToPadding(false);
            setPadding(builder.elementPadding.left, builder.elementPadding.top, builder.elementPadding.right, builder.elementPadding.bottom);
        }

        addView(rootView);
    }

    /**
     * If the colour is transparent and the fallback is not, the fallback is used with the given
     * elevation. If both are transparent, the card gets the transparent colour and elevation 0. A
     * null card is ignored.
     */
    private void applyColorAndElevation(CardView cardView, int backgroundColor, int fallBackColor, int elevation) {
        if(cardView == null )
            return ;
        boolean isTransparent = false ;
        if (ZMLUtil.isTransparentColor(backgroundColor)) {
            if(ZMLUtil.isTransparentColor(fallBackColor)){
                isTransparent = true ;
            } else {
                backgroundColor = fallBackColor;
            }
        }
        cardView.setCardBackgroundColor(backgroundColor);

        if(isTransparent){
            cardView.setCardElevation(0);
        }else{
            cardView.setCardElevation(elevation);
        }
    }

    private void setTextStyleToTextView(TextStyle textStyle, TextView textView) {
        // The text colour, size and typeface all come from the same TextStyle.
        textView.setTextColor(textStyle.getTextColor());
        // The style stores a size enum that ZMLUtil turns into a number. setTextSize(float) treats
        // that number as sp.
        float textSize = ZMLUtil.getTextSizeFromEnum(textStyle.getTextSize()) ;
        textView.setTextSize(textSize);

        TypefaceManager.getInstance().setTypeface(textView, textStyle) ;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The card height is only known after layout, so the half-height radius has to be set
        // here. For example, a height of 48 gives a radius of 24, and integer division turns 47
        // into 23.
        super.onLayout(changed, l, t, r, b);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && elementBuilder.shape == 100) {

            // Comparing first avoids setting the radius again on layout passes where the height
            // has not changed.
            if (roundedEdgeCardView != null && roundedEdgeCardView.getRadius() != roundedEdgeCardView.getHeight()/2) {
                roundedEdgeCardView.setRadius(roundedEdgeCardView.getHeight() / 2);
            }
            if (roundedButton != null && roundedButton.getRadius() != roundedButton.getHeight()/2) {

                roundedButton.setRadius(roundedButton.getHeight() / 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Type 1's icon shares the search_button id, so it also triggers a search.
        if(v.getId() == R.id.search_button)
            onSearchButtonClicked() ;
    }

    // click event for the keyboard search button
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search and done actions are consumed, returning true, even when no query is sent.
        // All other actions return false so the default handling runs.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            onSearchButtonClicked() ;
            return true;
        }
        return handled;
    }

    private boolean onSearchButtonClicked() {
        // Needs both a listener and non-empty text. Focus is cleared before the callback runs. The
        // boolean result is ignored by both callers.
        if (searchQueryListener != null && searchEdittext.getText().length() > 0) {
            searchEdittext.clearFocus();
            searchQueryListener.onSearchQueryEntered(searchEdittext.getText().toString());
            return true;
        }
        return false ;
    }

    public void setSearchQueryListener(SearchQueryListener searchQueryListener) {
        this.searchQueryListener = searchQueryListener;
    }

    public void setSearchHintText(String hint) {
        // searchEdittext is set for every layout type in the constructor, so this works at any
        // time after construction.
        searchEdittext.setHint(hint);
    }

    public void setSearchButtonName(String buttonName) {
        // Does nothing for type 1, which has no text button.
        if (searchButton != null) {
            searchButton.setText(buttonName);
        }
    }
}
